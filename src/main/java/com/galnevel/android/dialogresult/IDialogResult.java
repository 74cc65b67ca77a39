package com.galnevel.android.dialogresult;

import com.galnevel.android.command.Command;

/**
 * Receives the dialog's Command after a click, with DialogClickKey set.
 */
public interface IDialogResult{
	public void onDialogResult(final Command command);
}
