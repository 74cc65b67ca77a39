/*
 * Adds to IFSDeviceCallback a device-found variant that returns a boolean.
 */
package com.galnevel.android.FingerprintScanner;

public interface IFSDeviceCallBack_WithBoolean extends IFSDeviceCallback {
	boolean onDeviceFoundWithBoolean(String args);
}
