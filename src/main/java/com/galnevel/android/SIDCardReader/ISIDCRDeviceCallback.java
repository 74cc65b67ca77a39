/*
 * Card reader callback that reports a found device as one string.
 */
package com.galnevel.android.SIDCardReader;

public interface ISIDCRDeviceCallback {
	void onDeviceFound(String args);
}
