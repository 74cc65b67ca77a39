/*
 * Shows the UI01 screen, then asks the fingerprint scanner for random data and stores the returned
 * value as fsRandom before taking the success path. On failure the resolved error text goes under
 * errorMessageKey for the error dialog and the fail path is taken. It returns -1 if the state
 * command, the scanner instance or the error text cannot be obtained.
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
 * UpRandomState gets the random data from the fingerprint scanner.
 */
public class UpRandomState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "UpRandomState")) {
				Log.i("ResultCode", "FSV/UpRandom");
				break;// -1
			}

			Command uiCom = (Command) ((Command) parseCommand.getData("UI01"))
					.clone();
			// The screen is updated before the scanner check, so it stays shown even when the
			// state returns -1 for a missing scanner.
			ui.updateStateUI(uiCom);

			IFSOperation fsInstance = (IFSOperation) GlobalData.getInstance()
					.getValue("IFSOperation");
			if (fsInstance == null) {
				Log.i("ResultCode", "FSV/UpRandom");
				break;// -1
			}
			Command cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "UpRandom");

			if (!fsInstance.fsOperation(cmd)) {
				cmd.setData("StageID", "FSV/UpRandom");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				cmd.setData("Context",
						SurviveValidationApplication.getInstance());
				errorMsg.SetContext(cmd);
				// If no message can be resolved, -1 is returned and neither errorMessageKey nor a
				// transition is set.
				if (!errorMsg.getErrorMessage(cmd)) {
					Log.i("ResultCode", "FSV/UpRandom");
					break;// -1
				}
				data.setData("errorMessageKey", cmd.getData("ResultMessage"));
				result = getNextState(parseCommand, "fail", data);
			} else {
				data.setData("fsRandom", cmd.getData("FPSUpRandom_Result"));
				result = getNextState(parseCommand, "success", data);
			}
			if (result == -1) {
				Log.i("ResultCode", "FSV/UpRandom");
			}
		} while (false);

		return result;
	}
}
