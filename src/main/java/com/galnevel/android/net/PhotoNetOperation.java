/*
 * Runs several photo and identity verification exchanges with a server, one method each, and every
 * method reads its inputs from a Command and writes results or result codes back into it. Each
 * follows the same path: resolve the app type from the xml uuid or the command, build a body of
 * one request-type byte, the TLV count and a TLV block, wrap it with constructPackage, send,
 * receive, and validate the header with checkPacketData. It then reads the status byte at offset
 * 26 and parses the TLVs that start at offset 27. Status 0 leads to decoding the returned fields,
 * and any other status goes to a server-failure handler. transferPhoto reads random_id, the value
 * that verify and getActionImage store from the server's K tag.
 */
package com.galnevel.android.net;

import com.galnevel.android.command.Command;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Description：Photo验证相关网络操作类
 *
 */
public class PhotoNetOperation extends BaseNetOperation {

	/**
	 * <p>
	 * Title: queryName
	 * </p>
	 * <p>
	 * Description: 根据股民号查询其绑定的用户名称列表网络操作函数
	 * </p>
	 * 
	 * @param command
	 *            输入输出数据参数
	 * @return true表示网络操作成功,false表示网络操作失败
	 */
	protected boolean queryName(Command command) {
		// The result stays false unless the success path sets it; failures either record a result
		// code here or return as soon as a helper such as send or receive reports failure.
		boolean bRet = false;
		// 获取参数数据
		Object objStockAcctNo = command.getData("id");
		if (null == objStockAcctNo) {
			setCommandResultCode(command, 22001);// 股民号为空
		} else {
			// The app type sent in the header comes from the xml uuid first, and only when that is
			// missing does the command's uuid entry serve; with neither, the call stops with an
			// error code.
			String strAppType = getUuidFromXml();
			// 读取xml的uuid字段,如果获取失败,就从command中取
			if (null == strAppType) {
				strAppType = (String) command.getData("uuid");
				if (null == strAppType) {
					// 输入参数错误
					setCommandResultCode(command, 22002);
					return false;
				}
			}
			String stockNoTag = "G";
			int requestType = 1;
			int tlvCount = 1;
			// 股民号base64编码
			String stockNoBase64 = FBase64
					.encode(((String) objStockAcctNo).getBytes());
			// The body is built by appending: one byte taken from rint2bytes(requestType), then
			// all of rint2bytes(tlvCount), then the TLV block; ArrayUtils.addAll accepts the
			// initial null and returns a new array each time.
			byte[] requestData = null;
			// 请求类型
			requestData = ArrayUtils.addAll(requestData,
					ArrayUtils.subarray(rint2bytes(requestType), 0, 1));
			// TLV的个数
			requestData = ArrayUtils.addAll(requestData, rint2bytes(tlvCount));
			// 股民号的打包
			Map<String, byte[]> stockMap = new HashMap<String, byte[]>();
			// The stock account number is sent as base64 text under tag G, the only TLV, which is
			// why tlvCount is 1.
			stockMap.put(stockNoTag, stockNoBase64.getBytes());
			// 打包TLV格式封包
			requestData = ArrayUtils.addAll(requestData, constructTLV(stockMap));
			byte[] responseData;
			// 打包协议包头
			byte[] sendPackageData = constructPackage(command, requestData,
					"PHOTOVALIDATIONVER", strAppType,
					"QUERYNAMESENDCOMMANDID");
			// 发送数据
			if (!send(command, sendPackageData)) {
				return false;
			}
			// 接收数据
			responseData = receive(command);
			if (null == responseData) {
				return false;
			}
			byte[] readResponseData = responseData;
			// 拆包协议包头
			if (!checkPacketData(command, readResponseData,
					"PHOTOVALIDATIONVER", strAppType,
					"QUERYNAMERECECOMMANDID")) {
				return false;
			}
			// 服务器返回结果状态
			int serverResult = rbyteToInt(ArrayUtils.subarray(readResponseData,
					26, 27));
			// 解析TLV格式包
			String messageKey = "M";
			// Byte 26 of the response carries the server status and the TLV body starts at byte
			// 27; a key still mapped to null after parseTLV1 is treated as a tag the server did
			// not send.
			Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
			tlvMap.put(messageKey, null);
			if (!parseTLV1(
					command,
					tlvMap,
					ArrayUtils.subarray(readResponseData,
							27,
							readResponseData.length))) {
				return false;
			}
			// M is needed on both outcomes: on success it holds the names, otherwise it is the
			// failure message passed to photoServerResultFailed.
			byte[] messageData = tlvMap.get(messageKey);
			// 解析tlv中的信息
			if (null == messageData) {
				setCommandResultCode(command, 22003);
			} else {
				// 服务器结果成功
				if (serverResult == 0x0000) {
					// A present but zero-length M counts as having no names and fails with its own
					// code.
					if (ArrayUtils.isEquals("".getBytes(), messageData)) {
						setCommandResultCode(command, 22004);
						return false;
					}
					// M is decoded in two steps with the same charset: its bytes become base64
					// text, and the decoded bytes become the string that string2List turns into
					// the names entry.
					String encodeFormat = getEncodeFormat();
					if (null == encodeFormat) {
						// 解包参数错误
						setCommandResultCode(command, 22005);
						return false;
					}
					// 处理加密及字符
					byte[] base64EncodeName;
					try {
						base64EncodeName = FBase64.decode(new String(
								messageData, encodeFormat));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						setCommandResultCode(command, 22006);
						return false;
					}
					try {
						String name = new String(base64EncodeName, encodeFormat);
						// 名称存入command
						command.setData("names", string2List(name));
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						setCommandResultCode(command, 22007);
						return false;
					}
					bRet = true;
				} else {
					// 服务器返回失败
					photoServerResultFailed(command, serverResult, messageData);
				}
			}
		}
		return bRet;
	}

