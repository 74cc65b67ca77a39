/*
 * Receives the reply of a NetAsyncTask on the UI thread: ywdm is the business code that was sent,
 * and netResult the parsed reply, which is never null.
 */
package com.galnevel.msfwpt.communication;

public interface ICallback {
	public void callback(String ywdm, NetResult netResult);
}
