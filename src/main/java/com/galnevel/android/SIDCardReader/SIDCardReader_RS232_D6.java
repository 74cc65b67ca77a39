/*
 * Drives a card reader attached to a serial port. sidcrOperation looks up the command's CommandID
 * in the XML document that setContext loaded, then calls by reflection the private handler named
 * in that element. OpenDevice opens the port and does a one-byte handshake. ReadCard runs fixed
 * ASCII-hex request and response exchanges chosen by a bit mask and stores the decoded fields.
 * GetStatus and CloseDevice report on or release the port. All handlers share mSerialPort, so
 * setContext must run before any operation and OpenDevice before ReadCard; failures write a
 * numeric ResultCode into the Command and return false.
 */
package com.galnevel.android.SIDCardReader;

import com.galnevel.android.SerialPort.SerialPort;
import com.galnevel.android.command.Command;
import com.galnevel.android.utils.XmlDomParser;
import com.galnevel.android.utils.XmlDomParserFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps one open port, the last values read from a card and the parsed command table; every public
 * entry point takes a Command that carries both inputs and outputs as named data entries.
 */
public class SIDCardReader_RS232_D6 implements ISIDCardReader {
	
	private static final int BAUD_RATE = 9600;
	private static final int PARITY_BITS = 0;
	private static final int	DATA_BITS = 8;
	private static final int STOP_BITS = 1;
	/**
	 * In milliseconds; it bounds each single read or write call separately, so a ReadCard with
	 * many exchanges can take far longer than ten seconds in total.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final int ADDITIONAL_FILE_FLAGS = 0;

	/**
	 * The only device path FindDevice ever reports.
	 */
	private static final String BUILTIN_SIDCR = "/dev/ttyS6";

	/**
	 * Non-null only between a successful OpenDevice and the next CloseDevice, because every
	 * failure path in OpenDevice closes the port and resets it to null; ReadCard and GetStatus
	 * rely on this.
	 */
	private SerialPort mSerialPort = null;
	/**
	 * These hold the most recent value of each field read from a card; they are never cleared, so
	 * a field not selected by the next ReadCard mask keeps its earlier value.
	 */
	private String mName = null;
	private String mCardNumber = null;
	private String mPersonalID = null;
	private String mCIDNumber = null;
	
	/**
	 * Set by setContext; while it is null, sidcrOperation refuses every command with result code
	 * 14001.
	 */
	private Document xml = null;
	
	/**
	 * Rebuilt by FindDevice, which clears it and then adds the fixed device path.
	 */
	private List<String> deviceList = new ArrayList<String>();

	private void addDevice2List(String device) {
		deviceList.add(device);
	}

	/**
	 * Busy-polls the port until exactly count bytes have arrived or TIME_OUT has passed, and
	 * returns the filled buffer or null. Callers treat null as a protocol failure. With a count of
	 * 0 the loop never runs, and an empty array comes back.
	 */
	private byte[] read(int count) {
		byte[] ret = null;
		byte[] bBuffer = new byte[count];
		long startTime = 0;
		int b = 0;
		int readTotal = 0;

		startTime = System.currentTimeMillis();
		// Each Read call asks only for the bytes still missing and writes them at offset
		// readTotal, so a response that arrives in pieces is put back together in order; zero or
		// negative returns just loop again.
		while (System.currentTimeMillis() - startTime < TIME_OUT && readTotal < count) {
			b = mSerialPort.Read(bBuffer, readTotal, count - readTotal);
			if (b > 0) {
				readTotal += b;
			}
		}
		// A partial response is thrown away whole, so callers never see a short buffer.
		if (readTotal < count) {
			ret = null;
		} else {
			ret = bBuffer;
		}
		
		return ret;
	}
	
