/*
 * Sends identity lookups to a remote photo-validation server and turns each reply into result data
 * on a Command. Every method takes the same path: read the id, an optional name and a uuid (the
 * stored one first, else the command's), then build a body of one algorithm-flag byte, a TLV count
 * and a TLV block. That body is wrapped by constructPackage, sent, received and checked by
 * checkPacketData against the matching reply command id. The reply's result flag is at byte 26 and
 * its TLVs start at byte 27; a zero flag leads to decoding the payload into command data, any
 * other flag to an error handler given the M tag bytes. Each failure records a numeric code on the
 * command and returns false, so callers should read the code only after a false return.
 */
package com.galnevel.android.net;

import android.graphics.Bitmap;

import com.galnevel.android.command.Command;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 用户查询结果数据的网络请求
 */
public class QueryResultNetOperation extends BaseNetOperation {

    /**
     * 根据身份证号码或者类型为身份证的保密照片识别码到人图库查询对应的姓名
     * 1)命令字：QUERYNAMESENDCOMMANDID
     */
    protected boolean queryName(Command mParentCommand) {
        // Looks up names for an id: the id is Base64 encoded into a single G tag under algorithm
        // flag 1, and on success the M tag is decoded into the name list stored as names. Unlike
        // the other methods it sends no name and never branches on the id length.
        Object idDataObject;
        idDataObject = mParentCommand.getData("id");
        if (idDataObject == null) {
            // Each method uses its own group of numeric codes, so a code points to both the call
            // and the step that failed.
            setCommandResultCode(mParentCommand, 23001);//"身份证ID不能为空"
            return false;
        }
        // A uuid from getUuidFromXml wins; the command's uuid is only a fallback, and with neither
        // the call fails before anything is sent.
        String uuid = getUuidFromXml();
        if (uuid == null) {
            idDataObject = mParentCommand.getData("uuid");
            if (idDataObject == null) {
                setCommandResultCode(mParentCommand, 23002);
                return false;
            }
            uuid = (String) idDataObject;
        }

        String idTKey = "G";
        int algorithmFlag = 1;
        int tlvCount = 1;//包结构中TLV的个数

        // The id is read again because idDataObject may have been reused for the uuid lookup
        // above; the earlier null check is what keeps this getBytes call from failing.
        String id = (String) mParentCommand.getData("id");
        String encodeId = FBase64.encode(id.getBytes());//Base64编码后的身份证号码或者类型为身份证的保密照片识别码

        //包结构中包主体部分的字节数组
        byte[] packetBodyData = null;

        // Only the first byte of the rint2bytes result is kept as the flag, while the TLV count
        // below is appended whole, so the body is one flag byte followed by all the count bytes.
        byte[] dataTemp = ArrayUtils.subarray(rint2bytes(algorithmFlag), 0, 1);//得到算法标志
        // ArrayUtils.addAll treats the null start array as empty, so this first append yields just
        // the flag byte.
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);

        dataTemp = rint2bytes(tlvCount);//得到包结构中TLV的个数
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

        // The count of 1 set above must match the number of entries put into this map.
        Map<String, byte[]> tlvData = new HashMap<>();
        tlvData.put(idTKey, encodeId.getBytes());
        dataTemp = constructTLV(tlvData);
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

        // The version tag and send command id chosen here must pair with the reply command id
        // checked below.
        dataTemp = constructPackage(mParentCommand, packetBodyData, "PHOTOVALIDATIONVER", uuid, "QUERYNAMESENDCOMMANDID");
        // These send and receive branches return false without setting a code of their own.
        if (!send(mParentCommand, dataTemp)) {
            return false;
        }

        byte[] packetData = receive(mParentCommand);
        if (packetData == null) {
            return false;
        }

        // The reply must match the same version tag and uuid and the reply command id before any
        // byte is read at fixed offsets.
        if (!checkPacketData(mParentCommand, packetData, "PHOTOVALIDATIONVER", uuid, "QUERYNAMERECECOMMANDID"))
            return false;

