/*
 * Writes the password stored as "fsPwd" into the scanner with SetPwd and finishes the flow. On
 * success it sets "state" to null and sends GetStatus with FPSGetStatus_Init set. It then sets
 * GlobalData's "initFSFlagKey" to false, shows the "UI01" template, dismisses the dialog and
 * returns 0 with no transition. On failure it stores the error text and takes "fail".
 */
package com.galnevel.android.state.initdevice;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

public class SetPasswordState extends BaseState
{	
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		IFSOperation fsOperation = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if (fsOperation == null)
		{
			stateData.setData("errorMessageKey", "fsoperation_null");
			return getNextState(parseCommand,"fail",stateData);
		}
		
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_SETPWD))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		
		// 0 is returned after a successful run; that path never calls getNextState, matching the
		// cancel exits of the dialog states.
		int rtnValue = 0;

		Command cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "SetPwd"); 
		cmd.setData("FPSSetPwd_Pass", stateData.getData("fsPwd"));
		
		if (fsOperation != null && fsOperation.fsOperation(cmd))
		{
			
			stateData.setData("state", null);
			cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "GetStatus"); 
			cmd.setData("FPSGetStatus_Init", true);
			// The GetStatus result is ignored, so its failure does not change the outcome.
			fsOperation.fsOperation(cmd);
			
			// "initFSFlagKey" is set in the global map only after SetPwd succeeds; a failed run
			// leaves it as it was.
			GlobalData.getInstance().setGlobalDataMap("initFSFlagKey", false);
			
			// A clone of the "UI01" template is sent rather than the template itself.
			cmd = (Command)((Command)parseCommand.getData("UI01")).clone();
		
			update.updateStateUI(cmd);
			
			//////////////消除创建dialog
			Command dialogCommand = CommandFactory.newInstance();
			dialogCommand.setData("DialogType", "DissmissDialog");
			update.updateStateDialog(dialogCommand);
			
			
			
		}
		else
		{
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			// cmd is still the SetPwd command here, so the lookup reads the failed command and
			// writes its "ResultMessage".
			cmd.setData("Context", SurviveValidationApplication.getInstance());
			cmd.setData("StageID",InitFSConstants.STATE_ID_SETPWD);
			errorMsg.SetContext(cmd);
			String result = "";
			
			if (errorMsg.getErrorMessage(cmd))
			{
				result = (String)cmd.getData("ResultMessage");
			}
			stateData.setData("errorMessageKey", result);
			return getNextState(parseCommand,"fail",stateData);
			
		}
		
		return rtnValue;
	}

}
