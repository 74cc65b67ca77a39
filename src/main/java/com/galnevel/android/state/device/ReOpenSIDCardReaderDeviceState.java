/*
 * Lets the user choose an ID card reader from a list, shown with the open reader placed first.
 * Like the fingerprint variant, execute shows a cloned dialog and waits on the shared dialog lock.
 * It then reads the click key and choice from the command field, which setDialogResult may
 * replace. Switching readers only closes other processes and records the new choice; it never
 * closes the reader itself.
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

import java.util.List;

public class ReOpenSIDCardReaderDeviceState extends BaseState {

	private Command command;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUI) {

		ISIDCardReader sidCardReader = (ISIDCardReader) GlobalData
				.getInstance().getValue("SIDCard");
		if (sidCardReader == null) {
			return -1;
		}

		if (!getStateCommand(stateData, "ReOpenSIDCardReaderDeviceState")) {
			Log.i("ResultCode", "ReOpenSIDDeviceProcess");
			return -1;
		}

		@SuppressWarnings("unchecked")
		List<String> idCardDeviceList = (List<String>) GlobalData
				.getInstance().getValue("IdcardDeviceList");
		String sidCardReaderDeviceOpened = (String) GlobalData.getInstance()
				.getValue("IdcardDeviceOPening");
		DeviceConstants.currentyOpenFirst(idCardDeviceList,
				sidCardReaderDeviceOpened);

		// Clones the dialog template so the list and the answer stay off the shared configuration.
		command = (Command) ((Command) parseCommand.getData("Dialog01"))
				.clone();
		command.setData("Listviewdata", idCardDeviceList);
		updateUI.updateStateDialog(command);

		 
		// An interrupt returns 0 without dismissing the dialog or calling modifyMutex.
		synchronized (GlobalData.getDialogLock()) {
			try {
				while (command.getData("DialogClickKey") == null) {
					GlobalData.getDialogLock().wait();
				}
			} catch (InterruptedException e) {

				e.printStackTrace();
				return 0;
			}
		 
		}

		int result = (Integer) command
				.getData("DialogClickKey");
		
	      Command commandDissmiss = CommandFactory.newInstance();
          commandDissmiss.setData("DialogType", "DissmissDialog");
	      updateUI.updateStateDialog(commandDissmiss);
	      
		// Confirm key: modifyMutex runs in finally on every path, including returns. A choice that
		// is null, empty or the literal text "null" gives -1.
		if (result == 30010) {
			try {
				String dialogResult = (String) command
						.getData("DialogResult");
				if (dialogResult == null || dialogResult.equals("")
						|| dialogResult.equals("null")) {
					return -1;
				} else if (sidCardReaderDeviceOpened == null
						|| sidCardReaderDeviceOpened.equals("")
						|| sidCardReaderDeviceOpened.equals("null")) {

					GlobalData.getInstance().setGlobalDataMap(
							"IdcardDeviceOPening",
							dialogResult);
					return getNextState(parseCommand,
							"success", stateData);

				} else if (!dialogResult.equals(sidCardReaderDeviceOpened)) {
					DeviceConstants.closeOtherProcess(stateData);

					GlobalData.getInstance().setGlobalDataMap(
							"IdcardDeviceOPening",
							dialogResult);
					return getNextState(parseCommand,
							"success", stateData);
				} else {
					// Same reader: it reuses the dialog command to query status; a failed query
					// returns -1.
					command.setData("CommandID",
							"GetStatus");
					if (!sidCardReader.sidcrOperation(command)) {
						return -1;
					}

					int massge = (Integer) command
							.getData("SIDGetStatus_Result");
					// Status -1 closes other processes and advances; other statuses clear the
					// state and reach the return 0 below.
					if (massge == -1) {
						DeviceConstants.closeOtherProcess(stateData);
						return getNextState(parseCommand,
								"success", stateData);
					}
					stateData.setData("state", null);
				}

			} finally {
				DeviceConstants.modifyMutex(stateData);
			}
			return 0;

		} else if (result == 30012) {

			// Key 30012 gives "fail", 30011 releases the mutex and clears the state, and any other
			// key returns -1.
			return getNextState(parseCommand, "fail",
					stateData);

		} else if (result == 30011) {
			DeviceConstants.modifyMutex(stateData);
			stateData.setData("state", null);
			return 0;
		}
		return -1;
	}

	@Override
	public int setDialogResult(Command cmd) {
		command = cmd;
		return 0;
	}
}
