/*
 * Cancels the work behind the dialog: after loading its configuration it asks the fingerprint
 * validation, photo validation and result query processes, looked up in GlobalData, to stop, then
 * waits until none is running before following the "success" transition. Any of the three may be
 * absent; a null entry is skipped.
 */
package com.galnevel.android.state.back;

import android.util.Log;

import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class CancelDialogState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		boolean hasStateCommands = getStateCommand(stateData,BackConstants.STATE_CANCELDIALOGSTATE);
		if (!hasStateCommands) {
			Log.i("ResultCode", BackConstants.STAGE_ID_CANCELDIALOGSTATE);
			return -1;
		}

		// 停止指纹、照片采集校验 和 结果处理
		IProcess ifs = (IProcess) GlobalData.getInstance().getValue("FSValidation");
		IProcess ip = (IProcess) GlobalData.getInstance().getValue("PhotoValidation");
		IProcess ir = (IProcess) GlobalData.getInstance().getValue("QueryResult");
		
		if (ifs != null && ifs.isRunning()) {
			ifs.stopProcess(true);
		}
		if (ip != null && ip.isRunning()) {
			ip.stopProcess(true);
		}
		if (ir != null && ir.isRunning()) {
			ir.stopProcess(true);
		}

		// Stopping is only requested above; this loop blocks, sleeping the configured
		// IntervalSleepTime between checks, until every present process reports it is no longer
		// running.
		while ((ifs != null && ifs.isRunning()) || (ip != null && ip.isRunning())
				|| (ir != null && ir.isRunning())) {
			try {
				Thread.sleep( (Integer)GlobalData.getInstance().getValue("IntervalSleepTime") );
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i("ResultCode", BackConstants.STAGE_ID_CANCELDIALOGSTATE);
				// An interrupt abandons the wait and reports failure instead of moving on.
				return -1;
			}
		}

		int nextState = getNextState(parseCommand, "success", stateData);
		if (-1 == nextState) {
			Log.i("ResultCode", BackConstants.STAGE_ID_CANCELDIALOGSTATE);
		}
		return nextState;
	}

}
