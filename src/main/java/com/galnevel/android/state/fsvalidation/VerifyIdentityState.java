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

public class VerifyIdentityState extends BaseState {
	
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUIUpdate) {
		int result = -1;
		if(!getStateCommand(stateData,"VerifyIdentityState")){
			Log.i("ResultCode", "FSV/VfyIden");
			return result;
		}
		INetOperation netOP = (INetOperation) stateData.getData("FSNetOperation"); 
		if(netOP == null){
			Log.i("ResultCode", "FSV/VfyIden");
			return result;
		}
		Command netFunc = CommandFactory.newInstance();
		netFunc.setData("CommandID", "VERIFYIDENTITYINFO");
		netFunc.setData("name", GlobalData.getInstance().getValue("PersonName"));
		netFunc.setData("id", GlobalData.getInstance().getValue("PersonID"));
		netFunc.setData("uuid", stateData.getData("UUID"));
		boolean netSuccess = netOP.netOperation(netFunc);
		
		if(!netSuccess){

			// Code 29000 stores the server's message as it is, even when it is null or empty;
			// there is no fallback text here.
			if((int)netFunc.getData("ResultCode")== 29000){
				stateData.setData("errorMessageKey", (String)netFunc.getData("net_operation_result_msg"));
			}else {
				netFunc.setData("StageID", "FSV/VfyIden");
				ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
				netFunc.setData("Context", SurviveValidationApplication.getInstance());
				errorMessage.SetContext(netFunc);
				// When no message can be resolved, the state returns -1 and nothing is written to
				// errorMessageKey.
				if(errorMessage.getErrorMessage(netFunc)){
					stateData.setData("errorMessageKey", netFunc.getData("ResultMessage") );
				}else
				{
					Log.i("ResultCode", "FSV/VfyIden");
					return result;
				}
			}
			result = getNextState(parseCommand, "fail", stateData);
		}
		else {
			// The transition is picked before FingerIndex is written, so getNextState sees the
			// older stateData contents.
			result = getNextState(parseCommand, "success", stateData);

			//store person 
			GlobalData.getInstance().setGlobalDataMap("PersonID", netFunc.getData("id"));
			//get all fingers index
			String []fingersIndex = (String[])netFunc.getData("fingersIndex");
			// The array is stored exactly as returned, and a missing entry stores null.
			stateData.setData("FingerIndex", fingersIndex);
			
		}
		
		if (result == -1) {
			Log.i("ResultCode", "FSV/VfyIden");
		}
		
		return result;
	}
}
