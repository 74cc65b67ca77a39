/*
 * Returns a new ListViewAdapter on every call, never a shared one.
 */
package com.galnevel.android.customdialog;

public class ListViewAdapterFactory {
	
	public static ListViewAdapter newInstance(){
		return new ListViewAdapter();
	}
}
