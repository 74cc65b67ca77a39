/*
 * Returns a new XmlDomParser on every call; the parser holds no fields, so instances carry no
 * state between calls.
 */
package com.galnevel.android.utils;

/**
 * 返回XmlDomParser对象实例
 *
 */
public class XmlDomParserFactory {
	
	public static XmlDomParser newInstance(){
		return new XmlDomParser();
	}
}
