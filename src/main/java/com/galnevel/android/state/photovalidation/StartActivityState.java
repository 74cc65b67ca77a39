/*
 * Shows the UI01 screen, then blocks on the GlobalData singleton itself, not the dialog lock, until
 * the process marks the started activity ready. It then resets "ValidationCount" to 0 and takes
 * the "success" branch.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class StartActivityState extends BaseState{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		
		int resultStatus = 0;
		
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_STARTACTIVITYSTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.STARTACTIVITYSTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		Command uiCommand = (Command) parseCommand.getData("UI01");
		Command temp = (Command) uiCommand.clone();
		updateUIObject.updateStateUI(temp);
		
		// Wait until the activity signals that it is ready
		synchronized (GlobalData.getInstance()) {
			try {
				while (!Boolean.TRUE.equals(stateData.getData("ActivityStarted"))) {
					GlobalData.getInstance().wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", PhotoValidationConstants.STARTACTIVITYSTATE_ERROR2);
				return resultStatus;
			}
		}
		
		resultStatus = getNextState(parseCommand, "success", stateData);
		// This is written after getNextState, and also when that call returned -1.
		stateData.setData("ValidationCount", 0);
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.STARTACTIVITYSTATE_ERROR3);
		}
		
		return resultStatus;
		
	}

}
