/*
 * Verifies the person's identity for photo validation. It shows the Dialog01 template, sends a
 * VERIFY command with name, id and device id from GlobalData over the PhotoNetOperation in
 * stateData, and routes by the outcome. A failed call looks up an error message for stage
 * PV/VrfIden, stores it under errorMessageKey and follows "fail". A successful call saves the
 * server's random_id, action, version and gesture fields into stateData for later states. It then
 * follows "specialFail" when the beta flag is set, else "success". Returns the transition's code,
 * or -1 on any lookup failure.
 */
package com.galnevel.android.state.photovalidation;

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

public class VerifyIdentityState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "VerifyIdentityState"))
        {
            Log.i("ResultCode", "PV/VrfIden1");
            return -1;
        }
		
		//显示对话框
		Command dialogII = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		stateUpdateUI.updateStateDialog(dialogII);
		
		//获取本阶段的协议对象
		INetOperation photoNetOperation = (INetOperation)stateData.getData("PhotoNetOperation");
		if(photoNetOperation == null)
		{
			Log.i("ResultCode", "PV/VrfIden2");
			return -1;
		}
		
		Command commandIdentity = CommandFactory.newInstance();
        commandIdentity.setData("CommandID", "VERIFY");
        commandIdentity.setData("name", GlobalData.getInstance().getValue("PersonName"));
        commandIdentity.setData("id", GlobalData.getInstance().getValue("PersonID"));
        commandIdentity.setData("device_id", GlobalData.getInstance().getValue("DeviceId"));
		
		// The same command object carries the request out and the reply fields back, which is why
		// the reply is read from commandIdentity below.
		if(!photoNetOperation.netOperation(commandIdentity))
		{
			//身份信息验证失败，更新错误提示，获取对应的错误提示
			commandIdentity.setData("StageID", "PV/VrfIden");
			ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
			Context applicationContext = SurviveValidationApplication.getInstance();
			commandIdentity.setData("Context", applicationContext);
			errorMessage.SetContext(commandIdentity);
			if(!errorMessage.getErrorMessage(commandIdentity))
			{
				Log.i("ResultCode", "PV/VrfIden3");
				return -1;
			}
			else
			{
				stateData.setData("errorMessageKey", commandIdentity.getData("ResultMessage"));
				//根据配置文件跳转到相应的模块。
				int return_code = this.getNextState(parseCommand, "fail", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "PV/VrfIden4");
					return -1;
				}
				return return_code;
			}
		}
		else
		{
			//保存验证图片编号random_id。用于图片传输验证。
			stateData.setData("randomId", commandIdentity.getData("random_id"));
			
			//保存指令编号，并且保存到stateData参数结构里。
			stateData.setData("actionNum", commandIdentity.getData("action_msg"));
			
			//取出版本编号
			stateData.setData("versionNum", commandIdentity.getData("version_msg"));
			
			//取出指令编码
			stateData.setData("actionMsg", commandIdentity.getData("gesture_msg"));
			
			//测试版本提示更新
			if((Boolean)commandIdentity.getData("beta_version_flag"))
			{
				Object effect_time = commandIdentity.getData("effective_time_string");
				if(effect_time == null)
				{
					stateData.setData("errorMessageKey", "");
				}
				else
				{
					String betaVersionMessage = "该版本将在" + effect_time + "到期";
					stateData.setData("errorMessageKey", betaVersionMessage);
				}
				int return_code = this.getNextState(parseCommand, "specialFail", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "PV/VrfIden4");
					return -1;
				}
				return return_code;
			}
			else
			{
				//成功，跳转到下一个阶段。
				int return_code = this.getNextState(parseCommand, "success", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "PV/VrfIden4");
					return -1;
				}
				return return_code;
			}
		}
    }
}
