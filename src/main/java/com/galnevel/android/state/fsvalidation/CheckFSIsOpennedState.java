/*
 * Makes sure a fingerprint-scanner operation object exists, asks it for its status, and branches
 * on the result. The IFSOperation is shared through GlobalData under "IFSOperation". If it is
 * absent, ObjectFactory creates one and its context is set to the application. The object is then
 * stored back in GlobalData so later states such as DownRandomState reuse it. A GetStatus command
 * follows. A failed call takes "specialFail", a status of 0 takes "success" and a status of -1
 * takes "fail". Any message is resolved through ErrorMessage and saved as "errorMessageKey".
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

public class CheckFSIsOpennedState extends BaseState {
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
		
	        if(!getStateCommand(fcData, "CheckFSIsOpennedState")) {
	            Log.i("ResultCode", "FSV/CheckFSIsOpenned");
	            return -1;
	        }

	        int nextState = -1;
	        IFSOperation fsOp = (IFSOperation)GlobalData.getInstance().getValue(
	                "IFSOperation");

	        // Only the first run, or a run after the global entry was removed, creates a new
	        // scanner object.
	        if(fsOp == null){
	        	Command cmd = CommandFactory.newInstance();
	            cmd.setData("CommandID", "IFSOperation");
	            fsOp = ObjectFactory.getInstance().createIFSOperation(cmd);
	            // A fresh command is used for setContext so the creation command's "CommandID"
	            // does not travel with the context request.
	            cmd = CommandFactory.newInstance();
	            cmd.setData("Context", SurviveValidationApplication.getInstance());
	            // If setContext fails, the new object is never stored in GlobalData, so the next
	            // run tries to create it again.
	            if(fsOp.setContext(cmd) == false){
	            	cmd.setData("StageID", "FSV/CheckFSIsOpenned");
	            	ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
	            	cmd.setData("Context", SurviveValidationApplication.getInstance());
	            	errorMsg.SetContext(cmd);
	            	if(!errorMsg.getErrorMessage(cmd)) {
	            		Log.i("ResultCode", "FSV/CheckFSIsOpenned");
	            		return -1;
	            	}
	            	
	            	fcData.setData("errorMessageKey", cmd.getData("ResultMessage"));
					nextState = this.getNextState(parseCommand, "fail", fcData);
					return returnStateResult(nextState, "FSV/CheckFSIsOpenned");
	            }
	            
            }
	        // Runs on both paths: it stores a new object, or rewrites the existing one under the
	        // same key.
	        GlobalData.getInstance().setGlobalDataMap(
	        		"IFSOperation", fsOp);
	        
	        Command opCmd = CommandFactory.newInstance();
	        opCmd.setData("CommandID", "GetStatus");	
	        // A failed GetStatus call differs from a reported status of -1: the call failing takes
	        // "specialFail", while a returned -1 takes "fail".
	        if(!fsOp.fsOperation(opCmd)){
	        	opCmd.setData("StageID", "FSV/CheckFSIsOpenned");
	        	ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
	        	opCmd.setData("Context", SurviveValidationApplication.getInstance());
	        	errorMsg.SetContext(opCmd);
	        	if(!errorMsg.getErrorMessage(opCmd)) {
	        		Log.i("ResultCode", "FSV/CheckFSIsOpenned");
	        		return -1;
	        	}
	        	
	        	fcData.setData("errorMessageKey", opCmd.getData("ResultMessage"));
	        	nextState = this.getNextState(parseCommand, "specialFail", fcData);
	        	return returnStateResult(nextState, "FSV/CheckFSIsOpenned");
	        }
	        else{
	        	// The result is unboxed to int, so the operation must set "FPSGetStatus_Result"
	        	// whenever fsOperation returns true.
	        	int status = (Integer)opCmd.getData("FPSGetStatus_Result");
	            if(status == 0) {
	                nextState = this.getNextState(parseCommand, "success", fcData);
	                return returnStateResult(nextState, "FSV/CheckFSIsOpenned");
	            }
	            else if (status == -1) {
	                nextState = this.getNextState(parseCommand, "fail", fcData);
	                return returnStateResult(nextState, "FSV/CheckFSIsOpenned");
	            }
	        }
	        // any other status ends the state without a transition
	        return nextState; 
	    }
}
