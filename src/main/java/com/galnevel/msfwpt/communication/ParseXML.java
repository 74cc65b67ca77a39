/*
 * Maps a server XML reply onto result lists using a field layout from the bundled ParseNetData.xml
 * asset. parseNetXML parses the reply and stops early on a non-empty error element. It records any
 * parm text, then gets from parseConfigXML the Node whose name equals parseCode; each child
 * element of that Node gives a page, row and col index into the reply and an optional repeat
 * marker. getXMLValues walks those fields in order and calls getValue for each cell's text.
 * isRepeat and isHaveData are static, reset by getXMLValues and read by parseNetXML right after it
 * returns.
 */
package com.galnevel.msfwpt.communication;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseXML {
	public static final String XML_FILE_NAME = "ParseNetData.xml";

	public static final String ERROR = "error";

	public static final String PARM = "parm";

	public static final String PACKAGE = "Package";

	public static final String PAGE = "page";

	public static final String ROW = "row";

	public static final String NODE = "Node";

	public static final String NAME = "name";

	public static final String COL = "col";

	public static final String REPEAT = "repeat";

	public static final String DATA = "Data";

	public static final String REPEATDATA = "repeatData";

	public static final String COL_D = "d";

	public static final int SUCCESS = 100;

	public static final int SERVER_EXCEPTION = 101;

	public static final int SERVER_NO_DATA = 102;

	private static boolean isRepeat = false;

	/**
	 * Becomes true once any field resolves to a non-null cell; if it stays false, getXMLValues
	 * reports SERVER_NO_DATA.
	 */
	private static boolean isHaveData = false;

	/**
	 * Returns the first Node whose trimmed name equals parseCode, or null when none matches or
	 * anything throws. A missing or non-numeric page, row or col attribute, or an element without
	 * child text, also ends in null.
	 */
	private static XMLNode parseConfigXML(String parseCode, Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open(XML_FILE_NAME);
			List<Data> datas = new ArrayList<Data>();
			XMLNode xmlNode = new XMLNode();
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element rootElement = doc.getDocumentElement();
			NodeList nodeItems = rootElement.getElementsByTagName(NODE);
			for (int i = 0; i < nodeItems.getLength(); i++) {
				Element nodeElement = (Element) nodeItems.item(i);
				String nodeName = nodeElement.getAttribute(NAME).trim();
				if (nodeName != null && nodeName.equals(parseCode)) {
					xmlNode.setName(nodeName);
					NodeList dataList = nodeElement.getChildNodes();
					// Only element children become Data, so whitespace between them is skipped and
					// Data order follows the file.
					for (int j = 0; j < dataList.getLength(); j++) {
						Node dataNode = dataList.item(j);
						if (dataNode != null
								&& dataNode.getNodeType() == Node.ELEMENT_NODE) {
							Data data = new Data();
							Element dataElement = (Element) dataNode;
							int page = Integer.valueOf(dataElement.getAttribute(
									PAGE).trim());
							data.setPage(page);
							int row = Integer.valueOf(dataElement
									.getAttribute(ROW).trim());
							data.setRow(row);
							int col = Integer.valueOf(dataElement
									.getAttribute(COL).trim());
							data.setCol(col);
							String repeatStr = dataElement
									.getAttribute(REPEAT).trim();
							if (!repeatStr.isEmpty()) {
								int repeat = Integer.valueOf(repeatStr);
								data.setRepeat(repeat);
							}
							String value = dataElement.getFirstChild()
									.getNodeValue().trim();
							data.setValue(value);
							datas.add(data);
						}
					}
					xmlNode.setDatas(datas);
					return xmlNode;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Result codes are 10002 for a server error message, 10004 when no config Node matches, 10003
	 * or 10011 from getXMLValues, 10005 for any other exception, and 10000 on success with the
	 * filled lists.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static NetResult parseNetXML(String xml, String parseCode,
			Context context) {
		NetResult netResult = new NetResult();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// server data must not pull in entity definitions
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder
					.parse(new ByteArrayInputStream(xml.getBytes()));
			Element rootElement = doc.getDocumentElement();
			NodeList errorItems = rootElement.getElementsByTagName(ERROR);
			// The error element counts only when exactly one exists and its text is neither empty
			// nor the literal "null"; otherwise parsing continues as a normal reply.
			if (errorItems != null && errorItems.getLength() == 1) {
				Node errorNode = errorItems.item(0);
				Node firstNode = errorNode.getFirstChild();
				if (firstNode != null) {
					String errorMessage = errorNode.getFirstChild()
							.getNodeValue().trim();
					if (errorMessage != null && !errorMessage.equals("")
							&& !errorMessage.equals("null")) {
						netResult.setErrorMessage(errorMessage);
						netResult.setResultCode(10002);
						return netResult;
					}
				}
			}
			NodeList parmItems = rootElement.getElementsByTagName(PARM);
			if (parmItems != null && parmItems.getLength() == 1) {
				Node parmNode = parmItems.item(0);
				Node firstNode = parmNode.getFirstChild();
				if (firstNode != null) {
					String parmMessage = firstNode.getNodeValue().trim();
					netResult.setParmMessage(parmMessage);
				}
			}
			// Holds every page element under the root, in document order; a field's page value is
			// an index into this list.
			NodeList pageItems = rootElement.getElementsByTagName(PAGE);
			XMLNode xmlNode = parseConfigXML(parseCode, context);
			if (xmlNode == null) {
				netResult.setErrorMessage("解析本地配置文件错误");
				netResult.setResultCode(10004);
			} else {
				List resultList = new ArrayList();
				int resultCode = getXMLValues(resultList, xmlNode.getDatas(),
						pageItems);
				if (resultCode == SERVER_EXCEPTION) {
					netResult.setErrorMessage("解析服务器返回xml错误");
					netResult.setResultCode(10003);
				} else if (resultCode == SERVER_NO_DATA) {
					netResult.setErrorMessage("暂无数据");
					netResult.setResultCode(10011);
				} else {
					List<String> xmList = new ArrayList<String>();
					for (Data data : xmlNode.getDatas()) {
						xmList.add(data.getValue());
					}
					netResult.setResultCode(10000);
					netResult.setNetSuccessResult(resultList);
					netResult.setXmlSuccessResult(xmList);
					netResult.setRepeat(isRepeat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			netResult.setErrorMessage("其他失败");
			netResult.setResultCode(10005);
		}
		return netResult;
	}

	/**
	 * Appends one entry to resultList per non-repeating field and one group list per field with
	 * repeat 0; a field with any other non-negative repeat adds its column to the last group
	 * instead. Example: page 0 has rows (x1,y1) and (x2,y2), field A has repeat 0 and col 0, field
	 * B has repeat 1 and col 1, giving resultList [[[x1,y1],[x2,y2]]].
	 */
	private static int getXMLValues(List resultList, List<Data> datas,
			NodeList pageItems) {
		isRepeat = false;
		isHaveData = false;
		int i = 0;
		try {
			for (i = 0; i < datas.size(); i++) {
				Data data = datas.get(i);
				if (data.getRepeat() >= 0) {
					if (!isRepeat) {
						isRepeat = true;
					}
					List list = null;
					if (data.getRepeat() == 0) {
						list = new ArrayList();
						resultList.add(list);
					} else {
						// The previous entry must be a group from an earlier repeat-0 field;
						// otherwise the cast fails and the catch returns SERVER_EXCEPTION.
						list = (List) resultList.get(resultList.size() - 1);
					}
					int row = 0;
					String value;
					while ((value = getValue(data, pageItems, row)) != null) {
						isHaveData = true;
						if (data.getRepeat() == 0) {
							List valueList = new ArrayList();
							valueList.add(value);
							list.add(valueList);
						} else {
							// A later column may not have more rows than the repeat-0 column that
							// built the group; an extra row makes list.get throw, which is
							// reported as SERVER_EXCEPTION.
							List valueList = (List) list.get(row);
							valueList.add(value);
						}
						row++;
					}
				} else {
					// A non-repeating field reads only the row named in its config; a null is
					// still added, so positions in resultList follow field order.
					String value = getValue(data, pageItems);
					if (value != null) {
						isHaveData = true;
					}
					resultList.add(value);
					if (!isRepeat) {
						isRepeat = false;
					}
				}
			}
		} catch (Exception e) {
			return SERVER_EXCEPTION;
		}
		if (!isHaveData) {
			return SERVER_NO_DATA;
		}
		return SUCCESS;
	}

	private static String getValue(Data data, NodeList pageItems) {
		return getValue(data, pageItems, data.getRow());
	}

	/**
	 * Walks to the page element at the field's page index, then to the row-th row under it, then
	 * to the col-th d under that row, using descendant lookups. Any index past the end gives null,
	 * while a d with no child gives an empty string, so a missing cell and an empty one stay
	 * distinct.
	 */
	private static String getValue(Data data, NodeList pageItems, int row) {
		String result = null;
		if (data.getPage() < pageItems.getLength()) {
			NodeList nodes = ((Element) pageItems.item(data.getPage()))
					.getElementsByTagName(ROW);
			if (row < nodes.getLength()) {
				nodes = ((Element) nodes.item(row)).getElementsByTagName(COL_D);
				if (data.getCol() < nodes.getLength()) {
					Node dNode = nodes.item(data.getCol());
					Node firstNode = dNode.getFirstChild();
					if (firstNode == null) {
						result = "";
					} else {
						result = firstNode.getNodeValue().trim();
					}
				}
			}
		}
		return result;
	}
}
