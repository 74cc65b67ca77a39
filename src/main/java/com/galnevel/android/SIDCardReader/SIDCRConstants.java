/*
 * Holds the fixed names and numbers for the ID card reader code: operation names and keys, error
 * codes based at 14000, open and closed status values, and the keys for card data fields. It also
 * holds single-bit masks that choose which fields to read.
 */
package com.galnevel.android.SIDCardReader;

public class SIDCRConstants {
    public static final String OPEN_DEVICE = "OpenDevice";
    public static final String CLOSE_DEVICE = "CloseDevice";
    public static final String FIND_DEVICE = "FindDevice";
    public static final String DEVICE_KEY = "Device";
    public static final String FINDDEVICE_CALLBACK_KEY = "FindDevice_Callback";
    public static final String GET_STATUS = "GetStatus";
    public static final String SIDCR_GETSTATUS_RESULT_KEY = "SIDGetStatus_Result";
    public static final String READCARD_MASK_KEY = "ReadCard_Mask";
    public static final String READ_CARD = "ReadCard";
    public static final String SIDCRXML_FILENAME = "SIDCardReader.xml";
    /**
     * Codes 14001 to 14006 are written as literals, while later codes are SIDCR_ERROR_BASE plus an
     * offset. Both land in the same range; for example, SIDCR_OPEN_IO_ERROR is 14000 + 8 = 14008.
     */
    public static final int SIDCRXMLFORMATERROR = 14002;
    public static final int SIDCRCONTEXTNOTSETORXMLPARSEERROR = 14001;
    public static final int SIDCRNOSUCHMETHOD = 14003;
    public static final int SIDCRILLEGALACCESS = 14004;
    public static final int SIDCRILLEGALARGUMENT = 14005;
    public static final int SIDCRINVOCATIONTARGET = 14006;
    public static final int SIDCR_ERROR_BASE = 14000;
    public static final int SIDCR_OPEN_SECURITY_ERROR = SIDCR_ERROR_BASE + 7;
    public static final int SIDCR_OPEN_IO_ERROR = SIDCR_ERROR_BASE + 8;
    public static final int SIDCR_READ_TIMEOUT_OR_WRONG_DATA_FORMAT
            = SIDCR_ERROR_BASE + 9;
    public static final int SIDCR_WRITE_TIMEOUT = SIDCR_ERROR_BASE + 13;
    /**
     * These status values, -1 and 0, are not error codes. SIDCR_DEVICE_NOT_OPENNED (14014) is the
     * error code, and SIDCR_NOT_OPENNED is the status.
     */
    public static final int SIDCR_NOT_OPENNED = -1;
    public static final int SIDCR_OPENNED = 0;
    public static final int SIDCR_DEVICE_NOT_OPENNED = SIDCR_ERROR_BASE + 14;
    public static final int SIDCR_XOR_CHECK_FAIL = SIDCR_ERROR_BASE + 15;
    public static final int SIDCR_NO_CARD = SIDCR_ERROR_BASE + 16;
    public static final int SIDCR_SELECT_CARD_FAIL = SIDCR_ERROR_BASE + 17;
    public static final int SIDCR_READ_CARD_FAIL = SIDCR_ERROR_BASE + 18;
    public static final int SIDCR_READ_CARD_DATA_LENGTH_ERROR = SIDCR_ERROR_BASE + 19;
    public static final int SIDCR_UNSUPPORTED_ENCODING_ERROR = SIDCR_ERROR_BASE + 20;
    public static final int SIDCR_READ_NOTHING = SIDCR_ERROR_BASE + 21;

    public static final String SIDCR_NAME_KEY = "Name";
    public static final String SIDCR_PERSONAL_ID_KEY = "PersonalID";
    public static final String SIDCR_SCARD_NUMBER_KEY = "SCardNumber";
    public static final String SIDCR_CID_NUMBER_KEY = "CIDNumber";


    /**
     * Each mask is one bit, so masks combine with bitwise OR. AllMask, 0x0F, equals 0x01 | 0x02 |
     * 0x04 | 0x08, which covers the same four fields as the name keys above.
     */
    public static final byte NameMask = 0x01;
    public static final byte SCardNumberMask = 0x02;
    public static final byte PersonalIDMask = 0x04;
    public static final byte CIDNumberMask = 0x08;
    public static final byte AllMask = 0x0F;
}
