/*
 * Process-wide key/value store, plus the string keys used with it. Every instance shares one
 * static HashMap, so values written through getInstance() can be read through getDialogLock() and
 * the other way round. The two accessors only hand out distinct objects, each created on its first
 * call. Screens and processes pass objects here under agreed keys: for example, FragActivity
 * stores a dialog under "IDialog" and BaseActivity.onResume reads it back to show it again.
 * Nothing clears entries automatically, so an entry stays until removeValue is called.
 */
package com.galnevel.globaldata;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {

	public static final String CIDCARD_DEVICE_LIST_KEY = "CIdcardDeviceList";
	public static final String CIDCARD_DEVICE_OPENING_KEY = "CIdcardDeviceOPening";

	public static final String FS_PUBLIC_KEY = "fsPublicKey";
	public static final String FS_DEVICE_STATUS_KEY = "FSDeviceStatus";
	/**
	 * The FS device status values are plain ints compared by equality, so any other number stored
	 * under FS_DEVICE_STATUS_KEY matches none of them.
	 */
	public static final int FS_DEVICE_STATUS_VALUE_CONNECTED = 3;
	public static final int FS_DEVICE_STATUS_VALUE_CONNECTING = 4;
	public static final int FS_DEVICE_STATUS_VALUE_NOT_CONNECT = 5;
	public static final String FS_DEVICE_NAME_KEY = "FSDeviceName";
	public static final String FSDEVICE_LIST_KEY = "FsDeviceList";
	public static final String FSDEVICE_OPENING_KEY = "FsDeviceOPening";
	public static final String IDCARD_DEVICE_LIST_KEY = "IdcardDeviceList";
	public static final String IDCARD_DEVICE_OPENING_KEY = "IdcardDeviceOPening";

	public static final String ACTION_FRAMES = "ActionFrames";
	public static final String INTERVAL_SLEEP_TIME = "IntervalSleepTime";
	public static final String FPS_BUFFERID_KEY = "BufferID";
	public static final String FPS_NOTEPAGENUM_KEY = "NotePageNum";
	public static final String FPS_KEY = "FPS";
	public static final String PROCESS_DATA_MAP = "processDataMap";
	public static final String COMMANDID_KEY = "CommandID";
	public static final String EXECEUTOR_KEY = "Executor";
	public static final String RESULTCODE_KEY = "ResultCode";
	public static final String RESULTMESSAGE_KEY = "ResultMessage";
	/**
	 * These keys name data carried inside a Command rather than in the global map; FragActivity,
	 * for instance, sets STAGEID_KEY, IPROCESS_KEY and CONTEXT_KEY on a Command before starting a
	 * process.
	 */
	public static final String STAGEID_KEY = "StageID";
	public static final String SPECIAL_KEY = "Special";
	public static final String IPROCESS_KEY = "IProcess";
	public static final String ISRESUME_KEY = "IsResume";
	public static final String CONTEXT_KEY = "Context";
	public static final String NET_KEY = "Net";
	public static final String GLOBAL_KEY = "Global";
	public static final String PROCESS_RESULT_KEY = "progressResultKey";
	/**
	 * Outcome codes stored under PROCESS_RESULT_KEY; 0, 1 and 2 are the only values defined here.
	 */
	public static final int PROCESS_RESULT_SUCCESS = 0;
	public static final int PROCESS_RESULT_FAIL = 1;
	public static final int PROCESS_RESULT_CANCEL = 2;
	/**
	 * PREFS_NAME is used as a lookup key: ChangePasswordActivity passes whatever value is stored
	 * under this key to getSharedPreferences, not this constant's own text.
	 */
	public static final String PREFS_NAME = "SurviveValidation";
	public static final String SOUND_KEY = "sound";
	/** 连接网络循环时间 */
	public static final String CHECK_NET_SLEEP_TIME = "CheckNetSleepTime";
	/** 连接更新循环时间 */
	public static final String CHECK_UPDATE_SLEEP_TIME = "CheckUpdateSleepTime";
	/** 服务器IP地址 */
	public static final String SERVER_IP = "IP";
	/** 服务端口 */
	public static final String SERVER_PORT = "Port";
	/** 服务器超时时间 */
	public static final String SERVER_NETWORK_OUTTIME = "NetworkOutTime";
	/** 服务器地址 */
	public static final String SERVERIP = "ServerIp";
	/** 升级服务器地址 */
	public static final String UPDATE_SERVER = "UpdateServer";
	/** 升级版本信息存放路径 */
	public static final String UPDATE_VERJSON = "UpdateVerjson";
	/** 软件升级安装包文件夹 */
	public static final String ACTIONFILEDIR = "ActionFileDir";
	/** 软件迭代版本较验值存储key */
	public static final String VERSION_CODE = "versionCode";
	/** 软件迭代tag存储key */
	public static final String SHORTCUTSTR = "ShortCutFlag";
	/** ui更新升级相关key */
	public static final String UPDATESTR = "UpdateFlag";
	/** ui更新升级相关--更新日期 */
	public static final String UPDATEDATE = "UpdateDate";
	/** ui更新升级相关--更新版本 */
	public static final String UPDATEVERSION = "UpdateVersion";
	public static final String UPDATEIP = "UpdateIp";
	/** ui更新升级相关--版本安装包大小 */
	public static final String UPDATESIZE = "UpdateSize";
	/** ui更新升级相关--版本安装包名称 */
	public static final String UPDATE_APKNAME = "UpdateApkName";
	/** ui更新升级相关--更新信息描述 */
	public static final String UPDATEMESSAGE = "UpdateMessage";
	/** ui更新升级相关--联网升级超时时间 */
	public static final String UPDATE_NETWORK_OUTTIME = "UpdateNetOutTime";
	/** ui更新升级相关--升级校验值文件MD5 */
	public static final String VERSION_MD5 = "VersionMd5";
	public static final String DEVICEID = "DeviceId";
	public static final String NEED_PERMISSION = "needPermission";

	public static final String ERRORIMEI = "ErrorImei";
	public static final String ERRORIMSI = "ErrorImsi";

	public static final String SURVIVERESULT = "SurviveResult";

	/** 升级界面在服务类之外的控件信息 */
	public static final String UPDATEUI_TEXTVIEW_VALUE = "1000";
	/**
	 * These UPDATEUI values are numeric strings rather than ints, so they must be compared with
	 * equals, not ==.
	 */
	public static final String UPDATEUI_OTHER_TEXTVIEW_VALUE = "1001";
	public static final String UPDATEUI_FINISH_ACTIVITY_VALUE = "1002";
	public static final String UPDATEUI_START_ACTIVITY_CLASSID_KEY = "Class";
	public static final String UPDATEUI_START_ACTIVITY_VALUE = "1003";
	/** 断点时间key */
	public static final String FRAME_DETECT = "FrameDetect";
	/** 互斥锁 */
	public static final String MUTEX_FLAG = "MutexFlag";
	/** 错误次数 */
	public static final String FALSENUM_TOTAL = "FalseNumTotal";
	/** 照片较验总数 */
	public static final String PHOTO_DETECT_TOTAL = "PhotoDetectTotal";
	public static final String PERSON_ID_KEY = "PersonID";
	public static final String PERSON_NAME_KEY = "PersonName";
	/** 获取更新信息开关键值 */
	public static final String UPDATE_FLAG_KEY = "UpdateFlagKey";
	/** 是否已经初始化法师库 */
	public static final String INIT_FS_FLAG_KEY = "initFSFlagKey";

	/**
	 * Singleton returned by getInstance; it holds no per-instance state, because all data lives in
	 * the static map.
	 */
	private static GlobalData globalData;
	/**
	 * A second instance returned by getDialogLock; it is a different object from globalData but
	 * reads and writes the same static map.
	 */
	private static GlobalData dialogLock;
	/**
	 * Shared storage behind every instance; a later put with an existing key replaces the earlier
	 * value.
	 */
	private static Map<String, Object> globalDataMap = new HashMap<String, Object>();

	public static GlobalData getInstance() {
		if (globalData == null) {
			globalData = new GlobalData();
		}
		return globalData;
	}

	public static GlobalData getDialogLock() {
		if (dialogLock == null) {
			dialogLock = new GlobalData();
		}
		return dialogLock;
	}

	/**
	 * Inserts or overwrites; storing null keeps the key present, and getValue cannot tell that
	 * apart from a missing key.
	 */
	public void setGlobalDataMap(String key, Object value) {
		globalDataMap.put(key, value);
	}

	public void removeValue(String key) {
		globalDataMap.remove(key);
	}

	/**
	 * Returns the stored object, or null when the key is missing; callers cast the result
	 * (BaseActivity casts "IDialog" to CustomDialog), so a wrong type under a key fails at the
	 * cast with ClassCastException.
	 */
	public Object getValue(String key) {
		if (globalDataMap.containsKey(key)) {
			return globalDataMap.get(key);
		}
		return null;
	}

}
