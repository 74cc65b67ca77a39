/*
 * Reads a key from the scanner with the UpKey command and stores the returned "FPSUpKey_Result"
 * bytes as "fsUpKey". InitFsState later sends them to the server as "public_key". The scanner
 * handle comes from GlobalData's "IFSOperation". A missing handle or a failed command stores an
 * error text in "errorMessageKey" and takes "fail".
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

public class UpKeyState extends BaseState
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
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_UPKEY))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		
		Command cmd = CommandFactory.newInstance();
		// Apart from CommandID this command carries no input, and the key comes back in the same
		// cmd.
		cmd.setData("CommandID", "UpKey"); 
		 
		
		if (fsOperation != null && fsOperation.fsOperation(cmd))
		{
			// The result is read only after fsOperation returned true.
			byte[] result = (byte[])cmd.getData("FPSUpKey_Result");
			
			stateData.setData("fsUpKey", result);
			
			return getNextState(parseCommand,"success",stateData);
			
		}
		else
		{
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			// The failed UpKey command gets the context and this state's ID, so the lookup can
			// give a stage-specific message.
			cmd.setData("Context", SurviveValidationApplication.getInstance());
			cmd.setData("StageID",InitFSConstants.STATE_ID_UPKEY);
			errorMsg.SetContext(cmd);
			String result = "";
			
			if (errorMsg.getErrorMessage(cmd))
			{
				result = (String)cmd.getData("ResultMessage");
			}
			
			stateData.setData("errorMessageKey", result);
			return getNextState(parseCommand,"fail",stateData);
		}
	}
	
	
}
