/*
 * Shows the error text that an earlier state stored under errorMessageKey in a dialog. It blocks
 * until the dialog has been answered, then dismisses the dialog and takes the success transition.
 * The text goes into a clone of the Dialog01 command, not into the template held in parseCommand.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

/**
 * 这个类是查询结果弹框处理类
 */
public class PreErrorDialogState extends BaseState {

	@Override
	public int execute(IStateData stateDate, IStateUpdateUI stateUpdateUI) {
		int result = -1;
		do {
			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateDate, QueryResultConstants.STATEID_PREERRORDIALOGSTATE)) {
				Log.i("ResultCode", QueryResultConstants.PREERRORDIALOGSTATE_ERROR1);
				break;
			}

			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone(); // 克隆一个命令对象

			dialogCommand.setData("TextViewText", stateDate.getData("errorMessageKey")); // 设置面板文本控件内容

			stateUpdateUI.updateStateDialog(dialogCommand); // 调用跟新面板函数

			synchronized (GlobalData.getDialogLock()) { // 同步锁住全局变量对象

				try {
					// wait() blocks this state-machine thread until the dialog has written its click
					// key and notified the same lock object.
					while (dialogCommand.getData("DialogClickKey") == null) {
						GlobalData.getDialogLock().wait(); // 等待通知
					}

				} catch (InterruptedException e) {

					e.printStackTrace();

					Log.i("ResultCode", QueryResultConstants.PREERRORDIALOGSTATE_ERROR2);

					// An interrupt ends the state with 0 rather than -1, and the dismiss command
					// below is never sent.
					return 0;
				}
			}

			dialogCommand = CommandFactory.newInstance();

			dialogCommand.setData("DialogType", "DissmissDialog");// 设置该命令对象为eDialogTypeKey：DissmissDialog

			stateUpdateUI.updateStateDialog(dialogCommand);

			// 获取下一状态
			result = this.getNextState(parseCommand, "success", stateDate);

			if (result == -1) {

				Log.i("ResultCode", QueryResultConstants.PREERRORDIALOGSTATE_ERROR3);

			}

		} while (false);

		return result;
	}

}