	/**
	 * <p>
	 * Title: verifyIdentityInfo
	 * </p>
	 * <p>
	 * Description: 验证身份证信息网络操作函数
	 * </p>
	 * 
	 * @param command
	 *            输入输出数据参数
	 * @return true表示网络操作成功,false表示网络操作失败
	 */
	protected boolean verifyIdentityInfo(Command command) {
		boolean bRet = false;
		// 获取参数数据
		Object objCertificateNumber = command.getData("id");
		Object objCertificateName = command.getData("name");
		if (null == objCertificateNumber) {
			// 输入参数为空
			setCommandResultCode(command, 22400);
		} else {
			// A missing name is replaced so the casts and getEncodeIdAndName below get a non-null
			// string; the name is only packed for 18-character ids.
			if (null == objCertificateName) {
				objCertificateName = "";
			}
			String strAppType = getUuidFromXml();
			// 读取xml的uuid字段,如果获取失败,就从command中取
			if (null == strAppType) {
				strAppType = (String) command.getData("uuid");
				if (null == strAppType) {
					// 输入参数错误
					setCommandResultCode(command, 20401);
					return false;
				}
			}
			String endociderIdCode = "";
			String certificateNameCode = "A";
			int requestType = -1;
			int tlvCount = 0;
			// The id length picks the layout: 10 characters send request type 0 with only the id
			// under N, 18 characters send type 1 with the id under G and the name under A; any
			// other length keeps the initial type, count and tag.
			if (((String) objCertificateNumber).length() == 10) {
				requestType = 0;
				endociderIdCode = "N";
				tlvCount = 1;
			} else if (((String) objCertificateNumber).length() == 18) {
				requestType = 1;
				endociderIdCode = "G";
				tlvCount = 2;
			}
			byte[] requestData = null;
			// 请求类型
			requestData = ArrayUtils.addAll(requestData,
					ArrayUtils.subarray(rint2bytes(requestType), 0, 1));
			// TLV的个数
			requestData = ArrayUtils.addAll(requestData, rint2bytes(tlvCount));
			// 股民号或身份证号+姓名的打包
			Map<String, byte[]> infoMap = new HashMap<String, byte[]>();
			// getEncodeIdAndName must succeed before packing, because the next lines cast and read
			// the encoded id and name from the command under commandKeyEncodeId and
			// commandKeyEncodeName.
			if (!getEncodeIdAndName(command,
					(String) objCertificateNumber, (String) objCertificateName)) {
				return false;
			}
			infoMap.put(endociderIdCode, ((String) command
					.getData(commandKeyEncodeId)).getBytes());
			if (((String) objCertificateNumber).length() == 18) {
				infoMap.put(certificateNameCode, ((String) command
						.getData(commandKeyEncodeName)).getBytes());
			}
			// 打包TLV格式封包
			requestData = ArrayUtils.addAll(requestData, constructTLV(infoMap));
			byte[] responseData;
			// 打包协议包头
			byte[] sendPackageData = constructPackage(command, requestData,
					"FSVALIDATIONVER", strAppType,
					"VERIFYIDENTITYINFOSENDCOMMANDID");
			// 发送数据
			if (!send(command, sendPackageData)) {
				return false;
			}
			// 接收数据
			responseData = receive(command);
			if (null == responseData) {
				return false;
			}
			byte[] readResponseData = responseData;
			// 拆包协议包头
			if (!checkPacketData(command, readResponseData,
					"FSVALIDATIONVER", strAppType,
					"VERIFYIDENTITYINFORECECOMMANDID")) {
				return false;
			}
			// 服务器结果
			int serverResult = rbyteToInt(ArrayUtils.subarray(readResponseData,
					26, 27));
			// Only a success status is read for the O tag; a failure status is read from M instead
			// and handled by fsServerResultFailed rather than the photo handler used by the other
			// methods.
			if (serverResult == 0x0000) {
				String oldIdCertificate = "O";
				// 解析TLV格式包
				Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
				tlvMap.put(oldIdCertificate, null);
				if (!parseTLV1(
						command,
						tlvMap,
						ArrayUtils.subarray(readResponseData,
								27,
								readResponseData.length))) {
					return false;
				}
				// 解析tlv中的信息 股民号+身份证号
				byte[] valueData = tlvMap.get(oldIdCertificate);
				// A success without O records a code but does not return early, so bRet simply
				// stays false.
				if (null == valueData) {
					setCommandResultCode(command, 20403);
				} else {
					String encodeFormat = getEncodeFormat();
					if (null == encodeFormat) {
						// 解包参数错误
						setCommandResultCode(command, 20404);
						return false;
					}
					byte[] base64EncodeIdCetoFicateName;
					try {
						base64EncodeIdCetoFicateName = FBase64.decode(new String(
								valueData, encodeFormat));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						setCommandResultCode(command, 20405);
						return false;
					}
					try {
						String StkNoAndName = new String(
								base64EncodeIdCetoFicateName, encodeFormat);
						// The decoded O value must hold fields joined by &; which field must match
						// the input depends on its length, e.g. a 10-character input must equal
						// the first field and an 18-character input the second, and on success the
						// first field replaces id in the command.
						if(!StkNoAndName.contains("&") || StkNoAndName.split("&").length < 2){
							setCommandResultCode(command, 20407);
							return false;
						}
						String ids[] = StkNoAndName.split("&");
						if(((String) objCertificateNumber).length() == 18){
							if(!ids[1].equals((String) objCertificateNumber)){
								setCommandResultCode(command, 20408);
								return false;
							}
						}
						if(((String) objCertificateNumber).length() == 10){
							if(!ids[0].equals((String) objCertificateNumber)){
								setCommandResultCode(command, 20409);
								return false;
							}
						}
						// 股民号存入command
						command.setData("id", ids[0]);
						bRet = true;
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						setCommandResultCode(command, 20406);
						return false;
					}
				}
			} else {
				String responseErrorMsgTag = "M";
				// 解析TLV格式包
				Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
				tlvMap.put(responseErrorMsgTag, null);
				if (!parseTLV1(
						command,
						tlvMap,
						ArrayUtils.subarray(readResponseData,
								27,
								readResponseData.length))) {
					return false;
				}
				// 解析tlv中的信息
				byte[] valueData = tlvMap.get(responseErrorMsgTag);
				// A failure status without M cannot be passed to fsServerResultFailed, so it gets
				// its own code.
				if (null == valueData) {
					setCommandResultCode(command, 20402);
				} else {
					// 服务器返回失败
					fsServerResultFailed(command, serverResult, valueData);
				}
			}
		}

		return bRet;
	}

