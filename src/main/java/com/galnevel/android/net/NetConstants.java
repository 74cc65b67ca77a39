/*
 * Defines the network package's shared constants: integer result codes for many failure cases, and
 * the string keys and values that name commands, parameters and configuration entries. Most result
 * codes are one of three private bases (20000, 22000 or 23000) plus an offset; a few are plain
 * literals. The value decides which block a code is in, not the group it is declared in. The class
 * holds no state and has no methods, so there is no call order to respect. Java inlines static
 * final primitives and string literals into callers at compile time, so a changed value reaches
 * other classes only after they are recompiled.
 */
package com.galnevel.android.net;

public class NetConstants
{
	/**
	 * Private, so callers only ever see derived values. Changing it moves every code built from it
	 * at once: with 21000 instead of 20000, RESULT_CODE_SERVER_IP_NULL goes from 20009 to 21009.
	 * Offsets here reach 409, so a base above 21591 would push 21591 + 409 = 22000 and higher into
	 * the range built from PV_RESULT_CODE_BASE.
	 */
	private static final int RESULT_CODE_BASE                                                 = 20000;
	/**
	 * Evaluates to 20002 and is the lowest RESULT_CODE_* value from this base. Offset 1 (20001) is
	 * not used by any RESULT_CODE_* constant; NETOPERATION_NEEDVERIGYIMAGE below uses that number.
	 */
	public static final int RESULT_CODE_CONTEXT_NOT_SET_OR_XML_PARSE_ERROR					  = RESULT_CODE_BASE+2;
	/**
	 * This and the next four take consecutive offsets 3 to 7, giving 20003 to 20007, one distinct
	 * value per failure kind. Keep them distinct, since a caller can only tell failures apart by
	 * comparing integers.
	 */
	public  static final int RESULT_CODE_METHOD_NAME_NULL                                     = RESULT_CODE_BASE+3; 
	public  static final int RESULT_CODE_NO_SUCH_METHOD                                       = RESULT_CODE_BASE+4;
	public  static final int RESULT_CODE_ILLEGAL_ACCESS                                       = RESULT_CODE_BASE+5;
	public  static final int RESULT_CODE_ILLEGAL_ARGUMENT                                     = RESULT_CODE_BASE+6;
	public  static final int RESULT_CODE_INVOCATION_TARGET                                    = RESULT_CODE_BASE+7;
	public  static final int RESULT_CODE_COMMAND_CODE_NULL                                    = RESULT_CODE_BASE+8;
	/**
	 * Offsets 9 to 11 (20009 to 20011) cover a missing IP, port and timeout, the same three
	 * settings named by COMMANDKEY_SERVERIP, COMMANDKEY_SERVERPORT and COMMANDKEY_SERVERTIMEOUT
	 * further down.
	 */
	public  static final int RESULT_CODE_SERVER_IP_NULL								          = RESULT_CODE_BASE+9; 
	public  static final int RESULT_CODE_SERVER_PORT_NULL                                     = RESULT_CODE_BASE+10;
	public  static final int RESULT_CODE_SERVER_TIMEOUT_NULL                                  = RESULT_CODE_BASE+11;
	/**
	 * 20012 to 20015 cover IO failures, split by step: connecting, the socket itself, obtaining
	 * the output stream and obtaining the input stream.
	 */
	public  static final int RESULT_CODE_CONNECT_SERVER_IOEXCEPTION                           = RESULT_CODE_BASE+12;
	public  static final int RESULT_CODE_SOCKET_EXCEPTION                                     = RESULT_CODE_BASE+13;
	public  static final int RESULT_CODE_GET_OUTPUT_STREAM_IOEXCEPTION                        = RESULT_CODE_BASE+14;
	public  static final int RESULT_CODE_GET_INPUT_STREAM_IOEXCEPTION                         = RESULT_CODE_BASE+15;
	
	/**
	 * Second private base. Offsets 1 to 7, 10 to 14, 17 to 26, 30 to 32, 35 and 40 to 53 are taken
	 * from it. A new code here should use a free offset such as 8, 9, 15, 16, 27 to 29, 33, 34, 36
	 * to 39, or 54 and up.
	 */
	private static final int QUERY_RESULT_CODE_BASE                                           = 23000;
	/**
	 * QNAME codes run 23001 to 23007, in declaration order.
	 */
	public static final int RESULT_CODE_QNAME_ID_NULL 										  = QUERY_RESULT_CODE_BASE+1;
	public static final int RESULT_CODE_QNAME_UUID_NULL 									  = QUERY_RESULT_CODE_BASE+2;
	public static final int RESULT_CODE_QNAME_SERVER_MTLV_NOT_EXIST                           = QUERY_RESULT_CODE_BASE+3;
	public static final int RESULT_CODE_QNAME_SERVER_MTLV_VALUE_NULL                          = QUERY_RESULT_CODE_BASE+4; 
	public static final int RESULT_CODE_QNAME_ENCODE_FORMAT_NUM_IS_NOT_ONE                    = QUERY_RESULT_CODE_BASE+5; 
	public static final int RESULT_CODE_QNAME_UNSUPPORTED_ENCODING_EXCEPTION                  = QUERY_RESULT_CODE_BASE+6;
	/**
	 * The trailing 1 gives 23007, separate from 23006 on the line above, so two
	 * UNSUPPORTED_ENCODING cases in this group report different numbers.
	 */
	public static final int RESULT_CODE_QNAME_UNSUPPORTED_ENCODING_EXCEPTION1                 = QUERY_RESULT_CODE_BASE+7;
	
