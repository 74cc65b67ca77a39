/*
 * Looks for fingerprint scanners with a "FindDevice" command that reports each device to
 * onDeviceFound, publishes the collected list in GlobalData, then reuses the same command to check
 * permission. With exactly one device, permission granted and a name different from the one
 * recorded as opening, it follows the "success" transition and records the new device; every other
 * case returns -1.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSDeviceCallback;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：查找指纹仪设备
 */
public class FindFSDeviceState extends BaseState implements IFSDeviceCallback{

	private List<String> list = new ArrayList<String>();
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		// 指纹仪
		IFSOperation ifSOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		if (ifSOperation == null) {
			return -1;
		}

		boolean hasStateCommands;
		int ret;

		// 加载指纹查找设备配置节点
		hasStateCommands = getStateCommand(stateData, DeviceConstants.STATE_ID_FINDFS);
		if (!hasStateCommands) {
			Log.i("ResultCode", DeviceConstants.STATE_ID_FINDFS);
			return -1;
		}
		
		// 查找设备
		Command ifsFindCMD = CommandFactory.newInstance();
		ifsFindCMD.setData("CommandID", "FindDevice");
		// The needPermission value from GlobalData is passed on under "Promote" for the scanner to
		// use during the search.
		ifsFindCMD.setData("Promote", GlobalData.getInstance().getValue("needPermission"));
		ifsFindCMD.setData("FindDeviceCallBack", this);
		if (ifSOperation == null || !ifSOperation.fsOperation(ifsFindCMD)) {
			return -1;
		}
		
		//	保存找到的设备列表，只处理找到一个设备的情况
		GlobalData.getInstance().setGlobalDataMap("FsDeviceList", list);
		
        // The same command object is sent again with only its CommandID switched to
        // "HasPermission", so the other fields set for the search remain in it.
        ifsFindCMD.setData("CommandID", "HasPermission");
        // The size test comes first, so the permission query is only made when exactly one device
        // was found.
        if (list.size()!=1||!ifSOperation.fsOperation(ifsFindCMD)) {
			return -1;
		}
        
		//	得到当前正在连接的设备
        ret = -1;
		String openingDevice = (String)GlobalData.getInstance().getValue("FsDeviceOPening");
		if(list.size()==1){
			if(list.get(0).equals(openingDevice)){
				//	当前找到的指纹仪和已经打开的指纹仪相同
				Log.i("tag", "当前找到的指纹仪和已经打开的指纹仪相同");
			}else{
				// The transition is looked up before the new device is recorded, and the recorded
				// name changes even when no transition is found.
				ret = getNextState(parseCommand, "success", stateData);
				//	当前找到的指纹仪和已经打开的指纹仪不同
				GlobalData.getInstance().setGlobalDataMap("FsDeviceOPening", list.get(0));
			}
		}
		return ret;
	}

	@Override
	public void onDeviceFound(String device) {
		// Each reported name is stored trimmed, while the log shows it as received.
		list.add(device.trim());
		Log.i("tag", device);
	}

}
