/*
 * NV21 预览帧旋转：mode 1 顺时针 90 度，2 为 180 度，0 为 270 度。
 * src 为 width x height，旋转 90/270 度后 dst 为 height x width。
 */
package com.galnevel.android.surfaceview;

public class UtilFunc {

	public static void rotateYuvData(byte[] dst, byte[] src, int width, int height, int mode) {
		int ySize = width * height;
		// 亮度平面，逐个像素
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				dst[rotateIndex(x, y, width, height, mode)] = src[y * width + x];
			}
		}
		// 色度平面（VU 交错），每 2x2 像素一对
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
