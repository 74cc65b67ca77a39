/*
 * Shows an error dialog whose text is the message stored under "errorMessageKey", and blocks the
 * state thread until the dialog has been answered. It then dismisses the dialog and restores the
 * UI01 screen. It requires the "PhotoNetOperation" stored by OpenConnectionState before it takes
 * the "success" branch.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class PhotoValidationErrorDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		int resultStatus = 0;
		
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_PHOTOVALIDATIONERRORDIALOGSTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.PHOTOVALIDATIONERRORDIALOGSTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		Command netCommand = (Command) parseCommand.getData("Dialog01");
		Command temp = (Command) netCommand.clone();
		// The text is set on the clone, not on the Dialog01 entry read from parseCommand.
		temp.setData("TextViewText", stateData.getData("errorMessageKey"));
		updateUIObject.updateStateDialog(temp);
		
		// Wait until the dialog has been answered
		synchronized (GlobalData.getDialogLock()) {
			// wait needs the lock's monitor, which the synchronized block holds. The state thread
			// stays blocked until the dialog has written its click key and notified this object.
			try {
				while (temp.getData("DialogClickKey") == null) {
					GlobalData.getDialogLock().wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", PhotoValidationConstants.PHOTOVALIDATIONERRORDIALOGSTATE_ERROR2);
				// On interrupt this returns resultStatus, which is still 0 here, rather than -1.
				return resultStatus;
			}
		}
		
		temp = CommandFactory.newInstance();
		temp.setData("DialogType", "DissmissDialog");
		updateUIObject.updateStateDialog(temp);
		
		Command uiCommand = (Command) parseCommand.getData("UI01");
		temp = (Command) uiCommand.clone();
		updateUIObject.updateStateUI(temp);
		
		INetOperation photoNetOperation = (INetOperation) stateData.getData("PhotoNetOperation");
		if(photoNetOperation == null)
		{
			Log.i("ResultCode", PhotoValidationConstants.PHOTOVALIDATIONERRORDIALOGSTATE_ERROR3);
			resultStatus = -1;
			return resultStatus;
		}
		
		resultStatus = getNextState(parseCommand, "success", stateData);
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.PHOTOVALIDATIONERRORDIALOGSTATE_ERROR4);
		}
		
		return resultStatus;
	}

}
