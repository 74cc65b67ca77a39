/*
 * Rebuilds the list of FS devices to offer, with the currently open device first when it still
 * answers. execute shows Dialog01 and sends GetStatus to check the device in FsDeviceOPening. It
 * then sends FindDevice with Promote set and this object as the callback, and onDeviceFound
 * appends every reported device other than the open one. The list is published as FsDeviceList
 * only if the find call succeeds, and the success state is returned regardless.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSDeviceCallback;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ReFindFSDeviceState extends BaseState implements IFSDeviceCallback {

	private List<String> list = new ArrayList<String>();

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		IFSOperation ifsOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		if (ifsOperation == null) {
			Log.i("ResultCode", "reopenFSProcess");
			return -1;
		}
		if (!getStateCommand(data, "ReFindFSDeviceState")) {
			Log.i("ResultCode", "reopenFSProcess");
			return -1;
		}
		Command command = (Command) parseCommand.getData("Dialog01");
		command = (Command) command.clone();
		updateUI.updateStateDialog(command);
		command = CommandFactory.newInstance();
		String openingDevice = (String) GlobalData.getInstance().getValue("FsDeviceOPening");
		if ((openingDevice != null) && (!openingDevice.equals("")) && (!openingDevice.equals("null"))) {
			command = CommandFactory.newInstance();
			command.setData("CommandID", "GetStatus");
			// The open device is kept only if the status query succeeds and reports something
			// other than -1. A failed query or a -1 leaves it out of the list entirely, because
			// onDeviceFound still skips that name.
			if (ifsOperation.fsOperation(command)) {
				int status = (Integer) command.getData("FPSGetStatus_Result");
				if (status != -1) {
					list.add(openingDevice);
				}
			}
		}
		command = CommandFactory.newInstance();
		command.setData("CommandID", "FindDevice");
		command.setData("Promote", true);
		command.setData("FindDeviceCallBack", this);
		if (ifsOperation != null && ifsOperation.fsOperation(command)) {
			GlobalData.getInstance().setGlobalDataMap("FsDeviceList", list);
		}
		return getNextState(parseCommand, "success", data);
	}

	public void onDeviceFound(String deviceInfo) {
		if(!deviceInfo.equals((String) GlobalData.getInstance().getValue("FsDeviceOPening"))){
			list.add(deviceInfo);
		}
	}
}
