/*
 * 命令：以字符串为键的数据集合。clone 复制键值表（浅拷贝），修改副本不影响原命令，
 * 所以解析出的模板命令可以先复制再 setData。
 */
package com.galnevel.android.command;

import java.util.HashMap;

public class Command implements Cloneable {

	private HashMap<String, Object> dataMap = new HashMap<String, Object>();

	public void setData(String key, Object value) {
		dataMap.put(key, value);
	}

	public Object getData(String key) {
		return dataMap.get(key);
	}

	public void removeData(String key) {
		dataMap.remove(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object clone() {
		Command command = new Command();
		command.dataMap = (HashMap<String, Object>) dataMap.clone();
		return command;
	}
}
