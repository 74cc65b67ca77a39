/*
 * Runs the identity-check step. It shows Dialog01, then sends a VERIFY command through the net
 * operation stored under QueryResultNetOperation, carrying the person name, person ID and device
 * ID from GlobalData. The reply picks the next state: a failed call resolves an error key and goes
 * to fail, a reply flagged as a beta version stores an expiry message and goes to specialFail, and
 * anything else goes to success. The method returns -1 when the state command or the net operation
 * is missing.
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
 * 发送身份验证指令，根据结果跳转到成功、失败或版本到期提示状态
 */
public class VerifyIdentityState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI uiData) {

		int retVal = -1;

		if (!getStateCommand(stateData, "VerifyIdentityState")) {
			Log.i("ResultCode", "QR/VeriIden1");
			retVal = -1;
		} else {
			// The template is cloned before it is handed to the UI, so the command given to the UI
			// is a separate object from the one held in parseCommand.
			Command dialogCmd = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			uiData.updateStateDialog(dialogCmd);
			INetOperation netOperation = (INetOperation) stateData.getData("QueryResultNetOperation");
			if (netOperation == null) {
				Log.i("ResultCode", "QR/VeriIden2");
				retVal = -1;
			} else {
				Command netOperationCmd = CommandFactory.newInstance();
				netOperationCmd.setData("CommandID", "VERIFY");
				netOperationCmd.setData("name", GlobalData.getInstance().getValue("PersonName"));
				netOperationCmd.setData("id", GlobalData.getInstance().getValue("PersonID"));
				netOperationCmd.setData("device_id", GlobalData.getInstance().getValue("DeviceId"));

				if (!netOperation.netOperation(netOperationCmd)) {
					// 业务操作错误，显示在界面上
					// 获取错误信息
					netOperationCmd.setData("StageID", "QR/VeriIden");
					ErrorMessage message = ErrorMessageFactory.newInstance();
					netOperationCmd.setData("Context", SurviveValidationApplication.getInstance());
					message.SetContext(netOperationCmd);
					// When no error text can be resolved, the method returns -1 at once and skips
					// both getNextState and the QR/VeriIden4 log.
					if (!message.getErrorMessage(netOperationCmd)){//这里是去获取一个errorMessageKey;
						Log.i("ResultCode", "QR/VeriIden3");
						return -1;
					}
					// ResultMessage is read after getErrorMessage succeeds and copied to
					// errorMessageKey in stateData before the fail transition.
					stateData.setData("errorMessageKey", netOperationCmd.getData("ResultMessage"));
					retVal = getNextState(parseCommand, "fail", stateData);
				} else {
					if ((Boolean) netOperationCmd.getData("beta_version_flag")) {
						Object time = netOperationCmd.getData("effective_time_string");
						// With no effective_time_string, the key is set to an empty string instead
						// of keeping an earlier value.
						if (time == null) {
							stateData.setData("errorMessageKey", "");
						} else {
							String message = "该版本将在" + time + "到期";
							stateData.setData("errorMessageKey", message);
						}
						retVal = getNextState(parseCommand, "specialFail", stateData);
					} else {
						retVal = getNextState(parseCommand, "success", stateData);
					}

				}
				// A -1 from any of the three transitions is logged with the same code.
				if(retVal==-1){
					Log.i("ResultCode", "QR/VeriIden4");
				}

			}
		}

		return retVal;
	}

}
