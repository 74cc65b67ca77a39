/*
 * Closes the network connection held in state data under "FSNetOperation", if there is one, and
 * removes that entry so later states see no connection. It returns 0 whether or not a connection
 * existed. Unlike CloseNetState, it leaves the "state" entry in place.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;

public class CloseConnection extends BaseState {
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
        if(!getStateCommand(fcData, "CloseConnection")) {
            Log.i("ResultCode", "FSV/CloseConnection");
            return -1;
        }

        INetOperation op = (INetOperation)fcData.getData("FSNetOperation");
        if(op != null){
        	Command devCmd = CommandFactory.newInstance();
        	devCmd.setData("CommandID", "CLOSECONNECTION");
        	// The close result is ignored; the entry is cleared even if closing failed.
        	op.netOperation(devCmd);
        	fcData.setData("FSNetOperation", null);
        }   
     
        return 0;
	    }
}
