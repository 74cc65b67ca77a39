/*
 * 替代件（stubs）：代替外部库 com.gd.ruaner.common.md5.Md5，该库无法从公开仓库获得。
 * getFullMD5 返回文本按指定字符集编码后的 MD5 值，32 位小写十六进制。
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
