/*
 * Holds the string keys for the fingerprint-validation states. Each state has a STATE_ID, which
 * the states pass to getStateCommand to load their configuration. Each also has a STAGE_ID, which
 * they log under the "ResultCode" tag when they stop and put into a command's "StageID" before
 * asking ErrorMessage for a message. Every STAGE_ID is built on STAGE_ID_FSVALIDATION, so all
 * stage tags from this flow share one prefix in the logs. States read the constants through a
 * static import, so they appear unqualified there.
 */
package com.galnevel.android.state.fsvalidation;

public class FSValidationConstants {
	
	/**
	 * Prefix for every stage tag below. Changing it renames all of them at once; for example,
	 * STAGE_ID_EXCHANGERANDOMSTATE would then no longer be "FSV/ExcRan".
	 */
	public static final String STAGE_ID_FSVALIDATION = "FSV/";
	
	/**
	 * STATE_ID values are the keys handed to getStateCommand. When that call returns false, the
	 * calling state logs its stage tag and returns -1.
	 */
	public static final String STATE_ID_CHECKDEVICEIDSTATE = "CheckDeviceIDState";
	/**
	 * Stage suffixes are abbreviations chosen apart from the state names, as "CheckDev" is here,
	 * so a logged tag cannot be turned back into a state name by a simple string rule.
	 */
	public static final String STAGE_ID_CHECKDEVICEIDSTATE = STAGE_ID_FSVALIDATION + "CheckDev";

	public static final String STATE_ID_CHECKUUIDSTATE = "CheckUUIDState";
	public static final String STAGE_ID_CHECKUUIDSTATE = STAGE_ID_FSVALIDATION + "CheckUUID";

	public static final String STATE_ID_UPRANDOMSTATE = "UpRandomState";
	public static final String STAGE_ID_UPRANDOMSTATE = STAGE_ID_FSVALIDATION + "UpRandom";
	
	public static final String STATE_ID_DOWNRANDOMSTATE = "DownRandomState";
	public static final String STAGE_ID_DOWNRANDOMSTATE = STAGE_ID_FSVALIDATION + "DownRan";
	
	/**
	 * Used by ExchangeRandomState; its stage tag expands to "FSV/ExcRan".
	 */
	public static final String STATE_ID_EXCHANGERANDOMSTATE = "ExchangeRandomState";
	public static final String STAGE_ID_EXCHANGERANDOMSTATE = STAGE_ID_FSVALIDATION + "ExcRan";
				
	public static final String STATE_ID_OPENFSDEVICESTATE = "OpenFSDeviceState";
	public static final String STAGE_ID_OPENFSDEVICESTATE = STAGE_ID_FSVALIDATION + "OpenFSDevice";

	public static final String STATE_ID_STARTDIALOGSTATE = "StartDialogState";
	public static final String STAGE_ID_STARTDIALOGSTATE = STAGE_ID_FSVALIDATION + "StartD";

	public static final String STATE_ID_DRAWFINGERSSTATE = "DrawFingersState";
	public static final String STAGE_ID_DRAWFINGERSSTATE = STAGE_ID_FSVALIDATION + "DrawFingers";

	public static final String STATE_ID_VERIFYPWDSTATE = "VerifyPwdState";
	public static final String STAGE_ID_VERIFYPWDSTATE = STAGE_ID_FSVALIDATION + "VfyPwd";

	public static final String STATE_ID_GETNAMESTATE = "GetNameState";
	public static final String STAGE_ID_GETNAMESTATE = STAGE_ID_FSVALIDATION + "GetName";

	public static final String STATE_ID_GETUSERINFOSTATE = "GetUserInfoState";
	public static final String STAGE_ID_GETUSERINFOSTATE = STAGE_ID_FSVALIDATION + "GetUserInfo";

	public static final String STATE_ID_GETIMAGESTATE = "GetImageState";
	public static final String STAGE_ID_GETIMAGESTATE = STAGE_ID_FSVALIDATION + "GetImage";
	
