/*
 * Shows the Dialog01 template from the parsed state command without waiting for any reply, then
 * returns the success transition at once. A missing state command or an unresolved next state both
 * give -1.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

/**
 * StartDialogState shows the start dialog of the fingerprint scanner
 * validation.
 */
public class StartDialogState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "StartDialogState")) {
				Log.i("ResultCode", "FSV/StartD");
				break;// -1
			}

			// The template is cloned before it is handed to the UI.
			Command dialog = (Command) ((Command) parseCommand
					.getData("Dialog01")).clone();
			ui.updateStateDialog(dialog);

			result = getNextState(parseCommand, "success", data);
			if (result == -1) {
				Log.i("ResultCode", "FSV/StartD");
			}

			break;
		} while (true);

		return result;
	}
}
