/*
 * Base64 encoding and decoding (standard alphabet, "=" padding, no line breaks when encoding; whitespace ignored when decoding).
 * Used for the message fields exchanged with the validation server.
 */
package com.galnevel.android.net;

import android.util.Base64;

public class FBase64 {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}