	/**
	 * QUERY_RESULT codes are 23010 to 23014, then 23017 to 26. Offsets 15 and 16 are unused.
	 */
	public static final int RESULT_CODE_QUERY_RESULT_ID_NULL								  = QUERY_RESULT_CODE_BASE+10;
	public static final int RESULT_CODE_QUERY_RESULT_UUID_NULL								  = QUERY_RESULT_CODE_BASE+11;
	public static final int RESULT_CODE_QUERY_RESULT_DEVICE_ID_NULL							  = QUERY_RESULT_CODE_BASE+12;
	public static final int RESULT_CODE_QUERY_RESULT_ENCODE_FORMAT_NUM_IS_NOT_ONE             = QUERY_RESULT_CODE_BASE+13;
	public static final int RESULT_CODE_QUERY_RESULT_VER_FLAG_NUM_IS_NOT_ONE                  = QUERY_RESULT_CODE_BASE+14;
	public static final int RESULT_CODE_QUERY_RESULT_SERVER_KTLV_VALUE_NULL                   = QUERY_RESULT_CODE_BASE+18;
	public static final int RESULT_CODE_QUERY_RESULT_SERVER_DTLV_NOT_EXIST                    = QUERY_RESULT_CODE_BASE+17;
	public static final int RESULT_CODE_QUERY_RESULT_SERVER_CTLV_VALUE_NULL                   = QUERY_RESULT_CODE_BASE+19;
	public static final int RESULT_CODE_QUERY_RESULT_SERVER_DTLV_VALUE_NULL                   = QUERY_RESULT_CODE_BASE+20;
	public static final int RESULT_CODE_QUERY_RESULT_UNSUPPORTED_ENCODING_EXCEPTION           = QUERY_RESULT_CODE_BASE+21;
	public static final int RESULT_CODE_QUERY_RESULT_PARSE_EXCEPTION                          = QUERY_RESULT_CODE_BASE+22;
	public static final int RESULT_CODE_QUERY_RESULT_SERVER_MTLV_NOT_EXIST                    = QUERY_RESULT_CODE_BASE+23;
	public static final int RESULT_CODE_QUERY_RESULT_UNSUPPORTED_ENCODING_EXCEPTION1          = QUERY_RESULT_CODE_BASE+24;
	public static final int RESULT_CODE_QUERY_RESULT_UNSUPPORTED_ENCODING_EXCEPTION2          = QUERY_RESULT_CODE_BASE+25;
	public static final int RESULT_CODE_QUERY_RESULT_XML_VALUE_NULL                           = QUERY_RESULT_CODE_BASE+26;
	
	/**
	 * Offsets are declared as 31, 30, 35, 32, giving 23031, 23030, 23035 and 23032. 23033 and
	 * 23034 are left free.
	 */
	public static final int RESULT_CODE_QREQ_HEAD_PORTRAIT_ID_NULL							  = QUERY_RESULT_CODE_BASE+31;
	public static final int RESULT_CODE_QREQ_HEAD_PORTRAIT_UUID_NULL						  = QUERY_RESULT_CODE_BASE+30;
	public static final int RESULT_CODE_QREQ_HEAD_PORTRAIT_SERVER_MTLV_NOT_EXIST              = QUERY_RESULT_CODE_BASE+35;
	public static final int RESULT_CODE_QREQ_HEAD_PORTRAIT_ENCODE_FORMAT_NUM_IS_NOT_ONE       = QUERY_RESULT_CODE_BASE+32;
	
	/**
	 * QVERIFY is the one contiguous run from this base: 14 codes, 23040 to 23053 in declaration
	 * order.
	 */
	public static final int RESULT_CODE_QVERIFY_ID_NULL                                       = QUERY_RESULT_CODE_BASE+40;
	public static final int RESULT_CODE_QVERIFY_UUID_NULL                                     = QUERY_RESULT_CODE_BASE+41;
	public static final int RESULT_CODE_QVERIFY_DEVICE_ID_NULL                                = QUERY_RESULT_CODE_BASE+42;
	public static final int RESULT_CODE_QVERIFY_ENCODE_FORMAT_NUM_IS_NOT_ONE                  = QUERY_RESULT_CODE_BASE+43;
	public static final int RESULT_CODE_QVERIFY_VER_FLAG_NUM_IS_NOT_ONE                       = QUERY_RESULT_CODE_BASE+44;
	public static final int RESULT_CODE_QVERIFY_SERVER_KTLV_NOT_EXIST                         = QUERY_RESULT_CODE_BASE+45;
	public static final int RESULT_CODE_QVERIFY_SERVER_CTLV_NOT_EXIST                         = QUERY_RESULT_CODE_BASE+46;
	public static final int RESULT_CODE_QVERIFY_SERVER_DTLV_NOT_EXIST                         = QUERY_RESULT_CODE_BASE+47;
	public static final int RESULT_CODE_QVERIFY_SERVER_KTLV_VALUE_NULL                        = QUERY_RESULT_CODE_BASE+48;
	public static final int RESULT_CODE_QVERIFY_SERVER_CTLV_VALUE_NULL                        = QUERY_RESULT_CODE_BASE+49;
	public static final int RESULT_CODE_QVERIFY_SERVER_DTLV_VALUE_NULL                        = QUERY_RESULT_CODE_BASE+50;
	public static final int RESULT_CODE_QVERIFY_UNSUPPORTED_ENCODING_EXCEPTION                = QUERY_RESULT_CODE_BASE+51;
	public static final int RESULT_CODE_QVERIFY_PARSE_EXCEPTION                               = QUERY_RESULT_CODE_BASE+52;
	public static final int RESULT_CODE_QVERIFY_SERVER_MTLV_NOT_EXIST                         = QUERY_RESULT_CODE_BASE+53;
	
	/**
	 * Built from RESULT_CODE_BASE even though it sits among the 23000-based groups, so the
	 * CHECK_PACKET codes are 20055 to 20060 and follow any change to the 20000 base.
	 */
	public static final int RESULT_CODE_CHECK_PACKET_SUM_ERROR                                = RESULT_CODE_BASE + 55;
	public static final int RESULT_CODE_CHECK_PACKET_VER_ERROR                                = RESULT_CODE_BASE + 56;
	public static final int RESULT_CODE_CHECK_PACKET_UUID_ERROR                               = RESULT_CODE_BASE + 57;
	public static final int RESULT_CODE_CHECK_PACKET_COMMAND_ID_ERROR                         = RESULT_CODE_BASE + 58;
	/**
	 * 20059 and 20060 mirror SEND_VER (20036) and SEND_COMMAND_ID (20035) below: one pair is
	 * raised for the packet being checked, the other for the send side.
	 */
	public static final int RESULT_CODE_CHECK_PACKET_VER_NUM_IS_NOT_ONE                       = RESULT_CODE_BASE + 59;
	public static final int RESULT_CODE_CHECK_PACKET_RECE_COMMAND_ID_NUM_IS_NOT_ONE           = RESULT_CODE_BASE + 60;
	 
