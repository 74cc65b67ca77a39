/*
 * Callback that receives a Command to refresh either a dialog or the main view.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

public interface IProcessUpdateUI {

	public void updateProcessDialog(Command command);
	public void updateProcessUI(Command command);
}
