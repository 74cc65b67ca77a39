/*
 * Shared string constants for the device self-test states. Each state passes its STATE_ID_ value
 * to getStateCommand, and TEST_PROCESS is the message those states log when that lookup fails.
 */
package com.galnevel.android.state.testdevice;

/**
 * Each state ID string matches the simple class name of the state that uses it, such as
 * TestCheckNetState.
 */
public class TestConstants {
	/**
	 * 状态id：测试预检网
	 */
	public static final String STATE_ID_TEST_PRECHECKNET = "TestPreCheckNetState";

	/**
	 * 状态id：测试查询网络
	 */
	public static final String STATE_ID_TEST_CHECKNET = "TestCheckNetState";

	/**
	 * 状态id：测试完成查询网络
	 */
	public static final String STATE_ID_TEST_FINISHCHECKNET = "TestFinishCheckNetState";

	/**
	 * 状态id：测试开始显示提示语
	 */
	public static final String STATE_ID_TEST_DIALOG = "TestDialogState";

	/**
	 * 状态id：测试获取图像
	 */
	public static final String STATE_ID_TEST_GETIMAGE = "TestGetImageState";

	/**
	 * 状态id：测试上传指纹图像
	 */
	public static final String STATE_ID_TEST_UPIMAGE = "TestUpImageState";

	/**
	 * 状态id: 测试上传指纹失败
	 */
	public static final String STATE_ID_TEST_UPIMAGEFAIL = "TestUpImageFailState";

	/**
	 * 状态id: 测试上传指纹成功
	 */
	public static final String STATE_ID_TEST_UPIMAGESUCCESS = "TestUpImageSuccessState";

	/**
	 * 测试流程选项
	 */
	public static final String TEST_PROCESS = "selfTestProcess";

}