	/**
	 * The UUID case takes offset 63 and the ID case on the next line offset 62, so this group
	 * spans 20062 to 20071 with UUID second in value.
	 */
	public static final int RESULT_CODE_VERIFY_INFO_UUID_NULL                                 = RESULT_CODE_BASE + 63;
	public static final int RESULT_CODE_VERIFY_INFO_ID_NULL                                   = RESULT_CODE_BASE + 62;
	public static final int RESULT_CODE_VERIFY_INFO_SERVER_MTLV_NOT_EXIST                     = RESULT_CODE_BASE + 64;
	public static final int RESULT_CODE_VERIFY_INFO_SERVER_OTLV_NOT_EXIST                     = RESULT_CODE_BASE + 65;
	public static final int RESULT_CODE_VERIFY_INFO_ENCODE_FORMAT_NUM_IS_NOT_ONE              = RESULT_CODE_BASE + 66;
	public static final int RESULT_CODE_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION            = RESULT_CODE_BASE + 67;
	public static final int RESULT_CODE_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION1           = RESULT_CODE_BASE + 68;
	public static final int RESULT_CODE_VERIFY_INFO_NOT_CONTAIN_AND                           = RESULT_CODE_BASE + 69;
	public static final int RESULT_CODE_VERIFY_INFO_PID_ERROR                                 = RESULT_CODE_BASE + 70;
	public static final int RESULT_CODE_VERIFY_INFO_SID_ERROR                                 = RESULT_CODE_BASE + 71;
	
	/**
	 * CHECK_DEVICE_ID codes are 20072 to 20078 in declaration order, right after the VERIFY_INFO
	 * group ends at 20071.
	 */
	public static final int RESULT_CODE_CHECK_DEVICE_ID_DEVICE_ID_NULL                        = RESULT_CODE_BASE + 72;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_UUID_NULL                             = RESULT_CODE_BASE + 73;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_SERVER_PTLV_NOT_EXIST                 = RESULT_CODE_BASE + 74;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_SERVER_PTLV_VALUE_NULL                = RESULT_CODE_BASE + 75;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_UNSUPPORTED_ENCODING_EXCEPTION        = RESULT_CODE_BASE + 76;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_SERVER_MTLV_NOT_EXIST                 = RESULT_CODE_BASE + 77;
	public static final int RESULT_CODE_CHECK_DEVICE_ID_ENCODE_FORMAT_NUM_IS_NOT_ONE          = RESULT_CODE_BASE + 78;
	
	/**
	 * Declared out of value order. The full set is 20085 (UUID), 20086 (ID), 20087 (FEATURE),
	 * 20088 (ENCODE), 20089 and 20090 (TTLV), 20091 (encoding exception), 20092 (MTLV) and 20093
	 * (XML).
	 */
	public static final int RESULT_CODE_VERIFY_FEATURE_ID_NULL                                = RESULT_CODE_BASE + 86;
	public static final int RESULT_CODE_VERIFY_FEATURE_UUID_NULL                              = RESULT_CODE_BASE + 85;
	public static final int RESULT_CODE_VERIFY_FEATURE_FEATURE_NULL                           = RESULT_CODE_BASE + 87;
	public static final int RESULT_CODE_VERIFY_FEATURE_SERVER_MTLV_NOT_EXIST                  = RESULT_CODE_BASE + 92;
	public static final int RESULT_CODE_VERIFY_FEATURE_SERVER_TTLV_NOT_EXIST                  = RESULT_CODE_BASE + 89;
	public static final int RESULT_CODE_VERIFY_FEATURE_SERVER_TTLV_VALUE_NULL                 = RESULT_CODE_BASE + 90;
	public static final int RESULT_CODE_VERIFY_FEATURE_ENCODE_FORMAT_NUM_IS_NOT_ONE           = RESULT_CODE_BASE + 88;
	public static final int RESULT_CODE_VERIFY_FEATURE_UNSUPPORTED_ENCODING_EXCEPTION         = RESULT_CODE_BASE + 91;
	public static final int RESULT_CODE_VERIFY_FEATURE_XML_VALUE_NULL                         = RESULT_CODE_BASE + 93;
	

	/**
	 * VERIFY_IMAGE spans 20095 to 20103, with UUID at 20095 and ID at 20096, as in the
	 * VERIFY_FEATURE group above.
	 */
	public static final int RESULT_CODE_VERIFY_IMAGE_ID_NULL                                  = RESULT_CODE_BASE + 96;
	public static final int RESULT_CODE_VERIFY_IMAGE_UUID_NULL                                = RESULT_CODE_BASE + 95;
	public static final int RESULT_CODE_VERIFY_IMAGE_IMAGE_NULL                               = RESULT_CODE_BASE + 97;
	public static final int RESULT_CODE_VERIFY_IMAGE_ENCODE_FORMAT_NUM_IS_NOT_ONE             = RESULT_CODE_BASE + 98;
	public static final int RESULT_CODE_VERIFY_IMAGE_SERVER_TTLV_NOT_EXIST                    = RESULT_CODE_BASE + 99;
	public static final int RESULT_CODE_VERIFY_IMAGE_SERVER_TTLV_VALUE_NULL                   = RESULT_CODE_BASE + 100;
	public static final int RESULT_CODE_VERIFY_IMAGE_UNSUPPORTED_ENCODING_EXCEPTION           = RESULT_CODE_BASE + 101;
	public static final int RESULT_CODE_VERIFY_IMAGE_SERVER_MTLV_NOT_EXIST                    = RESULT_CODE_BASE + 102;
	public static final int RESULT_CODE_VERIFY_IMAGE_XML_VALUE_NULL                           = RESULT_CODE_BASE + 103;
	
