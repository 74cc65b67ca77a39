/*
 * Shows the back dialog: loads this state's configured commands, hands the UI a clone of the
 * command configured under "Dialog02", then follows the "success" transition, logging its stage ID
 * and returning -1 when configuration or the transition is missing.
 */
package com.galnevel.android.state.back;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class BackDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		int nextState;
		boolean hasStateCommands = getStateCommand(stateData, BackConstants.STATE_BACKDIALOGSTATE);
		if (!hasStateCommands) {
			Log.i("ResultCode", BackConstants.STAGE_ID_BACKDIALOGSTATE);
			return -1;
		}

		Command cmd = parseCommand;
		Command dialogCmd02 = (Command) cmd.getData("Dialog02");
		// The UI receives the clone() result, not the instance held under "Dialog02" in the parsed
		// configuration.
		dialogCmd02 = (Command) dialogCmd02.clone();
		stateUI.updateStateDialog(dialogCmd02);
		nextState = getNextState(parseCommand, "success", stateData);
		if (-1 == nextState) {
			Log.i("ResultCode", BackConstants.STAGE_ID_BACKDIALOGSTATE);
		}
		return nextState;
	}

}
