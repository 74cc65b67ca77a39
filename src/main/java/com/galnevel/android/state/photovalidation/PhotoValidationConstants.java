/*
 * Holds the string IDs of the photo-validation states and the log codes they write. Each state has
 * a full ID, which is passed to getStateCommand, and a short form. The short form with "PV/" in
 * front gives the stage ID, and a stage ID followed by a digit gives each error code, so "OpenCon"
 * yields "PV/OpenCon" and then "PV/OpenCon1" to "PV/OpenCon5". All values are compile-time
 * constants, so Java inlines them into the classes that use them, and those classes need
 * recompiling after a change.
 */
package com.galnevel.android.state.photovalidation;

public class PhotoValidationConstants {
	
	/**
	 * Full state IDs match the shown state class names and are the keys each state hands to
	 * getStateCommand at the start of execute.
	 */
	public static final String STATEID_STARTACTIVITYSTATE = "StartActivityState";
	
	/**
	 * Short forms feed the STAGEID values below, so changing one changes that state's stage ID and
	 * all its error codes. They must stay distinct, and none may equal another short form plus a
	 * digit, or two states would log the same codes.
	 */
	public static final String STATEID_STARTACTIVITYSTATE1 = "StartAct";
	
	public static final String STATEID_STARTDIALOGSTATE = "StartDialogState";
	
	public static final String STATEID_STARTDIALOGSTATE1 = "StartDia";
	
	public static final String STATEID_QUERYNAMESTATE = "QueryNameState";
	
	public static final String STATEID_QUERYNAMESTATE1 = "QryName";
	
	/**
	 * OpenConnectionState passes this ID to getStateCommand.
	 */
	public static final String STATEID_OPENCONNECTIONSTATE = "OpenConnectionState";
	
	public static final String STATEID_OPENCONNECTIONSTATE1 = "OpenCon";
	
	public static final String STATEID_VERIFYIDENTITYSTATE = "VerifyIdentityState";
	
	public static final String STATEID_VERIFYIDENTITYSTATE1 = "VrfIden";
	
	public static final String STATEID_TRANSFERPHOTOSTATE = "TransferPhotoState";
	
	public static final String STATEID_TRANSFERPHOTOSTATE1 = "TranPho";
	
	public static final String STATEID_CLOSECONNECTIONSTATE = "CloseConnectionState";
	
	public static final String STATEID_CLOSECONNECTIONSTATE1 = "CloCon";
	
	public static final String STATEID_PREERRORDIALOGSTATE = "PreErrorDialogState";
	
	public static final String STATEID_PREERRORDIALOGSTATE1 = "PreErrDia";
	
	public static final String STATEID_GETIDENTITYINFOSTATE = "GetIdentityInfoState";
	
	public static final String STATEID_GETIDENTITYINFOSTATE1 = "GetIdenInfo";
	
	public static final String STATEID_GETGESTURETRANSFERPHOTOSTATE = "GetGestureTransferPhotoState";
	
	public static final String STATEID_GETGESTURETRANSFERPHOTOSTATE1 = "GesTranPho";
	
	public static final String STATEID_GETGESTUREIMAGESTATE = "GetGestureImageState";
	
	public static final String STATEID_GETGESTUREIMAGESTATE1 = "GesImg";
	
	/**
	 * PhotoValidationErrorDialogState passes this ID to getStateCommand; its short form "ErrDia"
	 * gives the stage ID "PV/ErrDia".
	 */
	public static final String STATEID_PHOTOVALIDATIONERRORDIALOGSTATE = "PhotoValidationErrorDialogState";
	
	public static final String STATEID_PHOTOVALIDATIONERRORDIALOGSTATE1 = "ErrDia";
	
	public static final String STATEID_BETAVERSIONDIALOGSTATE = "BetaVersionDialogState";
	
	public static final String STATEID_BETAVERSIONDIALOGSTATE1 = "VerDia";
	
	/**
	 * This private prefix is shared by every stage ID and error code in the class, so changing it
	 * changes all of them at once.
	 */
	private static final String STAGEID_PHOTOVALIDATION = "PV/";
	
