/*
 * Network pre-check step of the self-test. It shows the Dialog01 prompt and moves to the success
 * state, or returns -1 when the TestPreCheckNetState command cannot be loaded.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

/**
 * 网络自检预检
 */
public class TestPreCheckNetState extends BaseState {
	@Override
	public int execute(IStateData stateData, IStateUpdateUI uiData) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_PRECHECKNET)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {
			// 显示状态语句，待检测语句
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			uiData.updateStateDialog(dialogCommand);
			// The next state comes from the success entry of the loaded state command.
			retVal = getNextState(parseCommand, "success", stateData);
			return retVal;
		}
	}
}
