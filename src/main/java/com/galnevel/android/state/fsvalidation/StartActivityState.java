/*
 * Shows the UI01 start screen and then blocks on the GlobalData singleton's monitor until another
 * thread notifies it. After that it plays sound 300 and resets the attempt counter before taking
 * the success path.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

/**
 * StartActivityState is the start state of this sequence for the
 * fingerprint scanner validation.
 */
public class StartActivityState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "StartActivityState")) {
				Log.i("ResultCode", "FSV/StartAct");
				break;// -1
			}

			Command uiCom = (Command) ((Command) parseCommand.getData("UI01"))
					.clone();
			ui.updateStateUI(uiCom);
			synchronized (GlobalData.getInstance()) {
				try {
					// Notification must come from a thread synchronized on the same GlobalData
					// instance, and an interrupt returns 0 instead of continuing.
					GlobalData.getInstance().wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.i("ResultCode", "FSV/StartAct");
					result = 0;
					break;
				}
			}
			SoundUtils.play(300);
			// ValidationCount starts at 1 here, and UpCCharState and UpCImageState read it for
			// their retry message and increment it.
			data.setData("ValidationCount", Integer.valueOf(1));
			result = getNextState(parseCommand, "success", data);
			if (result == -1) {
				Log.i("ResultCode", "FSV/StartAct");
			}
			break;
		} while (true);

		return result;
	}
}
