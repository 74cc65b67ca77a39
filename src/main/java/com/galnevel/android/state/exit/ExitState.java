/*
 * Shuts the application down in a fixed order. All registered processes are stopped first, then
 * the fingerprint device is closed unless its status reports -1. Then the dialog is dismissed, the
 * app exit is requested and the state is cleared. checkProcess blocks until each running process
 * has stopped, so the device close and the exit happen only after that.
 */
package com.galnevel.android.state.exit;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.List;
import java.util.Map;

public class ExitState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUI) {

		if (!getStateCommand(stateData, ExitConstant.STATEID_EXITSTATE)) {
			Log.i("ResultCode", "ExitState");
			return -1;
		}

		// 关闭进程
		// except the exit process itself
		((Map<?, ?>) GlobalData.getInstance().getValue("processDataMap")).remove(stateData.getData("StageID"));
		checkProcess();

		// 需要一次关闭指纹
		checkfsDevice();

		Command commandDissmiss = CommandFactory.newInstance();
		commandDissmiss.setData("DialogType",
				"DissmissDialog");
		updateUI.updateStateDialog(commandDissmiss);

		// 从框架中退出
		SurviveValidationApplication.exitApp();

		stateData.setData("state", null);
		return 0;
	}

	private void checkfsDevice() {

		IFSOperation operation = (IFSOperation) GlobalData.getInstance()
				.getValue("IFSOperation");
		if (operation == null) {
			return;
		}

		Command command = CommandFactory.newInstance();
		command.setData("CommandID",
				"GetStatus");
		if (!operation.fsOperation(command)) {
			return;
		}
		int massge = (Integer) command
				.getData("FPSGetStatus_Result");
		// Only a status other than -1 triggers CloseDevice; the close result is ignored.
		if (massge != -1) {

			command = CommandFactory.newInstance();
			command.setData("CommandID",
					"CloseDevice");
			operation.fsOperation(command);

		}
	}

	/**
	 * Each map value is either a List of IProcess or a single IProcess. Any other value type
	 * causes a ClassCastException, and a missing map causes a NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private void checkProcess() {
		Map<String, Object> processMap = (Map<String, Object>) GlobalData
				.getInstance().getValue("processDataMap");
		for (Map.Entry<String, Object> entry : processMap.entrySet()) {

			if (entry == null) {
				continue;
			}
			Object object = entry.getValue();
			if (object == null) {
				continue;
			}
			if (object instanceof List) {
				List<IProcess> listIprocess = (List<IProcess>) object;
				if (listIprocess == null || listIprocess.size() == 0) {
					continue;
				}
				for (int j = 0; j < listIprocess.size(); j++) {
					stopIprocess(listIprocess.get(j));
				}
			} else {
				IProcess data = (IProcess) object;
				stopIprocess(data);
			}
		}
		// 全部关闭后，清空map
		((Map<String, Object>) GlobalData.getInstance()
				.getValue("processDataMap")).clear();
	}

	/**
	 * Returns true only if the process was running and was then seen to stop. A stop request with
	 * argument true is sent, and isRunning is polled in a loop.
	 */
	private boolean stopIprocess(IProcess process) {

		if (process != null) {
			if (process.isRunning()) {

				process.stopProcess(true);
				// The loop has no timeout, so a process that never stops keeps this thread here
				// indefinitely.
				while (true) {
					if (process == null) {
						return false;
					}
					if (process.isRunning()) {

						try {
							// The pause between polls is the global IntervalSleepTime value in
							// milliseconds; unboxing fails if it is unset.
							int sleepTime = (Integer) GlobalData.getInstance()
									.getValue(
											"IntervalSleepTime");
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					return true;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
