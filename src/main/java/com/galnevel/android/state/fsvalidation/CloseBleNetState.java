/*
 * Shuts down the scanner and the network link at the end of a flow, and always returns 0. If
 * GlobalData holds an IFSOperation, it sends CloseDevice, sets global "FSDeviceStatus" to 5 and
 * clears the "IFSOperation" entry in state data. It then closes the connection under
 * "FSNetOperation", clears that entry, and finally clears "state".
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class CloseBleNetState extends BaseState {
    @Override
	 public int execute(IStateData fcData, IStateUpdateUI updateUI) {
        if(!getStateCommand(fcData, "CloseBleNetState")) {
            Log.i("ResultCode", "FSV/CloseBleNet");
            return -1;
        }
        
        IFSOperation fsOp = (IFSOperation)GlobalData.getInstance().getValue(
                "IFSOperation");
        
        if(fsOp!=null){
	        Command cmd = CommandFactory.newInstance();
	        cmd.setData("CommandID", "CloseDevice");
	        // The CloseDevice result is ignored, and the status is set to 5 whether or not the
	        // close succeeded.
	        fsOp.fsOperation(cmd);
	        GlobalData.getInstance().setGlobalDataMap(
            		"FSDeviceStatus", 5);
	        
	        // Only the state-data entry is cleared here; the GlobalData "IFSOperation" entry is
	        // left as it is.
	        fcData.setData("IFSOperation", null);
        }
        
        INetOperation netOp = (INetOperation)fcData.getData("FSNetOperation");
        if(netOp!=null){
	        Command netCmd = CommandFactory.newInstance();
	        netCmd.setData("CommandID", "CLOSECONNECTION");
	        netOp.netOperation(netCmd);
	        
	        fcData.setData("FSNetOperation", null);
        }
		fcData.setData("state", null);
		// Returns 0 regardless of which resources existed or how their close calls went.
		return 0;
	    }
}
