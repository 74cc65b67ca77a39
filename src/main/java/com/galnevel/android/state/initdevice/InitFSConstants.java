/*
 * Holds the string IDs shared by the initialisation states. Each state passes its own ID to
 * getStateCommand for the cancel check and to the error lookup as "StageID". INITFS_PROCESS is the
 * text logged when a state stops early.
 */
package com.galnevel.android.state.initdevice;

public class InitFSConstants
{
	/////def compent 固定字符串定义
	
	public final static String INITFS_PROCESS = "initfsprocess";
	
	//初始化指纹仪状态id
	public final static String STATE_ID_INITFS        = "InitFsState";
	/**
	 * Each ID string equals the simple name of the state class it labels.
	 */
	public final static String STATE_ID_INITDIALOG    = "InitDialogState";
	public final static String STATE_ID_INITERROR_DIALOG    = "InitErrorDialogState";
	
	public final static String STATE_ID_CONNECTSERVER = "ConnectServerState";
	public final static String STATE_ID_DOWNKEY       = "DownKeyState";
	public final static String STATE_ID_UPKEY         = "UpKeyState";
	public final static String STATE_ID_SETPWD        = "SetPasswordState";
	public final static String STATE_ID_WRITENOTEPAD  = "WriteNotePadState";
	public final static String STATE_ID_INITPROGRESS  = "InitProgressState";
	
}
