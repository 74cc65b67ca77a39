/*
 * Implements a set of request and reply exchanges over a binary protocol on top of
 * BaseNetOperation, one protected method per exchange, each taking a Command whose data map
 * carries both its inputs and its outputs. Every method follows the same path. It checks the
 * required inputs and builds a body, usually a one-byte request flag, a label count and TLV
 * entries. It wraps the body with constructPackage under a version name, a uuid and a send-command
 * id, then calls send and receive. It checks the reply with checkPacketData against the matching
 * receive id, reads a one-byte result flag and parses the reply TLV. On success the decoded values
 * are written back into the command; on any failure a numeric result code is set on the command or
 * a server-failure helper is called, and false is returned. Most text in replies arrives as Base64
 * in the charset from getEncodeFormat and is decoded in two steps.
 */
package com.galnevel.android.net;

import android.graphics.Bitmap;

import com.galnevel.android.command.Command;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Declares no fields of its own; each method reads its inputs from, and writes its outputs to,
 * only the Command passed in.
 */
public class FSNetOperation extends BaseNetOperation {
	

	/**
	 * Sends the id, Base64-encoded, in a single tag G with request flag 1 and label count 1. On a
	 * zero result it stores the decoded M text, split by string2List, under "names".
	 */
	protected boolean queryName(Command command) {
		Object id = command.getData("id");
		if(id == null) {
			setCommandResultCode(command, 20120);
			return false;
		}
		
		// The uuid from getUuidFromXml takes precedence; the command's own "uuid" is consulted
		// only when that call returns null.
		String uuid = getUuidFromXml();
		if(uuid == null) {
			Object tmp = command.getData("uuid");
			if(tmp == null) {
				setCommandResultCode(command, 20121);
				return false;
			} else {
				uuid = (String)tmp;
			}
		}
		
		String key = "G", _id = (String)id;		
		int reqFlag = 1, numOfLabel = 1;
		// The id is Base64-encoded by FBase64 over its default-charset bytes, and the encoded text
		// is turned back into bytes to become the TLV value.
		_id = FBase64.encode(_id.getBytes());
		// Only the first byte of rint2bytes's output is kept, so the request flag always occupies
		// one byte, while the label count keeps the full width rint2bytes returns.
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] numOfLabelBB = rint2bytes(numOfLabel);
				
