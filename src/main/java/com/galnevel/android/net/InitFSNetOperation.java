/*
 * Performs the initialization exchange: sends the device's Base64-encoded public key and, on
 * success, stores the password bytes the server returns. initFS takes one Command, the signature
 * netOperation looks up by reflection. It calls send and receive on the inherited streams without
 * opening or closing a connection itself.
 */
package com.galnevel.android.net;

import com.galnevel.android.command.Command;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class InitFSNetOperation extends BaseNetOperation {	
	protected boolean initFS(Command command) {
		Object object = command.getData("uuid");
		if (object == null) {
			setCommandResultCode(command, 20020);
			return false;
		}
		String uuid = (String) object;

		object = command.getData("public_key");
		if (object == null) {
			setCommandResultCode(command, 20021);
			return false;
		}
		byte[] publicKey = (byte[]) object;
		
		String lType = "L";
		int reqFlag = 1;
		int tlvNum = 1;//TLV数
		
		byte[] packetBodyData = null;
		// Request data after the command id: a 1-byte request flag of 1, a 4-byte TLV count of 1,
		// then one TLV of type L holding the key's Base64 text.
		packetBodyData = ArrayUtils.addAll(packetBodyData, ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1));
		packetBodyData = ArrayUtils.addAll(packetBodyData, rint2bytes(tlvNum));
		
		String encodePublicKey = FBase64.encode(publicKey);

        Map<String, byte[]> map = new HashMap<String, byte[]>();
		map.put(lType, encodePublicKey.getBytes());
		
		byte[] tlvArray = null;
		tlvArray = constructTLV(map);
		
		packetBodyData = ArrayUtils.addAll(packetBodyData, tlvArray);
		
		byte[] packet = constructPackage(command, packetBodyData, "FSVALIDATIONVER", uuid, "INITFSSENDCOMMANDID"); 
		if (!send(command, packet)) {
			return false;
		}
		
		byte[] bServerData = receive(command);
		if (bServerData == null) {
			return false;
		} else {
			//check bServerData
			if (!checkPacketData(command, bServerData, "FSVALIDATIONVER", uuid, "INITFSRECECOMMANDID")) {
				return false;
			}
			
			// After the 24-byte head and the command id at 24-25, the reply has its result flag at
			// byte 26 and its TLV block from 27; the slice passed to parseTLV1 still ends with the
			// checksum byte, which the count-driven parser leaves unread.
			int resFlag = rbyteToInt(ArrayUtils.subarray(bServerData, 26, 27));
			String pType = "P";
			
			Map<String, byte[]> tlvmap = new HashMap<String, byte[]>();
			tlvmap.put(pType, null);
			
			if (!parseTLV1(command, tlvmap, ArrayUtils.subarray(bServerData, 27, bServerData.length))) {
				return false;
			}
			
			// A reply with no P entry leaves null here and gives 20022.
			byte[] pValue = tlvmap.get(pType);
			if (pValue == null) {
				setCommandResultCode(command, 20022);
				return false;
			}
			
			// Flag 0 is handled as success: an empty P gives 20023, otherwise P is Base64 text
			// decoded in the ENCODE charset and stored as device_pwd. Any other flag passes P to
			// photoServerResultFailed as the server's message and returns false.
			if (resFlag == 0) {
				if (ArrayUtils.isEquals("".getBytes(), pValue)) {
					setCommandResultCode(command, 20023);
					return false;
				}
				
				String encodeFormat = getEncodeFormat();
				if (encodeFormat == null) {
					setCommandResultCode(command, 20026);
					return false;
				}
				
				byte[] bPwd;
				try {
					bPwd = FBase64.decode(new String(pValue, encodeFormat));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					setCommandResultCode(command, 20024);
					return false;
				}
				command.setData("device_pwd", bPwd);
				
				return true;
			} else {
				photoServerResultFailed(command, resFlag, pValue);
				return false;
			}
		}
	}
}
