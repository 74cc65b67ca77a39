/*
 * Receives each serial device path that FindDevice reports.
 */
package com.galnevel.android.CIDCardReader;

public interface ICIDCRDeviceCallback
{
    public void onDeviceFound(String device);
}
