/*
 * Closes the fingerprint scanner: a status query, then "CloseDevice", then clearing the stored
 * state and restoring the "UI01" screen, returning 0 on success and -1 on any failure, with no
 * transition taken from the configuration.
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

public class CloseFSDeviceState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		IFSOperation OFS = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		
		// 加载配置节点
		boolean hasStateCommands = getStateCommand(stateData, DeviceConstants.STATE_ID_Close_FS);
		if (!hasStateCommands) {
			Log.i("ResultCode", DeviceConstants.STATE_ID_Close_FS);
			return -1;
		}
		// 判断设备是否存在
		if (OFS == null) {
			return -1;
		}
		// 获取指纹仪状态
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "GetStatus");
		if (OFS == null || !OFS.fsOperation(command)) {
			return -1;
		}
		int ret = (Integer) command.getData("FPSGetStatus_Result");
		// Unlike the card reader close states, any status other than -1 counts as closable, so a
		// status of 0 or 1 both lead to CloseDevice.
		if (ret == -1) {
			return -1;
		} else {
			// 关闭设备
			command = CommandFactory.newInstance();
			command.setData("CommandID", "CloseDevice");
			if (OFS == null || !OFS.fsOperation(command)) {
				return -1;
			}
			
			// 清空状态数据
			stateData.setData("state", null);

			// 更新界面
			Command cmd = parseCommand;
			cmd = (Command) cmd.getData("UI01");
			cmd = (Command) cmd.clone();
			// The UI receives the clone of the configured "UI01" command, sent only after the
			// device has closed and the state is cleared.
			stateUI.updateStateUI(cmd);
			
			return 0;
		}
	}
}