	/**
	 * <p>
	 * Title: verify
	 * </p>
	 * <p>
	 * Description: 上送股民号用网络操作函数
	 * </p>
	 * 
	 * @param command
	 *            输入输出数据参数
	 * @return true表示网络操作成功,false表示网络操作失败
	 */
	protected boolean verify(Command command) {
		boolean bRet = false;
		// 获取参数数据
		Object objStockAcctNo = command.getData("id");
		Object objName = command.getData("name");
		if (null == objStockAcctNo) {
			// 输入参数为空
			setCommandResultCode(command, 22010);
		} else {
			if (null == objName) {
				objName = "";
			}
			String strAppType = getUuidFromXml();
			// 读取xml的uuid字段,如果获取失败,就从command中取
			if (null == strAppType) {
				strAppType = (String) command.getData("uuid");
				if (null == strAppType) {
					// 输入参数错误
					setCommandResultCode(command, 22011);
					return false;
				}
			}
			// verify also needs device_id, which is sent under tag B.
			Object objDeviceNo = command.getData("device_id");
			if (null == objDeviceNo) {
				// 输入参数错误
				setCommandResultCode(command, 22012);
			} else {
				String endociderIdCode = "";
				String certificateNameCode = "A";
				String encodeImeiCode = "B";
				String verFlagCode = "V";
				int requestType = -1;
				int tlvCount = 0;
				// Ten-character ids use request type 1 with tags N and B, 18-character ids type 2
				// with G, A and B; the counts 2 and 3 match those tags before any V tag is added.
				if (((String) objStockAcctNo).length() == 10) {
					requestType = 1;
					endociderIdCode = "N";
					tlvCount = 2;
				} else if (((String) objStockAcctNo).length() == 18) {
					requestType = 2;
					endociderIdCode = "G";
					tlvCount = 3;
				}
				// The charset and version flag are checked before anything is sent, so a
				// configuration problem fails without any network traffic.
				String encodeFormat = getEncodeFormat();
				if (null == encodeFormat) {
					setCommandResultCode(command, 22013);
					return false;
				}
				int verFlag = getVerFlag();
				// A verFlag of -1 fails; otherwise bit 31 selects the mode, and with it clear (any
				// non-negative value, e.g. 5) the request gains a V TLV holding the flag, tlvCount
				// grows by one, and the response is handled as the beta version.
				if (verFlag == -1) {
					setCommandResultCode(command, 22014);
					return false;
				}
				// 股民号和姓名 设备号+版本标志的打包
				Map<String, byte[]> stockMap = new HashMap<String, byte[]>();
				// 处理体验版
				if (((verFlag >> 31) & 0x00000001) == 0) {
					tlvCount++;
					stockMap.put(verFlagCode,
							rint2bytes(verFlag));
				}
				// tlvCount must be final before it is written here, which is why the V check runs
				// first even though the other tags join the map later.
				byte[] requestData = null;
				// 请求类型
				requestData = ArrayUtils.addAll(requestData,
						ArrayUtils.subarray(rint2bytes(requestType), 0, 1));
				// TLV的个数
				requestData = ArrayUtils.addAll(requestData, rint2bytes(tlvCount));
				if (!getEncodeIdAndName(command, (String) objStockAcctNo, (String) objName)) {
					return false;
				}
				stockMap.put(endociderIdCode, ((String) command.getData(commandKeyEncodeId)).getBytes());
				if(((String) objStockAcctNo).length() == 18){
					stockMap.put(certificateNameCode, ((String) command
							.getData(commandKeyEncodeName)).getBytes());
				}
				// The device id goes under B as base64 text of its default-charset bytes.
				String bindDeviceIdEncry = FBase64
						.encode(((String) objDeviceNo).getBytes());
				stockMap.put(encodeImeiCode, bindDeviceIdEncry.getBytes());
				// 打包TLV格式封包
				requestData = ArrayUtils.addAll(requestData,
						constructTLV(stockMap));
				byte[] responseData;
				// 打包协议包头
				byte[] sendPackageData = constructPackage(command, requestData,
						"PHOTOVALIDATIONVER", strAppType,
						"VERIFYSENDCOMMANDID");
				// 发送数据
				if (!send(command, sendPackageData)) {
					return false;
				}
				// 接收数据
				responseData = receive(command);
				if (null == responseData) {
					return false;
				}
				byte[] readResponseData = responseData;
				// 拆包协议包头
				if (!checkPacketData(command, readResponseData,
						"PHOTOVALIDATIONVER", strAppType,
						"VERIFYRECECOMMANDID")) {
					return false;
				}
				// 服务器结果状态
				int serverResult = rbyteToInt(ArrayUtils.subarray(
						readResponseData,
						26, 27));
				// 解析TLV格式包
				String messageKey = "M";
				String randomIdKey = "K";
				String verLogoKey = "C";
				String expDate = "D";
				Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
				// A success response must carry M, K and C, each non-empty, while D is read only
				// in beta mode and may be absent.
				tlvMap.put(messageKey, null);
				tlvMap.put(randomIdKey, null);
				tlvMap.put(verLogoKey, null);
				tlvMap.put(expDate, null);
				if (!parseTLV1(
						command,
						tlvMap,
						ArrayUtils.subarray(readResponseData,
								27,
								readResponseData.length))) {
					return false;
				}
				byte[] messageData = tlvMap.get(messageKey);
				byte[] randomIdData = tlvMap.get(randomIdKey);
				byte[] verLogoData = tlvMap.get(verLogoKey);
				byte[] dateData = tlvMap.get(expDate);
				if (serverResult == 0x0000) {
					if (null == messageData) {
						setCommandResultCode(command, 22023);
						return false;
					}
					if (ArrayUtils.isEquals("".getBytes(), messageData)) {
						setCommandResultCode(command, 22025);
						return false;
					}

					if (null == randomIdData) {
						setCommandResultCode(command, 22015);
						return false;
					}
					if (ArrayUtils.isEquals("".getBytes(), randomIdData)) {
						setCommandResultCode(command, 22018);
						return false;
					}

					if (null == verLogoData) {
						setCommandResultCode(command, 22016);
						return false;
					}
					if (ArrayUtils.isEquals("".getBytes(), verLogoData)) {
						setCommandResultCode(command, 22019);
						return false;
					}
					if (((verFlag >> 31) & 0x00000001) == 0) {
						command.setData("beta_version_flag", true);
						// In beta mode a missing or empty D leaves effective_time_string null
						// instead of failing; otherwise string2Date converts it, and a null result
						// ends the call with false without a code set here.
						if (null == dateData || dateData.length == 0) {
							command.setData("effective_time_string", null);
						} else {
							String result = string2Date(command, dateData);
							if (result == null) {
								return false;
							}
							command.setData("effective_time_string", result);
						}
					} else {
						command.setData("beta_version_flag", false);
					}
					byte[] base64EncodeName;
					try {
						base64EncodeName = FBase64.decode(new String(
								messageData, encodeFormat));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						setCommandResultCode(command, 22026);
						return false;
					}
					String name;
					try {
						name = new String(base64EncodeName, encodeFormat);
						// 名称存入command
						command.setData("net_operation_result_msg", name);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						setCommandResultCode(command, 22026);
						return false;
					}
					// The decoded M text is stored under both gesture_msg and
					// net_operation_result_msg.
					command.setData("gesture_msg", name);
					// K becomes random_id, which transferPhoto later reads as an Integer to derive
					// its encryption key byte.
					command.setData("random_id", rbyteToInt(randomIdData));
					// C is split so its last byte gives version_msg and all earlier bytes give
					// action_msg, e.g. a 3-byte C yields a 2-byte action value and a 1-byte
					// version value.
					command.setData(
							"action_msg",
							rbyteToInt(ArrayUtils.subarray(verLogoData, 0,
									verLogoData.length - 1)));
					command.setData(
							"version_msg",
							rbyteToInt(ArrayUtils.subarray(verLogoData,
									verLogoData.length - 1, verLogoData.length)));
					bRet = true;
				} else {
					// A failure status with no M cannot go to photoServerResultFailed, so it gets
					// its own code.
					if (null != messageData) {
						// 服务器返回失败
						photoServerResultFailed(command, serverResult,
								messageData);
					} else {
						// 输入参数为空
						setCommandResultCode(command, 22024);
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * <p>
	 * Title: getActionImage
	 * </p>
	 * <p>
	 * Description: 获取动作图片用网络操作函数
	 * </p>
	 * 
	 * @param command
	 *            输入输出数据参数
	 * @return true表示网络操作成功,false表示网络操作失败
	 */
	protected boolean getActionImage(Command command) {
		boolean bRet = false;
		// 获取参数数据
		Object objStockAcctNo = command.getData("id");
		Object objName = command.getData("name");
		if (null == objStockAcctNo) {
			// 输入参数为空
			setCommandResultCode(command, 22030);
		} else {
			if (null == objName) {
				objName = "";
			}
			String strAppType = getUuidFromXml();
			// 读取xml的uuid字段,如果获取失败,就从command中取
			if (null == strAppType) {
				strAppType = (String) command.getData("uuid");
				if (null == strAppType) {
					// 输入参数错误
					setCommandResultCode(command, 22031);
					return false;
				}
			}
			Object objDeviceNo = command.getData("device_id");
			if (null == objDeviceNo) {
				// 输入参数错误
				setCommandResultCode(command, 22032);
			} else {
				String endociderIdCode = "";
				String certificateNameCode = "A";
				String encodeImeiCode = "B";
				String verFlagCode = "V";
				int requestType = -1;
				int tlvCount = 0;
				// The id layout and tag counts match verify, including the optional V tag below.
				if (((String) objStockAcctNo).length() == 10) {
					requestType = 1;
					endociderIdCode = "N";
					tlvCount = 2;
				} else if (((String) objStockAcctNo).length() == 18) {
					requestType = 2;
					endociderIdCode = "G";
					tlvCount = 3;
				}
				// Bit 4 is set on the request type, e.g. 1 becomes 17 and 2 becomes 18, while a
				// leftover -1 stays -1 since all its bits are already set.
				requestType |= (1 << 4);
				String encodeFormat = getEncodeFormat();
				if (null == encodeFormat) {
					setCommandResultCode(command, 22033);
					return false;
				}
				int verFlag = getVerFlag();
				if (verFlag == -1) {
					setCommandResultCode(command, 22034);
					return false;
				}
				// 股民号和姓名 设备号+版本标志的打包
				Map<String, byte[]> stockMap = new HashMap<String, byte[]>();
				// 处理体验版
				if (((verFlag >> 31) & 0x00000001) == 0) {
					tlvCount++;
					stockMap.put(verFlagCode,
							rint2bytes(verFlag));
				}
				byte[] requestData = null;
				// 请求类型
				requestData = ArrayUtils.addAll(requestData,
						ArrayUtils.subarray(rint2bytes(requestType), 0, 1));
				// TLV的个数
				requestData = ArrayUtils.addAll(requestData, rint2bytes(tlvCount));
				if (!getEncodeIdAndName(command, (String) objStockAcctNo, (String) objName)) {
					return false;
				}
				stockMap.put(endociderIdCode, ((String) command.getData(commandKeyEncodeId)).getBytes());
				if(((String) objStockAcctNo).length() == 18){
					stockMap.put(certificateNameCode, ((String) command
							.getData(commandKeyEncodeName)).getBytes());
				}
				String bindDeviceIdEncry = FBase64
						.encode(((String) objDeviceNo).getBytes());
				stockMap.put(encodeImeiCode, bindDeviceIdEncry.getBytes());
				// 打包TLV格式封包
				requestData = ArrayUtils.addAll(requestData,
						constructTLV(stockMap));
				byte[] responseData;
				// 打包协议包头
				byte[] sendPackageData = constructPackage(command, requestData,
						"PHOTOVALIDATIONVER", strAppType,
						"GETACTIONIMAGESENDCOMMANDID");
				// 发送数据
				if (!send(command, sendPackageData)) {
					return false;
				}
				// 接收数据
				responseData = receive(command);
				if (null == responseData) {
					return false;
				}
				byte[] readResponseData = responseData;
				// 拆包协议包头
				if (!checkPacketData(command, readResponseData,
						"PHOTOVALIDATIONVER", strAppType,
						"GETACTIONIMAGERECECOMMANDID")) {
					return false;
				}
				// 服务器结果状态
				int serverResult = rbyteToInt(ArrayUtils.subarray(
						readResponseData,
						26, 27));
				// 解析TLV格式包
				String messageKey = "M";
				String imageKey = "I";
				String verLogoKey = "C";
				String dateKey = "D";
				String getrandomIdKey = "K";
				Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
				tlvMap.put(messageKey, null);
				tlvMap.put(imageKey, null);
				tlvMap.put(verLogoKey, null);
				tlvMap.put(dateKey, null);
				tlvMap.put(getrandomIdKey, null);
				if (!parseTLV1(
						command,
						tlvMap,
						ArrayUtils.subarray(readResponseData,
								27,
								readResponseData.length))) {
					return false;
				}
				byte[] messageData = tlvMap.get(messageKey);
				byte[] imageData = tlvMap.get(imageKey);
				byte[] verLogoData = tlvMap.get(verLogoKey);
				byte[] dateData = tlvMap.get(dateKey);
				byte[] randomIdData = tlvMap.get(getrandomIdKey);
				if (serverResult == 0x0000) {
					if (null == messageData) {
						setCommandResultCode(command, 22035);
						return false;
					}
					if (ArrayUtils.isEquals("".getBytes(), messageData)) {
						setCommandResultCode(command, 22039);
						return false;
					}

					if (null == imageData) {
						setCommandResultCode(command, 22036);
						return false;
					}

					if (ArrayUtils.isEquals("".getBytes(), imageData)) {
						setCommandResultCode(command, 22040);
						return false;
					}

					if (null == verLogoData) {
						setCommandResultCode(command, 22037);
						return false;
					}

					if (ArrayUtils.isEquals("".getBytes(), verLogoData)) {
						setCommandResultCode(command, 22041);
						return false;
					}
					if (((verFlag >> 31) & 0x00000001) == 0) {
						if (null == dateData) {
							setCommandResultCode(command, 22038);
							return false;
						}

						if (ArrayUtils.isEquals("".getBytes(), dateData)) {
							setCommandResultCode(command, 22042);
							return false;
						} else {
							String result = string2Date(command, dateData);
							if (result == null) {
								return false;
							}
							command.setData("effective_time_string", result);
						}
					}

					// The image bytes are stored exactly as received, with no decoding.
					command.setData("action_image", imageData);
					command.setData(
							"action_msg",
							rbyteToInt(ArrayUtils.subarray(verLogoData, 0,
									verLogoData.length - 1)));
					command.setData(
							"version_msg",
							rbyteToInt(ArrayUtils.subarray(verLogoData,
									verLogoData.length - 1, verLogoData.length)));
					command.setData("random_id", rbyteToInt(randomIdData));
					// 处理加密及字符
					byte[] base64EncodeName;
					// M is decoded with the same two-step charset and base64 handling as in
					// verify, and here it goes to ResultMessage.
					try {
						base64EncodeName = FBase64.decode(new String(
								messageData, encodeFormat));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						setCommandResultCode(command, 22045);
						return false;
					}
					try {
						String message = new String(base64EncodeName,
								encodeFormat);
						// 结果信息存入command
						command.setData("ResultMessage", message);
						bRet = true;
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						setCommandResultCode(command, 22046);
					}
				} else {
					// 服务器返回失败
					if (null == messageData) {
						setCommandResultCode(command, 22035);
					} else {
						photoServerResultFailed(command, serverResult,
								messageData);
					}
				}
			}
		}
		return bRet;
	}

	/**
	 * <p>
	 * Title: transferPhoto
	 * </p>
	 * <p>
	 * Description: 传递照片用网络操作函数
	 * </p>
	 * 
	 * @param command
	 *            输入输出数据参数
	 * @return true表示网络操作成功,false表示网络操作失败
	 */
	protected boolean transferPhoto(Command command) {
		boolean bRet = false;
		// 获取参数数据
		Object objStockAcctNo = command.getData("id");
		Object objName = command.getData("name");
		if (null == objStockAcctNo) {
			// 输入参数为空
			setCommandResultCode(command, 22055);
		} else {
			if (null == objName) {
				objName = "";
			}
			String strAppType = getUuidFromXml();
			// 读取xml的uuid字段,如果获取失败,就从command中取
			if (null == strAppType) {
				strAppType = (String) command.getData("uuid");
				if (null == strAppType) {
					// 输入参数错误
					setCommandResultCode(command, 22056);
					return false;
				}
			}
			// random_id must already be in the command as an Integer; its low byte is the
			// PhotoEncrypt key, e.g. 300 gives 44.
			Object objRandomId = command.getData("random_id");
			if (null == objRandomId) {
				// 输入参数错误
				setCommandResultCode(command, 22302);
				return false;
			}
			// image_count must be a non-zero Integer, and the images are read from image_num_base1
			// up to image_num_base followed by the count.
			Object objImageCount = command.getData("image_count");
			if (null == objImageCount || (Integer) objImageCount == 0) {
				// 输入图片为空
				setCommandResultCode(command, 22057);
				return false;
			}
			// IMAGEMAXSIZE from the xml limits both a single image and the accumulated image TLVs
			// of one packet.
			String maxFieldSize = getXmlNodeValue(
					xml,
					"IMAGEMAXSIZE");
			if (null == maxFieldSize) {
				// 最大图片字节为空
				setCommandResultCode(command, 22300);
				return false;
			}
			String endociderIdCode = "";
			String certificateNameCode = "A";
			String image = "I";
			String flag = "F";
			int isNotEnd = 1;
			int isEnd = 0;
			int requestType = -1;
			int tlvCount = 0;
			if (((String) objStockAcctNo).length() == 10) {
				requestType = 1;
				endociderIdCode = "N";
				tlvCount = 3;
			} else if (((String) objStockAcctNo).length() == 18) {
				requestType = 2;
				endociderIdCode = "G";
				tlvCount = 4;
			}
			Map<String, byte[]> infoMap = new HashMap<String, byte[]>();
			if(!getEncodeIdAndName(command, (String) objStockAcctNo, (String) objName)){
				return false;
			}
			infoMap.put(endociderIdCode, ((String) command.getData(commandKeyEncodeId)).getBytes());
			if(((String) objStockAcctNo).length() == 18){
				infoMap.put(certificateNameCode, ((String) command
						.getData(commandKeyEncodeName)).getBytes());
			}
			// imageData accumulates the image TLVs of the current packet, and messageTag stays
			// null until the server has answered one packet.
			byte[] imageData = null;
			String messageTag = null;
			// Each pass either adds image i to the current packet and continues, or sends a
			// packet: after the last image with F set to isEnd, or when image i does not fit, in
			// which case i is decremented so the same image starts the next packet.
			for (int i = 1; i <= (Integer) objImageCount; i++) {
				Object objImage = command.getData("image_num_base" + i);
				if (null == objImage) {
					// The codes are offset by the image number, e.g. a missing third image gives
					// 22061.
					setCommandResultCode(command, 22058 + i);
					return false;
				}
				int objImageSize = ((byte[]) objImage).length;
				int imageMaxSize = Integer.valueOf(maxFieldSize);
				// An image whose length reaches the limit is rejected outright, e.g. with
				// IMAGEMAXSIZE 1000 an image of 1000 bytes fails with 22200 + i.
				if (objImageSize >= imageMaxSize) {
					// VALUE数据过大
					setCommandResultCode(command, 22200 + i);
					return false;
				}
				int randomId = (Integer) objRandomId;
				byte[] encryImage = PhotoEncrypt.Encrypt(
						(byte[]) objImage, (byte) randomId);
				// 首包用图片序号作标签,之后用服务器返回的标签
				String myMessageTag;
				// Before the first reply each image TLV is tagged with its 1-based number; after
				// it, every image in every later packet uses the tag built from the server's K.
				if (messageTag == null) {
					myMessageTag = String.valueOf(i);
				} else {
					myMessageTag = messageTag;
				}
				Map<String, byte[]> messageMap = new HashMap<String, byte[]>();
				messageMap.put(myMessageTag, encryImage);
				
				// The first image of a packet is always taken however large it is; when it is also
				// the last image, the packet goes out at once with F set to isEnd.
				if (imageData == null) {
					imageData = ArrayUtils.addAll(imageData,
							constructTLV(messageMap));
					infoMap.put(image, imageData);
					if (i < (Integer) objImageCount) {
						continue;
					}
					infoMap.put(flag, rint2bytes(isEnd));
				} else {
					// Adding another image needs the combined length to stay below the limit, e.g.
					// with limit 1000 and 600 bytes packed, a 300-byte TLV fits but a 450-byte one
					// does not.
					if (imageData.length + constructTLV(messageMap).length < Integer
							.valueOf(maxFieldSize)) {
						imageData = ArrayUtils.addAll(imageData,
								constructTLV(messageMap));
						if (i < (Integer) objImageCount) {
							continue;
						}
						infoMap.put(image, imageData);
						infoMap.put(flag, rint2bytes(isEnd));
					} else {
						// 包已满,先发送已打包的图片,当前图片放到下一包
						i--;
						infoMap.put(image, imageData);
						infoMap.put(flag, rint2bytes(isNotEnd));
						// Clearing imageData makes the next pass start a fresh packet with the
						// image that did not fit.
						imageData = null;
					}
				}
				byte[] requestData = null;
				// 请求类型
				requestData = ArrayUtils.addAll(requestData,
						ArrayUtils.subarray(rint2bytes(requestType), 0, 1));
				// TLV的个数
				requestData = ArrayUtils.addAll(requestData, rint2bytes(tlvCount));
				requestData = ArrayUtils.addAll(requestData, constructTLV(infoMap));
				byte[] responseData;
				// 打包协议包头
				byte[] sendPackageData = constructPackage(command, requestData,
						"PHOTOVALIDATIONVER", strAppType,
						"TRANSFERPHOTOSENDCOMMANDID");
				// 发送数据
				if (!send(command, sendPackageData)) {
					return false;
				}
				// 接收数据
				responseData = receive(command);
				if (null == responseData) {
					return false;
				}
				byte[] readResponseData = responseData;
				// 拆包协议包头
				if (!checkPacketData(command, readResponseData,
						"PHOTOVALIDATIONVER", strAppType,
						"TRANSFERPHOTORECECOMMANDID")) {
					return false;
				}
				// 服务器结果状态
				int serverResult = rbyteToInt(ArrayUtils.subarray(
						readResponseData,
						26, 27));
				// 解析TLV格式包
				String messageKey = "M";
				String randomIdKey = "K";
				Map<String, byte[]> tlvMap = new HashMap<String, byte[]>();
				tlvMap.put(messageKey, null);
				tlvMap.put(randomIdKey, null);
				if (!parseTLV1(
						command,
						tlvMap,
						ArrayUtils.subarray(readResponseData,
								27,
								readResponseData.length))) {
					return false;
				}
				byte[] messageData = tlvMap.get(messageKey);
				byte[] randomIdData = tlvMap.get(randomIdKey);
				if (serverResult == 0x0000) {
					// Every successful reply must carry a non-empty K, whose value tags the images
					// of the following packets.
					if (null == randomIdData) {
						setCommandResultCode(command, 22303);
						return false;
					}
					if (ArrayUtils.isEquals("".getBytes(), randomIdData)) {
						setCommandResultCode(command, 22304);
						return false;
					}
					// Only the reply to the final packet is read for a result: an empty M defers
					// to netOperSuccessMsgNull, otherwise M is decoded into ResultMessage, and
					// either way the method returns from here.
					if (rbyteToInt(infoMap.get(flag)) == isEnd) {

						if (null == messageData
								|| ArrayUtils.isEquals("".getBytes(),
										messageData)) {
							if (!netOperSuccessMsgNull(command)) {
								// 没有成功信息,就给一个报错信息
								setCommandResultCode(command, 22308);
								return false;
							} else {
								return true;
							}
						}
						if(null != messageData || !ArrayUtils.isEquals("".getBytes(),
								messageData)){
							String encodeFormat = getEncodeFormat();
							if (null == encodeFormat) {
								// 解包参数错误
								setCommandResultCode(command, 22301);
								return false;
							}
							// 处理加密及字符
							byte[] base64EncodeName;
							try {
								base64EncodeName = FBase64.decode(new String(
										messageData, encodeFormat));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								setCommandResultCode(command, 22305);
								return false;
							}
							try {
								String message = new String(base64EncodeName,
										encodeFormat);
								// 结果信息存入command
								command.setData("ResultMessage", message);
								return true;
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
								setCommandResultCode(command, 22306);
								return false;
							}

						}
					}
					// After an intermediate packet the loop goes on with K as the new image tag.
					messageTag = String.valueOf(
							rbyteToInt(randomIdData));
				} else {
					// 服务器返回失败
					if(null == messageData){
						setCommandResultCode(command, 22307);
						return false;
					}
					photoServerResultFailed(command, serverResult,
							messageData);
					return false;
				}
			}
			bRet = true;
		}
		return bRet;
	}

}
