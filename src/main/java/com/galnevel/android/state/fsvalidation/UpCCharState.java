/*
 * Uploads the characteristic data held in the scanner buffer named by BufferID and stores it as
 * fsCchar on success. One specific ResultCode and FPSOperationResult pair takes the specialFail
 * path and plays sound 302. When a UI01 template exists, that path also shows a retry message and
 * raises ValidationCount. Any other failure stores the error text under errorMessageKey and takes
 * the fail path, and every failure returns -1 if the error text cannot be resolved.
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
 * UpCCharState gets the CChar dataPkg from the fingerprint scanner.
 */
public class UpCCharState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!this.getStateCommand(data, "UpCCharState")) {
				Log.i("ResultCode", "FSV/UpCChar");
				break;// -1
			}

			IFSOperation fsInstance = (IFSOperation) GlobalData.getInstance()
					.getValue("IFSOperation");
			Command cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "UpCChar");
			cmd.setData("FPSUpCChar_BufferID",
					((Integer) GlobalData.getInstance().getValue("BufferID"))
							.intValue());
			if (fsInstance == null) {
				Log.i("ResultCode", "FSV/UpCChar");
				break;// -1
			}
			if (!fsInstance.fsOperation(cmd)) {
				cmd.setData("StageID", "FSV/UpCChar");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				cmd.setData("Context",
						SurviveValidationApplication.getInstance());
				errorMsg.SetContext(cmd);

				// Both values are unboxed, so a failed fsOperation must leave Integer values under
				// ResultCode and FPSOperationResult.
				if (((Integer) cmd.getData("ResultCode")).intValue() == 11029
						&& ((Integer) cmd.getData("FPSOperationResult"))
								.intValue() == 13) {
					if (!errorMsg.getErrorMessage(cmd)) {
						Log.i("ResultCode", "FSV/UpCChar");
						break;// -1
					}
					String errorMessage = (String) cmd.getData("ResultMessage");
					// The next state is chosen before the sound and UI update, so a -1 here is
					// still logged only after them.
					result = getNextState(parseCommand, "specialFail", data);
					SoundUtils.play(302);

					if (parseCommand.getData("UI01") != null) {
						Command uiCom = (Command) ((Command) parseCommand
								.getData("UI01")).clone();
						// With ValidationCount at 2, the first format argument becomes "2" and the
						// second the error text, and the counter is then stored as 3.
						String strUInfoText = String.format(
								(String) uiCom.getData("UIText"),
								String.valueOf((Integer) data
										.getData("ValidationCount")),
								errorMessage);
						uiCom.setData("UIText", strUInfoText);
						ui.updateStateUI(uiCom);
						int count = ((Integer) data.getData("ValidationCount"))
								.intValue();
						data.setData("ValidationCount", Integer.valueOf(count + 1));
					} else {
						// Without a UI01 template the text is kept for a later dialog instead, and
						// the counter stays unchanged.
						data.setData("errorMessageKey", errorMessage);
					}
				} else {
					if (!errorMsg.getErrorMessage(cmd)) {
						Log.i("ResultCode", "FSV/UpCChar");
						break;// -1
					}
					data.setData("errorMessageKey", cmd.getData("ResultMessage"));
					result = getNextState(parseCommand, "fail", data);
				}

			} else {
				data.setData("fsCchar", cmd.getData("FPSUpCChar_Result"));
				result = getNextState(parseCommand, "success", data);
			}
			if (result == -1) {
				Log.i("ResultCode", "FSV/UpCChar");
			}
		} while (false);

		return result;
	}
}
