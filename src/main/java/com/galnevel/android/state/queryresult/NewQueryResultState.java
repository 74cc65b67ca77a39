/*
 * Queries the verification result. It shows UI01, then sends VERIFYIDENTITYINFO with name, id and
 * UUID over the stored QueryResultNetOperation and shows the outcome. A failed call shows the
 * network layer's message, or one looked up for stage QR/QueRes, then UI03, and follows
 * "specialFail". A successful call shows the reply's result text and then UI02. If that text is
 * empty it shows a fixed 'result is empty' text and UI03, and it follows "success" either way.
 * Returns the transition's code or -1.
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

public class NewQueryResultState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "NewQueryResultState"))
        {
			Log.i("ResultCode", "QR/QueRes1");
            return -1;
        }
		
		//设置界面，当前进度。
		Command pdI = (Command)((Command)parseCommand.getData("UI01")).clone();
		// UI01 is first shown unchanged as the progress view; the same template is fetched again
		// later with UIText set.
		stateUpdateUI.updateStateUI(pdI);
		
		//从stateData中取出网络交互对象。
		INetOperation  QueryResultNetOperation = (INetOperation)stateData.getData("QueryResultNetOperation");
		if(QueryResultNetOperation == null)
		{
			Log.i("ResultCode", "QR/QueRes2");
			return -1;
		}
		
		//发送验证结果查询请求。
		Command verifyIdentity = CommandFactory.newInstance();
		verifyIdentity.setData("CommandID", "VERIFYIDENTITYINFO");
		verifyIdentity.setData("name", GlobalData.getInstance().getValue("PersonName"));
        verifyIdentity.setData("id", GlobalData.getInstance().getValue("PersonID"));
        verifyIdentity.setData("uuid", stateData.getData("UUID"));		
		if(!QueryResultNetOperation.netOperation(verifyIdentity))
		{
			//网络交互失败，更新对话框：错误原因，由网络层实现。
			//其他错误，在本阶段配置文件中获取错误提示。两种总需要对第一个对话框进行处理
			String uiText = "";
			// A non-empty net_operation_result_msg is used directly. A null or empty one falls
			// back to the configured message, and a failed lookup returns -1 before anything is
			// shown.
			if(verifyIdentity.getData("net_operation_result_msg") != null && 
			  !((String)verifyIdentity.getData("net_operation_result_msg")).equalsIgnoreCase(""))
			{
				uiText = (String)verifyIdentity.getData("net_operation_result_msg");
			}
			else
			{
				verifyIdentity.setData("StageID", "QR/QueRes");
				ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
				Context applicationContext = SurviveValidationApplication.getInstance();
				verifyIdentity.setData("Context", applicationContext);
				errorMessage.SetContext(verifyIdentity);
				if(!errorMessage.getErrorMessage(verifyIdentity))
				{
					Log.i("ResultCode", "QR/QueRes3");
					return -1;
				}
				else
				{
					uiText = (String)verifyIdentity.getData("ResultMessage");
				}
			}
			pdI = (Command)((Command)parseCommand.getData("UI01")).clone();
			pdI.setData("UIText", uiText);
			stateUpdateUI.updateStateUI(pdI);
			
			//网络交互失败，终止更新示意状态框
			pdI = (Command)((Command)parseCommand.getData("UI03")).clone();
			stateUpdateUI.updateStateUI(pdI);
			
			int return_code = this.getNextState(parseCommand, "specialFail", stateData);
			if(return_code == -1)
			{
				Log.i("ResultCode", "QR/QueRes4");
				return -1;
			}
			return return_code;
		}
		else
		{
			//网络交互成功，获取服务器返回的认证结果。
			pdI = (Command)((Command)parseCommand.getData("UI01")).clone();
			String uiText = (String)verifyIdentity.getData("result");
			// UI02 follows only a non-empty result. A null or empty result gets a fixed message
			// and UI03, the same closing template as the failure path, yet still takes the
			// "success" transition.
			if(uiText != null && !uiText.equals(""))
			{
				pdI.setData("UIText", uiText);
				stateUpdateUI.updateStateUI(pdI);
			
				pdI = (Command)((Command)parseCommand.getData("UI02")).clone();
				stateUpdateUI.updateStateUI(pdI);
			}
			else
			{
				pdI.setData("UIText", "认证结果信息为空");
				stateUpdateUI.updateStateUI(pdI);
			
				pdI = (Command)((Command)parseCommand.getData("UI03")).clone();
				stateUpdateUI.updateStateUI(pdI);
			}
			
			//找出对应的下个模块。
			int return_code = this.getNextState(parseCommand, "success", stateData);
			if(return_code == -1)
			{
				Log.i("ResultCode", "QR/QueRes4");
				return -1;
			}
			return return_code;
		}
    }
}