		// Body layout is flag byte, label count, then the TLV block; ArrayUtils.addAll with a null
		// first array yields a copy of the second, so starting from null works.
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, numOfLabelBB);
		Map<String, byte[]> idMap = new HashMap<String, byte[]>();
		idMap.put(key, _id.getBytes());
		byte[] tlv = constructTLV(idMap);
		body = ArrayUtils.addAll(body, tlv);
		
		// The send id given here and the receive id given to checkPacketData below must be the
		// matching pair for this exchange.
		byte[] buf = constructPackage(command, body, "PHOTOVALIDATIONVER", uuid, "FSVQUERYNAMESENDCOMMANDID");
		// When send or receive fails, the call returns false without setting a result code in this
		// method.
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "PHOTOVALIDATIONVER", uuid, "FSVQUERYNAMERECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null;
    	key = "M";
    	idMap = new HashMap<String, byte[]>();
    	// The map is seeded with the wanted key mapped to null and read back after parseTLV1; a
    	// value that is still null is treated as a missing tag.
    	idMap.put(key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key);
    	if(messageBB == null) {
    		setCommandResultCode(command, 20122);
        	return false;
    	}
    	
    	// Zero is the only success value. Any other flag goes with the M payload to
    	// photoServerResultFailed, whereas the other exchanges here use fsServerResultFailed.
    	if(resultFlag == 0) {
    		// An M tag that is present but empty on success gets its own result code, distinct
    		// from a missing tag.
    		if(ArrayUtils.isEquals("".getBytes(), messageBB)) {
    			setCommandResultCode(command, 20123);
            	return false;
    		}
			String code = getEncodeFormat();
			if(code == null) {
    			setCommandResultCode(command, 20124);
            	return false;
    		}
			//格式化字符串
    		byte[] data = null;
    		try {
    			// Decoding takes two steps: the raw tag bytes become Base64 text in the
    			// getEncodeFormat charset, and the decoded bytes are then read as a String in that
    			// same charset; each step has its own code for an unsupported charset name.
    			data = FBase64.decode(new String(messageBB, code));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20125);
            	return false;
			}
    		
    		String message = null;
			try {
				message = new String(data, code);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20126);
            	return false;
			}
    		command.setData("names", string2List(message));
    		return true;
    	} else {
    		//服务器返回错误
        	photoServerResultFailed(command, resultFlag, messageBB);
        	return false;
    	}
	}

	/**
	 * Looks up identity details for an id whose length selects the layout. Length 10 gives flag 0,
	 * count 1 and only the encoded id under N. Length 18 gives flag 1, count 2, the encoded id
	 * under G and the encoded name under A. On success the reply's O text is split on & and
	 * checked against the id.
	 */
	protected boolean verifyIdentityInfo(Command command) {
		Object id = command.getData("id");
		if(id == null) {
			setCommandResultCode(command, 20062);
			return false;
		}
		
		Object nameObj = command.getData("name");
		// A missing name becomes the empty string; it is sent only when the id has length 18.
		String name = "";
		if(nameObj != null) {
			name = (String)nameObj;
		}
		
		String uuid = getUuidFromXml();
		if(uuid == null) {
			Object tmp = command.getData("uuid");
			if(tmp == null) {
				setCommandResultCode(command, 20063);
				return false;
			} else {
				uuid = (String)tmp;
			}
		}
		
		String key = "", _id = (String)id, name_key = "A";		
		int reqFlag = -1, numOfLabel = 0;
		if(_id.length() == 10) {
			reqFlag = 0; numOfLabel = 1; key = "N";
		} else if(_id.length() == 18) {
			reqFlag = 1; numOfLabel = 2; key = "G";
		}
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] numOfLabelBB = rint2bytes(numOfLabel);
				
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, numOfLabelBB);
		Map<String, byte[]> idMap = new HashMap<String, byte[]>();
		// getEncodeIdAndName must succeed before the map is filled, because the encoded id and
		// name are read back from the command under commandKeyEncodeId and commandKeyEncodeName.
		if(!getEncodeIdAndName(command, _id, name)) {
			return false;
		}
		idMap.put(key, ((String)command.getData(commandKeyEncodeId)).getBytes());
		// The label count set above, 2 for length 18, matches the number of entries put into the
		// map here, so the two must change together.
		if(_id.length() == 18) {
			idMap.put(name_key, ((String)command.getData(commandKeyEncodeName)).getBytes());
		}
		byte[] tlv = constructTLV(idMap);
		body = ArrayUtils.addAll(body, tlv);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", uuid, "VERIFYIDENTITYINFOSENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", uuid, "VERIFYIDENTITYINFORECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	// The reply TLV is parsed separately in each branch: for O on success and for M on
    	// failure.
    	if(resultFlag == 0) {
    		//解TLV
        	byte[] oBB = null;
        	key = "O";
        	idMap = new HashMap<String, byte[]>();
        	idMap.put(key, null);
        	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
        	if(!parseTLV1(command, idMap, tlvBB)) {
        		return false;
        	}
        	oBB = idMap.get(key);
        	if(oBB == null) {
        		setCommandResultCode(command, 20065);
            	return false;
        	}
        	String code = getEncodeFormat();
			if(code == null) {
    			setCommandResultCode(command, 20066);
            	return false;
    		}
    		byte[] data = null;
    		try {
    			data = FBase64.decode(new String(oBB, code));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20067);
            	return false;
			}
    		
    		String o = null;
    		try {
				o = new String(data, code);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20068);
				return false;
			}
    		
    		// The decoded O text must contain at least one & or the reply is rejected before it is
    		// split.
    		if(!o.contains("&")) {
    			setCommandResultCode(command, 20069);
    			return false;
    		}
    		String[] iden = o.split("&");
    		if(iden.length < 7) {
    			setCommandResultCode(command, 20069);
    			return false;
    		}
    		// The field compared depends on the id length: field 1 must equal an 18-character id,
    		// and field 0 must equal a 10-character one.
    		if(_id.length() == 18 && !iden[1].equals(_id)) {
	        	setCommandResultCode(command, 20070);
    			return false;
    		} else if(_id.length() == 10 && !iden[0].equals(_id)) {
    			setCommandResultCode(command, 20071);
    			return false;
    		}
    		
    		// The command's "id" is overwritten with field 0, so after an 18-character query it
    		// holds that field rather than the value passed in.
    		command.setData("id", iden[0]);
    		String fingersIndex = iden[6];
    		// Field 6 is split on commas into the "fingersIndex" array; a seventh field of "1,3,5"
    		// gives {"1","3","5"}.
    		String[] _fi = fingersIndex.split(",");
    		command.setData("fingersIndex", _fi);
    		return true;
    	} else {
    		//服务器返回错误
        	byte[] oBB = null;
        	key = "M";
        	idMap = new HashMap<String, byte[]>();
        	idMap.put(key, null);
        	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
        	if(!parseTLV1(command, idMap, tlvBB)) {
        		return false;
        	}
        	oBB = idMap.get(key);
        	if(oBB == null) {
        		setCommandResultCode(command, 20064);
            	return false;
        	}
        	fsServerResultFailed(command, resultFlag, oBB);
        	return false;
    	}
	}
	
	/**
	 * Sends a bodyless SPECIALVER package for the command's uuid. On success it stores the
	 * Base64-decoded P tag under "device_pwd".
	 */
	protected boolean checkDeviceUUID(Command command) {
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20073);
			return false;
		}
		
		byte[] buf = constructPackageNoBody(command, "SPECIALVER", (String)uuid);
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "SPECIALVER", (String)uuid, null)) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 24, 25);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, pwdBB = null;
    	String key = "P", key1 = "M";
    	// P and M are both parsed up front: P is used only on success and M only on failure.
    	Map<String, byte[]> idMap = new HashMap<String, byte[]>();
    	idMap.put(key1, null);
    	idMap.put(key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 25, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key1);
    	pwdBB = idMap.get(key);
    	if(resultFlag == 0) {
	    	// A missing P and an empty P on success give different result codes.
	    	if(pwdBB == null) {
	    		setCommandResultCode(command, 20074);
	        	return false;
	    	} else if(ArrayUtils.isEquals("".getBytes(), pwdBB)) {
	    		setCommandResultCode(command, 20075);
        		return false;
        	}
	    	String code = getEncodeFormat();
			if(code == null) {
    			setCommandResultCode(command, 20078);
            	return false;
    		}
	    	byte[] data = null;
    		try {
    			data = FBase64.decode(new String(pwdBB, code));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20076);
            	return false;
			}
	    	// Unlike the text replies, the decoded password is stored as a byte array and is not
	    	// converted to a String.
	    	command.setData("device_pwd", data);
    		return true;
    	} else {
    		// Flags 5, 6 and 7 are handled without reading M: serverSpecialFail records them.
    		// Every other nonzero flag requires an M tag.
    		if(resultFlag == 5 || resultFlag == 6 || resultFlag == 7) {
    			serverSpecialFail(command, resultFlag);
            	return false;
    		} else {
	        	if(messageBB == null) {
	        		setCommandResultCode(command, 20077);
	            	return false;
	        	}
	        	
	    		fsServerResultFailed(command, resultFlag, messageBB);
	        	return false;
    		}
    	}
	}
	
	/**
	 * Requests person info for the command's uuid with a body holding only request flag 1. On
	 * success it stores the twice-decoded Q text under "band_person_info".
	 */
	protected boolean getBandPersonInfo(Command command) {
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20140);
			return false;
		}
		
		int reqFlag = 1;
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", (String)uuid, "GETBANDPERSONINFOSENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", (String)uuid, "GETBANDPERSONINFORECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, personInfoBB = null;
    	String key1 = "M", key2 = "Q";
    	Map<String, byte[]> idMap = new HashMap<String, byte[]>();
    	idMap.put(key1, null);
    	idMap.put(key2, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key1);
    	personInfoBB = idMap.get(key2);
    	// A missing Q, an empty Q, an unknown charset and each of the two decoding steps each
    	// produce their own result code.
    	if(resultFlag == 0) {
    		if(personInfoBB == null) {
    			setCommandResultCode(command, 20143);
            	return false;
    		} else if(ArrayUtils.isEquals("".getBytes(), personInfoBB)) {
    			setCommandResultCode(command, 20144);
            	return false;
    		}
    		String code = getEncodeFormat();
    		if(code == null) {
    			setCommandResultCode(command, 20142);
            	return false;
    		}
    		byte[] data = null;
    		try {
    			data = FBase64.decode(new String(personInfoBB, code));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20145);
            	return false;
			}
    		
    		String personInfo = null;
			try {
				personInfo = new String(data, code);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20146);
            	return false;
			}
    		command.setData("band_person_info", personInfo);
    		return true;
    	} else {
    		if(messageBB == null) {
    			setCommandResultCode(command, 20147);
            	return false;
    		}
    		fsServerResultFailed(command, resultFlag, messageBB);
        	return false;
    	}
	}
	
	/**
	 * Handles the reply exactly as checkDeviceUUID does, but the request carries the Base64 of
	 * "device_id" in a single B tag, with no flag or count prefix. A missing uuid gives the same
	 * code as in checkDeviceUUID.
	 */
	protected boolean checkDeviceId(Command command) {
		Object id = command.getData("device_id");
		if(id == null) {
			setCommandResultCode(command, 20072);
			return false;
		}
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20073);
			return false;
		}
		
		// The local named code holds the encoded device id here, not a charset name as it does
		// elsewhere in this class.
		String code = FBase64.encode(((String)id).getBytes());		
		//封装包体
    	String key = "B";
    	byte[] body = null;
    	Map<String, byte[]> bodyTlv = new HashMap<String, byte[]>();
    	bodyTlv.put(key, code.getBytes());
    	byte[] bodyTlvBA = constructTLV(bodyTlv);
    	body = ArrayUtils.addAll(body, bodyTlvBA);
		
		// Built with constructPackage but no command id, so the reply is read at the same
		// SPECIALVER offsets as in checkDeviceUUID.
		byte[] buf = constructPackage(command, body, "SPECIALVER", (String)uuid, null);
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "SPECIALVER", (String)uuid, null)) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 24, 25);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, pwdBB = null;
    	key = "P"; String key1 = "M";
    	Map<String, byte[]> idMap = new HashMap<String, byte[]>();
    	idMap.put(key1, null);
    	idMap.put(key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 25, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key1);
    	pwdBB = idMap.get(key);
    	if(resultFlag == 0) {
	    	if(pwdBB == null) {
	    		setCommandResultCode(command, 20074);
	        	return false;
	    	} else if(ArrayUtils.isEquals("".getBytes(), pwdBB)) {
	    		setCommandResultCode(command, 20075);
        		return false;
        	}
	    	String tmp = getEncodeFormat();
			if(tmp == null) {
    			setCommandResultCode(command, 20078);
            	return false;
    		}
	    	byte[] data = null;
    		try {
    			data = FBase64.decode(new String(pwdBB, tmp));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20076);
            	return false;
			}
	    	command.setData("device_pwd", data);
    		return true;
    	} else {
    		if(resultFlag == 5 || resultFlag == 6 || resultFlag == 7) {
    			serverSpecialFail(command, resultFlag);
            	return false;
    		} else {
	        	if(messageBB == null) {
	        		setCommandResultCode(command, 20077);
	            	return false;
	        	}
	    		fsServerResultFailed(command, resultFlag, messageBB);
	        	return false;
    		}
    	}
	}
	
	/**
	 * Sends flag 0 followed directly by the raw "random_from_fs" bytes, with no label count or
	 * TLV. On success it stores every reply byte after the result flag as "random_from_server".
	 */
	protected boolean exchangeRandom(Command command) {
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20080);
			return false;
		}
		
		Object randomFromFSObj = command.getData("random_from_fs");
		if(randomFromFSObj == null) {
			setCommandResultCode(command, 20081);
			return false;
		}
		// The value must be a byte array; any other type fails this cast with a
		// ClassCastException.
		byte[] randomFromFS = (byte[])randomFromFSObj;
		
		int reqFlag = 0;
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, randomFromFS);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", (String)uuid, "EXCHANGERANDOMSENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", (String)uuid, "EXCHANGERANDOMRECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	// A success flag with no bytes after it is reported through fsServerResultFailed with flag
    	// 0 and an empty message, the same path a nonzero flag takes.
    	if(resultFlag == 0) {
    		byte[] random = ArrayUtils.subarray(buf, 27, buf.length);
    		if(random == null || ArrayUtils.isEquals(random, "".getBytes())) {
    			fsServerResultFailed(command, resultFlag, "".getBytes());
            	return false;
    		} else {
    			command.setData("random_from_server", random);
    			return true;
    		}
    	} else {
    		fsServerResultFailed(command, resultFlag, "".getBytes());
        	return false;
    	}
	}
	
	/**
	 * Submits a feature byte array for an id, with the layout chosen by id length. Length 10 gives
	 * flag 1, count 2 and tags N and T. Length 18 gives flag 2, count 3 and tags G, T and A. The
	 * reply's T tag is turned into a time string by string2Date and stored as
	 * "next_survival_time".
	 */
	protected boolean verifyFeature(Command command) {
		Object id = command.getData("id");
		if(id == null) {
			setCommandResultCode(command, 20086);
			return false;
		}
		
		Object nameObj = command.getData("name");
		String name = "";
		if(nameObj != null) {
			name = (String)nameObj;
		}
		
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20085);
			return false;
		}
		
		Object featureObj = command.getData("feature");
		if(featureObj == null) {
			setCommandResultCode(command, 20087);
			return false;
		}
		
		String key = "", _id = (String)id, name_key = "A", feature_key = "T";		
		// othreFlag is compared with the reply flag only in the failure branch; 0xf1 is 241.
		int reqFlag = -1, numOfLabel = 0, othreFlag = 0xf1;
		if(_id.length() == 10) {
			reqFlag = 1; numOfLabel = 2; key = "N";
		} else if(_id.length() == 18) {
			reqFlag = 2; numOfLabel = 3; key = "G";
		}
		
		// The charset is fetched before sending, although it is used only to read the reply's M
		// text.
		String code = getEncodeFormat();
		if(code == null) {
			setCommandResultCode(command, 20088);
        	return false;
		}
		
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] numOfLabelBB = rint2bytes(numOfLabel);	
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, numOfLabelBB);
		Map<String, byte[]> idMap = new HashMap<String, byte[]>();
		if(!getEncodeIdAndName(command, _id, name)) {
			return false;
		}
		
		idMap.put(key, ((String)command.getData(commandKeyEncodeId)).getBytes());
		// The feature bytes are sent as given, without the Base64 encoding applied to the id and
		// the name.
		idMap.put(feature_key, (byte[])featureObj);
		if(_id.length() == 18) {
			idMap.put(name_key, ((String)command.getData(commandKeyEncodeName)).getBytes());
		}
		byte[] tlv = constructTLV(idMap);
		body = ArrayUtils.addAll(body, tlv);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", (String)uuid, "VERIFYFEATURESENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", (String)uuid, "VERIFYFEATURERECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, nextTimeBB = null;
    	key = "M"; feature_key = "T";
    	idMap = new HashMap<String, byte[]>();
    	idMap.put(key, null);
    	idMap.put(feature_key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key);
    	nextTimeBB = idMap.get(feature_key);
    	// On success T must be present and non-empty. When M is absent or empty,
    	// netOperSuccessMsgNull must succeed before string2Date runs and
    	// "next_survival_time" is stored. Otherwise M is stored as
    	// "ResultMessage", read directly in the charset without Base64 decoding.
    	if(resultFlag == 0) {
    		if(nextTimeBB == null) {
    			setCommandResultCode(command, 20089);
            	return false;
    		} else if(ArrayUtils.isEquals("".getBytes(), nextTimeBB)) {
    			setCommandResultCode(command, 20090);
            	return false;
    		} else if(messageBB == null || ArrayUtils.isEquals("".getBytes(), messageBB)) {
    			//success message is null
    			if(!netOperSuccessMsgNull(command)) {
    				setCommandResultCode(command, 20093);
	            	return false;
    			}
    		} else {
    			try {
            		command.setData("ResultMessage", new String(messageBB, code));
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    				setCommandResultCode(command, 20091);
                	return false;
    			}
    		}
    		//获取下次有效时间字符串
    		String date = string2Date(command, nextTimeBB);
    		// A null from string2Date ends the call with false, and this method sets no result
    		// code of its own.
    		if(date == null) {
    			return false;
    		}
    		command.setData("next_survival_time", date);
    		return true;
    	} else {
    		// Flag 0xf1 maps to result code 20001 before M is examined, so that case needs no M
    		// tag.
    		if(resultFlag == othreFlag) {
    			setCommandResultCode(command, 20001);
            	return false;
    		}
    		if(messageBB == null) {
    			setCommandResultCode(command, 20092);
            	return false;
        	}
        	fsServerResultFailed(command, resultFlag, messageBB);
        	return false;
    	}
	}
	
	/**
	 * Submits an image for an id, always with a one-byte type tag Z of 0 and the raw image bytes
	 * under I. Length 10 gives flag 1, count 3 and tag N; length 18 gives flag 2, count 4 and tags
	 * G and A. Reply handling matches verifyFeature, with T read into "next_survival_time".
	 */
	protected boolean verifyImage(Command command) {
		Object id = command.getData("id");
		if(id == null) {
			setCommandResultCode(command, 20096);
			return false;
		}
		
		Object nameObj = command.getData("name");
		String name = "";
		if(nameObj != null) {
			name = (String)nameObj;
		}
		
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20095);
			return false;
		}
		
		Object imageObj = command.getData("image");
		if(imageObj == null) {
			setCommandResultCode(command, 20097);
			return false;
		}
		
		String key = "", _id = (String)id, name_key = "A", image_key = "I", type_key = "Z";		
		int reqFlag = -1, numOfLabel = 0, type = 0;
		if(_id.length() == 10) {
			reqFlag = 1; numOfLabel = 3; key = "N";
		} else if(_id.length() == 18) {
			reqFlag = 2; numOfLabel = 4; key = "G";
		}
		
		String code = getEncodeFormat();
		if(code == null) {
			setCommandResultCode(command, 20098);
        	return false;
		}
		
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] numOfLabelBB = rint2bytes(numOfLabel);	
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, numOfLabelBB);
		Map<String, byte[]> idMap = new HashMap<String, byte[]>();
		// Type 0 is cut to one byte in the same way as the request flag.
		idMap.put(type_key, ArrayUtils.subarray(rint2bytes(type), 0, 1));
		idMap.put(image_key, (byte[])imageObj);
		if(!getEncodeIdAndName(command, _id, name)) {
			return false;
		}
		idMap.put(key, ((String)command.getData(commandKeyEncodeId)).getBytes());
		if(_id.length() == 18) {
			idMap.put(name_key, ((String)command.getData(commandKeyEncodeName)).getBytes());
		}
		byte[] tlv = constructTLV(idMap);
		body = ArrayUtils.addAll(body, tlv);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", (String)uuid, "VERIFYIMAGESENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", (String)uuid, "VERIFYIMAGERECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, timeBB = null;
    	key = "M"; String feature_key = "T";
    	idMap = new HashMap<String, byte[]>();
    	idMap.put(key, null);
    	idMap.put(feature_key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key);
    	timeBB = idMap.get(feature_key);
    	// The success rules match verifyFeature: T must be present and non-empty, and an absent or
    	// empty M must pass netOperSuccessMsgNull before the time is stored.
    	if(resultFlag == 0) {
    		if(timeBB == null) {
    			setCommandResultCode(command, 20099);
            	return false;
    		} else if(ArrayUtils.isEquals("".getBytes(), timeBB)) {
    			setCommandResultCode(command, 20100);
            	return false;
    		} else if(messageBB == null || ArrayUtils.isEquals("".getBytes(), messageBB)) {
    			//success message is null
    			if(!netOperSuccessMsgNull(command)) {
    				setCommandResultCode(command, 20103);
	            	return false;
    			}
    		} else {
    			try {
            		command.setData("ResultMessage", new String(messageBB, code));
    			} catch (UnsupportedEncodingException e) {
    				e.printStackTrace();
    				setCommandResultCode(command, 20101);
                	return false;
    			}
    		}
    		//获取下次有效时间字符串
    		String date = string2Date(command, timeBB);
    		if(date == null) {
    			return false;
    		}
    		command.setData("next_survival_time", date);
    		return true;
    	} else {
    		if(messageBB == null) {
    			setCommandResultCode(command, 20102);
            	return false;
        	}
        	fsServerResultFailed(command, resultFlag, messageBB);
        	return false;
    	}
	}
	
	/**
	 * Asks for the head portrait of an id, always with request flag 0. Length 10 sends count 1 and
	 * tag N; length 18 sends count 2 with tags G and A.
	 */
	protected boolean requestHeadPortrait(Command command) {
		Object id = command.getData("id");
		if(id == null) {
			setCommandResultCode(command, 20106);
			return false;
		}
		
		Object nameObj = command.getData("name");
		String name = "";
		if(nameObj != null) {
			name = (String)nameObj;
		}
		
		Object uuid = command.getData("uuid");
		if(uuid == null) {
			setCommandResultCode(command, 20105);
			return false;
		}
		
		String key = "", _id = (String)id, name_key = "A";		
		int reqFlag = 0, numOfLabel = 0;
		if(_id.length() == 10) {
			key = "N"; numOfLabel = 1;
		} else if(_id.length() == 18) {
			key = "G"; numOfLabel = 2;
		}
		
		String code = getEncodeFormat();
		if(code == null) {
			setCommandResultCode(command, 20108);
        	return false;
		}
		
		byte[] reqFlagBB = ArrayUtils.subarray(rint2bytes(reqFlag), 0, 1);
		byte[] numOfLabelBB = rint2bytes(numOfLabel);	
		byte[] body = null;
		body = ArrayUtils.addAll(body, reqFlagBB);
		body = ArrayUtils.addAll(body, numOfLabelBB);
		Map<String, byte[]> idMap = new HashMap<String, byte[]>();
		if(!getEncodeIdAndName(command, _id, name)) {
			return false;
		}
		idMap.put(key, ((String)command.getData(commandKeyEncodeId)).getBytes());
		if(_id.length() == 18) {
			idMap.put(name_key, ((String)command.getData(commandKeyEncodeName)).getBytes());
		}
		byte[] tlv = constructTLV(idMap);
		body = ArrayUtils.addAll(body, tlv);
		
		byte[] buf = constructPackage(command, body, "FSVALIDATIONVER", (String)uuid, "REQUESTHEADPORTRAITSENDCOMMANDID");
		if(!send(command, buf)) {
    		return false;
    	}
		
		buf = receive(command);
    	if(buf == null) {
    		return false;
    	}
    	
    	//解包判断
    	if(!checkPacketData(command, buf, "FSVALIDATIONVER", (String)uuid, "REQUESTHEADPORTRAITRECECOMMANDID")) {
    		return false;
    	}
    	
    	//返回结果（数字）
    	byte[] resultFlagBB = ArrayUtils.subarray(buf, 26, 27);
    	int resultFlag = rbyteToInt(resultFlagBB);
    	//解TLV
    	byte[] messageBB = null, imageBB = null;
    	key = "M"; String feature_key = "I";
    	idMap = new HashMap<String, byte[]>();
    	idMap.put(key, null);
    	idMap.put(feature_key, null);
    	byte[] tlvBB = ArrayUtils.subarray(buf, 27, buf.length);
    	if(!parseTLV1(command, idMap, tlvBB)) {
    		return false;
    	}
    	messageBB = idMap.get(key);
    	imageBB = idMap.get(feature_key);
    	if(resultFlag == 0) {
    		// A successful reply with no image bytes still counts as success, with "head_portrait"
    		// set to null so callers must handle that value.
    		if(imageBB == null || imageBB.length == 0) {
    			command.setData("head_portrait", null);
        		return true;
    		} else {
    			Bitmap bm = BitmapUtils.bytesToBitmap(imageBB);
        		command.setData("head_portrait", bm);
        		return true;
    		}
    	} else {
    		if(messageBB == null) {
    			setCommandResultCode(command, 20112);
            	return false;
        	}
        	fsServerResultFailed(command, resultFlag, messageBB);
        	return false;
    	}
	}
	
	/**
	 * Reports the special flags 5, 6 and 7: the command gets the shared code 29000, and the flag
	 * itself is kept under "net_operation_result_code" so callers can tell them apart.
	 */
	private void serverSpecialFail(Command command, int errorCode) {
		setCommandResultCode(command, 29000);
    	command.setData("net_operation_result_code", errorCode);
	}

}
