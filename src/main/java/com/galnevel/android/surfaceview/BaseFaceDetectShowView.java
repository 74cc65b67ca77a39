/*
 * Base class of the face detection view: a transparent SurfaceView over the camera preview that draws the face box
 * (mface_surfaceHolder). It is the camera preview callback and also the state data for detection (IStateData);
 * both start-detection flags are initially false. If its Activity implements ISurfaceViewResult, results go to it.
 */
package com.galnevel.android.surfaceview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.ISurfaceViewResult;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFaceDetectShowView extends SurfaceView implements Camera.PreviewCallback, IStateData {

	/**
	 * Layer the face box is drawn on
	 */
	protected SurfaceHolder mface_surfaceHolder;

	/**
	 * Detection result callback
	 */
	protected ISurfaceViewResult mResultCallback;

	private Map<String, Object> dataMap = new HashMap<String, Object>();

	public BaseFaceDetectShowView(Context context) {
		super(context);
		init(context);
	}

	public BaseFaceDetectShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setZOrderOnTop(true);
		mface_surfaceHolder = getHolder();
		mface_surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		if (context instanceof ISurfaceViewResult) {
			mResultCallback = (ISurfaceViewResult) context;
		}
		dataMap.put(FaceDetectConstants.FACE_START_LIVING_KEY, false);
		dataMap.put(FaceDetectConstants.FACE_START_PHOTO_KEY, false);
	}

	@Override
	public void setData(String key, Object obj) {
		dataMap.put(key, obj);
	}

	@Override
	public Object getData(String key) {
		return dataMap.get(key);
	}

	public abstract void startFaceDetect();
}
