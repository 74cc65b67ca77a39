/*
 * Creates a fresh ErrorMessage on each call, and each new instance needs its own SetContext before
 * any lookup.
 */
package com.galnevel.android.utils;

/**
 * 获得ErrorMessage实例的工厂类
 * 
 * 
 * 
 */
public class ErrorMessageFactory {
	/**
	 * 获取ErrorMessage工具类实例
	 * @return 
	 * 		  ErrorMessage实例
	 */
	public static ErrorMessage newInstance(){
		return new ErrorMessage();
	}
}
