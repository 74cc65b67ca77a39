/*
 * String labels that BaseActivity stores as its activityStatus to record the last lifecycle step
 * it reached.
 */
package com.galnevel.msfwpt.activity;

public class ActivityConstant {
	public static final String ONCREATE="onCreate";
	public static final String ONRESUME="onResume";
	public static final String ONPAUSE="onPause";
	public static final String ONDESTORY="onDestory";
	public static final String FINISH="finishActivity";
}