	/**
	 * Mirrors read: it keeps writing the unsent tail until the whole array has gone out or
	 * TIME_OUT passes. On timeout it records 14013 in the Command itself, so callers only need to
	 * return false.
	 */
	private boolean write(Command command, byte[] bCommand) {
		boolean ret = false;
		long startTime = 0;
		int b = 0, writeTotal = 0;
		
		startTime = System.currentTimeMillis();
		while (System.currentTimeMillis() - startTime < TIME_OUT && writeTotal < bCommand.length) {
			b = mSerialPort.Write(bCommand, writeTotal, bCommand.length - writeTotal);
			if (b > 0) {
				writeTotal += b;
			}
		}
		if (writeTotal < bCommand.length) {
			setResultCode(command, 14013);
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Opens the path given in the Command's "Device" entry, sends an init string and then a single
	 * 0x99 byte. It succeeds only if one reply byte of 0x82 or 0x86 arrives. Any failure closes
	 * the port again so that mSerialPort stays null.
	 */
	private boolean OpenDevice(Command command) {
		boolean ret = false;
		byte[] bBuffer = null;
		String strCommand = null;
		String device = null;

		try {
			device = (String) command.getData("Device");
			// Port settings come from the class constants: 9600 baud, 8 data bits, 1 stop bit,
			// parity and extra flags 0.
			if (mSerialPort != null) {
				mSerialPort.Close();
				mSerialPort = null;
			}
			mSerialPort = new SerialPort(new File(device), BAUD_RATE, PARITY_BITS, DATA_BITS, ADDITIONAL_FILE_FLAGS, STOP_BITS);

			strCommand = "5503540C63";
			// The command goes out as the ASCII characters of the hex string, two bytes per hex
			// digit pair, not as the binary values it spells.
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				mSerialPort.Close();
				mSerialPort = null;
				ret = false;
				return ret;
			}

			bBuffer = new byte[1];
			bBuffer[0] = (byte) 0x99;
			// The same 0x99 byte starts every ReadCard, where it is answered with 0x82.
			ret = write(command, bBuffer);
			if (!ret) {
				mSerialPort.Close();
				mSerialPort = null;
				ret = false;
				return ret;
			}

			bBuffer = read(1);
			// Fails when no byte arrives within the timeout or when the byte is neither 0x82 nor
			// 0x86; both reply values count as a usable device here.
			if (bBuffer == null || bBuffer[0] != (byte) 0x82 && bBuffer[0] != (byte) 0x86) {
				mSerialPort.Close();
				mSerialPort = null;
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			ret = true;
		} catch (SecurityException e) {
			e.printStackTrace();
			if (mSerialPort != null) {
				mSerialPort.Close();
				mSerialPort = null;
			}
			setResultCode(command, 14007);
			ret = false;
		} catch (IOException e) {
			e.printStackTrace();
			if (mSerialPort != null) {
				mSerialPort.Close();
				mSerialPort = null;
			}
			setResultCode(command, 14008);
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Reports 0 in "SIDGetStatus_Result" when a port is open and -1 otherwise. It always returns
	 * true, so callers must read the result entry rather than the return value.
	 */
	private boolean GetStatus(Command command) {
		boolean ret = true;

		if (mSerialPort != null) {
			command.setData("SIDGetStatus_Result", 0);
		} else {
			command.setData("SIDGetStatus_Result", -1);
		}
		
		return ret;
	}
	
	/**
	 * Can be called any number of times: it closes and clears only an open port and always returns
	 * true.
	 */
	private boolean CloseDevice(Command command) {
		boolean ret = true;
		
		if (mSerialPort != null) {
			mSerialPort.Close();
			mSerialPort = null;
		}
		
		return ret;
	}

	/**
	 * Reads the fields chosen by the low four bits of "ReadCard_Mask": bit 2 personal ID, bit 0
	 * name, bit 3 ID number, bit 1 card number, handled in that order. Each field block repeats
	 * the same pattern: write an ASCII-hex command, expect "AA", then "00", then two hex
	 * characters giving a length n, then 2n+2 more characters. The first failure stops the whole
	 * read, so fields earlier in the order may already be stored in the Command.
	 */
	private boolean ReadCard(Command command) {
		boolean ret = false;
		byte[] bBuffer = null;
		byte[] bResult = null;
		String strCommand = null;
		String strLen = null;
		String strVersion = null;
		int length = 0;
		int cardVersion = 1;
		byte value = 0;

		// The mask must be present as a Byte; it is unboxed before the open-port check, so a
		// missing entry throws even when no port is open.
		value = (Byte) command.getData("ReadCard_Mask");
		
		if (mSerialPort == null) {
			setResultCode(command, 14014);
			ret = false;
			return ret;
		}
		// For example, a mask of 0x10 has a zero low nibble and is rejected with 14021 before any
		// traffic.
		if ((value & 0x0f) == 0) {//低4位全为0则没有可读的内容
			setResultCode(command, 14021);
			ret = false;
			return ret;
		}
		
		// Discards bytes left on the line by an earlier exchange, so the one-byte reply below
		// belongs to this handshake.
		mSerialPort.Flush();
		bBuffer = new byte[1];
		bBuffer[0] = (byte)0x99;
		ret = write(command, bBuffer);
		if (!ret) {
			ret = false;
			return ret;
		}

		bResult = read(1);
		// Unlike OpenDevice, only 0x82 is accepted here; a 0x86 reply fails the read with 14009.
		if (bResult == null || bResult[0] != (byte) 0x82) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		// The payload of this first exchange is read but never examined; only the framing must be
		// right for the read to go on.
		strCommand = "5503430046";
		ret = write(command, strCommand.getBytes());
		if (!ret) {
			ret = false;
			return ret;
		}

		// Every response below is checked the same way: the two characters "AA" come first, then
		// "00". Any other pair, or a timeout, ends the read with 14009.
		bResult = read(2);
		if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		strLen = new String(bResult);
		// The two characters are a hex byte count, so "0A" gives 10 and the next read expects
		// 10*2+2 = 22 characters. A pair that is not hex makes parseInt throw; the exception
		// reaches sidcrOperation wrapped in InvocationTargetException and becomes 14006.
		length = Integer.parseInt(strLen, 16);

		
		bBuffer = read(length * 2 + 2);//后面两个字节是状态结果
		if (bBuffer == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		// This same command opens each field block below as well, so every block starts again from
		// this step.
		strCommand = "551841000000A404000F7378312E73682EC9E7BBE1B1A3D5CFA7";
		ret = write(command, strCommand.getBytes());
		if (!ret) {
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		strLen = new String(bResult);
		length = Integer.parseInt(strLen, 16);
		
		bResult = read(length * 2 + 2);//后面两个字节是状态结果
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		// Only the characters at index 2 and 3 of the payload are compared; a response with n of 0
		// carries just two characters, and the index 2 access then throws.
		if (bResult[2] == '6' && bResult[3] == '1') {
			
		} else {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		strCommand = "550B41000000A4000002EF05E6";
		ret = write(command, strCommand.getBytes());
		if (!ret) {
			ret = false;
			return ret;
		}

		bResult = read(2);
		if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		strLen = new String(bResult);
		length = Integer.parseInt(strLen, 16);
		
		bResult = read(length * 2 + 2);//后面两个字节是状态结果
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		if (bResult[2] == '9' && bResult[3] == '0') {//成功
			
		} else {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		//获取身份证版本
		strCommand = "550941000000B203000605";
		// Reads the version record; its payload is decoded below and decides which variant of a
		// later command the personal-ID block sends.
		ret = write(command, strCommand.getBytes());
		if (!ret) {
			ret = false;
			return ret;
		}

		bResult = read(2);
		if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}
		
		bResult = read(2);
		if (bResult == null) {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		strLen = new String(bResult);
		length = Integer.parseInt(strLen, 16);
		
		bResult = read(length * 2 + 2);//后面两个字节是状态结果
		if (bResult != null) {
			
		} else {
			setResultCode(command, 14009);
			ret = false;
			return ret;
		}

		// Payload characters 0 to 5 are skipped, and each pair after that becomes one byte. For
		// example, the characters '3','1' at index 6 and 7 give 3*16+1 = 49. A payload shorter
		// than 14 characters throws an index exception.
		bBuffer = new byte[4];
		for (int i = 0; i < 4; i++) {
			bBuffer[i] = (byte) (Hex2Dec(bResult[i * 2 + 6]) * 16 + Hex2Dec(bResult[i * 2 + 6 + 1]));
		}
				
		try {
			strVersion = new String(bBuffer, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			setResultCode(command, 14020);
			ret = false;
			return ret;
		}

		// Any version other than exactly "2.00" leaves cardVersion at its default of 1.
		if (strVersion.equals("1.00")) {
			cardVersion = 1;
		} else if (strVersion.equals("2.00")) {
			cardVersion = 2;
		}

		// Runs before the name block even though it tests bit 2, so an error here stops the name
		// from being read.
		if ((value & 4) != 0) {//bit2为1读人员编码
			strCommand = "551841000000A404000F7378312E73682EC9E7BBE1B1A3D5CFA7";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			if (bResult[2] == '6' && bResult[3] == '1') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			strCommand = "550B41000000A4000002DF01D2";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}
	
			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			if (bResult[2] == '6' && bResult[3] == '1') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strCommand = "550B41000000A4000002EF07E8";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}
	
			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			if (bResult[2] == '9' && bResult[3] == '0') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			//2.00版本的卡使用另一条命令
			strCommand = "550B41000000200000021234B4";
			// The default command is replaced only when the version record decoded as "2.00".
			if (cardVersion == 2) {
				strCommand = "550C41000000200000031234560C";
			}
			
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			if (bResult[2] == '9' && bResult[3] == '0') {//成功
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strCommand = "550941000000B20F000C17";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}
	
			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
	
			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);		
	
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			// Ten bytes decoded from payload index 6 to 25 become the personal ID, using the
			// platform's default charset, not GBK.
			bBuffer = new byte[10];
			for (int i = 0; i < 10; i++) {
				bBuffer[i] = (byte) (Hex2Dec(bResult[i * 2 + 6]) * 16 + Hex2Dec(bResult[i * 2 + 6 + 1]));
			}
			
			mPersonalID = new String(bBuffer);//人员编码信息
			command.setData("PersonalID", mPersonalID);
	
		}
		

		// Each block stores its result in the Command as soon as it is decoded, so a later failure
		// does not remove fields that were already filled.
		if ((value & 1) != 0) {//bit0为1读姓名
			strCommand = "551841000000A404000F7378312E73682EC9E7BBE1B1A3D5CFA7";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '6' && bResult[3] == '1') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}


			strCommand = "550B41000000A4000002EF06E7";
			
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '9' && bResult[3] == '0') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}


			strCommand = "550941000000B209002025";//读取姓名
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			// Thirty bytes from payload index 6 to 65 are decoded as GBK. The fixed length means
			// any padding bytes in the record stay in the stored name.
			bBuffer = new byte[30];
			for (int i = 0; i < 30; i++) {
				bBuffer[i] = (byte) (Hex2Dec(bResult[i * 2 + 6]) * 16 + Hex2Dec(bResult[i * 2 + 6 + 1]));
			}
			try {
				mName = new String(bBuffer, "GBK");
				command.setData("Name", mName);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				setResultCode(command, 14020);
				ret = false;
				return ret;
			}

		}

		// Selects the same record as the name block but reads a different entry from it, decoding
		// 18 bytes.
		if ((value & 8) != 0) {//bit3为1读证件号码
			strCommand = "551841000000A404000F7378312E73682EC9E7BBE1B1A3D5CFA7";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '6' && bResult[3] == '1') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}


			strCommand = "550B41000000A4000002EF06E7";
			
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '9' && bResult[3] == '0') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strCommand = "550941000000B208001418";//读取证件号码
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			// Eighteen bytes from payload index 6 to 41 become the ID number, stored under
			// "CIDNumber" in the default charset.
			bBuffer = new byte[18];
			for (int i = 0; i < 18; i++) {
				bBuffer[i] = (byte) (Hex2Dec(bResult[i * 2 + 6]) * 16 + Hex2Dec(bResult[i * 2 + 6 + 1]));
			}
			mCIDNumber = new String(bBuffer);//证件号码
			command.setData("CIDNumber", mCIDNumber);
		}