	/**
	 * PHOTO_VERIFY_INFO codes from the base are 20401 to 20409, a hundred-range of their own, far
	 * from the other 20000-based groups that stop at 20148.
	 */
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_UUID_NULL                           = RESULT_CODE_BASE + 401;
	/**
	 * Written as the literal 22400, not derived from a base, so a change to RESULT_CODE_BASE moves
	 * the rest of this group but not this value. 22400 is numerically PV_RESULT_CODE_BASE + 400.
	 */
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_ID_NULL                             = 22400;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_SERVER_MTLV_NOT_EXIST               = RESULT_CODE_BASE + 402;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_SERVER_OTLV_NOT_EXIST               = RESULT_CODE_BASE + 403;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_ENCODE_FORMAT_NUM_IS_NOT_ONE        = RESULT_CODE_BASE + 404;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION      = RESULT_CODE_BASE + 405;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION1     = RESULT_CODE_BASE + 406;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_NOT_CONTAIN_AND                     = RESULT_CODE_BASE + 407;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_PID_ERROR                           = RESULT_CODE_BASE + 408;
	public static final int RESULT_CODE_PHOTO_VERIFY_INFO_SID_ERROR                           = RESULT_CODE_BASE + 409;
	
	//初始化文摘服务的错误码
    public static final int RESULT_CODE_INIT_FS_UUID_NULL									  = RESULT_CODE_BASE + 20;	
    public static final int RESULT_CODE_INIT_FS_PUBLIC_KEY_NULL							      = RESULT_CODE_BASE + 21;
	public static final int RESULT_CODE_INIT_FS_SERVER_PTLV_NOT_EXIST                         = RESULT_CODE_BASE + 22;
	public static final int RESULT_CODE_INIT_FS_SERVER_PTLV_VALUE_NULL                        = RESULT_CODE_BASE + 23;
	public static final int RESULT_CODE_INIT_FS_UNSUPPORTED_ENCODING_EXCEPTION                = RESULT_CODE_BASE + 24;
	public static final int RESULT_CODE_INIT_FS_ENCODE_FORMAT_NUM_IS_NOT_ONE                  = RESULT_CODE_BASE + 26;
	
	//交换随机数的错误码
	public static final int RESULT_CODE_EXCHANGE_RANDOM_UUID_NULL							  = RESULT_CODE_BASE + 80;
	public static final int RESULT_CODE_EXCHANGE_RANDOM_RANDOM_FROM_FS_NULL					  = RESULT_CODE_BASE + 81;
	
	/**
	 * 20030 and 20031 are the general encoding failures with no command prefix, separate from the
	 * per-command UNSUPPORTED_ENCODING and ENCODE_FORMAT codes.
	 */
	public static final int RESULT_CODE_UNSUPPORTED_ENCODING_EXCEPTION                        = RESULT_CODE_BASE + 30;
	public static final int RESULT_CODE_ENCODE_FORMAT_NUM_IS_NOT_ONE                          = RESULT_CODE_BASE + 31;
	
	/**
	 * 20035 and 20036 are the send-side counterparts of CHECK_PACKET_RECE_COMMAND_ID (20060) and
	 * CHECK_PACKET_VER (20059). Their names match the *_SENDCOMMANDID keys and the version keys
	 * below.
	 */
	public static final int RESULT_CODE_SEND_COMMAND_ID_NUM_IS_NOT_ONE                        = RESULT_CODE_BASE + 35;
	public static final int RESULT_CODE_SEND_VER_NUM_IS_NOT_ONE                               = RESULT_CODE_BASE + 36;
	
	//发送数据时错误码
	public static final int RESULT_CODE_SEND_DATA_WRITE_IOEXCEPTION                           = RESULT_CODE_BASE + 40;
	public static final int RESULT_CODE_SEND_DATA_FLUSH_IOEXCEPTION                           = RESULT_CODE_BASE + 41;
	
	//接收回应数据时错误码
	public static final int RESULT_CODE_RECEIVE_DATA_MAX_PACKET_LENGTH_NULL                   = RESULT_CODE_BASE + 45;
	public static final int RESULT_CODE_RECEIVE_DATA_LENGTH_TOO_LONG                          = RESULT_CODE_BASE + 47;
	public static final int RESULT_CODE_RECEIVE_DATA_READ_IOEXCEPTION                         = RESULT_CODE_BASE + 46;
	public static final int RESULT_CODE_RECEIVE_DATA_READ_LENGTH_NOT_ENOUGH                   = RESULT_CODE_BASE + 49;
	public static final int RESULT_CODE_RECEIVE_DATA_READ_IOEXCEPTION1                        = RESULT_CODE_BASE + 48;
	public static final int RESULT_CODE_RECEIVE_DATA_READ_LENGTH_NOT_ENOUGH1                  = RESULT_CODE_BASE + 50;
	
	//文摘服务查询姓名错误码
	public static final int RESULT_CODE_FS_QUERY_NAME_ID_NULL                                 = RESULT_CODE_BASE + 120;
	public static final int RESULT_CODE_FS_QUERY_NAME_UUID_NULL                               = RESULT_CODE_BASE + 121;
	public static final int RESULT_CODE_FS_QUERY_NAME_SERVER_MTLV_NOT_EXIST                   = RESULT_CODE_BASE + 122;
	public static final int RESULT_CODE_FS_QUERY_NAME_SERVER_MTLV_VALUE_NULL                  = RESULT_CODE_BASE + 123;
	public static final int RESULT_CODE_FS_QUERY_NAME_ENCODE_FORMAT_NUM_IS_NOT_ONE            = RESULT_CODE_BASE + 124;
	public static final int RESULT_CODE_FS_QUERY_NAME_UNSUPPORTED_ENCODING_EXCEPTION          = RESULT_CODE_BASE + 125;
	public static final int RESULT_CODE_FS_QUERY_NAME_UNSUPPORTED_ENCODING_EXCEPTION1         = RESULT_CODE_BASE + 126;
	
