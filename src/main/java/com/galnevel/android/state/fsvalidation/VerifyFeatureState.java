/*
 * Sends the captured feature data, the person's name and ID from GlobalData, and the session UUID
 * as a VERIFYFEATURE network command, then picks the next state from the outcome. On success it
 * shows the UI01, UI02 and UI04 templates, plays sound 301 and follows the success transition.
 * Result code 20001 goes straight to specialFail without touching the UI. Any other failure builds
 * a message into the UI03 template and calls surviveFail before taking the fail transition. Every
 * dead end returns -1 and logs the stage tag.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.android.validation.utils.SoundUtils;
import com.galnevel.globaldata.GlobalData;

public class VerifyFeatureState extends BaseState {

	/**
	 * Shared tail of every ordinary failure: it shows the prepared text, then raises
	 * ValidationCount by one, so the shown count is the value read before this increment (a text
	 * built with count 2 leaves 3 stored). It also closes the connection through the same netOP
	 * and plays sound 302.
	 */
	private void surviveFail(Command ui03,IStateUpdateUI stateUIUpdate,String errorInfo,IStateData stateData,INetOperation netOP){

		ui03.setData("UIText", errorInfo);
		stateUIUpdate.updateStateUI(ui03);
		int validationCount = (int) stateData.getData("ValidationCount");
		validationCount ++;
		stateData.setData("ValidationCount", validationCount);

		//close connect
		Command closeCmd = CommandFactory.newInstance();
		closeCmd.setData("CommandID", "CLOSECONNECTION");
		netOP.netOperation(closeCmd);
		
		SoundUtils.play(302);
	
	}
	
	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUIUpdate) {
		// -1 means no next state, and every early return below keeps it.
		int result = -1;
		if(!getStateCommand(stateData,"VerifyFeatureState")){
			Log.i("ResultCode", "FSV/VfyFea");
			return result;
		}
		
		// The network operation must already be in stateData under FSNetOperation; without it
		// nothing is sent and no transition is chosen.
		INetOperation netOP = (INetOperation) stateData.getData("FSNetOperation"); 
		if(netOP == null){
			Log.i("ResultCode", "FSV/VfyFea");
			return result;
		}
		
		Command netFunc = CommandFactory.newInstance();
		netFunc.setData("CommandID", "VERIFYFEATURE");
		netFunc.setData("name", GlobalData.getInstance().getValue("PersonName"));
		netFunc.setData("id", GlobalData.getInstance().getValue("PersonID"));
		netFunc.setData("feature", stateData.getData("fsCchar"));
		netFunc.setData("uuid", stateData.getData("UUID"));
		// The same netFunc carries the reply, so ResultCode, ResultMessage and
		// net_operation_result_msg are read back from it below.
		boolean netSuccess = netOP.netOperation(netFunc);
		
		if(!netSuccess){
			//exception
			Command ui03 = (Command) parseCommand.getData("UI03");//fail
			ui03 = (Command) ui03.clone();
			
			// The 20001 check comes first, so this code never reaches surviveFail and does not
			// raise ValidationCount.
			if((int)netFunc.getData("ResultCode") == 20001){
				 result = getNextState(parseCommand, "specialFail", stateData);
			}else {
				String uiTextFormat = "";
				if((int)netFunc.getData("ResultCode")== 29000){
					// The server message is used only when it is present and not empty; otherwise
					// a fixed fallback text fills the second format slot.
					if(netFunc.getData("net_operation_result_msg") != null && !((String) netFunc.getData("net_operation_result_msg")).equalsIgnoreCase("")){
						uiTextFormat = String.format((String)ui03.getData("UIText"),
								String.valueOf((int) stateData.getData("ValidationCount")),
								(String)netFunc.getData("net_operation_result_msg"));
					}else {
						uiTextFormat = String.format((String)ui03.getData("UIText"),
								String.valueOf((int) stateData.getData("ValidationCount")),
								"认证失败");
					}	
					surviveFail(ui03,stateUIUpdate,uiTextFormat,stateData,netOP);
					result = getNextState(parseCommand, "fail", stateData);
				}else {
					// For any other code, ErrorMessage is asked to fill ResultMessage using the
					// stage tag and application context stored in netFunc. If it reports false,
					// the state returns -1 without updating the UI or the count.
					netFunc.setData("StageID", "FSV/VfyFea");
					ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
					netFunc.setData("Context", SurviveValidationApplication.getInstance());
					errorMessage.SetContext(netFunc);
					if(errorMessage.getErrorMessage(netFunc)){
						uiTextFormat = String.format((String)ui03.getData("UIText"),
								String.valueOf((int) stateData.getData("ValidationCount")),
								(String)netFunc.getData("ResultMessage"));
						//update validation number
						surviveFail(ui03,stateUIUpdate,uiTextFormat,stateData,netOP);
						result = getNextState(parseCommand, "fail", stateData);
					}else
					{
						Log.i("ResultCode", "FSV/VfyFea");
						return result;
					}
					
				}

			}
		}
		else {
			Command ui01 = (Command) parseCommand.getData("UI01");//success
			ui01 = (Command) ui01.clone();
			// ValidationCount is passed unconverted here and is never incremented on success.
			String uiTextFormat = String.format((String) ui01.getData("UIText"),
					stateData.getData("ValidationCount"),
					netFunc.getData("ResultMessage"));
			ui01.setData("UIText", uiTextFormat);
			stateUIUpdate.updateStateUI(ui01);
			
			Command ui02 = (Command) parseCommand.getData("UI02");//success
			ui02 = (Command) ui02.clone();
			stateUIUpdate.updateStateUI(ui02);
			
			Command ui04 = (Command) parseCommand.getData("UI04");//success
			ui04 = (Command) ui04.clone();
			stateUIUpdate.updateStateUI(ui04);
			
			result = getNextState(parseCommand, "success", stateData);
			
			SoundUtils.play(301);
		}
		
		if (result == -1) {
			Log.i("ResultCode", "FSV/VfyFea");
		}
		
		return result;
	}
}
