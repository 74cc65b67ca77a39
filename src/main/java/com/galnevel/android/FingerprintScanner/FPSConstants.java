/*
 * Holds the fixed names and numbers the fingerprint scanner code shares. These are operation name
 * strings with the string keys that go with them, two error code ranges (around 11000 and 13000),
 * device status values, and the sensor's own result codes counted up from 0. It also holds the
 * Bluetooth LE service and characteristic identifiers, timeout defaults and size limits. Every
 * member is static final, so callers read them through the class, with no instance or set-up call
 * needed.
 */
package com.galnevel.android.FingerprintScanner;

import java.util.UUID;

public class FPSConstants {
    /**
     * Keys are compared by their text, so any new key needs a literal that differs from every
     * other key here.
     */
    public static final String FPS_ISRELEASE_GATT_KEY = "is_release_gatt";
    public final static String FPSXML_FILENAME = "FPSOps.xml";
    public final static String OPEN_DEVICE = "OpenDevice";
    public final static String CLOSE_DEVICE = "CloseDevice";
    public static final String FPSSCAN_TIMEOUT_KEY = "scan_timeout";
    public static final String FPS_OPENDEVICE_TIMEOUT_KEY = "opendevice_timeout";
    public static final String FPS_GETSTATUS_TIMEOUT_KEY = "getstatus_timeout";
    public final static String DEVICE_KEY = "Device";

    /**
     * This range runs 11001 to 11031, just above FPSERRORCODEBASE, but it is declared out of order
     * (11002 comes before 11001). Check the whole block before taking a new number, or two codes
     * could share a value.
     */
    public static final int FPSXMLFORMATERROR = 11002;
    public static final int FPSCONTEXTNOTSETORXMLPARSEERROR = 11001;
    public static final int FPSNOSUCHMETHOD = 11003;
    public static final int FPSILLEGALACCESS = 11004;
    public static final int FPSILLEGALARGUMENT = 11005;
    public static final int FPSINVOCATIONTARGET = 11006;
    public static final int FPSPROMOTE1FAIL = 11007;
    public static final int FPSPROMOTE2FAIL = 11008;
    public static final int FPSPROMOTE2EXCEPTION = 11009;
    public static final int FPSNOPERMISSION	= 11010;
    public static final int FPSOPENDEVICEFAILED = 11011;
    public static final int FPSFILLPACKAGE_INVAILDPARAM	= 11012;
    public static final int FPSDOWNDATA_PHASE1_ERROR = 11013;
    public static final int FPSDOWNDATA_PHASE2_ERROR = 11014;
    public static final int FPSDOWNDATA_PHASE3_ERROR = 11015;
    public static final int FPSDOWNDATA_PHASE4_ERROR = 11016;
    public static final int FPSDOWNDATA_PHASE5_ERROR = 11017;
    public static final int FPSGETDATA_PHASE1_ERROR = 11018;
    public static final int FPSGETDATA_PHASE2_ERROR = 11019;
    public static final int FPSGETDATA_PHASE3_ERROR = 11020;
    public static final int FPSGETDATA_PHASE4_ERROR = 11021;
    public static final int FPSGETDATA_PHASE5_ERROR = 11022;
    public static final int FPSSENDPACKAGE_INVAILDPARAM	= 11023;
    public static final int FPSSENDPACKAGE_PACKAGETOOLARGE = 11024;
    public static final int FPSGETPACKAGE_INVAILDPARAM	= 11025;
    public static final int FPSDECODEUSB_FAILED	= 11026;
    public static final int FPSVERIFYPACKAGE_INVAILDPARAM	= 11027;
    public static final int FPSVERIFYPACKAGE_FAILED	= 11028;
    public static final int FPSOPERATION_FAILED	= 11029;
    public static final int FPSDEVICENOTINITTED = 11030;
    public static final int FPSREADNOTEPAD_INVALIDPARAM = 11031;
    /**
     * FPSERRORCODEBASE is private, so outside code sees only FPSSUCCESS derived from it. Success
     * here is 11000 + 0 = 11000, not 0, which keeps it apart from the sensor-level FPS_SUCCESS
     * below.
     */
    private static final int FPSERRORCODEBASE = 11000;
    public static final int FPSSUCCESS = FPSERRORCODEBASE + 0;

