/*
 * Reads one ID card: with the reader taken from GlobalData it sends a "ReadCard" command, and on
 * success stores the trimmed ID number and name in GlobalData as PersonID and PersonName and shows
 * the number on screen. Either way it pauses and follows the "success" transition, so a failed
 * read still moves on.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.CIDCardReader.ICIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.states.StateConstant;
import com.galnevel.globaldata.GlobalData;

public class CIDCardReadState extends BaseState{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		boolean hasStateCommands;
		
		ICIDCardReader iCDrder = (ICIDCardReader) GlobalData.getInstance().getValue("CIDCard");
		// Without a reader the state fails before its configuration is even loaded.
		if(iCDrder == null){
			return -1;
		}
		
		// 加载配置节点
		hasStateCommands = getStateCommand(stateData, DeviceConstants.STATE_ID_READCID);
		if (!hasStateCommands) {
			Log.i("ResultCode", DeviceConstants.STATE_ID_REOPEN_CID_PROCESS);
			return -1;
		}
		
		boolean result = false;
		String ID = "";
		String iDName = "";
		Command sCardReaderCMD = CommandFactory.newInstance();
		sCardReaderCMD.setData("CommandID", "ReadCard");
		if (iCDrder != null) {
			// When the operation returns true, the reader has written the ID and Name fields into
			// this same command object.
			result = iCDrder.cidcrOperation(sCardReaderCMD);
			if (result) {
				ID = (String) sCardReaderCMD.getData("ID");
				iDName = (String) sCardReaderCMD.getData("Name");
				ID = ID.trim();
				iDName = iDName.trim();
				GlobalData.getInstance().setGlobalDataMap("PersonID", ID);
				GlobalData.getInstance().setGlobalDataMap("PersonName", iDName);
				Log.i("tag", ID + iDName.trim());
				
				//更新界面身份证号码信息
				Command command = parseCommand;
				command = (Command) command.getData("UI01");
				command = (Command) command.clone();
				// The clone of the configured UI01 command gets the card number as its text before
				// it is sent to the UI.
				command.setData("UIText", ID);
				stateUI.updateStateUI(command);
				
				try {
					// 身份证读取成功后停留
					Thread.sleep(StateConstant.readCdrdSuccessIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				try {
					// 身份证读取失败后停留
					Thread.sleep(StateConstant.readCdrdFailIntervalTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		int nextState = getNextState(parseCommand, "success", stateData);
		return nextState;
	}
	
}
