/*
 * Shows the configured start dialog and immediately moves on to the "success" state without
 * waiting for any answer.
 */
package com.galnevel.android.state.exit;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class StartDialogState extends BaseState {

	@Override
	public int execute(IStateData data, IStateUpdateUI updateUI) {

		if (!getStateCommand(data, ExitConstant.STATEID_STARTDIALOGSTATE)) {
			Log.i("ResultCode", "StartDialogState");
			return -1;
		}

		Command command = (Command) ((Command) parseCommand
				.getData(ExitConstant.DIALOG_ID_01)).clone();
		updateUI.updateStateDialog(command);
		// Returns -1 when the transition cannot be resolved, and that result is only logged before
		// being passed back.
		int result = getNextState(parseCommand,
				"success", data);
		if (result == -1) {
			Log.i("ResultCode", "StartDialogState");
		}
		return result;
	}
}
