/*
 * NV21 preview frame rotation: mode 1 is 90 degrees clockwise, 2 is 180 degrees, 0 is 270 degrees.
 * src is width x height; after a 90/270 degree rotation dst is height x width.
 */
package com.galnevel.android.surfaceview;

public class UtilFunc {

	public static void rotateYuvData(byte[] dst, byte[] src, int width, int height, int mode) {
		int ySize = width * height;
		// Luma plane, pixel by pixel
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				dst[rotateIndex(x, y, width, height, mode)] = src[y * width + x];
			}
		}
		// Chroma plane (VU interleaved), one pair per 2x2 pixels
		int uvWidth = width / 2;
		int uvHeight = height / 2;
		for (int y = 0; y < uvHeight; y++) {
			for (int x = 0; x < uvWidth; x++) {
				int from = ySize + (y * uvWidth + x) * 2;
				int to = ySize + rotateIndex(x, y, uvWidth, uvHeight, mode) * 2;
				dst[to] = src[from];
				dst[to + 1] = src[from + 1];
			}
		}
	}

	private static int rotateIndex(int x, int y, int width, int height, int mode) {
		switch (mode) {
		case 1:
			return x * height + (height - 1 - y);
		case 2:
			return (height - 1 - y) * width + (width - 1 - x);
		default:
			return (width - 1 - x) * height + y;
		}
	}
}
