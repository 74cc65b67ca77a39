/*
 * Closes the fingerprint scanner, then shows a dialog with the error text an earlier state stored
 * under errorMessageKey. It blocks this thread until another thread notifies the dialog lock, then
 * dismisses the dialog, shows the UI01 screen and takes the success path. A failed close is only
 * logged and does not stop the dialog. It returns -1 when the state command, the scanner or the
 * error text is missing, and 0 when the wait is interrupted.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

/**
 * PreFSErrorDialogState closes the fingerprint scanner and shows the error
 * dialog, waiting until the user dismisses it.
 */
public class PreFSErrorDialogState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "PreFSErrorDialogState")) {
				Log.i("ResultCode", "FSV/PreFSErrorD");
				break;// -1
			}

			IFSOperation fsInstance = (IFSOperation) GlobalData.getInstance()
					.getValue("IFSOperation");
			if (fsInstance == null) {
				Log.i("ResultCode", "FSV/PreFSErrorD");
				break;// -1
			}
			Command cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "CloseDevice");
			// When CloseDevice fails, the error lookup runs only so its ResultMessage can be
			// logged, and the flow still reaches the dialog below.
			if (!fsInstance.fsOperation(cmd)) {
				cmd.setData("StageID", "FSV/PreFSErrorD");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				cmd.setData("Context",
						SurviveValidationApplication.getInstance());
				errorMsg.SetContext(cmd);
				if (!errorMsg.getErrorMessage(cmd)) {
					Log.i("ResultCode", "FSV/PreFSErrorD");
					break;// -1
				}
				Log.i("ResultCode", (String) cmd.getData("ResultMessage"));
			}

			Command dialog = (Command) ((Command) parseCommand
					.getData("Dialog01")).clone();
			// errorMessageKey is written by the fail paths of the scanner states in this package.
			dialog.setData("TextViewText", data.getData("errorMessageKey"));
			ui.updateStateDialog(dialog);
			// The thread blocks here until another thread calls notify on the same lock object,
			// and the dismissal and next state wait for that.
			synchronized (GlobalData.getDialogLock()) {
				try {
					GlobalData.getDialogLock().wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.i("ResultCode", "FSV/PreFSErrorD");
					// An interrupt ends the state with 0 rather than -1 and skips the dismissal
					// and the next-state lookup.
					result = 0;
					break;
				}
			}
			Command DissmissDialogCMD = CommandFactory.newInstance();
			DissmissDialogCMD.setData("DialogType", "DissmissDialog");
			ui.updateStateDialog(DissmissDialogCMD);
			Command uiCom = (Command) ((Command) parseCommand.getData("UI01"))
					.clone();
			ui.updateStateUI(uiCom);

			result = getNextState(parseCommand, "success", data);
			if (result == -1) {
				Log.i("ResultCode", "FSV/PreFSErrorD");
			}
			break;
		} while (true);

		return result;
	}
}