	public static final String STATE_ID_VERIFYIMAGESTATE = "VerifyImageState";
	public static final String STAGE_ID_VERIFYIMAGESTATE = STAGE_ID_FSVALIDATION + "VfyImage";
	
	/**
	 * Used by Gen2CharState, whose stage tag is "FSV/Gen2Char".
	 */
	public static final String STATE_ID_GEN2CHARSTATE = "Gen2CharState";
	public static final String STAGE_ID_GEN2CHARSTATE = STAGE_ID_FSVALIDATION + "Gen2Char";
	
	public static final String STATE_ID_GETBANDPERSONSSTATE = "GetBandPersonsState";
	public static final String STAGE_ID_GETBANDPERSONSSTATE = STAGE_ID_FSVALIDATION + "GetBandPersons";
	
	public static final String STATE_ID_REQUESTHEADPORTRAITSTATE = "RequestHeadPortraitState";
	public static final String STAGE_ID_REQUESTHEADPORTRAITSTATE = STAGE_ID_FSVALIDATION + "ReqHead";
	
	/**
	 * The MSFW_ entries are separate states with their own IDs and tags. They sit beside similarly
	 * named ones, such as VerifyPwdState and MSFW_VerifyPwdState, so wiring a transition to the
	 * wrong one of a pair changes which state runs.
	 */
	public static final String STATE_ID_MSFW_READNOTEPADSTATE = "MSFW_ReadNotePadState";
	public static final String STAGE_ID_MSFW_READNOTEPADSTATE = STAGE_ID_FSVALIDATION + "MSFW_ReadNotePad";

	public static final String STATE_ID_MSFW_VERIFYPWDSTATE = "MSFW_VerifyPwdState";
	public static final String STAGE_ID_MSFW_VERIFYPWDSTATE = STAGE_ID_FSVALIDATION + "MSFW_VerifyPwd";

	public static final String STATE_ID_VERIFYIDENTITYSTATE = "VerifyIdentityState";
	public static final String STAGE_ID_VERIFYIDENTITYSTATE = STAGE_ID_FSVALIDATION + "VfyIden";
	
	public static final String STATE_ID_MSFW_GETIMAGESTATE = "MSFW_GetImageState";
	public static final String STAGE_ID_MSFW_GETIMAGESTATE = STAGE_ID_FSVALIDATION + "MSFW_GetImage";
	
	public static final String STATE_ID_MSFW_VERIFYFEATURESTATE = "MSFW_VerifyFeatureState";
	public static final String STAGE_ID_MSFW_VERIFYFEATURESTATE = STAGE_ID_FSVALIDATION + "MSFW_VerifyFeature";
	
	public static final String STATE_ID_VERIFYFEATURESTATE = "VerifyFeatureState";
	public static final String STAGE_ID_VERIFYFEATURESTATE = STAGE_ID_FSVALIDATION + "VfyFea";
	
	public static final String STATE_ID_CLOSENETSTATE = "CloseNetState";
	public static final String STAGE_ID_CLOSENETSTATE = STAGE_ID_FSVALIDATION + "CloseNet";
	
	public static final String STATE_ID_CLOSEBLENETSTATE = "CloseBleNetState";
	public static final String STAGE_ID_CLOSEBLENETSTATE = STAGE_ID_FSVALIDATION + "CloseBleNet";
	
	public static final String STATE_ID_MSFW_VALIDATIONNETERRORSTATE = "MSFW_ValidationNetErrorState";
	public static final String STAGE_ID_MSFW_VALIDATIONNETERRORSTATE = STAGE_ID_FSVALIDATION + "MSFW_ValidationNetError";
	
	public static final String STATE_ID_MSFW_VALIDATIONBLEERRORSTATE = "MSFW_ValidationBleErrorState";
	public static final String STAGE_ID_MSFW_VALIDATIONBLEERRORSTATE = STAGE_ID_FSVALIDATION + "MSFW_ValidationBleError";
	
	/**
	 * This is the only state ID without the "State" suffix, and its tag repeats the same text
	 * after the prefix. Lookups use the exact string as written.
	 */
	public static final String STATE_ID_CLOSECONNECTION = "CloseConnection";
	public static final String STAGE_ID_CLOSECONNECTION = STAGE_ID_FSVALIDATION + "CloseConnection";
	
