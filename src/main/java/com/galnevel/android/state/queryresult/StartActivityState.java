/*
 * Applies the UI01 command from this state's file and blocks on the GlobalData instance itself,
 * not on the dialog lock, until the process marks the started activity ready. It then takes the
 * success transition.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class StartActivityState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = -1;
		do {

			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_STARTACTIVITYSTATE)) {
				Log.i("ResultCode", QueryResultConstants.STARTACTIVITYSTATE_ERROR1);
				break;
			}

			Command cloneUICommand = (Command) ((Command) parseCommand.getData("UI01")).clone(); // 克隆一个命令对象

			stateUpdateUI.updateStateUI(cloneUICommand); // 更新UI界面

			// Code that resumes this state must set "ActivityStarted" and call notify on
			// GlobalData.getInstance(), since notifying the dialog lock does not wake it; an
			// interrupt returns 0 instead of a next state.
			synchronized (GlobalData.getInstance()) { // 同步锁住全局变量对象

				try {
					while (!Boolean.TRUE.equals(stateData.getData("ActivityStarted"))) {
						GlobalData.getInstance().wait(); // 等待通知
					}

				} catch (InterruptedException e) {

					e.printStackTrace();

					Log.i("ResultCode", QueryResultConstants.STARTACTIVITYSTATE_ERROR2);

					return 0;
				}
			}

			result = this.getNextState(parseCommand, "success", stateData); // 获取下一状态

			if (result == -1) {

				Log.i("ResultCode", QueryResultConstants.STARTACTIVITYSTATE_ERROR3);
			}
		} while (false);

		return result;
	}
}