	//请求头像错误码
	public static final int RESULT_CODE_REQ_HEAD_PORTRAIT_UUID_NULL                           = RESULT_CODE_BASE + 105;
	public static final int RESULT_CODE_REQ_HEAD_PORTRAIT_ID_NULL                             = RESULT_CODE_BASE + 106;
	public static final int RESULT_CODE_REQ_HEAD_PORTRAIT_ENCODE_FORMAT_NUM_IS_NOT_ONE        = RESULT_CODE_BASE + 108;
	public static final int RESULT_CODE_REQ_HEAD_PORTRAIT_SERVER_MTLV_NOT_EXIST               = RESULT_CODE_BASE + 112;
	
	/**
	 * Third private base. Offsets 1 to 7, 10 to 46, 50 to 52, 55 to 58, 100, 200 and 300 to 308
	 * are taken, and 22400 is also used, as a literal at 115. Free offsets include 8, 9, 47 to 49,
	 * 53, 54 and 59 to 99.
	 */
	private static final int PV_RESULT_CODE_BASE                                              = 22000;
	//查询/图搜错误码
    public static final int RESULT_CODE_QUERY_NAME_ID_NULL									  = PV_RESULT_CODE_BASE + 1;	
	public static final int RESULT_CODE_QUERY_NAME_UUID_NULL							      = PV_RESULT_CODE_BASE + 2;	
	public static final int RESULT_CODE_QUERY_NAME_SERVER_MTLV_NOT_EXIST                      = PV_RESULT_CODE_BASE + 3;	
	public static final int RESULT_CODE_QUERY_NAME_SERVER_MTLV_VALUE_NULL                     = PV_RESULT_CODE_BASE + 4;	
	public static final int RESULT_CODE_QUERY_NAME_ENCODE_FORMAT_NUM_IS_NOT_ONE               = PV_RESULT_CODE_BASE + 5;	
	public static final int RESULT_CODE_QUERY_NAME_UNSUPPORTED_ENCODING_EXCEPTION             = PV_RESULT_CODE_BASE + 6;	
	public static final int RESULT_CODE_QUERY_NAME_UNSUPPORTED_ENCODING_EXCEPTION1            = PV_RESULT_CODE_BASE + 7;
	
	//回应查询/图搜错误码
	public static final int RESULT_CODE_PHOTO_FAILED_UNSUPPORTED_ENCODING_EXCEPTION           = PV_RESULT_CODE_BASE + 27;
	public static final int RESULT_CODE_PHOTO_FAILED_UNSUPPORTED_ENCODING_EXCEPTION1          = PV_RESULT_CODE_BASE + 28;
	public static final int RESULT_CODE_PHOTO_FAILED_ENCODE_FORMAT_NUM_IS_NOT_ONE             = PV_RESULT_CODE_BASE + 29;
	
	//图片验证信息错误码
    public static final int RESULT_CODE_VERIFY_ID_NULL 										  = PV_RESULT_CODE_BASE + 10;	
    public static final int RESULT_CODE_VERIFY_UUID_NULL									  = PV_RESULT_CODE_BASE + 11;	
    public static final int RESULT_CODE_VERIFY_DEVICE_ID_NULL							      = PV_RESULT_CODE_BASE + 12;	
    public static final int RESULT_CODE_VERIFY_ENCODE_FORMAT_NUM_IS_NOT_ONE                   = PV_RESULT_CODE_BASE + 13;	
    public static final int RESULT_CODE_VERIFY_VER_FLAG_NUM_IS_NOT_ONE                        = PV_RESULT_CODE_BASE + 14;	
    public static final int RESULT_CODE_VERIFY_SERVER_KTLV_NOT_EXIST                          = PV_RESULT_CODE_BASE + 15;	
    public static final int RESULT_CODE_VERIFY_SERVER_CTLV_NOT_EXIST                          = PV_RESULT_CODE_BASE + 16;	
    public static final int RESULT_CODE_VERIFY_SERVER_DTLV_NOT_EXIST                          = PV_RESULT_CODE_BASE + 17;	
    public static final int RESULT_CODE_VERIFY_SERVER_KTLV_VALUE_NULL                         = PV_RESULT_CODE_BASE + 18;	
    public static final int RESULT_CODE_VERIFY_SERVER_CTLV_VALUE_NULL                         = PV_RESULT_CODE_BASE + 19;	
    public static final int RESULT_CODE_VERIFY_SERVER_DTLV_VALUE_NULL                         = PV_RESULT_CODE_BASE + 20;
    public static final int RESULT_CODE_VERIFY_UNSUPPORTED_ENCODING_EXCEPTION                 = PV_RESULT_CODE_BASE + 21;
    public static final int RESULT_CODE_VERIFY_PARSE_EXCEPTION                                = PV_RESULT_CODE_BASE + 22;
    public static final int RESULT_CODE_VERIFY_SERVER_MTLV_NOT_EXIST                          = PV_RESULT_CODE_BASE + 23;
    /**
     * 22024 is a second MTLV-missing value next to 22023, so the two cases report different
     * numbers.
     */
    public static final int RESULT_CODE_VERIFY_SERVER_MTLV_NOT_EXIST1                         = PV_RESULT_CODE_BASE + 24;
    public static final int RESULT_CODE_VERIFY_SERVER_MTLV_VALUE_NULL                         = PV_RESULT_CODE_BASE + 25;
    public static final int RESULT_CODE_VERIFY_UNSUPPORTED_ENCODING_EXCEPTION1                = PV_RESULT_CODE_BASE + 26;
    
