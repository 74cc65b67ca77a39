/*
 * Holds the state IDs and the dialog key that the exit states use to look up their commands.
 */
package com.galnevel.android.state.exit;

public class ExitConstant {
	
	public static final String STATEID_EXITSTATE="ExitState";
	public static final String STATEID_STARTDIALOGSTATE="StartDialogState";
	public static final String DIALOG_ID_01="Dialog01";

}
