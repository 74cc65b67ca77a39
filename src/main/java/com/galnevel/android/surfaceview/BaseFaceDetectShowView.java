/*
 * 人脸检测视图的基类：一个透明的 SurfaceView，放在相机预览画面之上，用来画人脸框
 * （mface_surfaceHolder）。它是相机预览回调，也是检测用的状态数据（IStateData），
 * 两个开始检测标志初始为 false。所在的 Activity 实现 ISurfaceViewResult 时，检测结果交给它。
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
	 * 人脸框绘制层
	 */
	protected SurfaceHolder mface_surfaceHolder;

	/**
	 * 检测结果回调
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
