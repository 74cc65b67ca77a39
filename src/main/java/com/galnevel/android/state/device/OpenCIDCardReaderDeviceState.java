/*
 * Opens the CID card reader named by the global CIdcardDeviceOPening and confirms it with a status
 * query. execute shows the UI03 template, then sends OpenDevice and, if that succeeds, GetStatus
 * through the ICIDCardReader stored under CIDCard. Status 0 shows UI01 and returns the success
 * state. Any failure shows UI02 and clears CIdcardDeviceOPening to "", which the re-find states
 * treat as no reader open. Every path other than status 0 returns -1.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.CIDCardReader.ICIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class OpenCIDCardReaderDeviceState extends BaseState {

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ICIDCardReader icd = (ICIDCardReader) GlobalData.getInstance().getValue("CIDCard");
		if (!getStateCommand(data, "OpenCIDCardReaderDeviceState")) {
			Log.i("ResultCode", "ReOpenCIDDeviceProcess");
			return -1;
		}
		if (icd == null) {
			return -1;
		}
		Command command = (Command) parseCommand.getData("UI03");
		command = (Command) command.clone();
		updateUI.updateStateUI(command);
		command = CommandFactory.newInstance();
		command.setData("CommandID", "OpenDevice");
		command.setData("Device", (String) GlobalData.getInstance().getValue("CIdcardDeviceOPening"));
		if (icd == null) {
			return -1;
		}
		if (!icd.cidcrOperation(command)) {
			GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", "");
			command = (Command) parseCommand.getData("UI02");
			command = (Command) command.clone();
			updateUI.updateStateUI(command);
		} else {
			// A fresh command is built for the status query, so no OpenDevice entries are carried
			// into it.
			command = CommandFactory.newInstance();
			command.setData("CommandID", "GetStatus");
			if (icd.cidcrOperation(command)) {
				// CIDCRGetStatus_Result is read back from the same command object that was passed
				// to cidcrOperation, after that call returns true.
				int status = (Integer) command.getData("CIDCRGetStatus_Result");
				if (status == 0) {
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
					GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", "");
				}
			} else {
				Command commandUI02 = (Command) parseCommand.getData("UI02");
				commandUI02 = (Command) commandUI02.clone();
				updateUI.updateStateUI(commandUI02);
				GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", "");
			}
		}
		return -1;
	}

}