	/**
	 * A stage ID is the prefix plus the short form, e.g. "PV/" + "StartAct" = "PV/StartAct".
	 */
	public static final String STAGEID_STARTACTIVITYSTATE = STAGEID_PHOTOVALIDATION + STATEID_STARTACTIVITYSTATE1;
	
	public static final String STAGEID_STARTDIALOGSTATE = STAGEID_PHOTOVALIDATION + STATEID_STARTDIALOGSTATE1;
	
	/**
	 * Evaluates to "PV/QryName"; QueryNameState sets it as "StageID" on its command when the
	 * QUERYNAME request fails.
	 */
	public static final String STAGEID_QUERYNAMESTATE = STAGEID_PHOTOVALIDATION + STATEID_QUERYNAMESTATE1;
	
	/**
	 * Evaluates to "PV/OpenCon"; OpenConnectionState puts it on the failed command under "StageID"
	 * before asking ErrorMessage for a message.
	 */
	public static final String STAGEID_OPENCONNECTIONSTATE = STAGEID_PHOTOVALIDATION + STATEID_OPENCONNECTIONSTATE1;
	
	public static final String STAGEID_VERIFYIDENTITYSTATE = STAGEID_PHOTOVALIDATION + STATEID_VERIFYIDENTITYSTATE1;
	
	public static final String STAGEID_TRANSFERPHOTOSTATE = STAGEID_PHOTOVALIDATION + STATEID_TRANSFERPHOTOSTATE1;
	
	public static final String STAGEID_CLOSECONNECTIONSTATE = STAGEID_PHOTOVALIDATION + STATEID_CLOSECONNECTIONSTATE1;
	
	public static final String STAGEID_PREERRORDIALOGSTATE = STAGEID_PHOTOVALIDATION + STATEID_PREERRORDIALOGSTATE1;
	
	public static final String STAGEID_GETIDENTITYINFOSTATE = STAGEID_PHOTOVALIDATION + STATEID_GETIDENTITYINFOSTATE1;
	
	public static final String STAGEID_GETGESTURETRANSFERPHOTOSTATE = STAGEID_PHOTOVALIDATION + STATEID_GETGESTURETRANSFERPHOTOSTATE1;
	
	public static final String STAGEID_GETGESTUREIMAGESTATE = STAGEID_PHOTOVALIDATION + STATEID_GETGESTUREIMAGESTATE1;
	
	public static final String STAGEID_PHOTOVALIDATIONERRORDIALOGSTATE = STAGEID_PHOTOVALIDATION + STATEID_PHOTOVALIDATIONERRORDIALOGSTATE1;
	
	public static final String STAGEID_BETAVERSIONDIALOGSTATE = STAGEID_PHOTOVALIDATION + STATEID_BETAVERSIONDIALOGSTATE1;
	
	/**
	 * These codes sit directly on the prefix, "PV/1" to "PV/5", with no short form in between.
	 */
	public static final String STAGEID_PHOTOVALIDATION_ERROR1 = STAGEID_PHOTOVALIDATION + "1";
	
	public static final String STAGEID_PHOTOVALIDATION_ERROR2 = STAGEID_PHOTOVALIDATION + "2";
	
	public static final String STAGEID_PHOTOVALIDATION_ERROR3 = STAGEID_PHOTOVALIDATION + "3";
	
	public static final String STAGEID_PHOTOVALIDATION_ERROR4 = STAGEID_PHOTOVALIDATION + "4";
	
	public static final String STAGEID_PHOTOVALIDATION_ERROR5 = STAGEID_PHOTOVALIDATION + "5";

	/**
	 * Error codes are logged under the "ResultCode" tag, and the digit follows the order of the
	 * checks in that state's execute. For example, "PV/StartAct1" is the failed getStateCommand,
	 * "PV/StartAct2" the interrupted wait and "PV/StartAct3" a -1 from getNextState.
	 */
	public static final String STARTACTIVITYSTATE_ERROR1 = STAGEID_STARTACTIVITYSTATE + "1";
	
	public static final String STARTACTIVITYSTATE_ERROR2 = STAGEID_STARTACTIVITYSTATE + "2";
	
	public static final String STARTACTIVITYSTATE_ERROR3 = STAGEID_STARTACTIVITYSTATE + "3";
	
