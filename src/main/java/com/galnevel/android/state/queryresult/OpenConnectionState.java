/*
 * Opens the network connection that the rest of the query-result flow uses. It asks ObjectFactory
 * for an INetOperation built from a command whose CommandID is QueryResultNetOperation. It stores
 * that object in stateData under the same key, which QueryNameState, QueryResultState and
 * RequestHeadPortraitState later read. It then sends an OPENCONNECTION command carrying the IP,
 * Port and NetworkOutTime values from GlobalData. A successful connection takes the success
 * transition; a failed one first stores readable text under errorMessageKey, which
 * PreErrorDialogState displays, and then takes fail.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

/**
 * 这个类是查询结果网络处理类
 */
public class OpenConnectionState extends BaseState {

	/**
	 * Returns the index from getNextState, or -1 when any earlier step fails; the do/while(false)
	 * lets each failure break straight to the single return with result still -1.
	 */
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = -1;
		do {
			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_OPENCONNECTIONSTATE)) {
				Log.i("ResultCode", QueryResultConstants.OPENCONNECTIONSTATE_ERROR1);
				break;
			}

			// 获取网络操作类
			Command checkResultCommand = CommandFactory.newInstance(); // 建立一个命令集合

			checkResultCommand.setData("CommandID", "QueryResultNetOperation"); // 设置命令集合的ID

			INetOperation inet = ObjectFactory.getInstance().createINetOperation(checkResultCommand); // 获取连接对象

			if (null != inet) {

				// The key must match the one the later states read back, or they find null and end
				// with their own -1.
				stateData.setData("QueryResultNetOperation", inet); // 把连接对象放入连接状态集合

			} else {

				result = -1;

				Log.i("ResultCode", QueryResultConstants.OPENCONNECTIONSTATE_ERROR2);

				break;
			}

			// 设置建立网络连接必须的相关信息，包括IP，端口，超时时长，命令ID等
			Command openConnectionCommand = CommandFactory.newInstance(); // 建立一个命令实体

			// IP, Port and NetworkOutTime are copied from GlobalData as they are, so they must be
			// set before this state runs.
			openConnectionCommand.setData("server_ip", GlobalData.getInstance().getValue("IP")); // 设置server_ip

			openConnectionCommand.setData("server_port", GlobalData.getInstance().getValue("Port")); // 设置server_port

			openConnectionCommand.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime")); // 设置server_timeout

			openConnectionCommand.setData("CommandID", "OPENCONNECTION"); // 设置连接网络command ID

			openConnectionCommand.setData("Context", SurviveValidationApplication.getInstance());

			// A false result from setContext is only logged as QR/OpenConn3; the connection is
			// still attempted with the same command.
			if (!inet.setContext(openConnectionCommand)) { // 设置Context

				Log.i("ResultCode", QueryResultConstants.OPENCONNECTIONSTATE_ERROR3);

			}

			if (!inet.netOperation(openConnectionCommand)) {// 建立网络连接

				// StageID QR/OpenConn tells ErrorMessage which stage failed; the text it finds
				// comes back in the same command under ResultMessage.
				openConnectionCommand.setData("StageID", QueryResultConstants.STAGEID_OPENCONNECTIONSTATE); // 设置当前状态的ID

				ErrorMessage errorMessage = ErrorMessageFactory.newInstance(); // 获取消息管理中心的实例

				openConnectionCommand.setData("Context", SurviveValidationApplication.getInstance()); // 设置Context

				errorMessage.SetContext(openConnectionCommand); // 调用获取消息对象的函数

				// If no text can be produced, the method returns -1 without storing a message or
				// choosing a next state.
				if (!errorMessage.getErrorMessage(openConnectionCommand)) { // 获取详细的消息内容

					Log.i("ResultCode", QueryResultConstants.OPENCONNECTIONSTATE_ERROR4);

					break;
				}

				stateData.setData("errorMessageKey", openConnectionCommand.getData("ResultMessage")); // 将错误消息存入状态机实体

				result = this.getNextState(parseCommand, "fail", stateData); // 获取下一状态

			} else {

				result = this.getNextState(parseCommand, "success", stateData); // 获取下一状态

			}

			if (result == -1) {

				Log.i("ResultCode", QueryResultConstants.OPENCONNECTIONSTATE_ERROR5);

			}

		} while (false);

		return result;
	}

}
