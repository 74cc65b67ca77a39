/*
 * Camera-preview view for photo capture. Each preview frame goes to the FaceDetectLogic
 * singleton's photoDetect. Starting a run clears the shared photo, sends the result callback a
 * command with CommandID 0 and a sound value, then sets the start-photo flag.
 */
package com.galnevel.android.surfaceview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;

/**
 * 人脸识别拍照类
 */  
public class FaceDetectPhoto extends BaseFaceDetectShowView {

	public FaceDetectPhoto(Context context) {
		super(context);
	}

	public FaceDetectPhoto(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void onPreviewFrame(byte[] data, Camera camera) {
		FaceDetectLogic.getInstance().photoDetect(data, mface_surfaceHolder, this, mResultCallback);
	}
	
	public void startFaceDetect() {
		FaceDetectConstants.photoData = null;
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", 0);
		command.setData(FaceDetectConstants.FACE_NEXT_POSE_SOUND_KEY, 500);
		mResultCallback.onSurfaceViewResult(command);
		// Set only after the callback call returns, so the callback has been notified before the
		// photo flag is on.
		setData(FaceDetectConstants.FACE_START_PHOTO_KEY, true);
	}

}
