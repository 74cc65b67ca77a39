/*
 * Asks the server, over a network operation that is already open, whether this device id matches
 * the scanned UUID, and keeps the password it returns. The INetOperation comes from state data
 * under "FSNetOperation". The CHECKDEVICEID command takes its uuid from state data and its
 * device_id from GlobalData "DeviceId". On failure, ErrorMessage resolves a ResultMessage, which
 * is stored as "errorMessageKey" for later states. On success the password is stored as "fsPwd"
 * and the connection is closed.
 */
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

public class CheckDeviceIDState  extends BaseState {
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
	       if(!getStateCommand(fcData, "CheckDeviceIDState")) {
	            Log.i("ResultCode", "FSV/CheckDev");
	            return -1;
	       }
	        
	        int nextState = -1;
	       
	        INetOperation op = (INetOperation)fcData.getData("FSNetOperation");
	        // With no network operation in state data nothing can be sent, so the state returns -1
	        // without choosing a transition.
	        if(op == null) {
	            Log.i("ResultCode", "FSV/CheckDev");
	            return -1;
	        }
	        
	        Command devCmd = CommandFactory.newInstance();
	        devCmd.setData("CommandID", "CHECKDEVICEID");
	        devCmd.setData("uuid", fcData.getData("UUID"));
	        devCmd.setData("device_id", GlobalData.getInstance().getValue("DeviceId"));
	        // The same command object carries the request inputs in and the results ("device_pwd",
	        // or the data needed for the error message) back out.
	        if(op.netOperation(devCmd) == false){
	         	devCmd.setData("StageID", "FSV/CheckDev");
	        	ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
	        	devCmd.setData("Context", SurviveValidationApplication.getInstance());
	        	errorMsg.SetContext(devCmd);
	        	// If no message can be resolved, return -1 instead of taking the "fail"
	        	// transition.
	        	if(!errorMsg.getErrorMessage(devCmd)) {
	        		Log.i("ResultCode", "FSV/CheckDev");
	        		return -1;
	        	}
	        	
	        	fcData.setData("errorMessageKey", devCmd.getData("ResultMessage"));
	        	nextState = this.getNextState(parseCommand, "fail", fcData);
             	
	        }
	        else{
	        	Object fsPwd = devCmd.getData("device_pwd");
	            fcData.setData("fsPwd", fsPwd);
	            // The next state is chosen before the close command is sent, and the result of
	            // that close is ignored.
	            nextState = this.getNextState(parseCommand, "success", fcData);
	        	Command close = CommandFactory.newInstance();
	        	// CLOSECONNECTION is sent only on the success path; the fail path leaves the
	        	// connection open.
	        	close.setData("CommandID", "CLOSECONNECTION");
	        	op.netOperation(close);
	        }
	        // -1 here means getNextState found no transition for the outcome; it is logged with
	        // the stage tag and returned as is.
	        if(nextState == -1){
	        	Log.i("ResultCode", "FSV/CheckDev");
	        }
	        return nextState;
	    }

}
