/*
 * Shows the Dialog01 prompt of the self-test and moves straight to the success state. It returns
 * -1 when the TestDialogState command cannot be loaded.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class TestDialogState extends BaseState {
	@Override
	public int execute(IStateData stateData, IStateUpdateUI uiData) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_DIALOG)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {
			// 显示状态语句，待检测语句
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			uiData.updateStateDialog(dialogCommand);
			// No check or wait happens between showing the dialog and taking the transition.
			retVal = getNextState(parseCommand, "success", stateData);
			return retVal;

		}
	}
}