	public static final String STATE_ID_CHECKFSISOPENNEDSTATE = "CheckFSIsOpennedState";
	public static final String STAGE_ID_CHECKFSISOPENNEDSTATE = STAGE_ID_FSVALIDATION + "CheckFSIsOpenned";
	
	public static final String STATE_ID_CHECKBLUETOOTHSTATE = "CheckBluetoothState";
	public static final String STAGE_ID_CHECKBLUETOOTHSTATE = STAGE_ID_FSVALIDATION + "CheckBluetooth";
	
	public static final String STATE_ID_STARTACTIVITYSTATE = "StartActivityState";
	public static final String STAGE_ID_STARTACTIVITYSTATE = STAGE_ID_FSVALIDATION + "StartAct";
	
	/**
	 * Used by FSErrorDialogState; its tag is "FSV/FSErrorD".
	 */
	public static final String STATE_ID_FSERRORDIALOGSTATE = "FSErrorDialogState";
	public static final String STAGE_ID_FSERRORDIALOGSTATE = STAGE_ID_FSVALIDATION + "FSErrorD";
	
	public static final String STATE_ID_PREERRORDIALOGSTATE = "PreErrorDialogState";
	public static final String STAGE_ID_PREERRORDIALOGSTATE = STAGE_ID_FSVALIDATION + "PreErrorD";
	
	public static final String STATE_ID_PREFSERRORDIALOGSTATE = "PreFSErrorDialogState";
	public static final String STAGE_ID_PREFSERRORDIALOGSTATE = STAGE_ID_FSVALIDATION + "PreFSErrorD";
	
	public static final String STATE_ID_PRECONNECTSERVERSTATE = "PreConnectServerState";
	public static final String STAGE_ID_PRECONNECTSERVERSTATE = STAGE_ID_FSVALIDATION + "PreCS";
	
	public static final String STATE_ID_CONNECTSERVERSTATE = "ConnectServerState";
	public static final String STAGE_ID_CONNECTSERVERSTATE = STAGE_ID_FSVALIDATION + "CS";
	
	public static final String STATE_ID_MSFW_CONNECTSERVERSTATE = "MSFW_ConnectServerState";
	public static final String STAGE_ID_MSFW_CONNECTSERVERSTATE = STAGE_ID_FSVALIDATION + "MSFW_ConnectServer";
	
	/**
	 * Used by FindFSDeviceState; its tag is "FSV/FindFSDevice".
	 */
	public static final String STATE_ID_FINDFSDEVICESTATE = "FindFSDeviceState";
	public static final String STAGE_ID_FINDFSDEVICESTATE = STAGE_ID_FSVALIDATION + "FindFSDevice";
	
	/**
	 * Every field above is a static final String built from literals, so each is a compile-time
	 * constant inlined into the classes that use it. Changing a value therefore needs those
	 * classes rebuilt as well.
	 */
	public static final String STATE_ID_OPENBLEFSSTATE= "OpenBLEFSState";
	public static final String STAGE_ID_OPENBLEFSSTATE = STAGE_ID_FSVALIDATION + "OpenBLEFS";
	
	public static final String STATE_ID_UPCCHARSTATE= "UpCCharState";
	public static final String STAGE_ID_UPCCHARSTATE = STAGE_ID_FSVALIDATION + "UpCChar";
	
	public static final String STATE_ID_UPCIMAGESTATE= "UpCImageState";
	public static final String STAGE_ID_UPCIMAGESTATE = STAGE_ID_FSVALIDATION + "UpCImage";
	
	public static final String STATE_ID_READNOTEPADSTATE= "ReadNotePadState";
	public static final String STAGE_ID_READNOTEPADSTATE = STAGE_ID_FSVALIDATION + "ReadNote";

	/**
	 * Unlike everything above, this flag is a mutable static that starts false and is not final.
	 * Any class can change it, and there is one shared field for the whole process.
	 */
	public static boolean VALIDATION_TAB = false;
}
