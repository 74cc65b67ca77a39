/*
 * Checks a resident identity card number: 18 digits (the last may be X) or the old 15 digits.
 * Both must start with a province code and hold a real birth date that is not in the future
 * (yyyyMMdd at 6-13, or yyMMdd of the 1900s at 6-11); the 18th character must equal the check
 * digit of the first 17 (weighted sum mod 11).
 */
package com.galnevel.msfwpt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class IdcardUtils {

	/** Codes of provinces, autonomous regions and municipalities */
	private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12",
			"13", "14", "15", "21", "22", "23", "31", "32", "33", "34", "35",
			"36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

	/** Weights of the first 17 digits */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9,
			10, 5, 8, 4, 2 };

	/** Check digit for each weighted sum mod 11 */
	private static final String CHECK_CODES = "10X98765432";

	public static boolean validateCard(String idCard) {
		String card = idCard.trim();
		if (card.length() == 18) {
			String card17 = card.substring(0, 17);
			if (!card17.matches("\\d{17}") || !validateProvince(card)
					|| !validateBirth(card.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (card17.charAt(i) - '0') * POWER[i];
			}
			return Character.toUpperCase(card.charAt(17)) == CHECK_CODES
					.charAt(sum % 11);
		} else if (card.length() == 15) {
			return card.matches("\\d{15}") && validateProvince(card)
					&& validateBirth("19" + card.substring(6, 12));
		}
		return false;
	}

	private static boolean validateProvince(String card) {
		return PROVINCE_CODES.contains(card.substring(0, 2));
	}

	private static boolean validateBirth(String birth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			return !format.parse(birth).after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
