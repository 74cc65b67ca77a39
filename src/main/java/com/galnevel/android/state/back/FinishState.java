/*
 * Ends the back flow: dismisses any open dialog, restores the main screen from a clone of the
 * configured "UI01" command, and clears the stored state before returning 0.
 */
package com.galnevel.android.state.back;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class FinishState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		boolean hasStateCommands = getStateCommand(stateData, BackConstants.STATE_FINISHSTATE);
		if (!hasStateCommands) {
			Log.i("ResultCode", BackConstants.STAGE_ID_FINISHSTATE);
			return -1;
		}
		
		//  关闭Dialog
		Command dialog = CommandFactory.newInstance();
		// A fresh command carrying only this dialog type asks the UI to dismiss the dialog, so no
		// configured dialog command is needed.
		dialog.setData("DialogType", "DissmissDialog");
		stateUI.updateStateDialog(dialog);
		
		// 返回主界面，重新初始化控件
		Command command = parseCommand;
		command = (Command) command.getData("UI01");
		command = (Command) command.clone();
		stateUI.updateStateUI(command);
		
		// 清空状态数据
		stateData.setData("state", null);

		// 0 is returned directly; unlike the other back states, this one takes no transition from
		// its configuration.
		return 0;
	}

}
