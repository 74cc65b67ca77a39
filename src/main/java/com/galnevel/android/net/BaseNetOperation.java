/*
 * Runs framed request and reply exchanges with a remote server over a TCP socket, driven by an XML
 * configuration. setContext loads the configuration into xml. netOperation then turns a CommandID
 * into a method name through the XML and invokes that method on this object by reflection, so
 * subclass methods that take one Command act as operations. The socket helpers share mSocket,
 * iStream and oStream, so openConnection must succeed before send or receive, and closeConnection
 * releases them. Frames are built with constructPackage and constructTLV and checked with
 * checkPacketData and parseTLV1. Failures write a numeric code into the command under ResultCode
 * and return false or null.
 */
package com.galnevel.android.net;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.android.utils.XmlDomParser;
import com.galnevel.android.utils.XmlDomParserFactory;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BaseNetOperation implements INetOperation {
	/**
	 * Parsed configuration that every node lookup reads; it is null until setContext succeeds, and
	 * netOperation reports that case as 20002.
	 */
	protected Document xml;
	/**
	 * Connection state set by openConnection and reset to null by closeConnection; send and read
	 * use the streams directly.
	 */
	protected Socket mSocket = null;
	protected InputStream iStream;
	protected OutputStream oStream;
	
	
	protected String mapKeyTLVType = "type";
	protected String mapKeyTLVValue = "value";
	
	/**
	 * Keys under which getEncodeIdAndName stores its Base64 results in the command.
	 */
	protected String commandKeyEncodeId = "encodeId";
	protected String commandKeyEncodeName = "encodeName";

	protected void setCommandResultCode(Command command, int resultCode) {
		command.setData("ResultCode", resultCode);
	}
	
	/**
	 * Searches every descendant of the root for elements with this tag and returns the text of the
	 * first child of the match; zero or several matches both give null, so a tag must appear
	 * exactly once in the configuration.
	 */
	protected String getXmlNodeValue(Document xml, String xmlElementsName) {
		String val = null;
		Element rootElement = xml.getDocumentElement();
		NodeList items = rootElement.getElementsByTagName(xmlElementsName);
		if (items.getLength() != 1) {
			val = null;
		}
		else {
			Node item = items.item(0);
			val = item.getFirstChild().getNodeValue();
		}
		
		return val;
	}
	
	/**
	 * Byte order comes from rint2bytes, low byte first: a node value of 0x0102 parses to 0x102 and
	 * yields the bytes {0x02, 0x01}.
	 */
	protected byte[] getCommandId(Document xml, String commandIdNodeName) {
		Object object = getXmlNodeValue(xml, commandIdNodeName);
		if (object == null) {
			return null;
		} else {
			// Node value is a hex string with a two-character prefix; keep the low two bytes
			return ArrayUtils.subarray(rint2bytes(Integer.parseInt(((String)object).substring(2, ((String)object).length()), 16)), 0, 2);
		}
	}
	
	/**
	 * Charset name from the ENCODE node, used to turn TLV payload bytes into text and back; null
	 * when the node is missing or repeated.
	 */
	protected String getEncodeFormat() {
		Object object = getXmlNodeValue(xml, "ENCODE");
		if (object == null) {
			object = null;
		} else {
			object = (String)object;
		}
		
		return (String)object;
	}
	
	@Override
	public boolean setContext(Command command) {
		// The file name travels in the command; after a successful readXML the document is read
		// back from XMLDocument, and if it is absent xml stays null and later operations fail with
		// 20002.
		command.setData("XMLFileName", "FSValidationNetOps.xml");
		XmlDomParser xmlParser = XmlDomParserFactory.newInstance();
		if (!xmlParser.readXML(command)) {
			return false;
		}
		
		xml = (Document)command.getData("XMLDocument");			
		return true;
	}
	
	/**
	 * Looks on the runtime class first and then only on its direct superclass, so a method
	 * declared two levels up is not found; getDeclaredMethod also returns protected methods, which
	 * is how operations such as initFS are reached.
	 */
	private Method getMethod(String methodName, Class<?>[] args) {
		Method method = null;
		try {
			method = getClass().getDeclaredMethod(methodName, args); 
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			try {
				method = getClass().getSuperclass().getDeclaredMethod(methodName, args);
			} catch (NoSuchMethodException e1) {
				e1.printStackTrace();
				method = null;
			}
		} 
		
		return method;
	}
	
	/**
	 * Dispatch chain: CommandID (20008 if absent) names an XML node, that node's text is a method
	 * name (20003 if not unique), and the method must take exactly one Command (20004 if not
	 * found). Its Boolean return becomes the result. An exception thrown inside the operation
	 * arrives as InvocationTargetException and gives 20007, replacing any code the operation had
	 * set.
	 */
	@Override
	public boolean netOperation(Command command) {
		boolean bRet = false;
		if (xml == null) {
			setCommandResultCode(command, 20002);
			return bRet;
		}
		
		Object object = command.getData("CommandID");
		if (object == null) {
			setCommandResultCode(command, 20008);
			return bRet;
		}
		
		String methodName = getXmlNodeValue(xml, (String)object);
		if (methodName == null) {
			setCommandResultCode(command, 20003);
			return bRet;
		}
		
		Class<?>[] args = new Class<?>[1];
		args[0] = Command.class;
		Method method = getMethod(methodName, args);
		if (method == null) {
			setCommandResultCode(command, 20004);
			return bRet;
		}
		
		try {
			bRet = (Boolean) method.invoke(this, command);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20005);
			bRet = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20006);
			bRet = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20007);
			bRet = false;
		}
		
		return bRet;
	}
	
	
	/**
	 * Reads server_ip (String) and server_port and server_timeout (Integer) from the command; the
	 * timeout in milliseconds bounds both the connect and each later blocking read. Each stage has
	 * its own code, from 20009 to 20015. After a failure past socket creation, mSocket still holds
	 * the socket, and closeConnection releases it.
	 */
	protected boolean openConnection(Command command) {
		Object object = command.getData("server_ip");
		if (object == null) {
			setCommandResultCode(command, 20009);
			return false;
		}
		String ip = (String) object;
		
		object = command.getData("server_port");
		if (object == null) {
			setCommandResultCode(command, 20010);
			return false;
		}
		int port = (Integer) object;
		
		object = command.getData("server_timeout");
		if (object == null) {
			setCommandResultCode(command, 20011);
			return false;
		}
		int timeout = (Integer) object;
			
		mSocket = new Socket();
		try {
			mSocket.connect(new InetSocketAddress(ip, port), timeout);
		} catch (IOException  e) {
			e.printStackTrace();
			setCommandResultCode(command, 20012);
			return false;
		} 
		try {
			mSocket.setSoTimeout(timeout);
		} catch (SocketException e1) {
			e1.printStackTrace();
			setCommandResultCode(command, 20013);
			return false;
		}
		try {
			oStream = new DataOutputStream(mSocket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20014);
			return false;
		}

		try {
			iStream = new DataInputStream(mSocket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20015);
			return false;
		}
	
		return true;
	}
	/**
	 * Closes input, output and socket in that order, ignores close errors and nulls each field, so
	 * it is harmless after a partial openConnection or a second call; it always returns true.
	 */
	protected boolean closeConnection(Command command) {
		if (iStream != null) {
            try {
				iStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            iStream = null;
        } 

		if (oStream != null) {
            try {
				oStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            oStream = null;
        } 

        if (mSocket != null) {
            try {
				mSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            mSocket = null;
        }

		return true;
	}
	
	/**
	 * Frame head: version bytes, uuid bytes, then the body length as 4 bytes, low byte first.
	 * receive and checkPacketData read it at fixed offsets (version 0-3, uuid 4-19, length 20-23),
	 * so the version must encode to 4 bytes and the uuid to 16 in the platform default charset.
	 */
	private byte[] constructPackageHead(String ver, String uuid, int packetLength) {
		byte[] packetHead = null;
		packetHead = ArrayUtils.addAll(packetHead, ver.getBytes());

		packetHead = ArrayUtils.addAll(packetHead, uuid.getBytes());
		packetHead = ArrayUtils.addAll(packetHead, rint2bytes(packetLength));
		
		return packetHead;
	}
	
	/**
	 * genCheckSum is already below 256 and rint2bytes puts the low byte first, so byte 0 carries
	 * the whole checksum.
	 */
	private byte[] constructPackageBody(byte[] packetBodyData) {
		int checkSum = genCheckSum(packetBodyData);
		
		byte[] packetBody = ArrayUtils.addAll(packetBodyData, ArrayUtils.subarray(rint2bytes(checkSum), 0, 1));
		
		return packetBody;
	}
	

	/**
	 * The body is the optional 2-byte command id, then the caller's data, then the checksum byte,
	 * and the head's length field counts that whole body. For example, 5 data bytes with a command
	 * id give an 8-byte body and a 32-byte frame. Returns null with 20035 or 20036 when an XML
	 * node is missing.
	 */
	protected byte[] constructPackage(Command command, byte[] packetBodyData, String verNodeName, String uuid, String sendCommandIdNodeName) {
		byte[] bs = null;
		if (sendCommandIdNodeName != null) {
			byte[] sendCommandId = getCommandId(xml, sendCommandIdNodeName);
			if (sendCommandId == null) {
				setCommandResultCode(command, 20035);
				return bs;
			}
			
			packetBodyData = ArrayUtils.addAll(sendCommandId, packetBodyData);
		}
		
		String ver = getXmlNodeValue(xml, verNodeName);
		if (ver == null) {
			setCommandResultCode(command, 20036);
			return bs;
		}
		
		byte[] packetBody = constructPackageBody(packetBodyData);
		byte[] packetHead = constructPackageHead((String)ver, uuid, packetBody.length);
		return ArrayUtils.addAll(packetHead, packetBody);
	}
	
	/**
	 * Builds only a head whose length field is 0, with no body and no checksum; with the usual
	 * 4-byte version and 16-byte uuid it is 24 bytes.
	 */
	public byte[] constructPackageNoBody(Command command, String verNodeName, String uuid) {
		String ver = getXmlNodeValue(xml, verNodeName);
		if (ver == null) {
			setCommandResultCode(command, 20036);
			return null;
		}
		
	
		int packetLength = 0;
		byte[] packetHead = constructPackageHead((String)ver, uuid, packetLength);
		
		return packetHead;
	} 
	
	/**
	 * Checks a received frame in this order: command id at bytes 24-25 (20060 when the expected id
	 * is missing, 20058 on mismatch), version node present (20059), checksum, version bytes 0-3
	 * (20056), uuid bytes 4-19 (20057). The first failure sets its code and stops.
	 */
	protected boolean checkPacketData(Command command, byte[] packetData, String verNodeName, String uuid, String receCommandIdNodeName) {
		if (receCommandIdNodeName != null) {
			byte[] receCommandId = getCommandId(xml, receCommandIdNodeName);
			if (receCommandId == null) {
				setCommandResultCode(command, 20060);
				return false;
			}
			
			byte[] serverCommandId = ArrayUtils.subarray(packetData, 24, 26);
			if (!ArrayUtils.isEquals(receCommandId, serverCommandId)) {
				setCommandResultCode(command, 20058);
				return false;
			}
		}
		
		String ver = getXmlNodeValue(xml, verNodeName);
		if (ver == null) {
			setCommandResultCode(command, 20059);
			return false;
		}
		
		// The last byte is the sender's checksum, taken over bytes 24 up to but not including it,
		// which is the body without its checksum; a mismatch gives 20055.
		int checkSum = rbyteToInt(ArrayUtils.subarray(packetData, packetData.length - 1, packetData.length));
		if (checkSum != genCheckSum(ArrayUtils.subarray(packetData, 24, packetData.length - 1))) {
			setCommandResultCode(command, 20055);
			return false;
		}
		
		byte[] serverVer = ArrayUtils.subarray(packetData, 0, 4);
		if (!ArrayUtils.isEquals(((String)ver).getBytes(),  serverVer)) {
			setCommandResultCode(command, 20056);
			return false;
		}
		
		byte[] serverUuid = ArrayUtils.subarray(packetData, 4, 20);
		if (!ArrayUtils.isEquals(uuid.getBytes(),  serverUuid)) {
			setCommandResultCode(command, 20057);
			return false;
		}
		
		return true;
	}
	

	/**
	 * Writes each entry as key bytes in the default charset, a 4-byte low-byte-first value length,
	 * then the value, in the map's iteration order. For example, L with a 3-byte value gives 'L',
	 * 03 00 00 00 and the 3 bytes. No entry count is written here, so callers put it in front. An
	 * empty map returns null, as a null map does.
	 */
	protected byte[] constructTLV(Map<String, byte[]> map) {
		byte[] tlvArray = null;
		
		if (map != null) {
			for (Map.Entry<String, byte[]> entry : map.entrySet()) {
				tlvArray = ArrayUtils.addAll(tlvArray, entry.getKey().getBytes());  
				tlvArray = ArrayUtils.addAll(tlvArray, rint2bytes(entry.getValue().length));
				tlvArray = ArrayUtils.addAll(tlvArray, entry.getValue());
		    }  
			
			return tlvArray;
		}
		
		return null;
	}

	/**
	 * Reads a 4-byte low-byte-first count, then for each entry a 1-byte type, a 4-byte length and
	 * the value. It stores type (decoded with ENCODE) to value in map, overwriting any preset
	 * entry of that type. Bytes after the last entry, such as a trailing checksum, stay unread. A
	 * length running past the end yields a shorter value, because subarray clamps the range. A
	 * missing ENCODE node stops with 20131.
	 */
	protected boolean parseTLV1(Command command, Map<String, byte[]> map, byte[] serverTlvData) {
		boolean bRet = false;
		
		int tlvNum = (int)rbyteToInt(ArrayUtils.subarray(serverTlvData, 0, 4));
		for (int i = 0, offset = 4; i < tlvNum; i++) {
			byte[] type = ArrayUtils.subarray(serverTlvData, offset, offset + 1);
			offset += 1;
			
			int length = (int)rbyteToInt(ArrayUtils.subarray(serverTlvData, offset, offset + 4));
			offset += 4;
			
			byte[] value = ArrayUtils.subarray(serverTlvData, offset, offset + length);
			offset += length;
			
			String encodeFormat = getEncodeFormat();
			if(encodeFormat == null) {
				setCommandResultCode(command, 20131);
				return bRet;
			}
			
			try {
				map.put(new String(type, encodeFormat), value);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setCommandResultCode(command, 20130);
				return bRet;
			}
		}
		
		return true;
	}
	/**
	 * Records a failure reported by the server: ResultCode becomes 29000 and the server's flag and
	 * message are stored. If the message cannot be decoded, ResultCode is replaced by 20031 or
	 * 20030, while net_operation_result_code keeps the flag.
	 */
	protected void fsServerResultFailed(Command command, int resFlag, byte[] resValue) {
		setCommandResultCode(command, 29000);
		command.setData("net_operation_result_code", resFlag);
		String encodeFormat = getEncodeFormat();
		if(encodeFormat == null) {
			setCommandResultCode(command, 20031);
			return;
		}
		
		String msgString;
		try {
			msgString = new String(resValue, encodeFormat);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20030);
			return;
		}
		command.setData("net_operation_result_msg", msgString);
		return;
	} 

	/**
	 * Like fsServerResultFailed, except that the value is Base64 text that is decoded first and
	 * then read in the ENCODE charset; it returns false with 22027, 22028 or 22029 when a step
	 * fails, and true otherwise.
	 */
	protected Boolean photoServerResultFailed(Command command, int resFlag, byte[] resValue) {
		boolean bRet = true;
		
		setCommandResultCode(command, 29000);
		command.setData("net_operation_result_code", resFlag);
		String encodeFormat = getEncodeFormat();
		if(encodeFormat == null) {
			setCommandResultCode(command, 22029);
			return false;
		}
		
		byte[] msgBytes;
		try {
			msgBytes = FBase64.decode(new String(resValue, encodeFormat));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setCommandResultCode(command, 22027);
			return false;
		}
		
		String msgString;
		try {
			msgString = new String(msgBytes, encodeFormat);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setCommandResultCode(command, 22028);
			return false;
		}
		
		command.setData("net_operation_result_msg", msgString);
		
		return bRet;
	}
	
	/**
	 * Write errors give 20040 and flush errors give 20041.
	 */
	protected boolean send(Command command, byte[] bSend) {
		boolean bRet = false;

		try {
			oStream.write(bSend);
		} catch (IOException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20040);
			return bRet;
		} 
		try {
			oStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20041);
			return bRet;
		}

		return true;
	}
	
	/**
	 * Reads the fixed 24-byte head and takes the body length from bytes 20-23, low byte first, so
	 * 0x10 0x00 0x00 0x00 means 16. It checks that length against MAXPACKETLENGTH (20045 if unset,
	 * 20047 if larger) before allocating, then reads that many body bytes and returns head plus
	 * body. On a failed read, read has already set the code.
	 */
	protected byte[] receive(Command command) {
		byte[] bs = null;
		
		String maxPacketLen = getXmlNodeValue(xml, "MAXPACKETLENGTH");
		if (maxPacketLen == null) {
			setCommandResultCode(command, 20045);
			return bs; 
		}
		
		byte[] headData = read(command, 24);
		if (headData == null) {
			return bs;
		}
		
		byte[] length = ArrayUtils.subarray(headData, 20, 24);
		int packetLength = (int)rbyteToInt(length);
		if (packetLength > Integer.parseInt(maxPacketLen)) {
			setCommandResultCode(command, 20047);
			return bs;
		}

		byte[] bodyData = read(command, packetLength);
		if (bodyData == null) {
			return bs;
		}
		
		bs = ArrayUtils.addAll(headData, bodyData);
		return bs;
	}
	
	/**
	 * A single InputStream read may return fewer bytes than asked. End of stream before any byte
	 * gives 20049, and part-way through it gives 20050. A read timeout from SO_TIMEOUT surfaces as
	 * an IOException with code 20046 or 20048. A size of 0 returns an empty array at once.
	 */
	protected byte[] read(Command command, int iReadSize) {
		byte[] bWanted = new byte[iReadSize];
		
		int iRet, iRe;
		try {
			iRe = iStream.read(bWanted);
		} catch (IOException e1) {
			e1.printStackTrace();
			setCommandResultCode(command, 20046);
			return null;
		}
		if (iRe == -1) {
			IOException e = new IOException();
			try {
				throw e;
			} catch (IOException e1) {
				setCommandResultCode(command, 20049);
				e1.printStackTrace();
			}
			return null;
		}

		// Keep reading until the requested number of bytes has arrived
		while (iRe != bWanted.length) {
			try {
				iRet = iStream.read(bWanted, iRe, bWanted.length - iRe);
			} catch (IOException e2) {
				e2.printStackTrace();
				setCommandResultCode(command, 20048);
				return null;
			}
			if (iRet == -1) {
				IOException e = new IOException();
				try {
					throw e;
				} catch (IOException e1) {
					e1.printStackTrace();
					e1.printStackTrace();
					setCommandResultCode(command, 20050);
				}
				return null;
			}
			iRe += iRet;
		}

		return bWanted;
	}
	
	/**
	 * Splits num into 4 bytes, least significant first: 0x12345678 becomes {0x78, 0x56, 0x34,
	 * 0x12}. All the frames' length, count and id fields use this order.
	 */
	protected byte[] rint2bytes(int num) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			b[3 - i] = (byte) (num >>> (24 - i * 8));
		}
		return b;
	}
	
	/**
	 * Inverse of rint2bytes for up to 4 bytes: byte j adds its unsigned value shifted left by 8*j,
	 * so {0x10, 0x01} gives 0x0110 = 272. With 4 bytes and a last byte of 0x80 or more, the int is
	 * negative; an empty array gives 0.
	 */
	protected int rbyteToInt(byte[] bArray) {
		int sum = 0;
		for (int i = 0; i < bArray.length; i++) {
			sum += (int) ((bArray[bArray.length - 1 - i] & 0xff) << (bArray.length - 1 - i) * 8);
		}
		return sum;
	}
	
	/**
	 * Sum of the unsigned byte values modulo 256: {0xFF, 0x02} sums to 257 and gives 1, and an
	 * empty array gives 0.
	 */
	protected int genCheckSum(byte[] data) {
		int n = 0;
		for (int i = 0; i < data.length; i++) {
			n += (int)(data[i] & 0xff);
		}
		n %= 256;
		
		return n;
	}
	
	/**
	 * Null when the UUID node is missing or repeated.
	 */
	protected String getUuidFromXml() {
		return getXmlNodeValue(xml, "UUID");
	}
	
	/**
	 * The id is Base64-encoded from its default-charset bytes and the name from its ENCODE-charset
	 * bytes. The id is stored before the charset lookup, so it is present even when the method
	 * then fails with 20135 or 20136.
	 */
	protected boolean getEncodeIdAndName(Command command, String id, String name) {
		command.setData(this.commandKeyEncodeId, FBase64.encode(id.getBytes()));
		
		String encodeFormat = getEncodeFormat();
		if (encodeFormat == null) {
			setCommandResultCode(command, 20135);
			return false;
		}
	
		try {
			command.setData(this.commandKeyEncodeName, FBase64.encode(name.getBytes(encodeFormat)));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setCommandResultCode(command, 20136);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Turns a 6-character yyyyMM or 8-character yyyyMMdd value into the same date written with the
	 * 年, 月 and 日 suffixes. Any other length returns null without a code. A missing ENCODE node, an
	 * unsupported charset and unparsable digits give 22050, 22051 and 22052.
	 */
	protected String string2Date(Command command, byte [] dateByte) {
		String strRet = null;
		Date date = null;
		
		String encodeFormat = getEncodeFormat();
		if(encodeFormat == null) {
			setCommandResultCode(command, 22050);
			return strRet;
		}
		
		try {
			String dateString = new String(dateByte, encodeFormat);
			if (dateString.length() == 6) {
				date = new SimpleDateFormat("yyyyMM").parse(dateString); 
			} else if (dateString.length() == 8) {
				date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
			}
			
			if(date == null) {
				return strRet;
			}
			
			strRet = "";
			if (dateString.length() == 6) {
				strRet = new SimpleDateFormat("yyyy年MM月").format(date);
			} else if (dateString.length() == 8) {
				strRet = new SimpleDateFormat("yyyy年MM月dd日").format(date);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setCommandResultCode(command, 22051);
			return strRet;
		} catch (ParseException e) {
			e.printStackTrace();
			setCommandResultCode(command, 22052);
			return strRet;
		}
		
		return strRet;
	}
	
	/**
	 * Returns -1 when the VERFLAG node is missing or repeated.
	 */
	protected int getVerFlag() {
		Object object = getXmlNodeValue(xml, "VERFLAG");
		if (object == null) {
			return -1;
		} else {
			return Integer.valueOf((String)object);
		}
	}
	
	/**
	 * Puts the application instance into the command under Context before passing the command to
	 * the error-message helper, and returns that helper's result.
	 */
	protected boolean netOperSuccessMsgNull(Command command) {
		boolean bRet = false;
		ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
		command.setData("Context", SurviveValidationApplication.getInstance());
		errorMessage.SetContext(command);
		bRet = errorMessage.getMessage(command);
		
		return bRet;
	}
	
	/**
	 * With a comma the result is a fixed-size list backed by the split array; without one it is a
	 * modifiable ArrayList holding the whole string. split drops trailing empty pieces, so "a,b,"
	 * gives [a, b] and "," gives an empty list.
	 */
	protected List<String> string2List(String nameString) {
		List<String> nameList = new ArrayList<String>();

		if (nameString.contains(",")) {
			String[] strArray = nameString.split(",");
			nameList = Arrays.asList(strArray);
		} else {
			nameList.add(nameString);
		}

		return nameList;
	}
}