    //添加名单错误码
	public static final int RESULT_CODE_TRANSFER_PHOTO_ID_NULL							      = PV_RESULT_CODE_BASE + 55;	
	public static final int RESULT_CODE_TRANSFER_PHOTO_UUID_NULL						      = PV_RESULT_CODE_BASE + 56;
	public static final int RESULT_CODE_TRANSFER_PHOTO_IMAGE_COUNT_NULL_OR_ZERO               = PV_RESULT_CODE_BASE + 57;
	public static final int RESULT_CODE_TRANSFER_PHOTO_IMAGE_NULL                             = PV_RESULT_CODE_BASE + 58;
	public static final int RESULT_CODE_TRANSFER_PHOTO_ENCODE_FORMAT_NUM_IS_NOT_ONE           = PV_RESULT_CODE_BASE + 301;
	/**
	 * Its name pairs with the IMAGE_MAX_SIZE key "IMAGEMAXSIZE" below, as the ENCODE_FORMAT codes
	 * pair with "ENCODE" and the VER_FLAG codes with "VERFLAG".
	 */
	public static final int RESULT_CODE_TRANSFER_PHOTO_IMAGE_MAX_SIZE_NUM_IS_NOT_ONE          = PV_RESULT_CODE_BASE + 300;
	public static final int RESULT_CODE_TRANSFER_PHOTO_RANDOM_ID_NULL                         = PV_RESULT_CODE_BASE + 302;
	public static final int RESULT_CODE_TRANSFER_PHOTO_SERVER_KTLV_NOT_EXIST                  = PV_RESULT_CODE_BASE + 303;
	public static final int RESULT_CODE_TRANSFER_PHOTO_SERVER_KTLV_VALUE_NULL                 = PV_RESULT_CODE_BASE + 304;
	public static final int RESULT_CODE_TRANSFER_PHOTO_UNSUPPORTED_ENCODING_EXCEPTION         = PV_RESULT_CODE_BASE + 305;
	public static final int RESULT_CODE_TRANSFER_PHOTO_UNSUPPORTED_ENCODING_EXCEPTION1        = PV_RESULT_CODE_BASE + 306;
	public static final int RESULT_CODE_TRANSFER_PHOTO_SERVER_MTLV_NOT_EXIST                  = PV_RESULT_CODE_BASE + 307;
	public static final int RESULT_CODE_TRANSFER_PHOTO_XML_VALUE_NULL                         = PV_RESULT_CODE_BASE + 308;
	/**
	 * 22200 stands alone in its hundred-range, away from the other TRANSFER_PHOTO values.
	 */
	public static final int RESULT_CODE_TRANSFER_PHOTO_IMAGE_SIZE_ERROR                       = PV_RESULT_CODE_BASE + 200;
	
	//验证图片是否吻合
	public static final int RESULT_CODE_GET_ACTION_IMAGE_UUID_NULL                            = PV_RESULT_CODE_BASE + 31;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_ID_NULL                              = PV_RESULT_CODE_BASE + 30;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_DEVICE_ID_NULL                       = PV_RESULT_CODE_BASE + 32;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_ENCODE_FORMAT_NUM_IS_NOT_ONE         = PV_RESULT_CODE_BASE + 33;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_VER_FLAG_NUM_IS_NOT_ONE              = PV_RESULT_CODE_BASE + 34;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_MTLV_NOT_EXIST                = PV_RESULT_CODE_BASE + 35;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_ITLV_NOT_EXIST                = PV_RESULT_CODE_BASE + 36;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_CTLV_NOT_EXIST                = PV_RESULT_CODE_BASE + 37;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_DTLV_NOT_EXIST                = PV_RESULT_CODE_BASE + 38;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_MTLV_VALUE_NULL               = PV_RESULT_CODE_BASE + 39;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_ITLV_VALUE_NULL               = PV_RESULT_CODE_BASE + 40;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_CTLV_VALUE_NULL               = PV_RESULT_CODE_BASE + 41;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_SERVER_DTLV_VALUE_NULL               = PV_RESULT_CODE_BASE + 42;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_UNSUPPORTED_ENCODING_EXCEPTION       = PV_RESULT_CODE_BASE + 43;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_PARSE_EXCEPTION                      = PV_RESULT_CODE_BASE + 44;
	/**
	 * The trailing 1 and 2 give 22045 and 22046, separate from 22043, so each encoding failure in
	 * this group has its own number.
	 */
	public static final int RESULT_CODE_GET_ACTION_IMAGE_UNSUPPORTED_ENCODING_EXCEPTION1      = PV_RESULT_CODE_BASE + 45;
	public static final int RESULT_CODE_GET_ACTION_IMAGE_UNSUPPORTED_ENCODING_EXCEPTION2      = PV_RESULT_CODE_BASE + 46;
	
	//将字符串型日期转为date的异常
	public static final int RESULT_CODE_STRING2DATE_UNSUPPORTED_ENCODING_EXCEPTION            = PV_RESULT_CODE_BASE + 51;
	public static final int RESULT_CODE_STRING2DATE_ENCODE_FORMAT_NUM_IS_NOT_ONE              = PV_RESULT_CODE_BASE + 50;
	public static final int RESULT_CODE_STRING2DATE_PARSE_EXCEPTION                           = PV_RESULT_CODE_BASE + 52;
	
	//查询回应验证信息错误码
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_ID_NULL                      = PV_RESULT_CODE_BASE + 100;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_UUID_NULL                    = RESULT_CODE_BASE + 101;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_SERVER_MTLV_NOT_EXIST        = RESULT_CODE_BASE + 102;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_SERVER_OTLV_NOT_EXIST        = RESULT_CODE_BASE + 103;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_ENCODE_FORMAT_NUM_IS_NOT_ONE = RESULT_CODE_BASE + 104;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION  = RESULT_CODE_BASE + 105;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_UNSUPPORTED_ENCODING_EXCEPTION1 = RESULT_CODE_BASE + 106;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_NOT_CONTAIN_AND              = RESULT_CODE_BASE + 107;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_PID_ERROR                    = RESULT_CODE_BASE + 108;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_SID_ERROR                    = RESULT_CODE_BASE + 109;
	public static final int RESULT_CODE_QUERY_RESULT_VERIFY_INFO_RESULT_ERROR                 = RESULT_CODE_BASE + 110;
	