		// Selects the same record as the version read and decodes nine bytes, stored under
		// "SCardNumber".
		if ((value & 2) != 0) {//bit1为1读卡号
			strCommand = "551841000000A404000F7378312E73682EC9E7BBE1B1A3D5CFA7";
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '6' && bResult[3] == '1') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}


			strCommand = "550B41000000A4000002EF05E6";
			
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			if (bResult[2] == '9' && bResult[3] == '0') {
				
			} else {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strCommand = "550941000000B207000B0E";//读取卡号
			ret = write(command, strCommand.getBytes());
			if (!ret) {
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != 'A' || bResult[1] != 'A') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			bResult = read(2);
			if (bResult == null || bResult[0] != '0' || bResult[1] != '0') {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}
			
			// A timeout on this length read fails with 14009, like the other steps.
			bResult = read(2);
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			strLen = new String(bResult);
			length = Integer.parseInt(strLen, 16);
			
			bResult = read(length * 2 + 2);//后面两个字节是状态结果
			if (bResult == null) {
				setResultCode(command, 14009);
				ret = false;
				return ret;
			}

			bBuffer = new byte[9];
			for (int i = 0; i < 9; i++) {
				bBuffer[i] = (byte) (Hex2Dec(bResult[i * 2 + 6]) * 16 + Hex2Dec(bResult[i * 2 + 6 + 1]));
			}
			mCardNumber = new String(bBuffer);//卡号
			command.setData("SCardNumber", mCardNumber);//卡号
		}

		// When every selected block succeeds this is true, left by the last successful write.
		return ret;
	}


	/**
	 * Turns one ASCII hex digit into its value. Only '0' to '9' and uppercase 'A' to 'F' give 0 to
	 * 15; for example 'C' gives 67-65+10 = 12. Other characters give values outside that range.
	 */
	private int Hex2Dec(byte value) {
		if (value > (byte) '9')
			return value - 'A' + 10;
		else
			return value - '0';
	}
	
	/**
	 * Dispatches a Command by its "CommandID". The ID must name exactly one element in the loaded
	 * XML, so missing and duplicate elements both give 14002. The element's first child text is
	 * taken as a method name, and the declared method with that name taking one Command is invoked
	 * on this object. Its boolean becomes the result, and each reflection failure maps to its own
	 * code from 14003 to 14006.
	 */
	@Override
	public boolean sidcrOperation(Command command) {
		boolean ret = false;
		String methodName = null;
		String commandID = null;
		Method method = null;
		Element rootElement = null;
		NodeList nl = null;
		Node node = null;
		Class[] args = { Command.class };

		if (xml == null) {
			setResultCode(command, 14001);
			ret = false;
			return ret;
		}

		commandID = (String) command.getData("CommandID");
		rootElement = xml.getDocumentElement();
		// The command ID is used directly as an element tag name, matched anywhere below the root.
		nl = rootElement.getElementsByTagName(commandID);

		if (nl.getLength() != 1) {
			setResultCode(command, 14002);
			ret = false;
			return ret;
		}

		node = nl.item(0);
		// The element must have a child node, and its value is used untrimmed, so whitespace
		// around the name makes the lookup fail with 14003.
		methodName = node.getFirstChild().getNodeValue();

		try {
			// getDeclaredMethod finds the private handlers of this class; inherited methods are
			// not matched.
			method = this.getClass().getDeclaredMethod(methodName, args);
			ret = (Boolean) method.invoke(this, command);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			setResultCode(command, 14003);
			ret = false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			setResultCode(command, 14004);
			ret = false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			setResultCode(command, 14005);
			ret = false;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			setResultCode(command, 14006);
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Must succeed before any sidcrOperation call. It names the command table file in the Command,
	 * asks the parser to read it, and then takes the parsed Document from the "XMLDocument" entry.
	 * A failed read leaves xml as it was.
	 */
	@Override
	public boolean setContext(Command command) {
		boolean ret = false;
		XmlDomParser xmlParser = XmlDomParserFactory.newInstance();
		
		command.setData("XMLFileName", "SIDCardReader.xml");
		ret = xmlParser.readXML(command);
		
		if (!ret) {
			return ret;
		}
		
		xml = (Document) command.getData("XMLDocument");

		return ret;
	}
	
	/**
	 * Overwrites any earlier code, so after a failure the Command holds the code of the last step
	 * that set one.
	 */
	private void setResultCode(Command command, int resultCode) {
		command.setData("ResultCode", resultCode);
	}
	
	/**
	 * Reports the fixed built-in path to the callback found under "FindDevice_Callback" and
	 * records it in deviceList. No port is probed, and the callback entry must be present.
	 */
	private boolean FindDevice(Command command) {
		boolean ret = true;
			
		deviceList.clear();
		
		ISIDCRDeviceCallback IDCRDeviceCallbackobj = (ISIDCRDeviceCallback) command.getData("FindDevice_Callback");
		IDCRDeviceCallbackobj.onDeviceFound(BUILTIN_SIDCR);
		addDevice2List(BUILTIN_SIDCR);
		
		return ret;
	}

}
