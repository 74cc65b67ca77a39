/*
 * Asks the server, through the network operation in state data, whether the scanned UUID is
 * registered, and stores the returned device password as "fsPwd" on success. Unlike
 * CheckDeviceIDState, it reports progress to the UI through stageReady and stageFail. It also
 * leaves the connection open on both outcomes.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.MSFWBaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;

public class CheckUUIDState extends MSFWBaseState {

    @Override
    public int execute(IStateData fcdata, IStateUpdateUI updateUI) {
        if(!getStateCommand(fcdata, "CheckUUIDState")) {
            Log.i("ResultCode", "FSV/CheckUUID");
            return -1;
        }
        
		this.stageReady(fcdata, updateUI);

        int nextState = -1;
         
       INetOperation op = (INetOperation)fcdata.getData("FSNetOperation");
        // With no network operation there is no request to make, so the state returns -1 after
        // stageReady has already run.
        if(op == null) {
         Log.i("ResultCode", "FSV/CheckUUID");
         return -1;
        }
        
        Command devCmd = CommandFactory.newInstance();
        devCmd.setData("CommandID", "CHECKDEVICEUUID");
        devCmd.setData("uuid", fcdata.getData("UUID"));
        if(op.netOperation(devCmd) == false){
        	// Result code 29000 shows the server's own text from "net_operation_result_msg"
        	// directly. Any other code is translated through ErrorMessage. The cast is unboxed, so
        	// "ResultCode" must be set whenever the call fails.
        	if(((Integer)(devCmd.getData("ResultCode")))==29000){
        		stageFail(fcdata, updateUI, (String)devCmd.getData("net_operation_result_msg"));
        	}else{
	         	devCmd.setData("StageID", "FSV/CheckUUID");
	        	ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
	        	devCmd.setData("Context", SurviveValidationApplication.getInstance());
	        	errorMsg.SetContext(devCmd);
	        	// If translation fails, return -1 without a stageFail report and without a
	        	// transition.
	        	if(!errorMsg.getErrorMessage(devCmd)) {
	        		Log.i("ResultCode", "FSV/CheckUUID");
	        		return -1;
	        	}
	        stageFail(fcdata, updateUI, (String)devCmd.getData("ResultMessage"));
        	}

        	// Both failure branches share the "fail" transition once the UI has been given a
        	// message.
        	nextState = this.getNextState(parseCommand, "fail", fcdata);
        	
        	return returnStateResult(nextState, "FSV/CheckUUID");
        }
        else{
        	Object fsPwd = devCmd.getData("device_pwd");
	        fcdata.setData("fsPwd", fsPwd);
	        nextState = this.getNextState(parseCommand, "success", fcdata);
        }
      return returnStateResult(nextState, "FSV/CheckUUID");
    }

}
