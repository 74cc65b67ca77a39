/*
 * Turns a numeric result code held in a command into a readable message, using error texts read
 * from the ErrorMessage.xml asset. SetContext parses the asset through XmlDomParser and keeps the
 * document in the xml field, so it must succeed before getMessage or getErrorMessage is called.
 * getErrorMessage picks the fingerprint, network or global section by comparing ResultCode with
 * failure constants read by reflection, and each lookup finds an element named Error_<code> in
 * that section. Results go back into the command: "ResultMessage" on success, or a code from 12001
 * to 12010 in "ResultCode" on failure.
 */
package com.galnevel.android.utils;

import com.galnevel.android.command.Command;

import java.lang.reflect.Field;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 错误信息查询帮助类
 * 
 * 
 */
public class ErrorMessage {
	/**
	 * Parsed error document shared by every lookup; it stays null until SetContext succeeds, and a
	 * later successful call replaces it.
	 */
	private Document xml = null;

	/**
	 * 设置上下文信息
	 */
	public boolean SetContext(Command command) {
		// readXML also needs the command to hold a Context under "Context". On failure it leaves
		// its own code from 10001 to 10004 in "ResultCode", and xml keeps its old value.
		command.setData(XmlDomParser.XMLFILENAME_KEY, ERROR_MESSAGE_FILE);

		//解析错误定义文件
		XmlDomParser xmlParser = XmlDomParserFactory.newInstance();
		if (!xmlParser.readXML(command))
			return false;
		xml = (Document)command.getData(XmlDomParser.XMLDOCUMENT_KEY);
		return true;
	}
	
