/*
 * Shows the Dialog01 dialog from this state's file and takes the success transition at once.
 * Unlike PreErrorDialogState and QueryNameState it does not wait for the dialog, and nothing here
 * reads the dialog's answer.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class StartDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = -1;
		do {
			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_STARTDIALOGSTATE)) {
				Log.i("ResultCode", QueryResultConstants.STARTDIALOGSTATE_ERROR1);
				break;
			}

			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone(); // 克隆一个面板类的命令对象

			stateUpdateUI.updateStateDialog(dialogCommand); // 更新面板

			result = this.getNextState(parseCommand, "success", stateData); // 返回下一个状态

			if (result == -1) { // 当获取下一状态为-1时

				Log.i("ResultCode", QueryResultConstants.STARTDIALOGSTATE_ERROR2);

			}
		} while (false);
		return result;
	}

}