    /**
     * This second range holds 13001, 13002 and 13004 to 13013; no constant in this class uses
     * 13003.
     */
    public static final int FPSFIND_DEVICE_ERROR = 13002;
    public static final int FPSINTERFACE_NULL_ERROR = 13001;
    public static final int BLUETOOTH_NOT_AVAILABLE = 13004;
    public static final int FPS_READCHARACTERISTIC_NOTFOUND = 13005;
    public static final int FPS_WRITECHARACTERISTIC_NOTFOUND = 13006;
    public static final int FPS_THREAD_INTERRUPTED = 13007;
    public static final int FPS_WRITE_TIMEOUT = 13008;
    public static final int FPS_READ_TIMEOUT = 13009;
    public static final int FPS_READ_ERROR = 13010;
    public static final int FPS_WRITE_ERROR = 13011;
    public static final int FPS_READCHARACTERISTIC_NONOTIFY = 13012;
    public static final int FPS_WRITECHARACTERISTIC_NOWRITE = 13013;
    /**
     * Status values are small ints, not error codes: 0 is opened, -1 is not opened, and 1 to 4 are
     * the other states. They overlap the sensor result codes below, so compare a status only with
     * other FPS_STATUS_ values.
     */
    public static final int FPS_STATUS_NOT_INITED = 1;
    public static final int FPS_STATUS_NOT_OPENNED = -1;
    public static final int FPS_STATUS_OPENNING = 2;
    public static final int FPS_STATUS_OPENNED = 0;
    public static final int FPS_STATUS_DISCOVERING = 3;
    public static final int FPS_STATUS_DISCOVER_FAIL = 4;
    /**
     * Names group each operation string with the keys that share its prefix. For example,
     * READ_NOTEPAD goes with FPSREADNOTEPAD_PAGE_KEY for its page argument and
     * FPSREADNOTEPADRESULT_KEY for its result.
     */
    public static final String FIND_DEVICE = "FindDevice";
    public static final String REQUEST_PERMISSION = "RequestPermission";
    public static final String HAS_PERMISSION = "HasPermission";
    public static final String GET_STATUS = "GetStatus";
    public static final String FPSGETSTATUSRESULT_KEY = "FPSGetStatus_Result";
    public static final String FPSGETSTATUS_INIT_KEY = "FPSGetStatus_Init";
    public static final String GET_IMAGE = "GetImage";
    public static final String UP_IMAGE = "UpImage";
    public static final String UP_CIMAGE = "UpCImage";
    public static final String FPSUPCIMAGERESULT_KEY = "FPSUpCImage_Result";
    public static final String DOWN_RANDOM = "DownRandom";
    public static final String FPSDOWNRANDOM_RANDOM_KEY = "FPSDownRandom_Random";
    public static final String DOWN_KEY = "DownKey";
    public static final String FPSDOWNKEY_KEY_KEY = "FPSDownKey_Key";
    public static final String UP_RANDOM = "UpRandom";
    public static final String FPSUPRANDOMRESULT_KEY = "FPSUpRandom_Result";
    public static final String UP_CCHAR = "UpCChar";
    public static final String FPSUPCCHAR_BUFFERID_KEY = "FPSUpCChar_BufferID";
    public static final String FPSUPCCHARRESULT_KEY = "FPSUpCChar_Result";
    public static final String GEN_2_CHAR = "Gen2Char";
    public static final String FPSGEN2CHAR_BUFFERID_KEY = "FPSGen2Char_BufferID";
    public static final String VERIFY_PASSWORD = "VfyPwd";
    public static final String FPSVFYPWD_PASS_KEY = "FPSVfyPwd_Pass";
    public static final String UP_KEY = "UpKey";
    public static final String FPSUPKEYRESULT_KEY = "FPSUpKey_Result";
    public static final String SET_ADDRESS = "SetAddress";
    public static final String FPSSETADDRESS_ADDRESS_KEY = "FPSSetAddress_Address";
    public static final String SET_PASSWORD = "SetPwd";
    public static final String FPSSETPWD_PASS_KEY = "FPSSetPwd_Pass";
    public static final String FPSHASKEYRESULT_KEY = "FPSHasKey_Result";
    public static final String READ_NOTEPAD = "ReadNotepad";
    public static final String FPSREADNOTEPAD_PAGE_KEY = "FPSReadNotepad_Page";
    public static final String FPSREADNOTEPADRESULT_KEY = "FPSReadNotepad_Result";
    public static final String WRITE_NOTEPAD = "WriteNotepad";
    public static final String FPSWRITENOTEPAD_PAGE_KEY = "FPSWriteNotepad_Page";
    public static final String FPSWRITENOTEPAD_NOTE_KEY = "FPSWriteNotepad_Note";
    public static final String FPSUPIMAGERESULT_KEY = "FPSUpImage_Result";
    public static final String PROMOTE_KEY = "Promote";
    public static final String FPSDEVICECALLBACK_KEY = "FindDeviceCallBack";
    public static final String FPSOPERATIONRESULTCODE_KEY = "FPSOperationResult";
    /**
     * 8888 lies outside both error ranges and the 0 to 39 sensor codes, so it cannot be mistaken
     * for any of them.
     */
    public static final int RECEIVE_PACKAGEDATA_SUCCESS = 8888;

    /**
     * This literal 29 fills the one gap in the FPS_SUCCESS + n run, between
     * FPS_NOTEPAD_PAGE_NUMBER_INVALID (28) and FPS_AUTO_ENROLL_FAIL (30).
     */
    public static final int FPS_COMMUNICATION_ERROR = 29;

