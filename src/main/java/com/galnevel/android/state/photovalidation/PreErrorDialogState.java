/*
 * Shows the error text stored under "errorMessageKey" in the Dialog01 dialog and waits on the
 * shared dialog lock until it is answered. It then dismisses the dialog and takes the "success"
 * branch. Unlike PhotoValidationErrorDialogState, it restores no UI01 screen and does not look for
 * "PhotoNetOperation".
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class PreErrorDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		int resultStatus = 0;
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_PREERRORDIALOGSTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.PREERRORDIALOGSTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		Command netCommand = (Command) parseCommand.getData("Dialog01");
		Command temp = (Command) netCommand.clone();
		temp.setData("TextViewText", stateData.getData("errorMessageKey"));
		updateUIObject.updateStateDialog(temp);
		
		// Wait until the dialog has been answered
		synchronized (GlobalData.getDialogLock()) {
			try {
				// The dialog writes its click key and then notifies this same lock object; the
				// synchronized block gives this thread the monitor that wait requires.
				while (temp.getData("DialogClickKey") == null) {
					GlobalData.getDialogLock().wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", PhotoValidationConstants.PREERRORDIALOGSTATE_ERROR2);
				// An interrupt returns the 0 still held in resultStatus.
				return resultStatus;
			}
		}

		
		temp = CommandFactory.newInstance();
		temp.setData("DialogType", "DissmissDialog");
		updateUIObject.updateStateDialog(temp);
		
		resultStatus = getNextState(parseCommand, "success", stateData);
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.PREERRORDIALOGSTATE_ERROR3);
		}
		
		return resultStatus;
	}

}
