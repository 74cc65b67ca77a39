/*
 * Base64 编解码（标准字母表，"=" 补齐，编码不换行；解码时忽略空白）。
 * 用于与验证服务器交换的报文字段。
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
