/*
 * Lets the user choose a fingerprint scanner from a list and either records it, switches to it or
 * rechecks the one already open. execute checks for the shared fingerprint operation and this
 * state's command, then shows a dialog listing the devices with the open one placed first. It
 * blocks on the shared dialog lock until an answer with a click key has come. It then reads the
 * click key and choice from the command field, which setDialogResult may have replaced. The key
 * selects a "success" or "fail" transition, or clears the state.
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

import java.util.List;

public class ReOpenFSDeviceState extends BaseState {

	private Command command;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUI) {

		IFSOperation operation = (IFSOperation) GlobalData.getInstance()
				.getValue("IFSOperation");
		if (operation == null) {
			Log.i("ResultCode",
					"reopenFSProcess");
			return -1;
		}
		if (!getStateCommand(stateData, "ReOpenFSDeviceState")) {
			Log.i("ResultCode",
					"reopenFSProcess");
			return -1;
		}

		@SuppressWarnings("unchecked")
		List<String> fsDeviceList = (List<String>) GlobalData.getInstance()
				.getValue("FsDeviceList");
		String fscanDeviceOpened = (String) GlobalData.getInstance().getValue(
				"FsDeviceOPening");

		DeviceConstants.currentyOpenFirst(fsDeviceList, fscanDeviceOpened);

		// Clones the configured dialog so the device list and the returned answer are written to a
		// per-run copy, not to the shared template.
		command = (Command) ((Command) parseCommand.getData("Dialog01"))
				.clone();
		command.setData("Listviewdata", fsDeviceList);
		updateUI.updateStateDialog(command);
		// Blocks until the answer with its click key has come and the lock is notified; if
		// interrupted, it returns 0 with the dialog still showing and the mutex untouched.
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
		
	      // The dismiss is sent for every key, before the key is examined.
	      Command commandDissmiss = CommandFactory.newInstance();
          commandDissmiss.setData("DialogType", "DissmissDialog");
	      updateUI.updateStateDialog(commandDissmiss);
	      
		// Confirm key: the finally block calls modifyMutex on every exit from this branch,
		// including the early returns. A choice that is null, empty or the literal text "null"
		// returns -1.
		if (result == 30010) {
			try {
				String dialogResult = (String) command
						.getData("DialogResult");
				if (dialogResult == null || dialogResult.equals("")
						|| dialogResult.equals("null")) {
					return -1;
				} else {

					// With no device recorded as open, the choice is stored and the state advances
					// to "success" without closing anything.
					if (fscanDeviceOpened == null
							|| fscanDeviceOpened.equals("")
							|| fscanDeviceOpened.equals("null")) {
						GlobalData.getInstance().setGlobalDataMap(
								"FsDeviceOPening",
								dialogResult);
						return getNextState(parseCommand,
								"success", stateData);
					}
					// A different device was chosen: other processes are closed, then the current
					// device. If the close fails, it returns -1 and the recorded device stays
					// unchanged.
					if (!dialogResult.equals(fscanDeviceOpened)) {
						DeviceConstants.closeOtherProcess(stateData);

						command = CommandFactory.newInstance();
						command.setData("CommandID", "CloseDevice");
						if (null == operation || !operation.fsOperation(command)) {
							return -1;
						} 
						GlobalData.getInstance().setGlobalDataMap(
								"FsDeviceOPening", dialogResult);
						return getNextState(parseCommand,
								"success", stateData);
					}

					// judge fingerprint device status
					command.setData("CommandID",
							"GetStatus");
					command.setData("FPSGetStatus_Init", false);
					if (!operation.fsOperation(command)) {
						return -1;
					}
					int massge = (Integer) command
							.getData("FPSGetStatus_Result");
					// A status of -1 advances to "success" after closing other processes; any
					// other status falls through, clears the state and returns 0.
					if (massge == -1) {
						DeviceConstants.closeOtherProcess(stateData);
						return getNextState(parseCommand,
								"success", stateData);
					}
					stateData.setData("state", null);
				}

			} finally
			{
				DeviceConstants.modifyMutex(stateData);
			}

		} else if (result == 30012) {

			// Key 30012 takes the "fail" transition without calling modifyMutex; key 30011
			// releases the mutex and clears the state; any other key returns 0.
			return getNextState(parseCommand, "fail",
					stateData);

		} else if (result == 30011) {
			DeviceConstants.modifyMutex(stateData);
			stateData.setData("state", null);
		}

		return 0;
	}

	@Override
	public int setDialogResult(Command cmd) {
		// Stores the caller's command; execute reads the result from this field after the wait.
		command = cmd;
		return 0;
	}
}
