/*
 * Lets the user pick which CID card reader to open from the list built by the re-find state, then
 * decides whether that choice needs a reopen. execute shows Dialog01 with the list and waits on
 * the global dialog lock. It then dismisses the dialog and branches on the DialogClickKey of the
 * stored command. A choice that differs from the open reader, or that matches an open reader whose
 * status is -1, is written to CIdcardDeviceOPening and returns the success state.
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

import java.util.List;

public class ReOpenCIDCardReaderDeviceState extends BaseState {

	/**
	 * Shared by execute and setDialogResult: the result is read from whatever command this field
	 * holds when the wait ends, which setDialogResult may have replaced.
	 */
	private Command command;

	public int execute(IStateData data, IStateUpdateUI updateUI) {
		ICIDCardReader icd = (ICIDCardReader) GlobalData.getInstance().getValue("CIDCard");
		if (icd == null) {
			Log.i("ResultCode", "ReOpenCIDDeviceProcess");
			return -1;
		}
		if (!getStateCommand(data, "ReOpenCIDCardReaderDeviceState")) {
			Log.i("ResultCode", "ReOpenCIDDeviceProcess");
			return -1;
		}
		List<String> list = (List<String>) GlobalData.getInstance().getValue("CIdcardDeviceList");
		String openingDevice = (String) GlobalData.getInstance().getValue("CIdcardDeviceOPening");
		DeviceConstants.currentyOpenFirst(list, openingDevice);
		command = (Command) parseCommand.getData("Dialog01");
		command = (Command) command.clone();
		command.setData("Listviewdata", list);
		updateUI.updateStateDialog(command);
		synchronized (GlobalData.getDialogLock()) {
			try {
				while (command.getData("DialogClickKey") == null) {
					GlobalData.getDialogLock().wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupted wait returns 0 without dismissing the dialog.
				return 0;
			}
		}
		int key = (Integer) command.getData("DialogClickKey");
		Command dismissCommand = CommandFactory.newInstance();
		dismissCommand.setData("DialogType", "DissmissDialog");
		updateUI.updateStateDialog(dismissCommand);
		if (key == 30010) {
			try {
				String deviceInfo = (String) command.getData("DialogResult");
				if (((deviceInfo == null) || deviceInfo.equals("")
						|| deviceInfo.equals("null"))) {
					return -1;
				}
				if (((openingDevice == null) || (openingDevice.equals(""))
						|| openingDevice.equals("null"))) {
					GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", deviceInfo);
					return getNextState(parseCommand, "success", data);
				} else {
					if (!deviceInfo.equals(openingDevice)) {
						DeviceConstants.closeOtherProcess(data);
						GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", deviceInfo);
						return getNextState(parseCommand, "success", data);
					} else {
						// The same reader was chosen again, so its status is queried on the
						// dialog's command object. Only a status of -1 triggers a reopen; any
						// other status just clears data's state entry and returns 0.
						command.setData("CommandID", "GetStatus");
						if (!icd.cidcrOperation(command)) {
							return -1;
						}
						int result = (Integer) command.getData("CIDCRGetStatus_Result");
						if ((result == -1)) {
							GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", deviceInfo);
							DeviceConstants.closeOtherProcess(data);
							return getNextState(parseCommand, "success", data);
						} else {
							data.setData("state", null);
						}
					}
				}
			} finally {
				// Runs on every exit of the 30010 branch, including the early -1 returns; the
				// 30012 branch returns without it.
				DeviceConstants.modifyMutex(data);
			}
		} else if (key == 30012) {
			return getNextState(parseCommand, "fail", data);
		} else if (key == 30011) {
			DeviceConstants.modifyMutex(data);
			data.setData("state", null);
		} else {
			return -1;
		}
		return 0;
	}

	public int setDialogResult(Command command) {
		this.command=command;
		return 0;
	}

}