	/**
	 * StartDialogState uses 1 for a failed getStateCommand and 2 for a -1 from getNextState.
	 */
	public static final String STARTDIALOGSTATE_ERROR1 = STAGEID_STARTDIALOGSTATE + "1";
	
	public static final String STARTDIALOGSTATE_ERROR2 = STAGEID_STARTDIALOGSTATE + "2";
	
	/**
	 * QueryNameState uses 1 for getStateCommand, 2 for no stored "PhotoNetOperation", 3 for a
	 * failed getErrorMessage, 4 for an interrupted wait and 5 for a -1 from getNextState.
	 */
	public static final String QUERYNAMESTATE_ERROR1 = STAGEID_QUERYNAMESTATE + "1";
	
	public static final String QUERYNAMESTATE_ERROR2 = STAGEID_QUERYNAMESTATE + "2";
	
	public static final String QUERYNAMESTATE_ERROR3 = STAGEID_QUERYNAMESTATE + "3";
	
	public static final String QUERYNAMESTATE_ERROR4 = STAGEID_QUERYNAMESTATE + "4";
	
	public static final String QUERYNAMESTATE_ERROR5 = STAGEID_QUERYNAMESTATE + "5";
	
	/**
	 * OpenConnectionState uses 1 for getStateCommand, 2 for a null INetOperation, 3 for a failed
	 * setContext, 4 for a failed getErrorMessage and 5 for a -1 from getNextState.
	 */
	public static final String OPENCONNECTIONSTATE_ERROR1 = STAGEID_OPENCONNECTIONSTATE + "1";
	
	public static final String OPENCONNECTIONSTATE_ERROR2 = STAGEID_OPENCONNECTIONSTATE + "2";
	
	public static final String OPENCONNECTIONSTATE_ERROR3 = STAGEID_OPENCONNECTIONSTATE + "3";
	
	public static final String OPENCONNECTIONSTATE_ERROR4 = STAGEID_OPENCONNECTIONSTATE + "4";
	
	public static final String OPENCONNECTIONSTATE_ERROR5 = STAGEID_OPENCONNECTIONSTATE + "5";
	
	/**
	 * These run from "PV/VrfIden1" to "PV/VrfIden4".
	 */
	public static final String VERIFYIDENTITYSTATE_ERROR1 = STAGEID_VERIFYIDENTITYSTATE + "1";
	
	public static final String VERIFYIDENTITYSTATE_ERROR2 = STAGEID_VERIFYIDENTITYSTATE + "2";
	
	public static final String VERIFYIDENTITYSTATE_ERROR3 = STAGEID_VERIFYIDENTITYSTATE + "3";
	
	public static final String VERIFYIDENTITYSTATE_ERROR4 = STAGEID_VERIFYIDENTITYSTATE + "4";
	
	/**
	 * These run from "PV/TranPho1" to "PV/TranPho6".
	 */
	public static final String TRANSFERPHOTOSTATE_ERROR1 = STAGEID_TRANSFERPHOTOSTATE + "1";
	
	public static final String TRANSFERPHOTOSTATE_ERROR2 = STAGEID_TRANSFERPHOTOSTATE + "2";
	
	public static final String TRANSFERPHOTOSTATE_ERROR3 = STAGEID_TRANSFERPHOTOSTATE + "3";
	
	public static final String TRANSFERPHOTOSTATE_ERROR4 = STAGEID_TRANSFERPHOTOSTATE + "4";
	
	public static final String TRANSFERPHOTOSTATE_ERROR5 = STAGEID_TRANSFERPHOTOSTATE + "5";
	
	public static final String TRANSFERPHOTOSTATE_ERROR6 = STAGEID_TRANSFERPHOTOSTATE + "6";
	
	/**
	 * Evaluates to "PV/CloCon1".
	 */
	public static final String CLOSECONNECTIONSTATE_ERROR1 = STAGEID_CLOSECONNECTIONSTATE + "1";
	
	/**
	 * PreErrorDialogState uses 1 for getStateCommand, 2 for an interrupted wait and 3 for a -1
	 * from getNextState.
	 */
	public static final String PREERRORDIALOGSTATE_ERROR1 = STAGEID_PREERRORDIALOGSTATE + "1";
	
