/*
 * Rebuilds the list of CID card readers to offer, keeping the reader already open at the front.
 * execute shows Dialog01, seeds list with CIdcardDeviceOPening when it holds a real name (not
 * null, "" or "null"), then sends FindDevice with this object as the callback. onDeviceFound
 * appends every other reported reader. The list is published as CIdcardDeviceList only when the
 * find call succeeds, but the success state is returned either way.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.CIDCardReader.ICIDCRDeviceCallback;
import com.galnevel.android.CIDCardReader.ICIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次寻找设备
 */
public class ReFindCIDCardReaderDeviceState extends BaseState implements ICIDCRDeviceCallback{

	private List<String> list = new ArrayList<String>();

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ICIDCardReader icd = (ICIDCardReader) GlobalData.getInstance().getValue("CIDCard");
		if (icd == null) {
			return -1;
		}
		if (getStateCommand(data, "ReFindCIDCardReaderDeviceState")) {
			Command command = (Command) parseCommand.getData("Dialog01");
			command = (Command) command.clone();
			updateUI.updateStateDialog(command);
			command = CommandFactory.newInstance();
			command.setData("CommandID", "FindDevice");
			command.setData("FindDevice_Callback", this);
			String openingDevice = (String) GlobalData.getInstance().getValue("CIdcardDeviceOPening");
			if((openingDevice != null) && (!openingDevice.equals("")) && (!openingDevice.equals("null"))){
				list.add(openingDevice);
			}
			if (icd != null && icd.cidcrOperation(command)) {
				GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceList", list);
			}
			return getNextState(parseCommand, "success", data);
		} else {
			Log.i("ResultCode", "ReOpenCIDDeviceProcess");
		}
		return -1;
	}

	public void onDeviceFound(String deviceInfo) {
		// Skips the open reader so it is not listed twice: with "X" open and "X" and "Y" reported,
		// the list is ["X", "Y"]. Names are compared untrimmed.
		if(!deviceInfo.equals((String) GlobalData.getInstance().getValue("CIdcardDeviceOPening"))){
			list.add(deviceInfo);
		}
	}

}
