/*
 * Asks the network operation stored under PhotoNetOperation, when there is one, to run a
 * CLOSECONNECTION command. It then clears that entry and the state entry so that later states find
 * no connection. It returns -1 only when the state command can't be read, and 0 otherwise.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;

/**
 * 主动断开连接
 */
public class CloseConnectionState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = 0;
		if (!getStateCommand(stateData, "CloseConnectionState")) {
			Log.i("ResultCode", "PV/CloCon1");
			return -1;
		}
		
		INetOperation photoNetOperation = (INetOperation) stateData.getData("PhotoNetOperation");
		if (photoNetOperation != null) {
			Command netOperation = CommandFactory.newInstance();
			netOperation.setData("CommandID", "CLOSECONNECTION");
			photoNetOperation.netOperation(netOperation);
		}
		
		// Both entries are cleared even when no network operation was stored, so every run ends
		// with the same reset data.
		stateData.setData("state", null);
		stateData.setData("PhotoNetOperation", null);	
		return result;
	}

}
