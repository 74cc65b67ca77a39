/*
 * Looks up candidate names when GlobalData has no PersonName and PersonID is 18 characters long;
 * otherwise it goes straight to success. The lookup sends QUERYNAME over the connection that
 * OpenConnectionState stored. It shows the returned names in a Dialog01 list and waits on the
 * dialog lock. setDialogResult saves the dialog's reply in the command field, which execute reads
 * after waking, so the reply must be set before the lock is notified. A confirmed choice becomes
 * the global PersonName.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

import java.util.List;

/**
 * 这个类是查询结果的查询姓名处理类
 */
public class QueryNameState extends BaseState {

	/**
	 * Dialog reply written by setDialogResult and read only after the wait; it is cleared before
	 * the dialog is shown.
	 */
	private Command command;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {

		int result = -1;

		do {

			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_QUERYNAMESTATE)) {
				Log.i("ResultCode", QueryResultConstants.QUERYNAMESTATE_ERROR1);
				break;
			}

			// Example: PersonName null with a 17-character PersonID skips the lookup and takes
			// success, and a PersonName that is already set skips it whatever the ID.
			if (GlobalData.getInstance().getValue("PersonName") == null && ((String) GlobalData.getInstance().getValue("PersonID")).length() == 18) { // 当用户姓名不存在且ID长度为18时，远程查询姓名

				INetOperation netOperation = (INetOperation) stateData.getData("QueryResultNetOperation"); // 从该状态的数据总线中获取连接对象

				if (null == netOperation) {

					Log.i("ResultCode", QueryResultConstants.QUERYNAMESTATE_ERROR2);

					result = -1;

					break;
				}

				Command queryNameCommand = CommandFactory.newInstance(); // 建立一个命令体实例

				queryNameCommand.setData("CommandID", "QUERYNAME"); // 设置命令ID为QUERYNAME

				queryNameCommand.setData("id", GlobalData.getInstance().getValue("PersonID")); // 设置命令填入用户ID

				// On failure the same command object is handed to ErrorMessage, which writes its
				// text into ResultMessage for errorMessageKey.
				if (!netOperation.netOperation(queryNameCommand)) { // 调用netoperation函数，执行查询

					queryNameCommand.setData("StageID", QueryResultConstants.STAGEID_QUERYNAMESTATE); // 设置当前状态的ID

					ErrorMessage errorMessage = ErrorMessageFactory.newInstance(); // 获取消息管理中心的实例

					queryNameCommand.setData("Context", SurviveValidationApplication.getInstance()); // 设置Context

					errorMessage.SetContext(queryNameCommand); // 调用获取消息对象的函数

					if (!errorMessage.getErrorMessage(queryNameCommand)) { // 获取详细的消息内容

						Log.i("ResultCode", QueryResultConstants.QUERYNAMESTATE_ERROR3);

						break;

					}

					stateData.setData("errorMessageKey", queryNameCommand.getData("ResultMessage")); // 将错误消息存入状态机实体

					result = this.getNextState(parseCommand, "fail", stateData); // 获取下一状态
				} else {

					List<String> ListViewDataList = (List<String>) queryNameCommand.getData("names"); // 获取命令当中的查询到的名字列表

					Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone(); // 克隆一个命令对象

					dialogCommand.setData("Listviewdata", ListViewDataList); // 把名字列表传递给命令

					this.command = null;
					stateUpdateUI.updateStateDialog(dialogCommand); // 调用跟新面板函数

					synchronized (GlobalData.getDialogLock()) { // 同步锁住全局变量对象

						try {
							while (this.command == null) {
								GlobalData.getDialogLock().wait(); // 等待通知
							}
						} catch (InterruptedException e) {
							e.printStackTrace();

							Log.i("ResultCode", QueryResultConstants.QUERYNAMESTATE_ERROR4);

							return 0;
						}
					}

					// The reply must hold an Integer under DialogClickKey, and its DialogResult
					// entry carries the chosen name.
					int DialogClickKey = (Integer) this.command.getData("DialogClickKey"); // 获取对话框结果命令当中的DialogClickKey的值

					dialogCommand = CommandFactory.newInstance();

					dialogCommand.setData("DialogType", "DissmissDialog");// 设置该命令对象为eDialogTypeKey：DissmissDialog

					stateUpdateUI.updateStateDialog(dialogCommand);

					// Only 30010 counts as a choice; any other key takes specialFail and leaves
					// PersonName unset.
					if (DialogClickKey == 30010) { // 如果按下确认键，表示用户已选定

						GlobalData.getInstance().setGlobalDataMap("PersonName", this.command.getData("DialogResult")); // 设置DialogResultKey的值到全局变量

						result = this.getNextState(parseCommand, "success", stateData); // 获取下一状态
					} else { // 否则表示该次查询用户未选定

						result = this.getNextState(parseCommand, "specialFail", stateData); // 获取下一状态
					}

				}
			} else {
				// 获取下一状态
				result = this.getNextState(parseCommand, "success", stateData);
			}
			if (result == -1) {

				Log.i("ResultCode", QueryResultConstants.QUERYNAMESTATE_ERROR5);
			}

		} while (false);

		return result;
	}

	@Override
	public int setDialogResult(Command command) {

		this.command = command;

		return 0;
	}
}
