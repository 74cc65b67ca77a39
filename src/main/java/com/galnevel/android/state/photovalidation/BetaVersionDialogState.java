/*
 * Shows a dialog built from the Dialog01 template of the parsed state command, with the stored
 * errorMessageKey text put into its message. It then blocks on the global dialog lock until
 * the dialog has been answered, dismisses the dialog and moves to the success transition.
 * getStateCommand must succeed first, because it fills parseCommand, which every later step reads.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

/**
 * 在认证之前，声明本系统是beta版 ，是否继续
 */
public class BetaVersionDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = 0;
		if (!getStateCommand(stateData, "BetaVersionDialogState")) {
			Log.i("ResultCode", "PV/VerDia1");
			return -1;
		}
		
		Command dialogUI = (Command) parseCommand.getData("Dialog01");
		// Cloned so that formatting the text leaves the template held in parseCommand unchanged.
		dialogUI = (Command) dialogUI.clone();
		String tipString = (String) dialogUI.getData("TextViewText");
		tipString = String.format(tipString, stateData.getData("errorMessageKey"));
		dialogUI.setData("TextViewText", tipString);
		stateUpdateUI.updateStateDialog(dialogUI);
				
		synchronized (GlobalData.getDialogLock()) {
			try {
				// Blocks until the dialog has written its click key. An interrupt returns 0
				// without dismissing the dialog or choosing a next state.
				while (dialogUI.getData("DialogClickKey") == null) {
					GlobalData.getDialogLock().wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", "PV/VerDia2");
				return result;
			}
		}
		Command dialog = CommandFactory.newInstance();
		dialog.setData("DialogType", "DissmissDialog");
		stateUpdateUI.updateStateDialog(dialog);

		//获取下一个状态
		result = getNextState(parseCommand, "success", stateData);
		if (result == -1) {
			Log.i("ResultCode", "PV/VerDia3");
		}
		return result;
	}

}
