/*
 * Runs the result query for the current person and shows what comes back. It first applies UI01,
 * then sends QUERYRESULT with PersonName, PersonID and DeviceId from GlobalData over the
 * connection OpenConnectionState stored. On success UI01 gets the returned ResultMessage and UI02
 * is applied before the success transition. On failure UI01 gets an error text and UI03 is applied
 * before specialFail; this state never takes a plain fail branch.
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

/**
 * 这个类是查询结果查询结果网络处理类
 */
public class QueryResultState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {

		int result = -1;

		do {
			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_QUERYRESULTSTATE)) {
				Log.i("ResultCode", QueryResultConstants.QUERYRESULTSTATE_ERROR1);
				break;
			}

			// Applied before the connection is even checked, so the screen changes even when the
			// state then ends with -1.
			Command ui01Command = (Command) ((Command) parseCommand.getData("UI01")).clone(); // 克隆一个UI01里的命令对象

			stateUpdateUI.updateStateUI(ui01Command); // 更新UI界面

			INetOperation netOperation = (INetOperation) stateData.getData("QueryResultNetOperation"); // 从该状态的数据总线中获取连接对象

			if (null == netOperation) {

				Log.i("ResultCode", QueryResultConstants.QUERYRESULTSTATE_ERROR2);

				result = -1;

				break;
			}

			Command queryResultCommand = CommandFactory.newInstance(); // 建立一个命令实体

			queryResultCommand.setData("CommandID", "QUERYRESULT"); // 设置命令ID为QUERYRESULT

			queryResultCommand.setData("name", GlobalData.getInstance().getValue("PersonName")); // 设置命令填入用户姓名

			queryResultCommand.setData("id", GlobalData.getInstance().getValue("PersonID")); // 设置命令填入用户ID

			queryResultCommand.setData("device_id", GlobalData.getInstance().getValue("DeviceId")); // 设置命令填入设备ID

			if (!netOperation.netOperation(queryResultCommand)) { // 调用netoperation函数，执行查询

				// The server's own net_operation_result_msg is used when it is present and not
				// empty; only a missing or empty one falls back to the ErrorMessage lookup for
				// stage QR/QueRes.
				String errorMessageText = ""; // 错误消息文本变量

				if (queryResultCommand.getData("net_operation_result_msg") != null && !((String) queryResultCommand.getData("net_operation_result_msg")).equalsIgnoreCase("")) {
					errorMessageText = (String) queryResultCommand.getData("net_operation_result_msg");
				} else {

					queryResultCommand.setData("StageID", QueryResultConstants.STAGEID_QUERYRESULTSTATE); // 设置当前状态的ID

					ErrorMessage errorMessage = ErrorMessageFactory.newInstance(); // 获取消息管理中心的实例

					queryResultCommand.setData("Context", SurviveValidationApplication.getInstance()); // 设置Context

					errorMessage.SetContext(queryResultCommand); // 调用获取消息对象的函数

					// A failed lookup returns -1 before any error text reaches UI01.
					if (!errorMessage.getErrorMessage(queryResultCommand)) { // 获取详细的消息内容

						Log.i("ResultCode", QueryResultConstants.QUERYRESULTSTATE_ERROR3);
						break;
					}

					errorMessageText = (String) queryResultCommand.getData("ResultMessage");
				}

				// A fresh clone is taken, so the text is set on a copy that has not already been
				// passed to updateStateUI.
				ui01Command = (Command) ((Command) parseCommand.getData("UI01")).clone(); // 克隆一个UI01里的命令对象

				ui01Command.setData("UIText", errorMessageText); // 把错误信息赋值给更新界面命令实体

				stateUpdateUI.updateStateUI(ui01Command); // 更新UI界面

				ui01Command = (Command) ((Command) parseCommand.getData("UI03")).clone(); // 获取UI03的命令实体

				stateUpdateUI.updateStateUI(ui01Command); // 更新界面

				// specialFail is the branch name passed to getNextState with parseCommand for a
				// failed query.
				result = this.getNextState(parseCommand, "specialFail", stateData); // 获取下一状态
			} else {

				ui01Command = (Command) ((Command) parseCommand.getData("UI01")).clone(); // 克隆一个UI01里的命令对象

				// Here ResultMessage is filled in by netOperation with the query result, not by an
				// ErrorMessage lookup.
				String resultMessageText = (String) queryResultCommand.getData("ResultMessage"); // 把查询结果消息复制给resultMessageText

				ui01Command.setData("UIText", resultMessageText); // 把查询结果消息赋值给更新UI命令实体

				stateUpdateUI.updateStateUI(ui01Command); // 跟新面板函数

				ui01Command = (Command) ((Command) parseCommand.getData("UI02")).clone(); // 克隆一个UI02里的命令对象

				stateUpdateUI.updateStateUI(ui01Command); // 跟新面板函数

				result = this.getNextState(parseCommand, "success", stateData); // 获取下一状态
			}

			if (result == -1) {
				Log.i("ResultCode", QueryResultConstants.QUERYRESULTSTATE_ERROR4);
			}

		} while (false);

		return result;
	}
}
