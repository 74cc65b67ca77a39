/*
 * Plain holder for one detected face. HWFacePoseLib.GetFacePos fills it from 12 consecutive ints
 * of the native result array, in field order starting with nID.
 */
package com.galnevel.android.surfaceview;

/**
 * 人脸识别内部类
 */  
public class FacePos {
	public int nID;				// 人脸ID
	public int nCol;			// 原始图片的列索引
	public int nRow;			// 原始图片的行索引
	public int nWidth;			// 人脸宽
	public int nHeight;			// 人脸高
	public int leftx;			// 左眼水平坐标
	public int lefty;			// 左眼垂直坐标
	public int rightx;			// 右眼水平坐标
	public int righty;			// 右眼垂直坐标
	public int nConfidence;		// 置信度
	public int nEncodeType;		// 保存结果头索引
	public int nJpgLength;		// 裁剪出来的jpg图片的长度
}