    /**
     * Sensor result codes are offsets from FPS_SUCCESS = 0, so FPS_TOO_WET is 0 + 5 = 5. The run
     * is unbroken up to 28, then continues with 30, 31 and 39; no constant here takes 32 to 38.
     */
    public static final int FPS_SUCCESS = 0;
    public static final int FPS_PACKET_RECEICE_ERROR = FPS_SUCCESS + 1;
    public static final int FPS_NO_FINGER = FPS_SUCCESS + 2;
    public static final int FPS_GET_IMAGE_FAIL = FPS_SUCCESS + 3;
    public static final int FPS_TOO_DRY = FPS_SUCCESS + 4;
    public static final int FPS_TOO_WET = FPS_SUCCESS + 5;
    public static final int FPS_TOO_MESS = FPS_SUCCESS + 6;
    public static final int FPS_TOO_FEW_FEATURES = FPS_SUCCESS + 7;
    public static final int FPS_NOT_MATCH = FPS_SUCCESS + 8;
    public static final int FPS_SEARCH_NOT_FOUND = FPS_SUCCESS + 9;
    public static final int FPS_MERGE_FEATURE_FAIL = FPS_SUCCESS + 10;
    public static final int FPS_FINGERDB_INDEX_OUT_OF_RANGE = FPS_SUCCESS + 11;
    public static final int FPS_READ_TEMPLATE_FROM_FINGERDB_FAIL = FPS_SUCCESS + 12;
    public static final int FPS_UP_CHAR_FAIL = FPS_SUCCESS + 13;
    public static final int FPS_RECEIVE_FOLLOWED_DATA_PACKAGE_FAIL = FPS_SUCCESS + 14;
    public static final int FPS_UP_IMAGE_FAIL = FPS_SUCCESS + 15;
    public static final int FPS_DELETE_TEMPLTE_FAIL = FPS_SUCCESS + 16;
    public static final int FPS_EMPTY_FINGERDB_FAIL = FPS_SUCCESS + 17;
    public static final int FPS_ENTER_LOW_POWER_FAIL = FPS_SUCCESS + 18;
    public static final int FPS_WRONG_PASSWORD = FPS_SUCCESS + 19;
    public static final int FPS_RESET_FAIL = FPS_SUCCESS + 20;
    public static final int FPS_NO_VALID_FINGER_IMAGE = FPS_SUCCESS + 21;
    public static final int FPS_ONLINE_UPDATE_FAIL = FPS_SUCCESS + 22;
    public static final int FPS_NO_FINGER_MOVEMENT = FPS_SUCCESS + 23;
    public static final int FPS_FLASH_OPERATION_ERROR = FPS_SUCCESS + 24;
    public static final int FPS_UNDEFINED_ERROR = FPS_SUCCESS + 25;
    public static final int FPS_INVALID_REGISTER = FPS_SUCCESS + 26;
    public static final int FPS_SET_REGISTER_ERROR = FPS_SUCCESS + 27;
    public static final int FPS_NOTEPAD_PAGE_NUMBER_INVALID = FPS_SUCCESS + 28;
    public static final int FPS_AUTO_ENROLL_FAIL = FPS_SUCCESS + 30;
    public static final int FPS_FINGERDB_FULL = FPS_SUCCESS + 31;
    public static final int FPS_DOWN_RANDOM_FORMAT_ERROR = FPS_SUCCESS + 39;

    /**
     * NAME_UUID is a byte array, not a String. Compare it element by element, for example with
     * Arrays.equals, because == only tests whether two references are the same array.
     */
    public static final byte[] NAME_UUID = new byte[] { 0x48, 0x53, 0x4F, 0x46, 0x54, 0x5F, 0x53, 0x30, 0x32, 0x5F,
            0x56, 0x32, 0x2E, 0x30, 0x31 };
    /**
     * Each identifier is a 16-bit short value in the 128-bit Bluetooth base UUID form. Reading and
     * writing use separate services, each with its own characteristic. UUID.fromString parses them
     * once, when the class is initialised.
     */
    public static final UUID READ_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_CHARACTERISTIC_UUID  = UUID.fromString( "0000ffe4-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_SERVICE_UUID  = UUID.fromString( "0000ffe5-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_CHARACTERISTIC_UUID  = UUID.fromString( "0000ffe9-0000-1000-8000-00805f9b34fb");
    /**
     * Opening, first receive, data switching and discovery all default to 5000, while scanning
     * gets twice that, 10000.
     */
    public static final int BLE_OPEN_DEVICE_DEFAULT_TIMEOUT = 5000;
    public static final int BLE_FIRST_RECEIVEDATA_WAIT_DEFAULT_TIMEOUT = 5000;
    public static final int BLE_SWITCHDATA_WAIT_DEFAULT_TIMEOUT = 5000;
    /**
     * DATA_MAXLENGTH is ten times PACKET_MAXLENGTH, so data at the 200 limit split into 20-sized
     * packets takes 200 / 20 = 10 packets.
     */
    public static final int DATA_MAXLENGTH = 200;
    public static final int PACKET_MAXLENGTH = 20;
    public static final int BLE_SCAN_DEFAULT_TIMEOUT = 10000;
    public static final int BLE_DISCOVER_DEFAULT_TIMEOUT = 5000;
}
