/*
 * Looks for ID card readers and switches to a newly found one: a "FindDevice" command carries this
 * object as callback, each reported device is collected, and the list is published in GlobalData.
 * Only when exactly one device is found and it differs from the one recorded as opening does it
 * record that device and follow the "success" transition; otherwise it returns -1.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.CIDCardReader.ICIDCRDeviceCallback;
import com.galnevel.android.CIDCardReader.ICIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

public class FindCIDCardReaderDeviceState extends BaseState implements ICIDCRDeviceCallback {

	/**
	 * Filled by onDeviceFound during the find operation and never cleared here, so a reused
	 * instance keeps devices from earlier searches.
	 */
	private List<String> list = new ArrayList<String>();

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		// 身份证读卡器
		ICIDCardReader iCDrder = (ICIDCardReader) GlobalData.getInstance()
				.getValue("CIDCard");
		if (iCDrder == null) {
			return -1;
		}

		boolean hasStateCommands;
		int ret;

		// 加载身份证读卡器查找设备配置节点
		hasStateCommands = getStateCommand(stateData,
				DeviceConstants.STATE_ID_FINDCID);
		if (!hasStateCommands) {
			Log.i("ResultCode",
					DeviceConstants.STATE_ID_REOPEN_CID_PROCESS);
			return -1;
		}

		Command iCDrederFindCMD = CommandFactory.newInstance();
		iCDrederFindCMD.setData("CommandID", "FindDevice");
		iCDrederFindCMD.setData("FindDevice_Callback", this);
		if (iCDrder == null || !iCDrder.cidcrOperation(iCDrederFindCMD)) {
			return -1;
		}
		// 保存找到的设备列表，只处理找到一个设备的情况
		GlobalData.getInstance().setGlobalDataMap(
				"CIdcardDeviceList", list);
		// The list is published before this check, so GlobalData holds it even when zero or
		// several readers were found.
		if(list.size()!=1){
			return -1;
		}
		// 得到当前正在连接的设备
		ret = -1;
		String openingDevice = (String) GlobalData.getInstance().getValue(
				"CIdcardDeviceOPening");

		if (list.size() == 1) {
			// Example: finding ["R1"] while "R1" is already recorded as opening returns -1; a
			// different name is stored as the new opening device before the transition is looked
			// up.
			if(list.get(0).equals(openingDevice)){
				Log.i("tag", "当前找到的身份证读卡器和已经打开的身份证读卡器相同");
				ret = -1;
			}else{
				GlobalData.getInstance().setGlobalDataMap("CIdcardDeviceOPening", list.get(0));
				ret = getNextState(parseCommand, "success", stateData);
			}
		}else{
			ret = -1;
		}

		return ret;

	}

	@Override
	public void onDeviceFound(String device) {
		// Names are trimmed, matching the trimmed form later saved as the opening device.
		list.add(device.trim());
	}
}
