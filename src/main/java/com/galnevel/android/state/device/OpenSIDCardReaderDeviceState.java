/*
 * Opens the SID card reader named by IdcardDeviceOPening, the value the find states record, and
 * checks it with GetStatus through the ISIDCardReader stored under SIDCard. It shows UI03 while
 * opening, then UI01 and the success state when SIDGetStatus_Result is 0. A failed open, a failed
 * status call or a nonzero status shows UI02, clears IdcardDeviceOPening to "" and returns -1, so
 * the next find run sees no open reader.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.SIDCardReader.ISIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class OpenSIDCardReaderDeviceState extends BaseState {

	@Override
	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ISIDCardReader icd = (ISIDCardReader) GlobalData.getInstance().getValue("SIDCard");
		if (icd == null) {
			return -1;
		}
		if (!getStateCommand(data, "OpenSIDCardReaderDeviceState")) {
			Log.i("ResultCode", "OpenSIDCardReaderDeviceState");
			return -1;
		}
		Command command = (Command) parseCommand.getData("UI03");
		command = (Command) command.clone();
		updateUI.updateStateUI(command);
		command = CommandFactory.newInstance();
		command.setData("CommandID", "OpenDevice");
		command.setData("Device", (String) GlobalData.getInstance().getValue("IdcardDeviceOPening"));
		if (icd == null) {
			return -1;
		}
		if (!icd.sidcrOperation(command)) {
			GlobalData.getInstance().setGlobalDataMap("IdcardDeviceOPening", "");
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
			return -1;
		}
		// A new command is used for the status query, and SIDGetStatus_Result is read back from it
		// after the call.
		command = CommandFactory.newInstance();
		command.setData("CommandID", "GetStatus");
		if (!icd.sidcrOperation(command)) {
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
			GlobalData.getInstance().setGlobalDataMap("IdcardDeviceOPening", "");
			return -1;
		}
		int status = (Integer) command.getData("SIDGetStatus_Result");
		if (status == 0) {
			// The state entry in data is cleared only on success, before the success state is
			// looked up.
			data.setData("state", null);
			Log.i("tag", "打開成功");
			Command commandUI01 = (Command) parseCommand.getData("UI01");
			commandUI01 = (Command) commandUI01.clone();
			updateUI.updateStateUI(commandUI01);
			return getNextState(parseCommand, "success", data);
		} else {
			Log.i("tag", "打開失败");
			Command commandUI02 = (Command) parseCommand.getData("UI02");
			commandUI02 = (Command) commandUI02.clone();
			updateUI.updateStateUI(commandUI02);
			GlobalData.getInstance().setGlobalDataMap("IdcardDeviceOPening", "");
		}
		return -1;
	}

}
