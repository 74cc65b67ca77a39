/*
 * Image helper: decodes JPEG/PNG data returned by the server into a Bitmap.
 */
package com.galnevel.android.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	public static Bitmap bytesToBitmap(byte[] data) {
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
