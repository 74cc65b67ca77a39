/*
 * Thin wrappers over the FacePoseCoreHelper native engine. Detection and judgement calls first
 * check their arrays for null and return HW_FALSE (0) without calling the engine if one is
 * missing. Init and Release pass the native result straight through. Results travel back through
 * caller-supplied arrays: raw ints for face positions, and one-element enum arrays for eye state
 * and pose, which are mapped from the native integer codes. GetFacePos then unpacks one face from
 * the raw int array into a FacePos.
 */
package com.galnevel.android.surfaceview;

import com.hanvon.facepose.FacePoseCoreHelper;

public class HWFacePoseLib {
	
	public static final int HW_FALSE = 0x0;
	public static final int HW_OK 	 = 0x1;
	
	/*
	 * 初始化人脸检测引擎
	 */
	public static int InitFaceEngine()
	{
		return FacePoseCoreHelper.InitFaceEngine();
	}
	
	/*
	 * 释放人脸检测引擎
	 */
	public static int ReleaseFaceEngine()
	{
		return FacePoseCoreHelper.ReleaseFaceEngine();
	}
	
	/*
	 * 单张人脸检测（返回人脸坐标信息、图像的JPEG编码信息）
	 * 参数：
	 * pbImg：图像数据（默认的图像格式为NV21）
	 * nWidth：图像的宽度
	 * nHeight：图像的高度
	 * pFacePos：人脸检测的返回结果（每N个整型数一组，依此为原始图片的列索引、原始图片的行索引、人脸宽、人脸高、
	 *           左眼水平坐标、左眼垂直坐标、右眼水平坐标、右眼垂直坐标、置信度、保存结果头索引、裁剪出来的jpg图片的长度）
	 */
	public static int FaceDetection(byte[] pbImg, int nWidth, int nHeight, int[] pFacePos)
	{
		// Starts at HW_FALSE, so a null image or result array returns 0 without calling the
		// engine. The width and height are passed on unchecked.
		int nResult = HW_FALSE;
		
		if((pbImg != null) && (pFacePos != null))
		{
			nResult = FacePoseCoreHelper.FaceDetection(pbImg, nWidth, nHeight, pFacePos);
		}
		
		return nResult;
	}
	
	/*
	 * 多张人脸检测（返回多张人脸坐标信息、图像的JPEG编码信息）
	 * 参数：
	 * pbImg：图像数据（默认的图像格式为NV21）
	 * nWidth：图像的宽度
	 * nHeight：图像的高度
	 * pFacePos：人脸检测的返回结果（每N个整型数一组，依此为原始图片的列索引、原始图片的行索引、人脸宽、人脸高、
	 *           左眼水平坐标、左眼垂直坐标、右眼水平坐标、右眼垂直坐标、置信度、保存结果头索引、裁剪出来的jpg图片的长度）
	 * pnDetectFaceNum：检测出来的人脸数量
	 */
	public static int FaceMultiDetection(byte[] pbImg, int nWidth, int nHeight,
			                             int[] pFacePos, int[] pnDetectFaceNum)
	{
		int nResult = HW_FALSE;
		
		if((pbImg != null) && (pFacePos != null) && (pnDetectFaceNum != null))
		{
			nResult = FacePoseCoreHelper.FaceMultiDetection(pbImg, nWidth, nHeight,
					                                        pFacePos, pnDetectFaceNum);
		}
		return nResult;
	}
	
	/*
	 * 判断眼睛的睁闭状态
	 * 参数：
	 * pbImg：图像数据（默认的图像格式为NV21）
	 * nWidth：图像的宽度
	 * nHeight：图像的高度
	 * nLeftEyeX：左眼水平坐标
	 * nLeftEyeY：左眼垂直坐标
	 * nRightEyeX：右眼水平坐标
	 * nRightEyeY：右眼垂直坐标
	 * eResult：眼睛的睁闭状态结果
	 */
	public static int JudgeEyeStatus(byte[] pbImg, int nWidth, int nHeight,
			                         int nLeftEyeX, int nLeftEyeY, int nRightEyeX, int nRightEyeY,
			                         eEyeStatusRule[] eResult)
	{
		int nResult = HW_FALSE;
		
		if(pbImg == null)
		{
			return nResult;
		}
		
		if(eResult == null)
		{
			return nResult;
		}
		
		// Java zero-fills this array, so the switch reads 0 (open) unless the native call writes
		// another value. The enum is set whatever nResult is, so callers must check the return
		// value before trusting eResult.
		int[] pnEyeStatus = new int[1];
		nResult = FacePoseCoreHelper.JudgeEyeStatus(pbImg, nWidth, nHeight,
				                                    nLeftEyeX, nLeftEyeY, nRightEyeX, nRightEyeY, pnEyeStatus);
		
		// Native 0 means open and 1 means closed; any other code becomes EyeStatus_None.
		switch(pnEyeStatus[0])
		{
		case 0:
			eResult[0]=eEyeStatusRule.EyeStatus_Open;
			break;
		case 1:
			eResult[0]=eEyeStatusRule.EyeStatus_Close;
			break;
		default:
			eResult[0]=eEyeStatusRule.EyeStatus_None;
			break;
		}
		
		return nResult;
	}
	
