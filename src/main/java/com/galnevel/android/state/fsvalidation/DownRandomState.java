/*
 * Sends the server random, held in state data as "serverRandom", to the scanner with a DownRandom
 * command on the shared GlobalData IFSOperation. Success takes "success". A failure with
 * ResultCode 11029 and FPSOperationResult 39 is handled separately: the message is shown on UI01
 * with "ValidationCount", which is then incremented, a sound plays, and "specialFail" is taken. If
 * there is no UI01, the message is stored as "errorMessageKey" instead. Any other failure stores
 * the message and takes "fail".
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

public class DownRandomState extends BaseState {
	@Override
	public int execute(IStateData fcData, IStateUpdateUI updateUI) {
		if (!getStateCommand(fcData, "DownRandomState")) {
			Log.i("ResultCode", "FSV/DownRan");
			return -1;
		}
		int nextState = -1;

		IFSOperation fs = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		Command fsCmd = CommandFactory.newInstance();
		fsCmd.setData("CommandID", "DownRandom");
		fsCmd.setData("FPSDownRandom_Random", fcData.getData("serverRandom"));
		
		// With no scanner object the state only logs and returns -1, with no transition.
		if (fs == null) {
			Log.i("ResultCode", "FSV/DownRan");
		} else {
			if (fs.fsOperation(fsCmd) == false) {
				fsCmd.setData("StageID", "FSV/DownRan");
				ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
				fsCmd.setData("Context", SurviveValidationApplication.getInstance());
				errorMsg.SetContext(fsCmd);
				
				// Both codes are unboxed, so each must be set on failure. Only this exact pair
				// takes the "specialFail" path.
				if((Integer) fsCmd.getData("ResultCode")==11029 && (Integer) fsCmd.getData("FPSOperationResult")==39){
					if (errorMsg.getErrorMessage(fsCmd) == false) {
						Log.i("ResultCode", "FSV/DownRan");
						return -1;
					}
					
					final String errMsg=(String) fsCmd.getData("ResultMessage");
				
					// When UI01 is absent, the count is not incremented and the message is left
					// for a later state under "errorMessageKey".
					if(parseCommand.getData("UI01") != null){
		    	  	Command tempUI = (Command)((Command)parseCommand.getData("UI01")).clone();	
		    		  String text = String.format((String)tempUI.getData("UIText"),
		    				   String.valueOf((Integer)fcData.getData("ValidationCount")),errMsg);
		    		  	tempUI.setData("UIText", text);
		    		  	updateUI.updateStateUI(tempUI);
		    		  	int validationCount = (Integer)fcData.getData("ValidationCount");
		    		  	fcData.setData("ValidationCount", ++validationCount);	
					}
				
					else {
					fcData.setData("errorMessageKey",errMsg);
					}
				
					// The sound plays in both sub-cases of the special failure, after the message
					// has been handled.
					SoundUtils.play(302);
			    	nextState=this.getNextState(parseCommand, "specialFail", fcData);
				} else {
								
				if (errorMsg.getErrorMessage(fsCmd) == false) {
					Log.i("ResultCode", "FSV/DownRan");
					return -1;
				}
				
				fcData.setData("errorMessageKey", fsCmd.getData("ResultMessage"));
				
				nextState = this.getNextState(parseCommand, "fail", fcData);
				}
			} else {
				nextState = this.getNextState(parseCommand, "success", fcData);
			}

			// A -1 here comes from getNextState finding no transition for the outcome.
			if (nextState == -1) {

				Log.i("ResultCode", "FSV/DownRan");

			}
		}

		return nextState;
	}
}
