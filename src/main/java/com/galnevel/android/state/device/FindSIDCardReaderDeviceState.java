/*
 * Searches for SID card readers and, when exactly one is found and it is not the reader already
 * recorded as open, records it under IdcardDeviceOPening and moves to the success state. execute
 * sends a FindDevice command with this object as the callback. onDeviceFound collects each
 * reported device, trimmed, into list, and the list is published as IdcardDeviceList before its
 * size is checked.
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

public class FindSIDCardReaderDeviceState extends BaseState implements
		ISIDCRDeviceCallback {

	private List<String> list = new ArrayList<String>();

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ISIDCardReader icd = (ISIDCardReader) GlobalData.getInstance().getValue("SIDCard");
		if (icd == null) {
			return -1;
		}
		if (!getStateCommand(data, "FindSIDCardReaderDeviceState")) {
			Log.i("ResultCode", "FindFSDeviceState");
			return -1;
		}
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "FindDevice");
		command.setData("FindDevice_Callback", this);
		if (icd == null) {
			return -1;
		}
		if (!icd.sidcrOperation(command)) {
			return -1;
		}
		GlobalData.getInstance().setGlobalDataMap("IdcardDeviceList", list);
		// Only a single result is acted on: list ["A"] with "A" already open returns -1, while
		// ["A"] with "B" open selects "A"; zero or two devices return -1.
		if (list.size() == 1) {
			if (list.get(0).equals(GlobalData.getInstance().getValue("IdcardDeviceOPening"))) {
				Log.i("tag", "当前找到的社保卡读卡器和已经打开的社保卡读卡器相同");
				return -1;
			} else {
				int next = getNextState(parseCommand, "success", data);
				GlobalData.getInstance().setGlobalDataMap("IdcardDeviceOPening", list.get(0));
				return next;
			}
		}
		return -1;
	}

	public void onDeviceFound(String deviceInfo) {
		list.add(deviceInfo.trim());
	}

}
