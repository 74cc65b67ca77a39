/*
 * Stand-in (stubs): replaces the Hanvon face pose native library com.hanvon.facepose.FacePoseCoreHelper (the engine is not available).
 * Engine init and release return success (1); detection and checks always return failure (0), i.e. "no face detected":
 * the face count is 0, and eye state and pose are filled with the "none" code.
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
