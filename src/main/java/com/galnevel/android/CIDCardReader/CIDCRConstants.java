/*
 * Shared values for the card-reader code: the XML mapping file name, the keys that carry values in
 * a Command's data, the open and not-open status values, the command names and the numbered error
 * codes. CIDCardReader_RS232 writes one of these codes under "ResultCode" whenever an operation
 * fails. GetStatus writes one of the two status values under CIDCR_GETSTATUS_RESULT_KEY.
 */
package com.galnevel.android.CIDCardReader;

public class CIDCRConstants
{
    /**
     * setContext passes this as "XMLFileName" so the parser loads the mapping from command IDs to
     * methods.
     */
    final public static String CIDCRXML_FILENAME = "CIDCardReader.xml";
    
    //Device path data key
    final public static String DEVICE_KEY = "Device";
    
    //CIDCR opened flag
    final public static int CIDCR_NOT_OPENNED = -1;
    /**
     * GetStatus stores these. OPENNED means a serial port object is held. They are not error
     * codes.
     */
    final public static int CIDCR_OPENNED = 0;
    
    //CIDCR Commands
    final public static String FIND_DEVICE = "FindDevice";
    /**
     * Each string equals the name of a private handler in CIDCardReader_RS232. That is the form
     * cidcrOperation needs, because it invokes the method named by the XML element text.
     */
    final public static String GET_STATUS = "GetStatus";
    final public static String OPEN_DEVICE = "OpenDevice";
    final public static String READ_CARD = "ReadCard";
    final public static String CLOSE_DEVICE = "CloseDevice";

    
    // CIDCR GetStatus command return value
    final public static String CIDCR_GETSTATUS_RESULT_KEY = "CIDCRGetStatus_Result";
    
    //FindDevice callback keys
    final public static String FINDDEVICE_CALLBACK_KEY = "FindDevice_Callback";
    
    //Readcard return keys
    
    //ID
    final public static String CIDCR_ID_KEY = "ID";
    
    //Name
    final public static String CIDCR_NAME_KEY = "Name";
    
    //error codes
    final public static int CIDCR_ERROR_BASE = 13000;
    /**
     * The codes run one after another from the base, so this one is 13001 and
     * CIDCR_UNSUPPORTED_ENCODING_ERROR is 13020. A new code must take the next unused offset to
     * stay distinct.
     */
    final public static int CIDCRCONTEXTNOTSETORXMLPARSEERROR = CIDCR_ERROR_BASE+1;
    final public static int CIDCRXMLFORMATERROR = CIDCR_ERROR_BASE+2;
    final public static int CIDCRNOSUCHMETHOD = CIDCR_ERROR_BASE+3;
    final public static int CIDCRILLEGALACCESS = CIDCR_ERROR_BASE+4;
    final public static int CIDCRILLEGALARGUMENT = CIDCR_ERROR_BASE+5;
    final public static int CIDCRINVOCATIONTARGET = CIDCR_ERROR_BASE+6;
    final public static int CIDCR_OPEN_SECURITY_ERROR = CIDCR_ERROR_BASE+7;
    final public static int CIDCR_OPEN_IO_ERROR = CIDCR_ERROR_BASE+8;
    final public static int CIDCR_READ_PREAMBLE_TIMEOUT = CIDCR_ERROR_BASE+9;
    final public static int CIDCR_READ_NOT_PREAMBLE = CIDCR_ERROR_BASE+10;
    final public static int CIDCR_READ_LENGTH_TIMEOUT = CIDCR_ERROR_BASE+11;
    final public static int CIDCR_READ_DATA_TIMEOUT = CIDCR_ERROR_BASE+12;
    final public static int CIDCR_WRITE_TIMEOUT = CIDCR_ERROR_BASE+13;
    final public static int CIDCR_DEVICE_NOT_OPENNED = CIDCR_ERROR_BASE+14;
    final public static int CIDCR_XOR_CHECK_FAIL = CIDCR_ERROR_BASE+15;
    final public static int CIDCR_NO_CARD = CIDCR_ERROR_BASE+16;
    final public static int CIDCR_SELECT_CARD_FAIL = CIDCR_ERROR_BASE+17;
    final public static int CIDCR_READ_CARD_FAIL = CIDCR_ERROR_BASE+18;
    final public static int CIDCR_READ_CARD_DATA_LENGTH_ERROR = CIDCR_ERROR_BASE+19;
    final public static int CIDCR_UNSUPPORTED_ENCODING_ERROR = CIDCR_ERROR_BASE+20;
}