	/**
	 * 获取指纹仪错误信息
	 * 
	 * @param command
	 *            Command
	 * @return 处理结果
	 */
	private boolean getFPSErrorMessage(Command command) {
		// 首先获取命令执行结果
		int error = 0;
		String resultKey;
		try {
			// The fingerprint constants are looked up by name at runtime, so this class loads
			// whether or not that module is packaged; any failure to find or read the key becomes
			// EM_FPS_JAR_ERROR (12003).
			Class fps = Class.forName("com.galnevel.android.FingerprintScanner.FPSConstants");
			Field key = fps.getField("FPSOPERATIONRESULTCODE_KEY");
			resultKey = (String) key.get(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_FPS_JAR_ERROR);
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_FPS_JAR_ERROR);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_FPS_JAR_ERROR);
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_FPS_JAR_ERROR);
			return false;
		}
		
		// The fingerprint result code must be stored as an Integer under the key just read.
		error = (Integer) command.getData(resultKey);
		
		String errorMessage = UNDEFINED_FPS_ERROR_MESSAGE;
		// Builds the element name to search for, e.g. code 7 gives "Error_7".
		String errorCode = String.format(Locale.getDefault(), "Error_%d", error);

		// 获取错误信息节点
		Element rootElement = xml.getDocumentElement();
		// getElementsByTagName searches all descendants, so the FPS section may sit at any depth,
		// but it must appear exactly once or the lookup fails with 12001.
		NodeList nodeList = rootElement.getElementsByTagName("FPS");

		if (nodeList.getLength() != 1) {
			command.setData("ResultCode", EM_FPS_XMLFORMATERROR);
			return false;
		}

		Element fpsErrors = (Element) nodeList.item(0);

		nodeList = fpsErrors.getElementsByTagName(errorCode);
		int length = nodeList.getLength();

		// Several matching entries count as a malformed file (12002); no match keeps the default
		// undefined-fingerprint text.
		if (length > 1) {
			command.setData("ResultCode",
					EM_FPS_ERROR_XMLFORMATERROR);
			return false;
		} else if (length == 0) {
			// do nothing
		} else {
			Node errorMessageNode = nodeList.item(0);
			// The message is the value of the entry's first child, which is its text when the
			// element holds only text.
			Node errorMessageTxt = errorMessageNode.getFirstChild();

			errorMessage = errorMessageTxt.getNodeValue();
		}

		// Appends the code and the stage, e.g. text "Timeout", code 7 and StageID "S1" give
		// "Timeout(7, S1)"; a null StageID prints as "null".
		errorMessage = String.format(Locale.getDefault(), "%s(%d, %s)",
				errorMessage, error,
				(String) command.getData("StageID"));
		command.setData("ResultMessage", errorMessage);

		return true;
	}

	/**
	 * 
	 *获取网络错误信息
	 * 
	 * @param command
	 *            Command
	 * @return 处理结果
	 */
	private boolean getNetErrorMessage(Command command) {
		// 首先获取命令执行结果
		String resultKey;
		String resultMsgKey;
		try {
			// Reads both the code key and the message key from the network constants by
			// reflection; failing to read either gives EM_NET_JAR_ERROR (12006).
			Class fps = Class.forName("com.galnevel.android.net.NetConstants");
			Field key = fps.getField("NETOPERATIONRESULTCODE_KEY");
			resultKey = (String) key.get(null);
			key = fps.getField("NETOPERATIONRESULTMSG_KEY");
			resultMsgKey = (String) key.get(null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_NET_JAR_ERROR);
			return false;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_NET_JAR_ERROR);
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_NET_JAR_ERROR);
			return false;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			command.setData("ResultCode", EM_NET_JAR_ERROR);
			return false;
		}

		String errorMessage = (String) command.getData(resultMsgKey);
		int error = (Integer) command.getData(resultKey);

		// A non-blank message already stored under the network message key wins. Only a null or
		// whitespace-only message falls back to the Net section of the file, and then to the
		// undefined-network text.
		if (errorMessage == null || errorMessage.trim().length() == 0) {
			errorMessage = UNDEFINED_NET_ERROR_MESSAGE;
			String errorCode = String
					.format(Locale.getDefault(), "Error_%d", error);
	
			// 获取错误信息节点
			Element rootElement = xml.getDocumentElement();
			NodeList nodeList = rootElement.getElementsByTagName("Net");
	
			// Follows the same section and entry rules as the fingerprint lookup, but with codes
			// 12004 and 12005.
			if (nodeList.getLength() != 1) {
				command
						.setData("ResultCode", EM_NET_XMLFORMATERROR);
				return false;
			}
	
			Element fpsErrors = (Element) nodeList.item(0);
	
			nodeList = fpsErrors.getElementsByTagName(errorCode);
			int length = nodeList.getLength();
	
			if (length > 1) {
				command.setData("ResultCode",
						EM_NET_ERROR_XMLFORMATERROR);
				return false;
			} else if (length == 0) {
				// do nothing
			} else {
				Node errorMessageNode = nodeList.item(0);
				Node errorMessageTxt = errorMessageNode.getFirstChild();
	
				errorMessage = errorMessageTxt.getNodeValue();
			}
		}
		errorMessage = String.format(Locale.getDefault(), "%s(%d, %s)",
				errorMessage, error,
				(String) command.getData("StageID"));
		command.setData("ResultMessage", errorMessage);
		return true;
	}

	/**
	 * 获取全局错误信息
	 * 
	 * @param command
	 *            Command
	 * @return 处理结果
	 */
	private boolean getGlobalErrorMessage(Command command) {
		// The global lookup describes ResultCode itself, e.g. 12345 searches for Error_12345 under
		// the single Global element.
		int error = (Integer) command.getData("ResultCode");
		String errorMessage = UNDEFINED_ERROR_MESSAGE;
		String errorCode = String.format(Locale.getDefault(), "Error_%d", error);

		// 获取错误信息节点
		Element rootElement = xml.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagName("Global");

		if (nodeList.getLength() != 1) {
			command.setData("ResultCode", EM_GLOBAL_XMLFORMATERROR);
			return false;
		}

		Element fpsErrors = (Element) nodeList.item(0);

		nodeList = fpsErrors.getElementsByTagName(errorCode);
		int length = nodeList.getLength();

		// Duplicate entries give 12008 and a missing or repeated Global section gives 12007; a
		// missing entry keeps the undefined-error text.
		if (length > 1) {
			command.setData("ResultCode",
					EM_GLOBAL_ERROR_XMLFORMATERROR);
			return false;
		} else if (length == 0) {
			// do nothing
		} else {
			Node errorMessageNode = nodeList.item(0);
			Node errorMessageTxt = errorMessageNode.getFirstChild();

			errorMessage = errorMessageTxt.getNodeValue();
		}

		errorMessage = String.format(Locale.getDefault(), "%s(%d, %s)",
				errorMessage, error,
				(String) command.getData("StageID"));
		command.setData("ResultMessage", errorMessage);

		return true;
	}

	/**
	 * 获取返回码对应的提示信息
	 * 
	 * @param command
	 *            Command
	 * @return 处理结果
	 */

	public boolean getMessage(Command command) {

		// Looks up informational text rather than an error: code 5 searches for Message_5 under
		// the single Special element.
		int error = (Integer) command.getData("ResultCode");
		String errorCode = String.format(Locale.getDefault(), "Message_%d",
				error);

		// 获取提示信息节点
		Element rootElement = xml.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagName("Special");

		if (nodeList.getLength() != 1) {
			command
					.setData("ResultCode", EM_SPECIAL_XMLFORMATERROR);
			return false;
		}

		Element fpsErrors = (Element) nodeList.item(0);

		nodeList = fpsErrors.getElementsByTagName(errorCode);
		int length = nodeList.getLength();

		// Unlike the error lookups there is no fallback text. A missing or duplicated entry gives
		// 12010, and the message is stored without the code and stage suffix.
		if (length != 1) {
			command.setData("ResultCode",
					EM_SPECIAL_ERROR_XMLFORMATERROR);
			return false;
		} else {
			Node errorMessageNode = nodeList.item(0);
			Node errorMessageTxt = errorMessageNode.getFirstChild();

			String message = errorMessageTxt.getNodeValue();
			command.setData("ResultMessage", message);
		}

		return true;
	}

	/**
	 * 获取指定返回码对应的错误信息,一次只能查询一类错误,根据返回码决定类别
	 * 
	 * @param command
	 *            Command
	 * @return 处理结果
	 */
	public boolean getErrorMessage(Command command) {
		// ResultCode must hold an Integer, and its value alone decides which single section is
		// consulted.
		int error = (Integer) command.getData("ResultCode");
		try {
			Class fps = Class.forName("com.galnevel.android.FingerprintScanner.FPSConstants");
			Field key = fps.getField("FPSOPERATION_FAILED");
			int code = key.getInt(null);
			// After a false return, ResultCode holds the failing lookup's own 120xx code instead
			// of the original code.
			if(error == code)
				return getFPSErrorMessage(command);
		} catch (ClassNotFoundException e) {
			// If the fingerprint constants cannot be loaded or read, the error is only logged and
			// the network check runs next, so a missing module never blocks the global fallback.
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		try {
			Class netConst = Class.forName("com.galnevel.android.net.NetConstants");
			Field opFailed = netConst.getField("NETOPERATION_FAILED");
			int netOpFailed = opFailed.getInt(null);
			// A match with the network failure constant hands off to the network lookup; any other
			// code, or unreadable constants, ends in the global lookup.
			if(error == netOpFailed)
				return getNetErrorMessage(command);			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return getGlobalErrorMessage(command);
	}

	/**
	 * 获取错误信息需要解析的文件
	 */
	private static final String ERROR_MESSAGE_FILE = "ErrorMessage.xml";

	// 错误信息查询基础编码
	public static final int EM_ERROR_BASE = 12000;

	/**
	 * 指纹仪错误信息解析字符串有误
	 */
	public static final int EM_FPS_XMLFORMATERROR = EM_ERROR_BASE + 1;

	/**
	 * 单一错误前缀指纹仪错误信息解析字符串有误
	 */
	public static final int EM_FPS_ERROR_XMLFORMATERROR = EM_ERROR_BASE + 2;

	/**
	 * 指纹仪JAR包错误
	 */
	public static final int EM_FPS_JAR_ERROR = EM_ERROR_BASE + 3;
	/**
	* 网络错误信息解析字符串有误
	*/
	public static final int EM_NET_XMLFORMATERROR = EM_ERROR_BASE + 4;

	/**
	 * 单一错误前缀网络错误信息解析字符串有误
	 */
	public static final int EM_NET_ERROR_XMLFORMATERROR = EM_ERROR_BASE + 5;

	/**
	 * 网络JAR包错误
	 */
	public static final int EM_NET_JAR_ERROR = EM_ERROR_BASE + 6;

	/**
	 * 全局错误信息解析字符串有误
	 */
	public static final int EM_GLOBAL_XMLFORMATERROR = EM_ERROR_BASE + 7;

	/**
	 * 单一错误前缀全局错误信息解析字符串有误
	 */
	public static final int EM_GLOBAL_ERROR_XMLFORMATERROR = EM_ERROR_BASE + 8;

	/**
	 * 特殊错误信息解析字符串有误
	 */
	public static final int EM_SPECIAL_XMLFORMATERROR = EM_ERROR_BASE + 9;

	/**
	 * 单一错误前缀特殊错误信息解析字符串有误
	 */
	public static final int EM_SPECIAL_ERROR_XMLFORMATERROR = EM_ERROR_BASE + 10;

	/**
	 * 未定义指纹仪错误信息的替换字符串
	 */
	private static final String UNDEFINED_FPS_ERROR_MESSAGE = "未定义指纹仪错误";

	/**
	 * 未定义网络错误信息的替换字符串
	 */
	private static final String UNDEFINED_NET_ERROR_MESSAGE = "未定义网络错误";

	/**
	 * 未定义错误信息的替换字符串
	 */
	private static final String UNDEFINED_ERROR_MESSAGE = "未定义错误";
}
