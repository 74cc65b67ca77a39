/*
 * Camera-preview view for liveness detection. It hands every preview frame, together with its
 * surface holder and result callback, to the FaceDetectLogic singleton's livingDetect. Starting a
 * run clears the shared photo, generates the pose order and then starts the timer.
 */
package com.galnevel.android.surfaceview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

/**
 * 人脸心跳检测类
 */  
public class FaceDetectLiving extends BaseFaceDetectShowView {

	public FaceDetectLiving(Context context) {
		super(context);
	}

	public FaceDetectLiving(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onPreviewFrame(byte[] data, Camera camera) {
		FaceDetectLogic.getInstance().livingDetect(data, mface_surfaceHolder, this, mResultCallback);
	}
	
	public void startFaceDetect() {
		FaceDetectConstants.photoData = null;
		FaceDetectLogic.getInstance().genOrder();
		FaceDetectLogic.getInstance().startFaceDetectTime(mResultCallback, this);
	}
}
