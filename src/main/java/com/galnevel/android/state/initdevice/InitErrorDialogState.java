/*
 * Shows the error dialog with the text that a failed state left in "errorMessageKey", and waits
 * once on GlobalData's dialog lock for the user's click. The dialog is dismissed whatever the
 * click was. 30010 takes the "success" transition, while 30011 sets "state" to null and returns 0.
 */
package com.galnevel.android.state.initdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class InitErrorDialogState extends BaseState
{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		CommandFactory.newInstance();
		
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_INITERROR_DIALOG))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		
		int rtnValue = 0;
		
		//对话框构造命令参数
		Command command = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		
		// The text may be an empty string when the failing state's error lookup found nothing.
		command.setData("TextViewText",stateData.getData("errorMessageKey"));
		//发送信息到UI，
		update.updateStateDialog(command);	
			
		synchronized (GlobalData.getDialogLock())
		{

			try
			{
				// Unlike InitDialogState there is no loop, so the first notify on the lock
				// continues with whatever "DialogClickKey" holds.
				GlobalData.getDialogLock().wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
				return 0;
			}
		}
		/////唤醒后
		int clickValue = (Integer)command.getData("DialogClickKey");
		
		//////////////消除创建dialog
		Command dialogCommand = CommandFactory.newInstance();
		dialogCommand.setData("DialogType", "DissmissDialog");
		update.updateStateDialog(dialogCommand);
		
		if (clickValue == 30010)
		{
			
			/////状态机进入下一状态
			return getNextState(parseCommand,"success",stateData);
		}
	
		else if (clickValue == 30011)
		{
			
			stateData.setData("state", null);
			return rtnValue;
		}
		// Any other click value also returns 0 but leaves "state" untouched.
		return rtnValue;
		
	}


}
