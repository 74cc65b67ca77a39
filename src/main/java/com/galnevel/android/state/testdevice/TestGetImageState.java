/*
 * Grabs one fingerprint image as a self-test step. It takes the scanner from GlobalData, sends
 * GetImage, and branches on the result. Success shows Dialog01 and goes to success. A missing
 * scanner or a failed grab shows Dialog02 and goes to fail, except for one result pair that goes
 * to specialFail with no dialog.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class TestGetImageState extends BaseState {
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		int retVal = -1;

		// The scanner is fetched before the state command check, so it is read even when that
		// check fails.
		IFSOperation fingerScanner = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_GETIMAGE)) {
			// 获取状态指令失败
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else if (fingerScanner == null) {
			// 指定状态语句，待测试语句
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
			stateUI.updateStateDialog(dialogCommand);
			retVal = getNextState(parseCommand, "fail", stateData);
			return retVal;
		} else {
			// 操作指纹仪，获取指纹图像
			Command fingerScannerCmd = CommandFactory.newInstance();
			fingerScannerCmd.setData("CommandID", "GetImage");
			if (fingerScanner == null || fingerScanner.fsOperation(fingerScannerCmd) == false) {
				// 特定错误码与操作结果时转入特殊失败状态
				int result = (Integer) fingerScannerCmd.getData("ResultCode");
				// specialFail needs both ResultCode 11029 and FPSOperationResult 2. For example,
				// ResultCode 11029 with FPSOperationResult 1 falls through to Dialog02 and fail.
				if (result == 11029
						&& ((Integer) fingerScannerCmd.getData("FPSOperationResult")) == 2) {
					retVal = getNextState(parseCommand, "specialFail", stateData);
					return retVal;
				}
				Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
				stateUI.updateStateDialog(dialogCommand);
				retVal = getNextState(parseCommand, "fail", stateData);
				return retVal;
			}

			// 显示获取图像成功状态
			Command dialogCommand = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
			stateUI.updateStateDialog(dialogCommand);
			retVal = getNextState(parseCommand, "success", stateData);
			return retVal;
		}
	}
}
