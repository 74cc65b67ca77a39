package com.galnevel.android.state.fsvalidation;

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

public class VerifyPwdState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUIUpdate) {
		int result = -1;
		if(!getStateCommand(stateData,"VerifyPwdState")){
			Log.i("ResultCode", "FSV/VfyPwd");
			return result;
		}
		
		// The scanner operation is read from GlobalData, not from stateData like the network
		// operation in the other verify states.
		IFSOperation fsOP = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		if(fsOP == null){
			Log.i("ResultCode", "FSV/VfyPwd");
			return result;
		}
		
		Command fsVfyPwd = CommandFactory.newInstance();
		fsVfyPwd.setData("CommandID", "VfyPwd");
		fsVfyPwd.setData("FPSVfyPwd_Pass", stateData.getData("fsPwd"));
		boolean fsSuccess = fsOP.fsOperation(fsVfyPwd);
		
		if(!fsSuccess){
			// The stage tag and context are set once before branching because both branches ask
			// the same ErrorMessage for text.
			fsVfyPwd.setData("StageID", "FSV/VfyPwd");
			ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
			fsVfyPwd.setData("Context", SurviveValidationApplication.getInstance());
			errorMessage.SetContext(fsVfyPwd);
			// specialFail needs both values together, for example ResultCode 11029 with
			// FPSOperationResult 19; 11029 with any other operation result goes to fail.
			if((int)fsVfyPwd.getData("ResultCode")== 11029 && (int)fsVfyPwd.getData("FPSOperationResult") == 19 ){
				if(errorMessage.getErrorMessage(fsVfyPwd)){
					stateData.setData("errorMessageKey", fsVfyPwd.getData("ResultMessage"));
					result = getNextState(parseCommand, "specialFail", stateData);
				}else
				{
					Log.i("ResultCode", "FSV/VfyPwd");
					return result;
				}
			}
			else {
				if(errorMessage.getErrorMessage(fsVfyPwd)){
					stateData.setData("errorMessageKey", fsVfyPwd.getData("ResultMessage"));
					result = getNextState(parseCommand, "fail", stateData);
				}
				else
				{
					Log.i("ResultCode", "FSV/VfyPwd");
					return result;
				}
			}
		}
		else {
			// Success writes no errorMessageKey.
			result = getNextState(parseCommand, "success", stateData);
		}
		
		if (result == -1) {
			Log.i("ResultCode", "FSV/VfyPwd");
		}
		
		return result;
	}

}
