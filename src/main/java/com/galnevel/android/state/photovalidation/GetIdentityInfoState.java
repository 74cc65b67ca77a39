/*
 * Checks the user's identity with the server through the stored network operation. It sends
 * VERIFYIDENTITYINFO with the name and ID from GlobalData and the UUID from stateData. On a
 * rejected check, the message for stage PV/GetIdenInfo goes into errorMessageKey and the fail
 * transition is taken. A missing network operation or a failed message lookup returns -1. On
 * success, the id returned by the server replaces PersonID in GlobalData.
 */
package com.galnevel.android.state.photovalidation;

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
 * 获取认证的用户信息
 */
public class GetIdentityInfoState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = 0;
		if (!getStateCommand(stateData, "GetIdentityInfoState")) {
			Log.i("ResultCode", "PV/GetIdenInfo1");
			return -1;
		}
		
		INetOperation photoNetOperation = (INetOperation) stateData
				.getData("PhotoNetOperation");
		
		if (photoNetOperation == null) {
			Log.i("ResultCode", "PV/GetIdenInfo2");
			return -1;
		}
		
		Command netOperation = CommandFactory.newInstance();
		netOperation.setData("CommandID", "VERIFYIDENTITYINFO");
		netOperation.setData("name", GlobalData.getInstance().getValue(
				"PersonName"));
		netOperation.setData("id", GlobalData.getInstance().getValue(
				"PersonID"));
		netOperation.setData("uuid", stateData.getData("UUID"));
		
		// 如果验证未通过
		if (!photoNetOperation.netOperation(netOperation)) {
			// 记录 ErrorMessage
			netOperation.setData("StageID", "PV/GetIdenInfo");
			ErrorMessage em = ErrorMessageFactory.newInstance();
			netOperation.setData("Context", SurviveValidationApplication.getInstance());
			em.SetContext(netOperation);
			if (em.getErrorMessage(netOperation)) {
				stateData.setData("errorMessageKey", netOperation.getData("ResultMessage"));
			}else {
				Log.i("ResultCode", "PV/GetIdenInfo3");
				return -1;
			}
			//跳转
			result = getNextState(parseCommand, "fail", stateData);
			if (result == -1) {
				Log.i("ResultCode", "PV/GetIdenInfo4");
			}
			// The transition result is returned as is, so a logged -1 still passes up to the
			// caller.
			return result;
		}
		
		//用返回结果更新用户ID
		result = getNextState(parseCommand, "success", stateData);
		// The id is written after the next state is chosen, and it is written even when the
		// transition returned -1.
		GlobalData.getInstance().setGlobalDataMap("PersonID", netOperation.getData("id"));
		if (result == -1) {
			Log.i("ResultCode", "PV/GetIdenInfo4");
		}

		return result;
	}

}
