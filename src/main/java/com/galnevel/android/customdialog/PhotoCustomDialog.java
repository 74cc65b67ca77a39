/*
 * showDialog always returns false here: no dialog is built and no ResultCode is set.
 */
package com.galnevel.android.customdialog;

import com.galnevel.android.command.Command;

public class PhotoCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(Command command) {
		return false;
	}
	
}
