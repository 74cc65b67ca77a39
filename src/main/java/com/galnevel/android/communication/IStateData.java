/*
 * Minimal key-value store: objects are saved and fetched by string key.
 */
package com.galnevel.android.communication;

public interface IStateData {
	public void setData(String key,Object obj);
	public Object getData(String key);
}
