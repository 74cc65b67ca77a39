/*
 * Shared settings and state for face detection: countdown timing, preview size, detection limits,
 * user prompt strings, status codes and command keys. photoData and mbInited are mutable statics
 * that all views share; FaceDetectLiving and FaceDetectPhoto both reset photoData to null when a
 * detection starts. GetPoseOrder turns a pose number into an HWFacePoseLib pose value.
 */
package com.galnevel.android.surfaceview;

/**
 * 人脸识别的常量
 */             
public class FaceDetectConstants {

	/**
	 * Mutable statics: 4000 divided by 500 gives 8 intervals of countDownInterval within
	 * millisInFuture.
	 */
	public static long millisInFuture = 4000;
	public static long countDownInterval = 500;
	/**
	 * Mutable, so every user sees a change. At 640x480, an NV21 frame holds 640*480*3/2 = 460800
	 * bytes.
	 */
	public static int PIXEL_WIDTH = 640;//像素的宽度
	public static int PIXEL_HEIGHT = 480;//像素的高度
	public static final int INTFACENUM = 1;
	public static final int POSECOUNT = 4;
	public static final int MROTATION = 0;
	public static final int PHOTO_DETECT_TOTAL = 15;
	public static final int FALSENUM_TOTAL = 20;
	public static final int TEMPLATE_SIZE = 3;
	public static final int MAX_PHOTODATA_LENGTH = 92160;
	public static final int MIN_NCONFIDENCE = 100;
	/**
	 * Shared across views. Each startFaceDetect sets it to null, so a previous result never
	 * carries over into a new run.
	 */
	public static byte[] photoData ;
	/**
	 * Set by FaceDetectLogic, under the GlobalData monitor, just before it notifies that photoData
	 * holds an accepted photo; the photo transfer states wait for it and clear it again.
	 */
	public static boolean photoReady;
	public static final String FACE_LEFT = "动作提示：请将头向左转动";
	public static final String FACE_RIGHT = "动作提示：请将头向右转动";
	public static final String FACE_UP = "动作提示：请向上抬头";
	public static final String FACE_FRONT = "动作提示：请正视前方";
	public static final String FACE_DATA_BIG = "提示：图片数据过大，重新拍照";
	public static final String FACE_FIND = "提示：正在检测人脸";
	public static final String FACE_SUCCESS = "提示：动作检测成功";
	public static final String FACE_NCONFIDENCE_SMALL = "提示：人脸检测不合格，正在重新拍照";
	/**
	 * Status codes 0 to 3 for the detection flow.
	 */
	public static final int CHANGEACTION = 3;
	public static final int FAIL = 2;
	public static final int SUCCESS = 1;
	public static final int START = 0;
	//心跳检测回调函数
	public static final String FACE_START_LIVING_KEY = "faceStartLivingKey";
	//拍照回调函数
	public static final String FACE_START_PHOTO_KEY = "faceStartPhotoKey";
	//返回用户提示信息
	public static final String FACE_PROMPT_KEY = "facePromptKey";
	//返回用户下一个动作
	public static final String FACE_NEXT_POSE_KEY = "faceNextPoseKey";
	//返回用户下一个动作声音
	public static final String FACE_NEXT_POSE_SOUND_KEY = "faceNextPoseSoundKey";
	
	public static boolean mbInited = false;
	
	/**
	 * Writes its result into slot 0 of the caller's array, which acts as an output parameter. The
	 * slot is cleared to null first, so a number outside 1..5 leaves null, and a null array is
	 * ignored. The numbering is one higher than JudgeFacePose's codes: 1 gives Rrofile_Front here,
	 * while native code 0 means Front there. For example, PoseOrder 3 yields Rrofile_Right. An
	 * empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static void GetPoseOrder(int PoseOrder, HWFacePoseLib.eRrofileRule[] RroRule)
	{
		if(RroRule != null)
		{
			RroRule[0] = null;
			switch(PoseOrder){
			case 1:
				RroRule[0]=HWFacePoseLib.eRrofileRule.Rrofile_Front;
				break;
			case 2:
				RroRule[0]=HWFacePoseLib.eRrofileRule.Rrofile_Left;
				break;
			case 3:
				RroRule[0]=HWFacePoseLib.eRrofileRule.Rrofile_Right;
				break;
			case 4:
				RroRule[0]=HWFacePoseLib.eRrofileRule.Rrofile_Up;
				break;
			case 5:
				RroRule[0]=HWFacePoseLib.eRrofileRule.Rrofile_Down;
				break;
			}
		}
	}
	
}
