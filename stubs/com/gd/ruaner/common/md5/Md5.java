/*
 * Stand-in (stubs): replaces the external library com.gd.ruaner.common.md5.Md5, which is not available from public repositories.
 * getFullMD5 returns the MD5 of the text encoded in the given charset, as 32 lowercase hex digits.
 */
package com.gd.ruaner.common.md5;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public String getFullMD5(String text, String charset) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName(charset)));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
