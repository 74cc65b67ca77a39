/*
 * Uploads the fingerprint image from the scanner and stores it as fsCImage on success. It follows
 * the same pattern as UpCCharState: one specific ResultCode and FPSOperationResult pair leads to
 * specialFail with sound 302, a retry message and a raised ValidationCount. Any other failure
 * stores the error text under errorMessageKey and follows the fail path. Unlike UpCCharState, this
 * state requires the UI01 template and always raises the counter on the special failure.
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
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

/**
 * UpCImageState gets the fingerprint image from the fingerprint scanner
 */
public class UpCImageState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "UpCImageState")) {
				Log.i("ResultCode", "FSV/UpCImage");
				break;// -1
			}

			IFSOperation fsInstance = (IFSOperation) GlobalData.getInstance()
					.getValue("IFSOperation");
			Command cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "UpCImage");
			if (fsInstance == null) {
				Log.i("ResultCode", "FSV/UpCImage");
				break;// -1
			}
			if (!fsInstance.fsOperation(cmd)) {
				cmd.setData("StageID", "FSV/UpCImage");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				cmd.setData("Context",
						SurviveValidationApplication.getInstance());
				errorMsg.SetContext(cmd);
				// The FPSOperationResult value compared here differs from the one UpCCharState
				// checks, and both fields must hold Integers after a failed call.
				if (((Integer) cmd.getData("ResultCode")).intValue() == 11029
						&& ((Integer) cmd.getData("FPSOperationResult"))
								.intValue() == 15) {
					if (!errorMsg.getErrorMessage(cmd)) {
						Log.i("ResultCode", "FSV/UpCImage");
						break;// -1
					}
					String errorMessage = (String) cmd.getData("ResultMessage");
					result = getNextState(parseCommand, "specialFail", data);
					SoundUtils.play(302);
					Command uiCom = (Command) ((Command) parseCommand
							.getData("UI01")).clone();
					String uiText = (String) uiCom.getData("UIText");
					// A template without UIText is shown unformatted, and the counter still
					// advances below.
					if (uiText != null) {
						String strUInfoText = String.format(uiText,
								String.valueOf((Integer) data
										.getData("ValidationCount")),
								errorMessage);
						uiCom.setData("UIText", strUInfoText);
					}
					ui.updateStateUI(uiCom);
					// ValidationCount must already exist, as StartActivityState sets it to 1, so
					// after the first special failure it becomes 2.
					int count = ((Integer) data.getData("ValidationCount"))
							.intValue();
					data.setData("ValidationCount", Integer.valueOf(count + 1));
				} else {
					if (!errorMsg.getErrorMessage(cmd)) {
						Log.i("ResultCode", "FSV/UpCImage");
						break;// -1
					}
					data.setData("errorMessageKey", cmd.getData("ResultMessage"));
					result = getNextState(parseCommand, "fail", data);
				}
			} else {
				data.setData("fsCImage", cmd.getData("FPSUpCImage_Result"));
				result = getNextState(parseCommand, "success", data);
			}
			if (result == -1) {
				Log.i("ResultCode", "FSV/UpCImage");
			}
		} while (false);

		return result;
	}
}
