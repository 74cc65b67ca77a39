/*
 * Ends the network self-test. It shows Dialog01 and Dialog02, then blocks the calling thread on
 * the GlobalData dialog lock until another thread notifies it. setDialogResult swaps the clicked
 * dialog's command into the shared field, and execute then reads DialogClickKey from that field.
 * After a successful state command lookup it always returns 0, and it clears the state entry
 * instead of naming a next state.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class TestFinishCheckNetState extends BaseState {
	private Command command;
	private volatile boolean dialogResultReceived;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		int retVal = -1;

		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_FINISHCHECKNET)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {
			// 指定状态语句，待测试语句
			dialogResultReceived = false;
			command = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			stateUI.updateStateDialog(command);

			// 显示对话框，待测试语句
			command = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
			stateUI.updateStateDialog(command);

			// 等待点击事件的发生
			synchronized (GlobalData.getDialogLock()) {
				try {
					// 等待对话框点击结果通过setDialogResult传回
					while (!dialogResultReceived) {
						GlobalData.getDialogLock().wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return 0;
				}
			}
			// This reads DialogClickKey from the command passed to setDialogResult.
			switch ((Integer) command.getData("DialogClickKey")) {
			// Only key 30010 dismisses the dialog and blanks the UI01 text; any other key leaves
			// both as they are.
			case 30010:

				// 关闭对话框,指定对话框的状态信息，关闭对话框
				command = CommandFactory.newInstance();
				command.setData("DialogType", "DissmissDialog");
				stateUI.updateStateDialog(command);

				// 指定提示语句，清空提示文字
				command = CommandFactory.newInstance();
				command = (Command) ((Command) parseCommand.getData("UI01")).clone();
				command.setData("UIText", "");
				stateUI.updateStateUI(command);

				break;
			default:
				break;
			}

			stateData.setData("state", null);
			return 0;
		}
	}

	@Override
	public int setDialogResult(Command dialogCmd) {
		command = dialogCmd;
		dialogResultReceived = true;
		return 0;
	}
}
