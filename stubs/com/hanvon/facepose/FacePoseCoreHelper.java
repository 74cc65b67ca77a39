/*
 * 替代件（stubs）：代替汉王人脸姿态识别本地库 com.hanvon.facepose.FacePoseCoreHelper（引擎无法获得）。
 * 引擎初始化与释放返回成功（1），检测与判断一律返回失败（0），即"没有检测到人脸"：
 * 人脸数为 0，眼睛状态和姿态填入"无"的编码。
 */
package com.hanvon.facepose;

public class FacePoseCoreHelper {

	public static int InitFaceEngine() {
		return 1;
	}

	public static int ReleaseFaceEngine() {
		return 1;
	}

	public static int FaceDetection(byte[] pbImg, int nWidth, int nHeight, int[] pFacePos) {
		return 0;
	}

	public static int FaceMultiDetection(byte[] pbImg, int nWidth, int nHeight, int[] pFacePos, int[] pnDetectFaceNum) {
		pnDetectFaceNum[0] = 0;
		return 0;
	}

	public static int JudgeEyeStatus(byte[] pbImg, int nWidth, int nHeight, int nLeftEyeX, int nLeftEyeY, int nRightEyeX, int nRightEyeY, int[] pnEyeStatus) {
		pnEyeStatus[0] = 2;
		return 0;
	}

	public static int JudgeFacePose(byte[] pbImg, int nWidth, int nHeight, int nLeftEyeX, int nLeftEyeY, int nRightEyeX, int nRightEyeY, int nStrictFlag, int[] pnResult) {
		pnResult[0] = 5;
		return 0;
	}
}
