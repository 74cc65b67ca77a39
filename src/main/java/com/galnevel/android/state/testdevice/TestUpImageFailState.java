/*
 * Reports a failed fingerprint upload in the self-test by showing Dialog01, then continues through
 * the success transition. It returns -1 only when its state command cannot be loaded.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class TestUpImageFailState extends BaseState {
	@Override
	public int execute(IStateData stateData, IStateUpdateUI uiData) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_UPIMAGEFAIL)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {

			// 显示状态语句
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			uiData.updateStateDialog(dialogCommand);
			// The success key is used even though this state reports a failure, and it is the only
			// transition taken here.
			retVal = getNextState(parseCommand, "success", stateData);
			return retVal;
		}
	}
}
