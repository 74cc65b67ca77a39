/*
 * Sends the captured fingerprint feature to the server for verification, using the network object
 * stored under FSNetOperation. The request carries the person's name and ID from GlobalData, plus
 * fsCchar and UUID from the state data. On success it shows UI01 with the server's ResultMessage,
 * then UI02 and UI03, and takes "success". On failure it stores error text under errorMessageKey
 * for a later error state and takes "specialFail" or "fail".
 */
package com.galnevel.android.state.fsvalidation;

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

public class MSFW_VerifyFeatureState extends BaseState {

	@Override
	public int execute(final IStateData data, final IStateUpdateUI ui) {
		int result = -1;
		do {
			// 从Command中取得自己的命令列表
			if (!getStateCommand(data, "MSFW_VerifyFeatureState")) {
				Log.i("ResultCode", "FSV/MSFW_VerifyFeature");
				result = -1;
				break;
			}

			// 取得前面的状态生成的网络访问对象
			INetOperation op = (INetOperation) data
					.getData("FSNetOperation");
			// PreConnectServerState is the code that stores this object; if it is absent, no
			// request is sent and the state ends with -1.
			if (null == op) {
				Log.i("ResultCode", "FSV/MSFW_VerifyFeature");
				result = -1;
				break;
			}

			// 构建发送和接收命令
			Command sendcmd = CommandFactory.newInstance();
			sendcmd.setData("CommandID", "VERIFYFEATURE");
			sendcmd.setData("name", GlobalData.getInstance().getValue(
					"PersonName"));
			sendcmd.setData("id", GlobalData.getInstance().getValue("PersonID"));
			sendcmd.setData("feature", data.getData("fsCchar"));
			sendcmd.setData("uuid", data.getData("UUID"));

			if (!op.netOperation(sendcmd)) {
				// Codes 20001 and 29000 both lead to "specialFail". For 29000 a non-empty server
				// message is placed before the re-enter-fingerprint prompt; otherwise the fixed
				// prompt is used, the same text that 20001 gets.
				if ((Integer) sendcmd.getData("ResultCode") == 20001) {
					data
							.setData("errorMessageKey",
									"认证失败，请根据提示，重新录入您采集过的指纹");
					result = getNextState(parseCommand, "specialFail", data);
				} else if ((Integer) sendcmd.getData("ResultCode") == 29000) {
					if (null != sendcmd.getData("net_operation_result_msg")
							&& !((String) sendcmd
									.getData("net_operation_result_msg"))
									.equalsIgnoreCase("")) {
						data.setData("errorMessageKey",
								(String) sendcmd
										.getData("net_operation_result_msg")
										+ "\n请根据提示，重新录入您采集过的指纹");
					} else {
						data.setData("errorMessageKey", "认证失败，请根据提示，重新录入您采集过的指纹");
					}
					result = getNextState(parseCommand, "specialFail", data);
				} else {
					// Any other code is turned into text by ErrorMessage using StageID and
					// Context. If no text can be produced, the state ends with -1 instead of
					// moving to "fail".
					sendcmd.setData("StageID", "FSV/MSFW_VerifyFeature");
					ErrorMessage eMsg = ErrorMessageFactory.newInstance();
					sendcmd.setData("Context", SurviveValidationApplication
							.getInstance());
					eMsg.SetContext(sendcmd);
					if (eMsg.getErrorMessage(sendcmd)) {
						data.setData("errorMessageKey", (String) sendcmd
								.getData("ResultMessage"));
						result = getNextState(parseCommand, "fail", data);
					} else {
						Log.i("ResultCode", "FSV/MSFW_VerifyFeature");
						result = -1;
						break;
					}
				}
			} else {
				// 在0层取得自己的命令UI01
				Command cmd = (Command) ((Command) parseCommand.getData("UI01"))
						.clone();
				cmd.setData("UIText", sendcmd.getData("ResultMessage"));
				ui.updateStateUI(cmd);
				// 在0层取得自己的命令UI02
				cmd = (Command) ((Command) parseCommand.getData("UI02"))
						.clone();
				ui.updateStateUI(cmd);
				// 在0层取得自己的命令UI03
				cmd = (Command) ((Command) parseCommand.getData("UI03"))
						.clone();
				ui.updateStateUI(cmd);
				// 处理成功
				result = getNextState(parseCommand, "success", data);
			}
			// Also logs when getNextState itself returned -1 for the chosen outcome.
			if (result == -1) {
				Log.i("ResultCode", "FSV/MSFW_VerifyFeature");
			}
		} while (false);
		return result;
	}

}