	/*
	 * 判断人脸的姿态走向
	 * 参数：
	 * pbImg：图像数据（默认的图像格式为NV21）
	 * nWidth：图像的宽度
	 * nHeight：图像的高度
	 * nLeftEyeX：左眼水平坐标
	 * nLeftEyeY：左眼垂直坐标
	 * nRightEyeX：右眼水平坐标
	 * nRightEyeY：右眼垂直坐标
	 * nStrictFlag：是否启用严格判断标志(1表示启用严格判断)
	 * eResult：姿态结果
	 */
	public static int JudgeFacePose(byte[] pbImg, int nWidth, int nHeight,
			                        int nLeftEyeX, int nLeftEyeY, int nRightEyeX, int nRightEyeY,
			                        int nStrictFlag, eRrofileRule[] eResult)
	{
		int nResult = HW_FALSE;
		
		if(pbImg == null)
		{
			return nResult;
		}
		
		if(eResult == null)
		{
			return nResult;
		}
		
		// As with the eye check, eResult is filled even when the engine returns HW_FALSE, so the
		// return value decides whether the pose is meaningful.
		int[] pnResult = new int[1];
		
		nResult = FacePoseCoreHelper.JudgeFacePose(pbImg, nWidth, nHeight,
				                                   nLeftEyeX, nLeftEyeY, nRightEyeX, nRightEyeY,
				                                   nStrictFlag, pnResult);
		
		// Native codes 0 to 4 map to Front, Left, Right, Up and Down, in the same order as the
		// eRrofileRule ordinals. Any other code becomes Rrofile_None.
		switch(pnResult[0])
		{
		case 0:
			eResult[0] = eRrofileRule.Rrofile_Front;
			break;
		case 1:
			eResult[0] = eRrofileRule.Rrofile_Left;
			break;
		case 2:
			eResult[0] = eRrofileRule.Rrofile_Right;
			break;
		case 3:
			eResult[0] = eRrofileRule.Rrofile_Up;
			break;
		case 4:
			eResult[0] = eRrofileRule.Rrofile_Down;
			break;
		default:
			eResult[0] = eRrofileRule.Rrofile_None;
			break;
		}
		
		return nResult;
	}
	
	/*
	 * 返回pFacePos中第facePosIndex个人脸大小信息
	 */
	public static FacePos GetFacePos(int[] pFacePos, int facePosIndex)
	{
		// Always returns a non-null FacePos. If the array is null or longer than 192, every field
		// stays 0. facePosIndex is the offset of the face's first int, not a face number: an index
		// of 12 reads pFacePos[12] through pFacePos[23]. The index is not checked, so index+11
		// past the end throws.
		FacePos facepos = new FacePos();
		
		if ((pFacePos != null) && (pFacePos.length <= 192))
		{
			facepos.nID				= pFacePos[facePosIndex + 0];
			facepos.nCol			= pFacePos[facePosIndex + 1];
			facepos.nRow			= pFacePos[facePosIndex + 2];
			facepos.nWidth			= pFacePos[facePosIndex + 3];
			facepos.nHeight			= pFacePos[facePosIndex + 4];
			facepos.leftx			= pFacePos[facePosIndex + 5];
			facepos.lefty			= pFacePos[facePosIndex + 6];
			facepos.rightx			= pFacePos[facePosIndex + 7];
			facepos.righty			= pFacePos[facePosIndex + 8];
			facepos.nConfidence		= pFacePos[facePosIndex + 9];
			facepos.nEncodeType		= pFacePos[facePosIndex + 10];
			facepos.nJpgLength		= pFacePos[facePosIndex + 11];
		}
		
		return facepos;
	}
	
	/**
	 * Declaration order matches JudgeFacePose's native codes, so each ordinal from 0 to 4 equals
	 * its code. Rrofile_None is last.
	 */
	public enum eRrofileRule{
		Rrofile_Front,
		Rrofile_Left,
		Rrofile_Right,
		Rrofile_Up,
		Rrofile_Down,
		Rrofile_None};
	public enum eEyeStatusRule{EyeStatus_Open, EyeStatus_Close, EyeStatus_None};
	
}