        // The result flag is the single byte at index 26 of the reply; everything from index 27 to
        // the end is the TLV data.
        dataTemp = ArrayUtils.subarray(packetData, 26, 27);//得到结果标志
        int resultFlag = rbyteToInt(dataTemp);

        String mKey = "M";//消息
        // Only the keys put in this map are requested from parseTLV1; the code treats a key still
        // mapped to null afterwards as an absent tag.
        tlvData = new HashMap<>();
        tlvData.put(mKey, null);
        dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
        if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
            return false;
        }

        byte[] _mKkeyDataBytes = tlvData.get(mKey);
        // The M tag is required whatever the flag: without it even a server error cannot be passed
        // on, so 23003 is set instead.
        if (_mKkeyDataBytes == null) {
            setCommandResultCode(mParentCommand, 23003);
            return false;
        } else {
            // A non-zero flag hands the raw M bytes to photoServerResultFailed and the call fails.
            if (resultFlag != 0) {
                photoServerResultFailed(mParentCommand, resultFlag, _mKkeyDataBytes);
                return false;
            } else {
                // A zero flag with an empty M tag means no name matched, reported as 23004 rather
                // than as an empty list.
                if (ArrayUtils.isEquals("".getBytes(), _mKkeyDataBytes)) {//没查到姓名
                    setCommandResultCode(mParentCommand, 23004);
                    return false;
                }

                // The encoding is read only once a non-empty result is known to exist, so a
                // missing encoding never hides a server error.
                String encodeFormat = getEncodeFormat();//编码
                if (encodeFormat == null) {
                    setCommandResultCode(mParentCommand, 23005);
                    return false;
                } else {
                    byte[] decodeBytes;
                    //Base64解码
                    try {
                        // M holds Base64 text in the configured encoding: it becomes a String
                        // first, is decoded, and the decoded bytes are read as text again in the
                        // same encoding.
                        decodeBytes = FBase64.decode(new String(_mKkeyDataBytes, encodeFormat));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 23006);
                        return false;
                    }

                    //获取命令结果数据
                    try {//姓名结果
                        String names = new String(decodeBytes, encodeFormat);
                        // string2List decides how the decoded text is split into names; names is
                        // set only on full success.
                        mParentCommand.setData("names", string2List(names));
                        return true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 23007);
                        return false;
                    }
                }
            }
        }
    }

    /**
     * 保密照片验真识别服务
     * 1)命令字：VERIFYIDENTITYINFOSENDCOMMANDID
     */
    protected boolean verifyIdentityInfo(Command mParentCommand) {
        // Verifies an id against the FSVALIDATIONVER service. The id length picks the layout: 10
        // characters send tag N with flag 0 and one TLV, 18 characters send tag G plus name tag A
        // with flag 1 and two TLVs.
        Object idDataObject;
        idDataObject = mParentCommand.getData("id");
        if (idDataObject == null) {
            setCommandResultCode(mParentCommand, 22100);//"保密照片识别码不能为空"
            return false;
        }
        Object nameDataObject;
        nameDataObject = mParentCommand.getData("name");
        if (nameDataObject == null) {
            // A missing name becomes an empty string, so the cast passed to getEncodeIdAndName
            // always gets a String.
            nameDataObject = "";
        }
        String uuid = getUuidFromXml();
        if (uuid == null) {
            Object uuidDataObject = mParentCommand.getData("uuid");
            if (uuidDataObject == null) {
                setCommandResultCode(mParentCommand, 20101);
                return false;
            }
            uuid = (String) uuidDataObject;
        }
        String idTKey = "";
        /**设置名字类型*/
        String nameTKey = "A";
        String _vKey = "O";
        int algorithmFlag = -1;//算法标志
        int tlvCount = 0;//TLV的个数
        // Only lengths 10 and 18 set a tag, flag and count; any other length leaves idTKey empty,
        // the flag at -1 and the count at 0.
        if (((String) idDataObject).length() == 10) {
            algorithmFlag = 0;
            idTKey = "N";
            tlvCount = 1;
        } else if (((String) idDataObject).length() == 18) {
            algorithmFlag = 1;
            idTKey = "G";
            tlvCount = 2;
        }
        //包结构中包主体部分的字节数组
        byte[] packetBodyData = null;

        byte[] dataTemp = ArrayUtils.subarray(rint2bytes(algorithmFlag), 0, 1);//得到算法标志
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);

        dataTemp = rint2bytes(tlvCount);//得到包结构中TLV的个数
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

        Map<String, byte[]> tlvData = new HashMap<>();

        // getEncodeIdAndName stores the encoded id and name on the command under
        // commandKeyEncodeId and commandKeyEncodeName, and the next lines read them back from
        // there, so it must run before the map is filled.
        if (!getEncodeIdAndName(mParentCommand, (String) idDataObject, (String) nameDataObject))
            return false;
        tlvData.put(idTKey, ((String) mParentCommand.getData(commandKeyEncodeId)).getBytes());//编码后的ID
        // Adding the name only for 18 characters keeps the map size equal to the count of 2 set
        // above; a 10-character id sends one TLV.
        if (((String) idDataObject).length() == 18)//18位时才加姓名
            tlvData.put(nameTKey, ((String) mParentCommand.getData(this.commandKeyEncodeName)).getBytes());

        dataTemp = constructTLV(tlvData);
        packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

        // This request uses the FSVALIDATIONVER tag with its own send and reply ids, unlike the
        // other methods, which use PHOTOVALIDATIONVER.
        dataTemp = constructPackage(mParentCommand, packetBodyData, "FSVALIDATIONVER", uuid, "VERIFYIDENTITYINFOSENDCOMMANDID");
        if (!send(mParentCommand, dataTemp)) {
            return false;
        }

        byte[] packetData = receive(mParentCommand);
        if (packetData == null) {
            return false;
        }

        if (!checkPacketData(mParentCommand, packetData, "FSVALIDATIONVER", uuid, "VERIFYIDENTITYINFORECECOMMANDID"))
            return false;

        dataTemp = ArrayUtils.subarray(packetData, 26, 27);//得到结果标志
        int resultFlag = rbyteToInt(dataTemp);
        // Success and failure ask parseTLV1 for different tags: O carries the result on success, M
        // the message otherwise.
        if (resultFlag == 0) {
            // This key equals _vKey, which is how the later lookup through _vKey finds the parsed
            // O value.
            String mKey = "O";//结果数据
            tlvData = new HashMap<>();
            tlvData.put(mKey, null);
            dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
            if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
                return false;
            }

            byte[] _vKeyDataBytes = tlvData.get(_vKey);
            if (_vKeyDataBytes == null) {
                setCommandResultCode(mParentCommand, 20103);
                return false;
            } else {
                String encodeFormat = getEncodeFormat();//编码
                if (encodeFormat == null) {
                    setCommandResultCode(mParentCommand, 20104);//编码格式为空
                    return false;
                } else {
                    byte[] decodeBytes;
                    //Base64解码
                    try {
                        decodeBytes = FBase64.decode(new String(_vKeyDataBytes, encodeFormat));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 20105);
                        return false;
                    }
                    String cStrTemp;
                    //获取命令结果数据
                    try {
                        cStrTemp = new String(decodeBytes, encodeFormat);
                        // The decoded O value is an &-separated record; text without any & or
                        // with fewer than two fields is rejected with 20107.
                        if (!cStrTemp.contains("&") || cStrTemp.split("&").length < 2) {
                            setCommandResultCode(mParentCommand, 20107);
                            return false;
                        }

                        String[] strV = cStrTemp.split("&");
                        // For an 18-character id the second field must equal the id sent, for a
                        // 10-character id the first; e.g. a 10-character id ABCDEFGHIJ needs a
                        // record starting with ABCDEFGHIJ&.
                        if (((String) idDataObject).length() == 18 && !strV[1].equals((String) idDataObject)) {
                            setCommandResultCode(mParentCommand, 20108);
                            return false;
                        }

                        if (((String) idDataObject).length() == 10 && !strV[0].equals((String) idDataObject)) {
                            setCommandResultCode(mParentCommand, 20109);
                            return false;
                        }
                        // The eighth field, index 7, becomes result only when at least eight
                        // fields came back; with fewer, result stays unset and the call still
                        // succeeds.
                        if (strV.length >= 8) {
                            mParentCommand.setData("result", strV[7]);
                        }
                        // id on the command is overwritten with the first field, which for an
                        // 18-character input is not the value that was checked.
                        mParentCommand.setData("id", strV[0]);
                        return true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 20106);
                        return false;
                    }
                }
            }
        } else {
            // On a non-zero flag the M tag must be present, and its bytes go to
            // fsServerResultFailed rather than photoServerResultFailed, matching the
            // FSVALIDATIONVER request.
            String mKey = "M";//消息
            tlvData = new HashMap<>();
            tlvData.put(mKey, null);
            dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
            if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
                return false;
            }

            byte[] _mKkeyDataBytes = tlvData.get(mKey);
            if (_mKkeyDataBytes == null) {
                setCommandResultCode(mParentCommand, 20102);
                return false;
            } else {
                fsServerResultFailed(mParentCommand, resultFlag, _mKkeyDataBytes);
                return false;
            }
        }
    }

    /**
     * 发送验真核验数据
     */
    protected boolean verify(Command mParentCommand) {
        // Sends verification data with a device id and, when enabled, a version flag, then on
        // success stores a random id, an action value, a version value and an optional effective
        // time. Here 10 characters map to flag 1, tag N and two TLVs (id, device), 18 characters
        // to flag 2, tag G and three (id, name, device).
        Object idDataObject;
        idDataObject = mParentCommand.getData("id");
        if (idDataObject == null) {
            setCommandResultCode(mParentCommand, 23040);//"保密照片识别码不能为空"
            return false;
        }
        Object nameDataObject;
        nameDataObject = mParentCommand.getData("name");
        if (nameDataObject == null) {
            nameDataObject = "";
        }
        String uuid = getUuidFromXml();
        if (uuid == null) {
            Object uuidDataObject = mParentCommand.getData("uuid");
            if (uuidDataObject == null) {
                setCommandResultCode(mParentCommand, 23041);
                return false;
            }
            uuid = (String) uuidDataObject;
        }

        // device_id is required; it is Base64 encoded into tag B further down.
        Object _deviceIdDataObject = mParentCommand.getData("device_id");
        if (_deviceIdDataObject == null) {
            setCommandResultCode(mParentCommand, 23042);
            return false;
        }
        String idTKey = "";
        /**设置名字类型*/
        String nameTKey = "A";
        String devIdTKey = "B";
        /**版本标志类型*/
        String _vKey = "V";
        int algorithmFlag = -1;//算法标志
        int tlvCount = 0;//TLV的个数
        if (((String) idDataObject).length() == 10) {
            algorithmFlag = 1;
            idTKey = "N";
            tlvCount = 2;
        } else if (((String) idDataObject).length() == 18) {
            algorithmFlag = 2;
            idTKey = "G";
            tlvCount = 3;
        }

        String encodeFormat = getEncodeFormat();//编码
        if (encodeFormat == null) {
            setCommandResultCode(mParentCommand, 23043);//编码格式为空
            return false;
        } else {
            //verFlag
            int verFlag = getVerFlag();
            // getVerFlag signals failure with -1, which is rejected with 23044 before any request
            // is built.
            if (verFlag == -1) {//算出来不对
                setCommandResultCode(mParentCommand, 23044);
                return false;
            }
            Map<String, byte[]> tlvData = new HashMap<>();
            //最高位为0时附带版本标志
            if (((verFlag >> 31) & 1) == 0) {
                // Reached only when the top bit of verFlag is clear, that is for a non-negative
                // int: verFlag 5 adds tag V and raises a 10-character count from 2 to 3, while a
                // negative value is left out and the count stays as it was.
                tlvData.put(_vKey, rint2bytes(verFlag));//版本标志
                tlvCount = tlvCount + 1;
            }
            //包结构中包主体部分的字节数组
            byte[] packetBodyData = null;
            byte[] dataTemp = ArrayUtils.subarray(rint2bytes(algorithmFlag), 0, 1);//得到算法标志
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);
            // The count is written only after the optional V tag has been counted, so this order
            // must stay.
            dataTemp = rint2bytes(tlvCount);//得到包结构中TLV的个数
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

            // As in the other methods, the encoded id and name are read back from the command
            // after this call.
            if (!getEncodeIdAndName(mParentCommand, (String) idDataObject, (String) nameDataObject))
                return false;
            tlvData.put(idTKey, ((String) mParentCommand.getData(commandKeyEncodeId)).getBytes());//编码后的ID
            if (((String) idDataObject).length() == 18)//18位时才加姓名
                tlvData.put(nameTKey, ((String) mParentCommand.getData(commandKeyEncodeName)).getBytes());

            // The device id goes out Base64 encoded as tag B, which both id-length branches
            // already include in their counts.
            String encodeImei = FBase64.encode(((String) _deviceIdDataObject).getBytes());
            tlvData.put(devIdTKey, encodeImei.getBytes());
            dataTemp = constructTLV(tlvData);
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

            dataTemp = constructPackage(mParentCommand, packetBodyData, "PHOTOVALIDATIONVER"
                    , uuid, "VERIFYSENDCOMMANDID");
            if (!send(mParentCommand, dataTemp)) {
                return false;
            }

            byte[] packetData = receive(mParentCommand);
            if (packetData == null) {
                return false;
            }

            if (!checkPacketData(mParentCommand, packetData, "PHOTOVALIDATIONVER", uuid, "VERIFYRECECOMMANDID"))
                return false;

            dataTemp = ArrayUtils.subarray(packetData, 26, 27);//得到结果标志
            int resultFlag = rbyteToInt(dataTemp);

            String mKey = "M";//消息
            String kKey = "K";
            String cKey = "C";
            String dKey = "D";//生效时间
            // All four tags are requested at once; which ones must be present depends on the
            // result flag checked below.
            tlvData = new HashMap<>();
            tlvData.put(mKey, null);
            tlvData.put(kKey, null);
            tlvData.put(cKey, null);
            tlvData.put(dKey, null);
            dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
            if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
                return false;
            }

            byte[] _mKkeyDataBytes = tlvData.get(mKey);
            byte[] _kKkeyDataBytes = tlvData.get(kKey);
            byte[] _cKkeyDataBytes = tlvData.get(cKey);
            byte[] _dKkeyDataBytes = tlvData.get(dKey);
            // On failure only M matters; K, C and D are ignored.
            if (resultFlag != 0) {
                if (_mKkeyDataBytes == null) {
                    setCommandResultCode(mParentCommand, 23053);
                    return false;
                }
                photoServerResultFailed(mParentCommand, resultFlag, _mKkeyDataBytes);
                return false;
            } else {
                // On success K and C must each exist and be non-empty, each case with its own
                // code, before either is converted.
                if (_kKkeyDataBytes == null) {//K消息为空
                    setCommandResultCode(mParentCommand, 23045);
                    return false;
                } else {
                    if (ArrayUtils.isEquals("".getBytes(), _kKkeyDataBytes)) {//K为空
                        setCommandResultCode(mParentCommand, 23048);
                        return false;
                    }
                }

                if (_cKkeyDataBytes == null) {//C消息为空
                    setCommandResultCode(mParentCommand, 23046);
                    return false;
                } else {
                    if (ArrayUtils.isEquals("".getBytes(), _cKkeyDataBytes)) {//C为空
                        setCommandResultCode(mParentCommand, 23049);
                        return false;
                    }
                }

                // The same top-bit test as above decides whether the request carried tag V, so
                // beta_version_flag is true and the effective time is set only for such requests.
                if (((verFlag >> 31) & 1) == 0) {//带版本标志时
                    mParentCommand.setData("beta_version_flag", true);
                    // An absent or empty D tag stores a null effective time and is not an error.
                    if (_dKkeyDataBytes == null || _dKkeyDataBytes.length == 0) {//无时间
                        mParentCommand.setData("effective_time_string", null);
                    } else {//有时间
                        // string2Date is given the command, and a null result ends the call with
                        // false without a code being set here.
                        String effective_time = string2Date(mParentCommand, _dKkeyDataBytes);
                        if (effective_time == null) {
                            return false;
                        }
                        mParentCommand.setData("effective_time_string", effective_time);
                    }
                } else {
                    mParentCommand.setData("beta_version_flag", false);
                }
                // K is converted to an int as a whole for random_id.
                mParentCommand.setData("random_id", rbyteToInt(_kKkeyDataBytes));
                // C is split at its last byte: every byte before it becomes action_msg and the
                // last byte alone becomes version_msg; e.g. a 3-byte C gives action from bytes 0
                // and 1 and version from byte 2, while a 1-byte C gives action from an empty
                // array.
                mParentCommand.setData("action_msg", rbyteToInt(ArrayUtils.subarray(_cKkeyDataBytes, 0, _cKkeyDataBytes.length - 1)));
                mParentCommand.setData("version_msg", rbyteToInt(ArrayUtils.subarray(_cKkeyDataBytes, _cKkeyDataBytes.length - 1, _cKkeyDataBytes.length)));
                return true;
            }
        }
    }

    /**
     * 身份证数据核验结果查询服务
     * 1)命令字：QUERYRESULTSENDCOMMANDID
     */
    protected boolean queryResult(Command mParentCommand) {
        // Queries the checking result for an id, sending the id (with the name for 18 characters)
        // and the Base64 device id as tag B; lengths map to flags and counts as in verify, but no
        // version flag is sent.
        Object idDataObject;
        idDataObject = mParentCommand.getData("id");
        if (idDataObject == null) {
            setCommandResultCode(mParentCommand, 23010);//"保密照片识别码不能为空"
            return false;
        }
        Object nameDataObject;
        nameDataObject = mParentCommand.getData("name");
        if (nameDataObject == null) {
            nameDataObject = "";
        }
        String uuid = getUuidFromXml();
        if (uuid == null) {
            Object uuidDataObject = mParentCommand.getData("uuid");
            if (uuidDataObject == null) {
                setCommandResultCode(mParentCommand, 23011);
                return false;
            }
            uuid = (String) uuidDataObject;
        }

        Object _deviceIdDataObject = mParentCommand.getData("device_id");
        if (_deviceIdDataObject == null) {
            setCommandResultCode(mParentCommand, 23012);
            return false;
        }
        String idTKey = "";
        /**设置名字类型*/
        String nameTKey = "A";
        String devIdTKey = "B";
        int algorithmFlag = -1;//算法标志
        int tlvCount = 0;//TLV的个数
        if (((String) idDataObject).length() == 10) {
            algorithmFlag = 1;
            idTKey = "N";
            tlvCount = 2;
        } else if (((String) idDataObject).length() == 18) {
            algorithmFlag = 2;
            idTKey = "G";
            tlvCount = 3;
        }

        // encodeFormat is needed later to decode the M message on success.
        String encodeFormat = getEncodeFormat();//编码
        if (encodeFormat == null) {
            setCommandResultCode(mParentCommand, 23013);//编码格式为空
            return false;
        } else {
            //包结构中包主体部分的字节数组
            byte[] packetBodyData = null;
            byte[] dataTemp = ArrayUtils.subarray(rint2bytes(algorithmFlag), 0, 1);//得到算法标志
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);

            dataTemp = rint2bytes(tlvCount);//得到包结构中TLV的个数
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分
            Map<String, byte[]> tlvData = new HashMap<>();

            if (!getEncodeIdAndName(mParentCommand, (String) idDataObject, (String) nameDataObject))
                return false;
            tlvData.put(idTKey, ((String) mParentCommand.getData(commandKeyEncodeId)).getBytes());//编码后的ID
            //18位时才加姓名
            if (((String) idDataObject).length() == 18)
                tlvData.put(nameTKey, ((String) mParentCommand.getData(commandKeyEncodeName)).getBytes());

            String encodeImei = FBase64.encode(((String) _deviceIdDataObject).getBytes());
            tlvData.put(devIdTKey, encodeImei.getBytes());
            dataTemp = constructTLV(tlvData);
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

            dataTemp = constructPackage(mParentCommand, packetBodyData, "PHOTOVALIDATIONVER", uuid, "QUERYRESULTSENDCOMMANDID");
            if (!send(mParentCommand, dataTemp)) {
                return false;
            }

            byte[] packetData = receive(mParentCommand);
            if (packetData == null) {
                return false;
            }

            if (!checkPacketData(mParentCommand, packetData, "PHOTOVALIDATIONVER", uuid, "QUERYRESULTRECECOMMANDID"))
                return false;

            dataTemp = ArrayUtils.subarray(packetData, 26, 27);//得到结果标志
            int resultFlag = rbyteToInt(dataTemp);

            String mKey = "M";//消息
            tlvData = new HashMap<>();
            tlvData.put(mKey, null);
            dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
            if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
                return false;
            }

            byte[] _mKkeyDataBytes = tlvData.get(mKey);
            // With a zero flag the M tag is optional: absent or empty defers to
            // netOperSuccessMsgNull, which must return true for success, otherwise 23026 is set.
            if (resultFlag == 0) {
                if (_mKkeyDataBytes == null || ArrayUtils.isEquals("".getBytes(), _mKkeyDataBytes)) {
                    if (!netOperSuccessMsgNull(mParentCommand)) {
                        setCommandResultCode(mParentCommand, 23026);
                        return false;
                    }
                    return true;
                } else {
                    byte[] decodeBytes;
                    //Base64解码
                    try {
                        decodeBytes = FBase64.decode(new String(_mKkeyDataBytes, encodeFormat));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 23024);
                        return false;
                    }
                    //获取命令结果数据
                    try {
                        // The decoded text is stored as is under ResultMessage, unlike queryName,
                        // which turns it into a list.
                        String netOperResultStr = new String(decodeBytes, encodeFormat);
                        mParentCommand.setData("ResultMessage", netOperResultStr);
                        return true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        setCommandResultCode(mParentCommand, 23025);
                        return false;
                    }
                }
            } else {
                // A failure flag without an M tag cannot be passed to photoServerResultFailed, so
                // 23023 is set instead.
                if (_mKkeyDataBytes == null) {
                    setCommandResultCode(mParentCommand, 23023);
                    return false;
                }
                photoServerResultFailed(mParentCommand, resultFlag, _mKkeyDataBytes);
                return false;
            }
        }
    }

    /**
     * 请求头像服务
     * 1)命令字：REQUESTHEADPORTRAITSENDCOMMANDID
     */
    protected boolean requestHeadPortrait(Command mParentCommand) {
        // Requests the head portrait for an id; the flag is 0 for both lengths, and only the tag
        // and count change: N with one TLV for 10 characters, G plus name tag A with two for 18.
        Object idDataObject;
        idDataObject = mParentCommand.getData("id");
        if (idDataObject == null) {
            setCommandResultCode(mParentCommand, 23031);//"保密照片识别码不能为空"
            return false;
        }
        Object nameDataObject;
        nameDataObject = mParentCommand.getData("name");
        if (nameDataObject == null) {
            nameDataObject = "";
        }
        String uuid = getUuidFromXml();
        if (uuid == null) {
            Object uuidDataObject = mParentCommand.getData("uuid");
            if (uuidDataObject == null) {
                setCommandResultCode(mParentCommand, 23030);
                return false;
            }
            uuid = (String) uuidDataObject;
        }

        String idTKey = "";
        String nameTKey = "A";
        int algorithmFlag = 0;//算法标志
        int tlvCount = 0;//TLV的个数
        if (((String) idDataObject).length() == 10) {
            algorithmFlag = 0;
            idTKey = "N";
            tlvCount = 1;
        } else if (((String) idDataObject).length() == 18) {
            algorithmFlag = 0;
            idTKey = "G";
            tlvCount = 2;
        }

        String encodeFormat = getEncodeFormat();//编码
        if (encodeFormat == null) {
            setCommandResultCode(mParentCommand, 23032);//编码格式为空
            return false;
        } else {
            //包结构中包主体部分的字节数组
            byte[] packetBodyData = null;

            byte[] dataTemp = ArrayUtils.subarray(rint2bytes(algorithmFlag), 0, 1);//得到算法标志
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);

            dataTemp = rint2bytes(tlvCount);//得到包结构中TLV的个数
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

            Map<String, byte[]> tlvData = new HashMap<>();

            if (!getEncodeIdAndName(mParentCommand, (String) idDataObject, (String) nameDataObject))
                return false;
            // The encoded id and name come back from the command, where getEncodeIdAndName put
            // them.
            tlvData.put(idTKey, ((String) mParentCommand.getData(this.commandKeyEncodeId)).getBytes());//编码后的ID
            if (((String) idDataObject).length() == 18)//18位时才加姓名
                tlvData.put(nameTKey, ((String) mParentCommand.getData(this.commandKeyEncodeName)).getBytes());
            dataTemp = constructTLV(tlvData);
            packetBodyData = ArrayUtils.addAll(packetBodyData, dataTemp);//包体部分

            dataTemp = constructPackage(mParentCommand, packetBodyData, "PHOTOVALIDATIONVER", uuid, "REQUESTHEADPORTRAITSENDCOMMANDID");
            if (!send(mParentCommand, dataTemp)) {
                return false;
            }

            byte[] packetData = receive(mParentCommand);
            if (packetData == null) {
                return false;
            }

            if (!checkPacketData(mParentCommand, packetData, "PHOTOVALIDATIONVER", uuid, "REQUESTHEADPORTRAITRECECOMMANDID"))
                return false;

            dataTemp = ArrayUtils.subarray(packetData, 26, 27);//得到结果标志
            int resultFlag = rbyteToInt(dataTemp);

            String mKey = "M";//消息
            String iKey = "I";
            tlvData = new HashMap<>();
            tlvData.put(mKey, null);
            tlvData.put(iKey, null);
            dataTemp = ArrayUtils.subarray(packetData, 27, packetData.length);//后续数据
            if (!parseTLV1(mParentCommand, tlvData, dataTemp)) {
                return false;
            }

            byte[] _mKkeyDataBytes = tlvData.get(mKey);
            byte[] _iKkeyDataBytes = tlvData.get(iKey);

            if (resultFlag == 0) {
                // No image is not an error: head_portrait is set to null and the call succeeds.
                if (_iKkeyDataBytes == null || _iKkeyDataBytes.length == 0) {//没有头像数据
                    mParentCommand.setData("head_portrait", null);
                    return true;
                } else {
                    Bitmap headImageBitmap = BitmapUtils.bytesToBitmap(_iKkeyDataBytes);
                    mParentCommand.setData("head_portrait", headImageBitmap);
                    return true;
                }
            } else {
                // A failure flag without an M tag sets 23035, since there is nothing to pass to
                // photoServerResultFailed.
                if (_mKkeyDataBytes == null) {
                    setCommandResultCode(mParentCommand, 23035);
                    return false;
                }
                photoServerResultFailed(mParentCommand, resultFlag, _mKkeyDataBytes);
                return false;
            }
        }
    }
}
