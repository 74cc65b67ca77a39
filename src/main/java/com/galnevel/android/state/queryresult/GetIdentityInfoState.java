/*
 * Checks identity details for the query-result flow. It sends VERIFYIDENTITYINFO with name and id
 * from GlobalData and the UUID from stateData over the QueryResultNetOperation that
 * NewOpenConnectionState stored. On failure it looks up a message for stage QR/GetIdenInfo, stores
 * it under errorMessageKey and follows "fail". On success it follows "success" and replaces the
 * global PersonID with the id in the reply. Returns the transition's code, or -1 when the
 * connection is missing or a lookup fails.
 */
package com.galnevel.android.state.queryresult;

import android.content.Context;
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

public class GetIdentityInfoState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "GetIdentityInfoState"))
        {
			Log.i("ResultCode", "QR/GetIdenInfo1");
            return -1;
        }
		
		INetOperation  QueryResultNetOperation = (INetOperation)stateData.getData("QueryResultNetOperation");
		// Null here means NewOpenConnectionState never stored a connection or CloseConnectionState
		// already cleared it.
		if(QueryResultNetOperation == null)
		{
			Log.i("ResultCode", "QR/GetIdenInfo2");
			return -1;
		}
		
		//身份验证。
		Command verifyIdentity = CommandFactory.newInstance();
		verifyIdentity.setData("CommandID", "VERIFYIDENTITYINFO");
		verifyIdentity.setData("name", GlobalData.getInstance().getValue("PersonName"));
        verifyIdentity.setData("id", GlobalData.getInstance().getValue("PersonID"));
        verifyIdentity.setData("uuid", stateData.getData("UUID"));
		if(!QueryResultNetOperation.netOperation(verifyIdentity))
		{
			//交互失败，获取错误提示，标签在本阶段的配置文件。
			verifyIdentity.setData("StageID", "QR/GetIdenInfo");
			ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
			Context applicationContext = SurviveValidationApplication.getInstance();
			verifyIdentity.setData("Context", applicationContext);
			errorMessage.SetContext(verifyIdentity);
			if(!errorMessage.getErrorMessage(verifyIdentity))
			{
				Log.i("ResultCode", "QR/GetIdenInfo3");
				return -1;
			}
			else
			{
				stateData.setData("errorMessageKey", verifyIdentity.getData("ResultMessage"));
				//根据配置文件跳转到相应的模块。
				int return_code = this.getNextState(parseCommand, "fail", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "QR/GetIdenInfo4");
					return -1;
				}
				return return_code;
			}
		}
		else
		{
			//交互成功，保存返回的身份证号。
			int return_code = this.getNextState(parseCommand, "success", stateData);
			// PersonID is overwritten after getNextState and before its result is checked, so the
			// global id changes even when the method returns -1. Later commands, such as
			// NewQueryResultState's, read this value.
			GlobalData.getInstance().setGlobalDataMap("PersonID", verifyIdentity.getData("id"));
			if(return_code == -1)
			{
				Log.i("ResultCode", "QR/GetIdenInfo4");
				return -1;
			}
			return return_code;
		}
    }
}
