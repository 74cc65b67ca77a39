/*
 * Shows the progress dialog from a clone of the "Dialog01" template and goes straight to "success"
 * without waiting on the dialog lock. The dialog is not dismissed here; SetPasswordState sends the
 * dismiss command when the password is set.
 */
package com.galnevel.android.state.initdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class InitProgressState extends BaseState 
{
	@Override
	public int execute(IStateData stateData, IStateUpdateUI update) 
	{
		Log.i("tag", "InitProgressState");
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_INITPROGRESS))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		//对话框构造命令参数
		Command command = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		//发送信息到UI，
		update.updateStateDialog(command);

		// Only the cancel flag can stop this state; the UI call's outcome never affects the
		// transition.
		return getNextState(parseCommand,"success",stateData);
	}
}
