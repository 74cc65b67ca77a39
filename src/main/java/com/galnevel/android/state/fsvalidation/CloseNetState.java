/*
 * Sends CLOSECONNECTION on the network operation held in state data, if there is one. It then
 * clears both the "state" and "FSNetOperation" entries and returns 0. Both entries are cleared
 * even when no operation was found, so this state can be run safely a second time.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;

public class CloseNetState extends BaseState {
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
        if(!getStateCommand(fcData, "CloseNetState")) {
            Log.i("ResultCode", "FSV/CloseNet");
            return -1;
        }


        INetOperation op = (INetOperation)fcData.getData("FSNetOperation");
        if(op!=null){
	            Command cmd = CommandFactory.newInstance();
	            cmd.setData("CommandID", "CLOSECONNECTION");
	            // The result of the close command is not checked.
	            op.netOperation(cmd);
       }
        fcData.setData("state", null);
		fcData.setData("FSNetOperation", null);
        return 0;
	    }
}
