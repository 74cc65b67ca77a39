/*
 * Shows the Dialog01 dialog from this state's parsed command and moves straight to the "success"
 * branch.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class StartDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		int resultStatus = 0;
		
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_STARTDIALOGSTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.STARTDIALOGSTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		Command dialogCommand = (Command)parseCommand.getData("Dialog01");
		Command temp = (Command) dialogCommand.clone();
		
		// No wait follows, so the next state runs while this dialog may still be on screen.
		updateUIObject.updateStateDialog(temp);
		
		resultStatus = getNextState(parseCommand, "success", stateData);
		
		// A -1 from getNextState is logged as ERROR2 and returned unchanged.
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.STARTDIALOGSTATE_ERROR2);
		}
		
		return resultStatus;
	}

}
