/*
 * Prepares photos for upload or display. It reads the EXIF orientation, downsamples and scales the
 * file so its edges sit near 720 by 1280 (swapped for landscape), then rotates and mirrors the
 * result upright. scale calls getExifOrientation, recycles each intermediate bitmap as it goes and
 * returns one new Bitmap the caller owns. compressBitmap, Bytes2Bimap, saveBitmaptoFileDir and
 * recycleBitmap are independent helpers for JPEG size limits, byte decoding, file saving and
 * bitmap cleanup.
 */
package com.galnevel.msfwpt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtil {

	// 用于压缩图片 窄边和长边的大小
	public static int PHOTO_WIDTH = 720;
	/**
	 * Limits for the short and long edges; scale applies them to whichever edge is shorter or
	 * longer, so landscape photos use them too.
	 */
	public static int PHOTO_HEIGHT = 1280;

	/**
	 * 
	 * 描述 ：根据路径获取exif 信息
	 * 
	 * @param filepath
	 * @return
	 */
	public static int[] getExifOrientation(String filepath) {
		// Slot 0 holds the clockwise rotation in degrees and slot 1 is 1 when a horizontal mirror
		// is also needed; both stay 0 when EXIF can't be read or has no orientation tag.
		int[] degree = new int[2];
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
			if (exif == null) {
				return degree;
			}
		} catch (Exception io) {
			return degree;
		}
		int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
		if (ori != -1) {
			switch (ori) {
			case ExifInterface.ORIENTATION_NORMAL:
				degree[0] = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
			// Combined orientations are split into a rotation here plus the mirror flag below, and
			// FLIP_HORIZONTAL gets only the flag; for example FLIP_VERTICAL becomes 180 degrees
			// then a horizontal mirror, which together equal a vertical flip.
			case ExifInterface.ORIENTATION_TRANSPOSE:
				degree[0] = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				degree[0] = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				degree[0] = 270;
				break;
			}

			switch (ori) {
			case ExifInterface.ORIENTATION_NORMAL:
			case ExifInterface.ORIENTATION_ROTATE_90:
			case ExifInterface.ORIENTATION_ROTATE_180:
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree[1] = 0;
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
			case ExifInterface.ORIENTATION_TRANSPOSE:
			case ExifInterface.ORIENTATION_TRANSVERSE:
				degree[1] = 1;
				break;
			}
		}
		return degree;
	}

	/**
	 * 
	 * 描述 压缩照片到指定的大小
	 * 
	 * @param file
	 * @return
	 */
	public static Bitmap scale(File file) {

		int[] degree = PhotoUtil.getExifOrientation(file.getAbsolutePath());
		Log.i("testimage:", degree[0] + ":" + degree[1]);

		BitmapFactory.Options options = new BitmapFactory.Options();
		/* 解码图片大小 */
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills only outWidth and outHeight and allocates
		// no pixels.
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		/* 判断是否为竖图 */
		boolean mFlag = (options.outHeight > options.outWidth) ? true : false;
		final int mHeight = (options.outHeight > options.outWidth) ? options.outHeight : options.outWidth;
		final int mWidth = (options.outHeight > options.outWidth) ? options.outWidth : options.outHeight;
		/* 压缩比 */
		double mExpW = Math.log((double) (mWidth / PHOTO_WIDTH)) / Math.log(2.0f);
		double mExpH = Math.log((double) (mHeight / PHOTO_HEIGHT)) / Math.log(2.0f);
		int mExpF = (int) ((mExpH > mExpW) ? mExpW : mExpH);

		int mExp = 1 << mExpF;
		options.inSampleSize = mExp;

		options.inJustDecodeBounds = false;

		Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

		// 设置缩放 图片
		int oldWidth = newBitmap.getWidth();
		int oldHeight = newBitmap.getHeight();
		int newWidth = 0;
		int newHeight = 0;
		// The edge whose exponent was larger is set to its limit and the other keeps the aspect
		// ratio; continuing the example, the decoded 1500 by 2000 gets width 720 and height 2000 /
		// (1500/720) = 960.
		if (mFlag) {
			if (mExpH > mExpW) {
				newHeight = PHOTO_HEIGHT;
				newWidth = (int) (oldWidth / ((double) oldHeight / (double) PHOTO_HEIGHT));
			} else {
				newWidth = PHOTO_WIDTH;
				newHeight = (int) (oldHeight / ((double) oldWidth / (double) PHOTO_WIDTH));
			}
		} else {
			// Landscape swaps roles: the long edge is the width and takes PHOTO_HEIGHT, or the
			// short edge, the height, takes PHOTO_WIDTH.
			if (mExpH > mExpW) {
				newWidth = PHOTO_HEIGHT;
				newHeight = (int) (oldHeight / ((double) oldWidth / (double) PHOTO_HEIGHT));
			} else {
				newHeight = PHOTO_WIDTH;
				newWidth = (int) (oldWidth / ((double) oldHeight / (double) PHOTO_WIDTH));
			}
		}

		Bitmap sBitmap = Bitmap.createScaledBitmap(newBitmap, newWidth, newHeight, false);
		// The sampled bitmap is freed once the scaled copy exists; the rotate and mirror steps
		// below recycle their inputs the same way.
		if (sBitmap != newBitmap) {
			newBitmap.recycle();
		}

		// Rotation runs before the mirror, matching how getExifOrientation splits combined
		// orientations.
		if (degree[0] != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree[0]);
			Bitmap dstbmp = Bitmap.createBitmap(sBitmap, 0, 0, sBitmap.getWidth(), sBitmap.getHeight(), matrix, false);
			sBitmap.recycle();
			sBitmap = dstbmp;
		}

		if (degree[1] == 1) {
			Matrix matrix = new Matrix();
			matrix.postScale(-1, 1); // 镜像水平翻转
			Bitmap dstbmp = Bitmap.createBitmap(sBitmap, 0, 0, sBitmap.getWidth(), sBitmap.getHeight(), matrix, false);
			sBitmap.recycle();
			sBitmap = dstbmp;
		}
		return sBitmap;
	}

	/**
	 * 质量压缩方法 size 单位是k
	 * 
	 * @param image
	 * @return
	 */
	public static byte[] compressBitmap(Bitmap image, float size) {
		// Encodes at quality 100 first and only re-encodes when the result exceeds size kilobytes,
		// dropping quality by 5 a pass until it fits; for example, with size 200 and a 500 KB
		// first result it tries 95, 90 and so on, stopping at the first pass under 200 KB.
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] byteData = baos.toByteArray();

		if ((baos.toByteArray().length / 1024) > size) {
			while ((baos.toByteArray().length / 1024.0f) > size) {
				quality -= 5;// 每次都减少5
				Log.i("console", "------quality--------" + quality);
				if (quality <= 0) {
					break;
				}
				baos.reset();// 重置baos即清空baos
				image.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
				Log.i("console", "------size--------" + (baos.toByteArray().length / 1024.0f));
			}
			byteData = baos.toByteArray();
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return byteData;
	}

	/**
	 * 把二进制图片数据 转换为图片
	 * 
	 * @param buffer
	 * @return
	 */
	public static Bitmap Bytes2Bimap(byte[] buffer) {
		// An empty array returns null without decoding; otherwise the decoder's result is
		// returned, which is null for data it cannot decode.
		if (buffer.length != 0) {
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 描述：保存图像到指定目录
	 * 
	 * @param mBitmap
	 * @param fileDir
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public static String saveBitmaptoFileDir(Bitmap mBitmap, File fileDir, String fileName) throws IOException {

		File photoFile = new File(fileDir, fileName);
		// An existing file is reused, and the stream below overwrites its contents.
		if (!photoFile.exists()) {
			photoFile.createNewFile();
		}

		// ownerOnly false grants read and write to every user, not just the owner.
		photoFile.setWritable(true, false);
		photoFile.setReadable(true, false);

		FileOutputStream fOut = new FileOutputStream(photoFile);
		// Always saved as JPEG at quality 80, whatever extension fileName carries.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
		fOut.flush();
		fOut.close();

		return photoFile.getAbsolutePath();
	}

	/**
	 * 
	 * 描述：清理图片操作
	 * 
	 * @param bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		// 清理图片操作
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		// Requests a garbage collection even when nothing was recycled.
		System.gc();
	}
}
