/*
 * Reads one ID card and then always advances to the "success" state. A ReadCard command goes to
 * the shared reader. On success, the trimmed ID number is stored globally as PersonID and shown
 * through a cloned UI01 update. Each outcome sleeps for its own configured interval before the
 * transition, so a failed read also moves on.
 */
package com.galnevel.android.state.device;

import android.util.Log;

import com.galnevel.android.SIDCardReader.ISIDCardReader;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.states.StateConstant;
import com.galnevel.globaldata.GlobalData;

public class SIDCardReadState extends BaseState{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUI) {
		
		ISIDCardReader sidcrOperation = (ISIDCardReader) GlobalData.getInstance().getValue("SIDCard");
		
		if(sidcrOperation==null){
			Log.i("tag", "isidCardReader null ");
			return -1;
		}
		
		if (!getStateCommand(stateData, "SIDCardReadState")) {
			Log.i("ResultCode", "ReOpenSIDDeviceProcess");
			return -1;
		}
		
		Command command =  CommandFactory.newInstance();
		command.setData("CommandID", "ReadCard");
		// The mask value is passed through to the reader unchanged.
		command.setData("ReadCard_Mask", (byte) 9);
		
		if(sidcrOperation!=null && sidcrOperation.sidcrOperation(command)){
			 
			// trim throws NullPointerException if a successful read left CIDNumber or Name unset.
			String cidNumber = ((String)command.getData("CIDNumber")).trim();
			String name = ((String)command.getData("Name")).trim();
			GlobalData.getInstance().setGlobalDataMap("PersonID", cidNumber);
			
			Command commandUpdate = (Command) ((Command) parseCommand.getData("UI01")).clone();
			commandUpdate.setData("UIText", cidNumber);
			updateUI.updateStateUI(commandUpdate);
			
			try {
				// An interrupt only cuts the pause short; the transition still happens.
				Thread.sleep(StateConstant.readCdrdSuccessIntervalTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		} else {
			try {
				Thread.sleep(StateConstant.readCdrdFailIntervalTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Reached after both success and failure, so the next state does not depend on whether a
		// card was read.
		return getNextState(parseCommand,"success",stateData);
	}
}
