/*
 * Reports a successful fingerprint upload in the self-test by showing Dialog01 and taking the
 * success transition. It returns -1 when the TestUpImageSuccessState command cannot be loaded.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class TestUpImageSuccessState extends BaseState {
	@Override
	public int execute(IStateData stateData, IStateUpdateUI uiData) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_UPIMAGESUCCESS)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {

			// 显示状态语句
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			uiData.updateStateDialog(dialogCommand);
			// Reaching this line needs only the state command to load; nothing else is checked.
			retVal = getNextState(parseCommand, "success", stateData);
			return retVal;
		}
	}
}
