/*
 * Reads one notepad page from the fingerprint scanner and turns its leading bytes into the UUID
 * string kept in the state data for later states such as RequestHeadPortraitState. Dialog01 is
 * shown before the read, and the page number comes from NotePageNum in GlobalData. A failed read
 * stores the resolved error text under errorMessageKey and follows the fail path. A successful
 * read follows the success path.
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
 * ReadNotePadState reads notepad dataPkg of the fingerprint scanner.
 */
public class ReadNotePadState extends BaseState {

	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "ReadNotePadState")) {
				Log.i("ResultCode", "FSV/ReadNote");
				break;// -1
			}

			Command dialog = (Command) ((Command) parseCommand
					.getData("Dialog01")).clone();
			ui.updateStateDialog(dialog);
			IFSOperation fsInstance = (IFSOperation) GlobalData.getInstance()
					.getValue("IFSOperation");
			Command cmd = CommandFactory.newInstance();
			// NotePageNum must be present in GlobalData as an Integer, since it is unboxed here.
			cmd.setData("FPSReadNotepad_Page",
					((Integer) GlobalData.getInstance().getValue("NotePageNum"))
							.intValue());
			cmd.setData("CommandID", "ReadNotepad");
			if (fsInstance == null) {
				Log.i("ResultCode", "FSV/ReadNote");
				break;// -1
			}
			if (!fsInstance.fsOperation(cmd)) {
				cmd.setData("StageID", "FSV/ReadNote");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				cmd.setData("Context",
						SurviveValidationApplication.getInstance());
				errorMsg.SetContext(cmd);
				if (!errorMsg.getErrorMessage(cmd)) {
					Log.i("ResultCode", "FSV/ReadNote");
					break;// -1
				}

				// PreFSErrorDialogState reads this key and shows the text in its dialog.
				data.setData("errorMessageKey", cmd.getData("ResultMessage"));
				result = getNextState(parseCommand, "fail", data);
			} else {
				// The UUID is stored in the first 16 bytes of the notepad page
				byte[] tmp = (byte[]) cmd.getData("FPSReadNotepad_Result");
				byte[] byteUUID = new byte[16];
				String UUID = null;

				// The notepad result must be at least 16 bytes long or arraycopy throws, and any
				// bytes past the sixteenth are ignored.
				System.arraycopy(tmp, 0, byteUUID, 0, byteUUID.length);
				// The bytes are decoded with the platform default charset, so all 16 of them,
				// padding included, become part of the string.
				UUID = new String(byteUUID);
				data.setData("UUID", UUID);

				result = getNextState(parseCommand, "success", data);
			}
			if (result == -1) {
				Log.i("ResultCode", "FSV/ReadNote");
			}
		} while (false);

		return result;
	}
}
