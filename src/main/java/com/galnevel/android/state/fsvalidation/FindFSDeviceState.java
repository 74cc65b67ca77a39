/*
 * Looks for attached USB fingerprint devices. After showing the "Dialog01" dialog, it sends a
 * "FindDevice" command with itself as the callback, and each found name arrives through
 * onDeviceFound into the instance list. Exactly one name is stored as "usbDeviceName" and leads to
 * "success". No names, several names or a failed command lead to "fail", with a message in
 * "errorMessageKey".
 */
package com.galnevel.android.state.fsvalidation;

import static com.galnevel.android.state.fsvalidation.FSValidationConstants.*;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSDeviceCallback;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取usb设备的信息名称
 * */
public class FindFSDeviceState extends BaseState implements IFSDeviceCallback {

	/**
	 * Collects device names across callbacks. execute reads it right after fsOperation returns, so
	 * only names reported by then count.
	 */
	private List<String> list = new ArrayList<String>();
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		if(!getStateCommand(data, STATE_ID_FINDFSDEVICESTATE)){
			Log.i("ResultCode", STAGE_ID_FINDFSDEVICESTATE);
			return -1;
		}
		Command command = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		ui.updateStateDialog(command);
		IFSOperation fsOp = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if(fsOp == null){
			return -1;
		}
		command = CommandFactory.newInstance();
		command.setData("CommandID", "FindDevice");
		command.setData("FindDeviceCallBack", this);
		int nextState = -1;
		if(!fsOp.fsOperation(command)){
			command.setData("StageID", STAGE_ID_FINDFSDEVICESTATE);
			ErrorMessage msg = ErrorMessageFactory.newInstance();
			command.setData("Context", SurviveValidationApplication.getInstance());
			msg.SetContext(command);
			boolean result = msg.getErrorMessage(command);
			if(!result){
				Log.i("ResultCode", STAGE_ID_FINDFSDEVICESTATE);
				return -1;
			}
			data.setData("errorMessageKey", (String)command.getData("ResultMessage"));
			nextState = getNextState(parseCommand, "fail", data);
		}else{
			// The count picks the branch: 0 names gives the "no fingerprint scanner detected"
			// message, 1 gives success, and 2 or more ask the user to choose one device.
			if(list == null || list.size() == 0){
				data.setData("errorMessageKey", "未检测到指纹仪");
				nextState = getNextState(parseCommand, "fail", data);
			}
			else if(list.size() == 1){
				data.setData("usbDeviceName", list.get(0));
				nextState = getNextState(parseCommand, "success", data);
			}else{
				data.setData("errorMessageKey", "检测到多个usb设备，请选择一个指纹仪进行认证");
				nextState = getNextState(parseCommand, "fail", data);
			}
		}
		return returnStateResult(nextState, STAGE_ID_FINDFSDEVICESTATE);
	}

	@Override
	public void onDeviceFound(String name) {
		// Names are trimmed before they are stored, so padded names from the device layer are kept
		// and shown without surrounding spaces.
		list.add(name.trim());
		Log.i("tag", name);
	}
}
