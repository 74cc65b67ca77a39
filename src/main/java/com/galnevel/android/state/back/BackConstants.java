/*
 * Holds the names of the back-navigation states: each state has a bare name used to load its
 * configuration and a stage ID, written to the "ResultCode" log when that state fails.
 */
package com.galnevel.android.state.back;

/**
 * 类描述：状态机名称
 */
public class BackConstants {
	/**
	 * Prefix shared by every stage ID below, so "BackDialogState" becomes "Back/BackDialogState".
	 */
	public static final String STAGE_ID = "Back/";
	
	// 返回Dialog 状态机
	public static final String STAGE_ID_BACKDIALOGSTATE = STAGE_ID + "BackDialogState";
	public static final String STATE_BACKDIALOGSTATE = "BackDialogState";
	
	// 取消Dialog 状态机
	public static final String STAGE_ID_CANCELDIALOGSTATE = STAGE_ID + "CancelDialogState";
	public static final String STATE_CANCELDIALOGSTATE = "CancelDialogState";
	
	// 判断进程正在运行状态机
	public static final String STAGE_ID_JUDGERUNNINGSTATE = STAGE_ID + "JudgeRunningState";
	public static final String STATE_JUDGERUNNINGSTATE = "JudgeRunningState";
	
	// 完成状态机
	public static final String STAGE_ID_FINISHSTATE = STAGE_ID + "FinishState";
	public static final String STATE_FINISHSTATE = "FinishState";
}