	public static final String PREERRORDIALOGSTATE_ERROR2 = STAGEID_PREERRORDIALOGSTATE + "2";
	
	public static final String PREERRORDIALOGSTATE_ERROR3 = STAGEID_PREERRORDIALOGSTATE + "3";
	
	/**
	 * These run from "PV/GetIdenInfo1" to "PV/GetIdenInfo4".
	 */
	public static final String GETIDENTITYINFOSTATE_ERROR1 = STAGEID_GETIDENTITYINFOSTATE + "1";
	
	public static final String GETIDENTITYINFOSTATE_ERROR2 = STAGEID_GETIDENTITYINFOSTATE + "2";
	
	public static final String GETIDENTITYINFOSTATE_ERROR3 = STAGEID_GETIDENTITYINFOSTATE + "3";
	
	public static final String GETIDENTITYINFOSTATE_ERROR4 = STAGEID_GETIDENTITYINFOSTATE + "4";
	
	/**
	 * These run from "PV/GesTranPho1" to "PV/GesTranPho6".
	 */
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR1 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "1";
	
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR2 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "2";
	
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR3 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "3";
	
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR4 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "4";
	
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR5 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "5";
	
	public static final String GETGESTURETRANSFERPHOTOSTATE_ERROR6 = STAGEID_GETGESTURETRANSFERPHOTOSTATE + "6";
	
	/**
	 * These run from "PV/GesImg1" to "PV/GesImg8", the longest series here.
	 */
	public static final String GETGESTUREIMAGESTATE_ERROR1 = STAGEID_GETGESTUREIMAGESTATE + "1";
	
	public static final String GETGESTUREIMAGESTATE_ERROR2 = STAGEID_GETGESTUREIMAGESTATE + "2";
	
	public static final String GETGESTUREIMAGESTATE_ERROR3 = STAGEID_GETGESTUREIMAGESTATE + "3";
	
	public static final String GETGESTUREIMAGESTATE_ERROR4 = STAGEID_GETGESTUREIMAGESTATE + "4";
	
	public static final String GETGESTUREIMAGESTATE_ERROR5 = STAGEID_GETGESTUREIMAGESTATE + "5";
	
	public static final String GETGESTUREIMAGESTATE_ERROR6 = STAGEID_GETGESTUREIMAGESTATE + "6";
	
	public static final String GETGESTUREIMAGESTATE_ERROR7 = STAGEID_GETGESTUREIMAGESTATE + "7";
	
	public static final String GETGESTUREIMAGESTATE_ERROR8 = STAGEID_GETGESTUREIMAGESTATE + "8";
	
	/**
	 * PhotoValidationErrorDialogState uses 1 for getStateCommand, 2 for an interrupted wait, 3 for
	 * no stored "PhotoNetOperation" and 4 for a -1 from getNextState.
	 */
	public static final String PHOTOVALIDATIONERRORDIALOGSTATE_ERROR1 = STAGEID_PHOTOVALIDATIONERRORDIALOGSTATE + "1";
	
	public static final String PHOTOVALIDATIONERRORDIALOGSTATE_ERROR2 = STAGEID_PHOTOVALIDATIONERRORDIALOGSTATE + "2";
	
	public static final String PHOTOVALIDATIONERRORDIALOGSTATE_ERROR3 = STAGEID_PHOTOVALIDATIONERRORDIALOGSTATE + "3";
	
	public static final String PHOTOVALIDATIONERRORDIALOGSTATE_ERROR4 = STAGEID_PHOTOVALIDATIONERRORDIALOGSTATE + "4";
	
	/**
	 * These run from "PV/VerDia1" to "PV/VerDia3".
	 */
	public static final String BETAVERSIONDIALOGSTATE_ERROR1 = STAGEID_BETAVERSIONDIALOGSTATE + "1";
	
	public static final String BETAVERSIONDIALOGSTATE_ERROR2 = STAGEID_BETAVERSIONDIALOGSTATE + "2";
	
	public static final String BETAVERSIONDIALOGSTATE_ERROR3 = STAGEID_BETAVERSIONDIALOGSTATE + "3";



}
