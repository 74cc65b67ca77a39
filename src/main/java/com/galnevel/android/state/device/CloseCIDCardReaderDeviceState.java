/*
 * Closes the ID card reader: after loading its configuration it queries the reader's status and,
 * only when the result is 0, sends "CloseDevice", clears the stored state and restores the screen
 * from the configured "UI01" command. It returns 0 only when the close succeeds; a missing reader,
 * failed query, nonzero status or failed close each return -1.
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

public class CloseCIDCardReaderDeviceState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		// 身份证读卡器
		ICIDCardReader iCDrder = (ICIDCardReader) GlobalData.getInstance()
				.getValue("CIDCard");

		boolean hasStateCommands = getStateCommand(stateData,
				DeviceConstants.STATE_ID_Close_CID);
		if (!hasStateCommands) {
			Log.i("ResultCode", DeviceConstants.STATE_ID_Close_CID);
			return -1;
		}
		// 判断设备是否存在
		if (iCDrder == null) {
			return -1;
		}
		// 判断身份证读卡器是否打开
		Command sCardReaderCMD = CommandFactory.newInstance();
		sCardReaderCMD.setData("CommandID", "GetStatus");
		if (iCDrder == null || !iCDrder.cidcrOperation(sCardReaderCMD)) {
			return -1;
		}
		// The status query writes CIDCRGetStatus_Result into the same command; it is unboxed here,
		// so it must be present whenever the query returns true.
		int ret = (Integer) sCardReaderCMD.getData("CIDCRGetStatus_Result");
		if (ret == 0) {
			// 关闭设备
			sCardReaderCMD = CommandFactory.newInstance();
			sCardReaderCMD.setData("CommandID", "CloseDevice");
			if (iCDrder != null && iCDrder.cidcrOperation(sCardReaderCMD)) {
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
