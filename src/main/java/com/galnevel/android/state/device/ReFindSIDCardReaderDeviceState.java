/*
 * Rebuilds the list of SID card readers to offer, putting the reader recorded in
 * IdcardDeviceOPening first when it holds a real name (not null, "" or "null"). execute shows
 * Dialog01 and sends FindDevice with this object as the callback, and onDeviceFound appends each
 * other reported reader. The list is published as IdcardDeviceList only when the find call
 * succeeds; the success state is returned either way.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.SIDCardReader.ISIDCRDeviceCallback;
import com.galnevel.android.SIDCardReader.ISIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class ReFindSIDCardReaderDeviceState extends BaseState implements ISIDCRDeviceCallback{

	private List<String> list = new ArrayList<String>();

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ISIDCardReader icd = (ISIDCardReader) GlobalData.getInstance().getValue("SIDCard");
		if (icd == null) {
			return -1;
		}
		if (!getStateCommand(data, "ReFindSIDCardReaderDeviceState")) {
			Log.i("ResultCode", "ReOpenSIDDeviceProcess");
			return -1;
		}
		Command command = (Command) parseCommand.getData("Dialog01");
		command = (Command) command.clone();
		updateUI.updateStateDialog(command);
		command = CommandFactory.newInstance();
		command.setData("CommandID", "FindDevice");
		command.setData("FindDevice_Callback", this);
		String openingDevice = (String) GlobalData.getInstance().getValue("IdcardDeviceOPening");
		if((openingDevice != null) && (!openingDevice.equals("")) && (!openingDevice.equals("null"))){
			list.add(openingDevice);
		}
		if (icd != null && icd.sidcrOperation(command)) {
			GlobalData.getInstance().setGlobalDataMap("IdcardDeviceList", list);
		}
		return getNextState(parseCommand, "success", data);
	}

	public void onDeviceFound(String deviceInfo) {
		String deviceOPen = (String) GlobalData.getInstance().getValue("IdcardDeviceOPening");
		// Names are trimmed before the comparison and before being stored, so with "A" open a
		// report of " A " is skipped, while " B " is stored as "B".
		if(!deviceInfo.trim().equals(deviceOPen)){
			list.add(deviceInfo.trim());
			Log.i("ttt", deviceInfo+"sss"+deviceOPen);
		}
	}

}
