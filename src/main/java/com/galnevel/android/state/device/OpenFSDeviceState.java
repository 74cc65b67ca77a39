/*
 * Opens the FS device named by the global FsDeviceOPening through the IFSOperation stored under
 * IFSOperation, then sorts the outcome by a follow-up status query. execute shows UI03, sends
 * OpenDevice, then reuses the same command for GetStatus with FPSGetStatus_Init set. Status 0
 * clears data's state entry and shows UI01. Status 1 does the same, also sets initFSFlagKey to
 * true and shows UI03 again. Any other status, or a failed call, shows UI02 and clears
 * FsDeviceOPening to "". It never calls getNextState: failed calls return -1 and every status
 * outcome returns 0.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class OpenFSDeviceState extends BaseState {

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		IFSOperation ifsOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		if (ifsOperation == null) {
			Log.i("ResultCode", "OpenFSDeviceState");
			return -1;
		}
		if (!getStateCommand(data, "OpenFSDeviceState")) {
			Log.i("ResultCode", "OpenFSDeviceState");
			return -1;
		}
		// Reset before anything else so that a true value left by an earlier run cannot carry into
		// this one; only the status 1 branch sets it back to true.
		GlobalData.getInstance().setGlobalDataMap("initFSFlagKey", false);
		Command command = (Command) parseCommand.getData("UI03");
		command = (Command) command.clone();
		updateUI.updateStateUI(command);
		command = CommandFactory.newInstance();
		command.setData("CommandID", "OpenDevice");
		command.setData("Device", (String) GlobalData.getInstance().getValue("FsDeviceOPening"));
		if (ifsOperation == null) {
			GlobalData.getInstance().setGlobalDataMap("FsDeviceOPening", "");
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
			return -1;
		}
		if (!ifsOperation.fsOperation(command)) {
			GlobalData.getInstance().setGlobalDataMap("FsDeviceOPening", "");
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
			return -1;
		}
		// The OpenDevice command object is reused, so its Device entry is still present when
		// GetStatus is sent.
		command.setData("CommandID", "GetStatus");
		command.setData("FPSGetStatus_Init", true);
		if (!ifsOperation.fsOperation(command)) {
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			GlobalData.getInstance().setGlobalDataMap("FsDeviceOPening", "");
			updateUI.updateStateUI(command);
			return -1;
		}
		int status = (Integer) command.getData("FPSGetStatus_Result");
		if (status == 0) {
			data.setData("state", null);
			Log.i("tag", "打開成功");
			Command commandUI01 = (Command) parseCommand.getData("UI01");
			commandUI01 = (Command) commandUI01.clone();
			updateUI.updateStateUI(commandUI01);
		} else if (status == 1) {
			Log.i("tag", "打開成功  设备需要初始化");
			data.setData("state", null);
			GlobalData.getInstance().setGlobalDataMap("initFSFlagKey", true);
			command = (Command) parseCommand.getData("UI03");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
		} else {
			Log.i("tag", "打開失败");
			Command commandUI02 = (Command) parseCommand.getData("UI02");
			commandUI02 = (Command) commandUI02.clone();
			updateUI.updateStateUI(commandUI02);
			GlobalData.getInstance().setGlobalDataMap("FsDeviceOPening", "");
		}
		return 0;
	}

}
