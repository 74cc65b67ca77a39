/*
 * Shared constants for a state-driven flow: integer result codes, string keys grouped by prefix
 * (LABEL_, DATA_, UI_ID_, DIALOG_ID_), one process-wide thread pool and a few mutable timing
 * values. Everything is static, so any class reads the same values without holding an instance.
 * Many keys share one string across prefixes, so a LABEL_ constant and a DATA_ constant can
 * address the same map entry. The executor and the int fields are not final, so a change made by
 * one caller is seen by every later reader.
 */
package com.galnevel.android.states;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StateConstant {

	/**
	 * STATE_FAIL and STATE_SUCCESS are the two integer outcomes, -1 and 0; any other value matches
	 * neither.
	 */
	public final static int STATE_FAIL = -1;
	public final static int STATE_SUCCESS = 0;

	public final static int ERROR_CODE = 45000;
	public final static int ERROR_CODE_DEVICEID = 45001;
	public final static int SLEEP_TIME = 10;
	/**
	 * Several LABEL_ values equal DATA_ values (for example LABEL_LIGHT_FAIL and
	 * DATA_LIGHT_FAIL_KEY are both "light_fail"), so either constant reads or writes the same
	 * entry in a string-keyed map.
	 */
	public final static String LABEL_START_STATE = "start";	
	public final static String LABEL_HELPER = "Helper";
	public final static String LABEL_CLASS = "class";
	public final static String LABEL_PROCESS = "Process";
	public final static String LABEL_MUTEXPROCESS = "MutexProcess";
	public final static String LABEL_DIALOG = "dialog";
	public final static String LABEL_UI = "UI";
	public final static String LABEL_LIGHT_FAIL = "light_fail";
	public final static String LABEL_LIGHT_SUCCESS = "light_success";
	public final static String LABEL_FAIL = "fail";
	public final static String LABEL_FAIL_IMAGE = "failImage";
	public final static String LABEL_CANCEL_STATE = "cancel";
	public final static String LABEL_STATE = "state";
	public final static String LABEL_STATECOLLECTION = "statecollection";
	public final static String LABEL_PRECANCEL_STATE = "pre_cancel";
	/**
	 * Holds the same string as LABEL_START_STATE ("start"). DATA_START_STATE_KEY below is
	 * "StartState", and because string keys are case-sensitive that is a different key.
	 */
	public final static String LABEL_START_STATE_KEY = "start";
	public final static String LABEL_SUCESS = "success";
	public final static String LABEL_SUCESS_IMAGE = "successImage";
	public final static String LABEL_PACKAGE = "package";
	public final static String LABEL_METHOD = "method";
	public final static String LABEL_SPECIALFAIL = "specialFail";
	public final static String LABEL_LIGHT_READY = "light_ready";
	public final static String LABEL_LINE_READY_STAGE = "line_ready";
	public final static String LABEL_LINE_DEFAULT_STAGE = "line_default";
	public final static String LABEL_DIALOG_TITLE = "dialogTitle";
	public final static String LABEL_DIALOG_ICON = "dialogIcon";
	public final static String LABEL_STAGE_TEXT_SUCCESS = "text_success";
	public final static String LABEL_STAGE_TEXT_FAIL = "text_fail";
	public final static String LABEL_DIALOGPACKAGE = "dialogPackage";
	public final static String LABEL_CREATEMUTEX = "CreateMutex";
	public final static String LABEL_UITEXTCOLOR = "UITextColor";
	
	public static final String DIALOG_ID_01 = "Dialog01";
	public static final String DIALOG_ID_02 = "Dialog02";

	public static final String DATA_STATE_KEY = "state";
	public static final String DATA_TEXT_SUCCESS = "text_success";
	public static final String DATA_TEXT_FAIL = "text_fail";
	public static final String DATA_LIGHT_SUCCESS_KEY = "light_success";
	public static final String DATA_LIGHT_FAIL_KEY = "light_fail";
	public static final String DATA_LIGHT_READY_KEY = "light_ready";
	public static final String DATA_LINE_READY_KEY = "line_ready";
	public static final String DATA_LINE_DEFAULT_KEY = "line_default";
	public static final String DATA_THREAD_KEY = "dataKey";
	public static final String DATA_START_STATE_KEY = "StartState";
	public static final String DATA_DIALOG_TITLE_KEY = "DialogTitle";
	public static final String DATA_DIALOG_ICON_KEY = "DialogIcon";
	/**
	 * The two values stored under this key, "UI" and "dialog", are the same strings as LABEL_UI
	 * and LABEL_DIALOG, so a value read under one name compares equal to the other.
	 */
	public static final String UPDATE_UI_TYPE_KEY = "updateUIType";
	public static final String UPDATE_UI_VALUE = "UI";
	public static final String UPDATE_DIALOG_VALUE = "dialog";
	public static final String DATA_DIALOGPACKAGE_KEY = "dialogPackage";
	public static final String DATA_ERROR_MESSAGE_KEY = "errorMessageKey";
	public static final String UI_ID_01 = "UI01";
	public static final String UI_ID_02 = "UI02";
	public static final String UI_ID_03 = "UI03";
	public static final String UI_ID_04 = "UI04";
	public static final String UI_ID_05 = "UI05";
	public static final String UI_ID_06 = "UI06";
	public static final String UI_ID_07 = "UI07";
	public static final String UI_ID_08 = "UI08";
	public static final String DATA_STATE_LIST_KEY ="StateList";
	public static final String DATA_CANCEL_KEY = "Cancel";
	public static final String DATA_PRECANCEL_KEY = "PreCancel";
	public static final String DATA_FS_PWD_KEY = "fsPwd";
	public static final String DATA_UUID_KEY = "UUID";
	public static final String DATA_HEADPORTRAIT_KEY = "HeadPortrait";
	public static final String DATA_ACTIONNUM_KEY = "actionNum";
	public static final String DATA_ACTIONMSG_KEY = "actionMsg";
	public static final String DATA_VERSIONNUM_KEY = "versionNum";
	public static final String DATA_PERSONID_KEY = "PersonID";
	public static final String DATA_DEVICEID = "DeviceID";
	public static final String DATA_VALIDATION_COUNT_KEY = "ValidationCount";
	public static final String DATA_FSCCHAR_KEY = "fsCchar";
	public static final String DATA_FSCIMAGE_KEY = "fsCImage";
	public static final String DATA_FS_UPKEY_KEY = "fsUpKey";
	public static final String DATA_FS_RANDOM_KEY = "fsRandom";
	public static final String DATA_FINGER_INDEX_KEY = "FingerIndex";
	public static final String DATA_PROCESS_KEY = "dataProcessKey";
	public static final String DATA_USBDEVICENAME = "usbDeviceName";
	/**
	 * A single cached pool created when the class initializes and shared by every user of
	 * StateConstant. It starts threads on demand and reuses idle ones, so submitted tasks do not
	 * queue behind each other. Because the field is not final, reassigning it affects every caller
	 * that reads it afterwards.
	 */
	public static Executor executor = Executors.newCachedThreadPool();
	
	/**
	 * Named booleans (true and false), so call sites read as a choice instead of a bare literal.
	 */
	public static final boolean FS_NEED_HASKEY = true;
	public static final boolean FS_NOT_NEED_HASKEY = false;
	
	public static final String DATA_SERVER_RANDOM_KEY = "serverRandom";
	public static final String DATA_RANDOMID_KEY = "randomId";
	public static final String DATA_PACAKGE_KEY = "PackageName";
	
	public static final String DATA_INETOPERATION = "INetOperation";
	
	/**
	 * Mutable statics with defaults of 1000 and 500. A new value set at runtime applies to every
	 * reader from then on, not to one instance.
	 */
	public static int readCdrdSuccessIntervalTime = 1000;
	public static int readCdrdFailIntervalTime = 500;
}