	//查询带手环的人的信息
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_UUID_NULL                        = RESULT_CODE_BASE + 140;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_ID_NULL                          = RESULT_CODE_BASE + 141;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_ENCODE_FORMAT_NUM_IS_NOT_ONE     = RESULT_CODE_BASE + 142;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_SERVER_QTLV_NOT_EXIST            = RESULT_CODE_BASE + 143;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_SERVER_QTLV_VALUE_NULL           = RESULT_CODE_BASE + 144;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_UNSUPPORTED_ENCODING_EXCEPTION   = RESULT_CODE_BASE + 145;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_UNSUPPORTED_ENCODING_EXCEPTION1  = RESULT_CODE_BASE + 146;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_SERVER_MTLV_NOT_EXIST            = RESULT_CODE_BASE + 147;
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_XML_VALUE_NULL                   = RESULT_CODE_BASE + 148;
	/**
	 * Evaluates to 20087, the same value as RESULT_CODE_VERIFY_FEATURE_FEATURE_NULL. A comparison
	 * against either constant matches both.
	 */
	public static final int RESULT_CODE_GET_BAND_PERSON_INFO_FEATURE_NULL                     = RESULT_CODE_BASE + 87;
	
	//文摘服务版本解析绑定错误码
	public static final int RESULT_CODE_IS_HAS_ENCODENAME_UNSUPPORTED_ENCODING_EXCEPTION      = RESULT_CODE_BASE + 136;
	public static final int RESULT_CODE_IS_HAS_ENCODENAME_ENCODE_FORMAT_NUM_IS_NOT_ONE        = RESULT_CODE_BASE + 135;
	//TLV分析时的错误码
	public static final int RESULT_CODE_PARSE_TLV_UNSUPPORTED_ENCODING_EXCEPTION              = RESULT_CODE_BASE + 130;
	public static final int RESULT_CODE_PARSE_TLV_ENCODE_FORMAT_NUM_IS_NOT_ONE                = RESULT_CODE_BASE + 131;

	//下列为网络操作返回码
	public static final String NETOPERATIONRESULTCODE_KEY             = "net_operation_result_code";
	public static final String NETOPERATIONRESULTMSG_KEY              = "net_operation_result_msg";
	/**
	 * 29000 lies outside every block used here: the highest codes are 20409, 22400 and 23053. It
	 * can never equal a specific result code.
	 */
	public static final int NETOPERATION_FAILED                       = 29000;
	
	//网络操作信息码
	public final static int NETOPERATION_NEEDVERIGYIMAGE              = 20001;
	
    //命令名称
    public final static String COMMANDKEY_CONTEXT				= "context";
    public final static String COMMANDKEY_RESULT				= "result";
    public final static String COMMANDKEY_UUID					= "uuid";
    public final static String COMMANDKEY_ID					= "id";
    public final static String COMMANDKEY_GESTURE_MSG           = "gesture_msg";
    public final static String COMMANDKEY_VERSIONMSG            = "version_msg";
    public final static String COMMANDKEY_DEVICEID              = "device_id";
    public final static String COMMANDKEY_FEATURE               = "feature";
    public final static String COMMANDKEY_IMAGE                 = "image";
    public final static String COMMANDKEY_ACTIONMSG             = "action_msg";
    public final static String COMMANDKEY_IMAGECOUNT            = "image_count";
    public final static String COMMANDKEY_IMAGENUMBASE          = "image_num_base";
    public final static String COMMANDKEY_RANDOMID              = "random_id";
    public final static String COMMANDKEY_NEXTSURVIVALTIME      = "next_survival_time";
    public final static String COMMANDKEY_NAMES                 = "names";
    public final static String COMMANDKEY_NAME                  = "name";
    public final static String COMMANDKEY_HEADPORTRAIT          = "head_portrait";
    public final static String COMMANDKEY_EFFECTIVETIMESTRING   = "effective_time_string";
    public final static String COMMANDKEY_BANDPERSONINFO        = "band_person_info";
    public final static String COMMANDKEY_ACTIONIMAGE           = "action_image";
    /**
     * Unlike the other keys it is camelCase, "fingersIndex", without an underscore. The exact
     * capitalisation is part of the key.
     */
    public final static String COMMANDKEY_FINGERS_INDEX         = "fingersIndex";
    
    /**
     * The public key and the random values from the server and from the FS side go with the INITFS
     * and EXCHANGERANDOM command values and with the INIT_FS and EXCHANGE_RANDOM error codes
     * above.
     */
    public final static String COMMANDKEY_PUBLICKEY             = "public_key";
    public final static String COMMANDKEY_RANDOMFROMSERVER      = "random_from_server";
    public final static String COMMANDKEY_RANDOMFROMFS          = "random_from_fs";
    /**
     * The server IP, port and timeout keys match the missing-value codes 20009 to 20011.
     */
    public final static String COMMANDKEY_SERVERIP              = "server_ip"; 
    public final static String COMMANDKEY_SERVERPORT            = "server_port";
    public final static String COMMANDKEY_SERVERTIMEOUT         = "server_timeout";
    public final static String COMMANDKEY_DEVICEPWD             = "device_pwd";
    public final static String COMMANDKEY_BETAVERSIONFLAG       = "beta_version_flag";
    
