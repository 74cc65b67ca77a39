/*
 * 图片工具：把服务器返回的 JPEG/PNG 数据解码成 Bitmap。
 */
package com.galnevel.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap bytesToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
