/*
 * Callback that reports a found device through a single string argument.
 */
package com.galnevel.android.FingerprintScanner;

public interface IFSDeviceCallback {
	void onDeviceFound(String args);
}
