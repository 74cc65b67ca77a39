/*
 * Format checks for the registration form: mainland mobile numbers (11 digits starting with 1
 * and a second digit 3 to 9) and e-mail addresses.
 */
package com.galnevel.msfwpt.utils;

public class VerifyUtils {

	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	public static boolean isEmail(String email) {
		return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}
}
