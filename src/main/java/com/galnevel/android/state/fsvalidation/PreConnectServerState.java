/*
 * Creates the network object for the validation flow and connects it to the server. It stores the
 * object under FSNetOperation so later states, such as MSFW_VerifyFeatureState, can send over it.
 * Server IP, port and timeout come from GlobalData. A failed connection stores error text under
 * errorMessageKey and takes "fail"; a successful one takes "success".
 */
package com.galnevel.android.state.fsvalidation;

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

public class PreConnectServerState extends BaseState {

	@Override
	public int execute(final IStateData data, final IStateUpdateUI ui) {
		int result = -1;
		do {
			// 从Command中取得自己的命令列表
			if (!getStateCommand(data, "PreConnectServerState")) {
				Log.i("ResultCode", "FSV/PreCS");
				result = -1;
				break;
			}

			// 建立网络访问对象并保存在状态参数类中
			Command createcmd = CommandFactory.newInstance();
			createcmd.setData("CommandID", "FSNetOperation");
			INetOperation op = ObjectFactory.getInstance().createINetOperation(
					createcmd);
			if (null == op) {
				Log.i("ResultCode", "FSV/PreCS");
				result = -1;
				break;
			}
			// Stored before connecting, so the object is in the state data even when the
			// connection then fails.
			data.setData("FSNetOperation", op);

			// 连接认证服务器
			Command connectcmd = CommandFactory.newInstance();
			connectcmd.setData("server_ip", GlobalData.getInstance().getValue(
					"IP"));
			connectcmd.setData("server_port", GlobalData.getInstance().getValue(
					"Port"));
			connectcmd.setData("server_timeout", GlobalData.getInstance()
					.getValue("NetworkOutTime"));
			connectcmd.setData("CommandID", "OPENCONNECTION");
			connectcmd.setData("Context", SurviveValidationApplication
					.getInstance());
			// A setContext failure is only logged; the connection attempt still follows.
			if (!op.setContext(connectcmd)) {
				Log.i("ResultCode", "FSV/PreCS");
			}
			if (!op.netOperation(connectcmd)) {
				// 生成错误消息
				connectcmd.setData("StageID", "FSV/PreCS");
				ErrorMessage eMsg = ErrorMessageFactory.newInstance();
				connectcmd.setData("Context", SurviveValidationApplication
						.getInstance());
				eMsg.SetContext(connectcmd);
				// When ErrorMessage cannot turn the failure into text, the state ends with -1 and
				// errorMessageKey is left as it was.
				if (eMsg.getErrorMessage(connectcmd)) {
					data.setData("errorMessageKey", connectcmd
							.getData("ResultMessage"));
					result = getNextState(parseCommand, "fail", data);
				} else {
					Log.i("ResultCode", "FSV/PreCS");
					result = -1;
					break;
				}
			} else {
				// 处理成功
				result = getNextState(parseCommand, "success", data);
			}
			// Catches a -1 that getNextState returned for either outcome.
			if (result == -1) {
				Log.i("ResultCode", "FSV/PreCS");
			}
		} while (false);
		return result;
	}
}
