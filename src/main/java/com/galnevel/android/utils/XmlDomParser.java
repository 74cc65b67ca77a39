/*
 * Loads an XML file from the app's assets into a DOM Document and passes it back through the
 * command. readXML takes the Context and the file name from the command, parses the stream and
 * stores the Document under XMLDOCUMENT_KEY. Every failure instead writes one of the codes 10001
 * to 10004 to "ResultCode" and returns false.
 */
package com.galnevel.android.utils;

import android.content.Context;

import com.galnevel.android.command.Command;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 通过解析xml文件,获得对象进行处理
 *
 */
public class XmlDomParser {
	
	/**
	 * Parser failure codes are this base plus 1 to 4, i.e. 10001 to 10004.
	 */
	private static final int XMLERRORCODEBASE=10000;
	
	//异常返回值指定
	public static final int XMLPARSECONFIGERROR=XMLERRORCODEBASE+1;
	public static final int XMLSAXERROR=XMLERRORCODEBASE+2;
	public static final int XMLIOSTREAMERROR=XMLERRORCODEBASE+3;
	public static final int XMLIOOPENASSETERROR=XMLERRORCODEBASE+4;
	
	//getdata的参数key定义
	public static final String XMLFILENAME_KEY="XMLFileName";
	public static final String XMLDOCUMENT_KEY="XMLDocument";
	
	/**
	 * 传入文件名,读取xml文档对象，并储存在指定的key中
	 * @param command
	 * 				以XMLFILENAME_KEY为key，存放xml文件名，以XMLDOCUMENT_KEY为key完成xml文件对象的包含
	 * @return
	 * 			完成运行返回true，如果出错，知道错误码后返回false
	 */
	public boolean readXML(Command command){
		Context context=(Context) command.getData("Context");
		String filename=(String) command.getData(XMLFILENAME_KEY);
		
		InputStream inputStream=null;
		try {
			// A missing or unopenable asset gives XMLIOOPENASSETERROR (10004) before any parsing
			// is tried.
			inputStream = context.getAssets().open(filename);
		} catch (IOException e) {
			e.printStackTrace();
			command.setData("ResultCode", XMLIOOPENASSETERROR);
			return false;
			}
		DocumentBuilderFactory documentFactory=DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder=null;
		Document document=null;
		try {
			documentBuilder = documentFactory.newDocumentBuilder();
			//解析指定的xml文件流
			document=documentBuilder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			command.setData("ResultCode", XMLPARSECONFIGERROR);
			return false;
		} catch (SAXException e) {
			e.printStackTrace();
			command.setData("ResultCode", XMLSAXERROR);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			command.setData("ResultCode", XMLIOSTREAMERROR);
			return false;
		} finally {
			try {
				// The stream is closed on every path; a failure to close is only logged, and after
				// a parse the document is still stored and true is returned.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		command.setData(XMLDOCUMENT_KEY, document);
		return true;
	}
}
