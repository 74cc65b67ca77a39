/*
 * Opens the server connection on the network operation held in state data, using IP, port and
 * timeout read from GlobalData. Success takes the "success" transition. On failure it resolves an
 * error message, plays sound 302 and shows the message through a copy of the UI01 template, filled
 * with the current "ValidationCount". It then increments that count and returns the "fail"
 * transition chosen earlier.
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
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

public class ConnectServerState extends BaseState {
    
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
       if(!getStateCommand(fcData, "ConnectServerState")) {
            Log.i("ResultCode", "FSV/CS");
            return -1;
       }
        
        int nextState = -1;
       
        INetOperation op = (INetOperation)fcData.getData("FSNetOperation");
        // With no network operation the connection cannot be attempted, so the state returns -1.
        if(op == null) {
            Log.i("ResultCode", "FSV/CS");
            return -1;
        }
        
        Command con = CommandFactory.newInstance();
        //添加IP、Port参数
        con.setData("server_ip", GlobalData.getInstance().getValue("IP"));
        con.setData("server_port", GlobalData.getInstance().getValue("Port"));
        con.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));
        con.setData("CommandID", "OPENCONNECTION");
        if(op.netOperation(con) == false){
         	con.setData("StageID", "FSV/CS");
        	ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
        	con.setData("Context", SurviveValidationApplication.getInstance());
        	errorMsg.SetContext(con);
        	if(!errorMsg.getErrorMessage(con)) {
        		Log.i("ResultCode", "FSV/CS");
        		return -1;
        	}
        	
        	String msg = (String)con.getData("ResultMessage");
        	// The transition is chosen before the UI update, so a failed transition lookup still
        	// shows the message and still increments the count.
        	nextState = this.getNextState(parseCommand, "fail", fcData);
        	
        	SoundUtils.play(302);
     	   	  	// The template is cloned so the "UIText" format string in parseCommand stays
     	   	  	// unfilled for later failures. For a template "Try %s: %s" with ValidationCount 2,
     	   	  	// the text becomes "Try 2: " followed by the message, and the count becomes 3.
     	   	  	Command tempUI = (Command)((Command)parseCommand.getData("UI01")).clone();	
    	   		String text = String.format((String)tempUI.getData("UIText"),
    	   				String.valueOf((Integer)fcData.getData("ValidationCount")),msg);
    	   		tempUI.setData("UIText", text);
    	   		updateUI.updateStateUI(tempUI);
    	   		// "ValidationCount" must already hold an Integer in state data; it is read twice,
    	   		// once for the text and once for the increment.
    	   		int validationCount = (Integer)fcData.getData("ValidationCount");
    	   		fcData.setData("ValidationCount", ++validationCount);
        }
        else{
            nextState = this.getNextState(parseCommand, "success", fcData);
        }
        if(nextState == -1){
        	Log.i("ResultCode", "FSV/CS");
        }
        return nextState;
    }
}