	///////////////////////////////////////////////////////////////////////////////////////////////////
    //报语类型值
	//////////////////////////////////////////////////////////////////////////////////////////////////
    public final static String COMMANDVALUE_CHECKDEVICEID				= "CHECKDEVICEID";
	public final static String COMMANDVALUE_QUERYNAME  		            = "QUERYNAME";	
    public final static String COMMANDVALUE_QUERYRESULT					= "QUERYRESULT";
    public final static String COMMANDVALUE_OPENCONNECTION				= "OPENCONNECTION";
    public final static String COMMANDVALUE_CLOSECONNECTION             = "CLOSECONNECTION";
    public final static String COMMANDVALUE_VERIFYIDENTITYINFO          = "VERIFYIDENTITYINFO";
    public final static String COMMANDVALUE_VERIFYFEATURE               = "VERIFYFEATURE";
    public final static String COMMANDVALUE_VERIFYIMAGE                 = "VERIFYIMAGE";
    /**
     * "VERIFY" is a prefix of "VERIFYIDENTITYINFO", "VERIFYFEATURE" and "VERIFYIMAGE". Commands
     * must be matched as whole strings; a prefix test such as startsWith would route all four to
     * the same branch.
     */
    public final static String COMMANDVALUE_VERIFY                      = "VERIFY"; 
    public final static String COMMANDVALUE_TRANSFERPHOTO               = "TRANSFERPHOTO";
    public final static String COMMANDVALUE_EXCHANGERANDOM              = "EXCHANGERANDOM";
    public final static String COMMANDVALUE_INITFS                      = "INITFS";
    /**
     * "CHECKDEVICEUUID" and "CHECKDEVICEID" at 319 differ only by the extra U. They are separate
     * commands.
     */
    public final static String COMMANDVALUE_CHECKDEVICEUUID             = "CHECKDEVICEUUID";
    public final static String COMMANDVALUE_REQUESTHEADPORTRAIT         = "REQUESTHEADPORTRAIT";
    public final static String COMMANDVALUE_GETBANDPERSONINFO           = "GETBANDPERSONINFO";
    public final static String COMMANDVALUE_GETACTIONIMAGE              = "GETACTIONIMAGE";
    
    
    /**
     * 初始化文摘服务
     */
    public final static String FSVALIDATION_VER = "FSVALIDATIONVER";

    /**
     * PHOTOVALIDATION_VER follows the same pattern as FSVALIDATION_VER: the constant name with the
     * underscore removed.
     */
    public final static String PHOTOVALIDATION_VER = "PHOTOVALIDATIONVER";

    /**
     * Its name pairs with the many *_ENCODE_FORMAT_NUM_IS_NOT_ONE codes, such as 20031 and 20124.
     */
    public final static String ENCODE = "ENCODE";
    /**
     * 特殊版本号
     */
    public final static String SPECIALVER = "SPECIALVER";

    /**
     * Its name pairs with the VER_FLAG_NUM_IS_NOT_ONE codes 22014, 22034 and 23044.
     */
    public final static String VERFLAG = "VERFLAG";
    /**
     * 最大图像文件大小
     */
    public final static String IMAGE_MAX_SIZE = "IMAGEMAXSIZE";

    /**
     * Inside this class an unqualified UUID used as a value refers to this String field. A Java
     * variable takes precedence over a type of the same simple name, so java.util.UUID would have
     * to be written fully qualified here.
     */
    public final static String UUID = "UUID";
    /**
     * 最大包长度
     */
    public final static String MAX_PACKET_LENGTH = "MAXPACKETLENGTH";
    
    //创建文摘服务
    public final static String INITFS_SENDCOMMANDID = "INITFSSENDCOMMANDID";
    public final static String INITFS_RECECOMMANDID = "INITFSRECECOMMANDID";

    //交换随机数
    public final static String EXCHANGERANDOM_SENDCOMMANDID = "EXCHANGERANDOMSENDCOMMANDID";
    public final static String EXCHANGERANDOM_RECECOMMANDID = "EXCHANGERANDOMRECECOMMANDID";
    //查询
    public final static String QUERYNAME_SENDCOMMANDID = "QUERYNAMESENDCOMMANDID";
    public final static String QUERYNAME_RECECOMMANDID = "QUERYNAMERECECOMMANDID";
    //文摘服务查询
    public final static String FSVQUERYNAME_SENDCOMMANDID = "FSVQUERYNAMESENDCOMMANDID";
    public final static String FSVQUERYNAME_RECECOMMANDID = "FSVQUERYNAMERECECOMMANDID";
    //回应查询
    public final static String QUERYRESULT_SENDCOMMANDID = "QUERYRESULTSENDCOMMANDID";
    public final static String QUERYRESULT_RECECOMMANDID = "QUERYRESULTRECECOMMANDID";
    //添加名单
    public final static String TRANSFERPHOTO_SENDCOMMANDID = "TRANSFERPHOTOSENDCOMMANDID";
    public final static String TRANSFERPHOTO_RECECOMMANDID = "TRANSFERPHOTORECECOMMANDID";
    //请求头像
    public final static String REQUESTHEADPORTRAIT_SENDCOMMANDID = "REQUESTHEADPORTRAITSENDCOMMANDID";
    public final static String REQUESTHEADPORTRAIT_RECECOMMANDID = "REQUESTHEADPORTRAITRECECOMMANDID";
    //验证个人信息
    public final static String VERIFYIDENTITYINFO_SENDCOMMANDID = "VERIFYIDENTITYINFOSENDCOMMANDID";
    public final static String VERIFYIDENTITYINFO_RECECOMMANDID = "VERIFYIDENTITYINFORECECOMMANDID";
    //验证特征向量
    public final static String VERIFYFEATURE_SENDCOMMANDID = "VERIFYFEATURESENDCOMMANDID";
    public final static String VERIFYFEATURE_RECECOMMANDID = "VERIFYFEATURERECECOMMANDID";
    //验证图片
    public final static String VERIFYIMAGE_SENDCOMMANDID = "VERIFYIMAGESENDCOMMANDID";
    public final static String VERIFYIMAGE_RECECOMMANDID = "VERIFYIMAGERECECOMMANDID";
    //验证
    public final static String VERIFY_SENDCOMMANDID = "VERIFYSENDCOMMANDID";
    public final static String VERIFY_RECECOMMANDID = "VERIFYRECECOMMANDID";
    //获取手环修炼者信息
    public final static String GETBANDPERSONINFO_SENDCOMMANDID = "GETBANDPERSONINFOSENDCOMMANDID";
    public final static String GETBANDPERSONINFO_RECECOMMANDID = "GETBANDPERSONINFORECECOMMANDID";
    //验证修炼者手势图像是否吻合
    public final static String GETACTIONIMAGE_SENDCOMMANDID = "GETACTIONIMAGESENDCOMMANDID";
    public final static String GETACTIONIMAGE_RECECOMMANDID = "GETACTIONIMAGERECECOMMANDID";

    //文摘服务初始化结果XML文件名
    public final static String FS_VALIDATION_NET_XML_FILENAME = "FSValidationNetOps.xml";
}
