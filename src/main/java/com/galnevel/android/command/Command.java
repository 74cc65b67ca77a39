/*
 * Command: a set of data keyed by strings. clone copies the key-value map (shallow copy); changing the copy
 * leaves the original alone, so a parsed template command can be cloned before setData.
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
