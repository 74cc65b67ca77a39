/*
 * Closes the social security card reader: it loads its configuration, checks that the reader from
 * GlobalData exists, queries its status and, only when the result is 0, sends "CloseDevice",
 * clears the stored state and restores the "UI01" screen. Success returns 0; every other path
 * returns -1 without a transition.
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

public class CloseSIDCardReaderDeviceState extends BaseState{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		// 社保卡读卡器
		ISIDCardReader iCDrder = (ISIDCardReader) GlobalData.getInstance().getValue("SIDCard");
		
		boolean hasStateCommands = getStateCommand(stateData, DeviceConstants.STATE_ID_Close_SID);
		if (!hasStateCommands) {
			Log.i("ResultCode", DeviceConstants.STATE_ID_Close_SID);
			return -1;
		}
		// 判断设备是否存在
		if (iCDrder == null) {
			// A missing reader is also logged under a plain tag before failing.
			Log.i("tag", "isidCardReader null ");
			return -1;
		}
		// 判断社保卡读卡器是否打开
		Command sCardReaderCMD = CommandFactory.newInstance();
		sCardReaderCMD.setData("CommandID", "GetStatus");
		if (iCDrder == null || !iCDrder.sidcrOperation(sCardReaderCMD)) {
			return -1;
		}
		int ret = (Integer) sCardReaderCMD.getData("SIDGetStatus_Result");
		// The status comes from SIDGetStatus_Result; only 0 allows closing, so any other value
		// leaves the reader untouched and fails.
		if (ret == 0) {
			// 关闭设备
			sCardReaderCMD = CommandFactory.newInstance();
			sCardReaderCMD.setData("CommandID", "CloseDevice");
			if (iCDrder != null && iCDrder.sidcrOperation(sCardReaderCMD)) {
				// 清空状态数据
				stateData.setData("state", null);

				// 更新界面
				Command command = parseCommand;
				command = (Command) command.getData("UI01");
				command = (Command) command.clone();
				stateUI.updateStateUI(command);
				return 0;
			}else{
				return -1;
			}
		} else {
			return -1;
		}
	}
}
