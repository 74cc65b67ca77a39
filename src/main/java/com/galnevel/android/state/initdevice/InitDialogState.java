/*
 * Shows an input dialog and blocks this thread on GlobalData's dialog lock until the UI answers,
 * then checks the entered value. After each wake-up it reads "DialogClickKey" and "DialogResult"
 * from the same cloned command it sent. The UI must therefore write both into that object before
 * notifying. A confirm (30010) with 16 characters stores "UUID" and takes "success". A cancel
 * (30011) dismisses the dialog, clears "state" and returns 0.
 */
package com.galnevel.android.state.initdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class InitDialogState extends BaseState
{
	/**
	 * This field is replaced with a fresh clone of the "Dialog01" template on every execute call.
	 */
	private Command command;
	
	public InitDialogState()
	{

	}

	@Override
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_INITDIALOG))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		//对话框构造命令参数
		command = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		//发送信息到UI，
		update.updateStateDialog(command);	
			
		// The loop keeps the dialog open after a bad entry or any other click value. Only a valid
		// confirm or a cancel leaves it.
		while (true)
		{
			synchronized (GlobalData.getDialogLock())
			{
				try
				{
					// wait() must be called while holding the lock's monitor, hence the
					// synchronized block; the thread goes on once the dialog has written a click key.
					while (command.getData("DialogClickKey") == null) {
						GlobalData.getDialogLock().wait();
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// Interruption ends the state with 0 and no transition.
					return 0;
				}
			}
			
			/////唤醒后
			int clickValue = (Integer)command.getData("DialogClickKey");
			// Taken once, so that the next round waits for a new click.
			command.setData("DialogClickKey", null);
			if (clickValue == 30010)
			{
				Log.i("tag", (String)command.getData("DialogResult"));
				String UUIDStr = (String)command.getData("DialogResult");
				// The check counts characters. A 16-character entry passes, while a 15-character
				// one shows the "init_fs_uuid_error" toast and waits again.
				if (UUIDStr.length() != 16)
				{
					Log.i("tag", "UUID位数不对");
					Command promptCommand = CommandFactory.newInstance();
					promptCommand.setData("UIType", "Toast");
					promptCommand.setData("messageKey", "init_fs_uuid_error");
					update.updateStateUI(promptCommand);
					continue;
				}
				else
				{
					//////////////消除创建dialog
					Command dialogCommand = CommandFactory.newInstance();
					dialogCommand.setData("DialogType", "DissmissDialog");
					update.updateStateDialog(dialogCommand);
					///// 保存UUID号
					stateData.setData("UUID", UUIDStr);
					/////状态机进入下一状态
					return getNextState(parseCommand,"success",stateData);
				}	
			}
			else if (clickValue == 30011)
			{
				//////////////消除创建dialog
				Command dialogCommand = CommandFactory.newInstance();
				dialogCommand.setData("DialogType", "DissmissDialog");
				update.updateStateDialog(dialogCommand);
				
				// Cancel ends the flow without a transition by setting "state" to null and
				// returning 0.
				stateData.setData("state", null);
				return 0;
			}
		}
		
	}


}
