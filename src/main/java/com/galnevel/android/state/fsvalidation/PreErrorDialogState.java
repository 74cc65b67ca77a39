/*
 * Shows the stored error text in a dialog built from Dialog01 and blocks the state thread until
 * the dialog has been answered. It then dismisses the dialog and takes "success".
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class PreErrorDialogState extends BaseState {

	@Override
	public int execute(final IStateData data, final IStateUpdateUI ui) {
		int result = -1;
		do {
			// 从Command中取得自己的命令列表
			if (!getStateCommand(data, "PreErrorDialogState")) {
				Log.i("ResultCode", "FSV/PreErrorD");
				result = -1;
				break;
			}

			// 在0层取得自己的命令Dialog01
			Command cmd = (Command) ((Command) parseCommand
					.getData("Dialog01")).clone();
			cmd.setData("TextViewText",
					data.getData("errorMessageKey"));
			ui.updateStateDialog(cmd);
			// wait() needs the lock's monitor to be held, and the thread stays here until the
			// dialog has written its click key and notified the same lock. An interrupt returns 0
			// at once, skipping both the dismiss and the transition.
			synchronized (GlobalData.getDialogLock()) {
				try {
					while (cmd.getData("DialogClickKey") == null) {
						GlobalData.getDialogLock().wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.i("ResultCode", "FSV/PreErrorD");
					return 0;
				}
			}
			cmd = CommandFactory.newInstance();
			cmd.setData("DialogType", "DissmissDialog");
			ui.updateStateDialog(cmd);

			// 处理成功
			result = getNextState(parseCommand, "success", data);

			if (result == -1) {
				Log.i("ResultCode", "FSV/PreErrorD");
			}
		} while (false);
		return result;
	}

}
