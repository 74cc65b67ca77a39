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

public class VerifyImageState extends BaseState {

	/**
	 * On failure it displays the given text, stores ValidationCount plus one for the next attempt,
	 * closes the network connection and plays sound 302. Callers format the text before calling,
	 * so the displayed count is the pre-increment value; for example, a stored count of 1 is shown
	 * as 1 and saved as 2.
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
		// Stays -1 on every early exit, which the caller sees as no next state.
		int result = -1;
		if(!getStateCommand(stateData,"VerifyImageState")){
			Log.i("ResultCode", "FSV/VfyImage");
			return result;
		}
		
		// Without an FSNetOperation placed in stateData earlier, the state cannot send anything
		// and stops here.
		INetOperation netOP = (INetOperation) stateData.getData("FSNetOperation"); 
		if(netOP == null){
			Log.i("ResultCode", "FSV/VfyImage");
			return result;
		}
		Command netFunc = CommandFactory.newInstance();
		netFunc.setData("CommandID", "VERIFYIMAGE");
		netFunc.setData("name", GlobalData.getInstance().getValue("PersonName"));
		netFunc.setData("id", GlobalData.getInstance().getValue("PersonID"));
		netFunc.setData("image", stateData.getData("fsCImage"));
		netFunc.setData("uuid", stateData.getData("UUID"));
		// The reply fields are read back from netFunc itself after this call.
		boolean netSuccess = netOP.netOperation(netFunc);
		
		if(!netSuccess){
			//exception
			Command ui03 = (Command) parseCommand.getData("UI03");//fail
			// The clone, not the template in parseCommand, is what receives the formatted text and
			// is sent to the UI.
			ui03 = (Command) ui03.clone();
			
			String uiTextFormat = "";
			if((int)netFunc.getData("ResultCode")== 29000){
				
				// An empty or null server message is replaced by a fixed fallback text in the
				// second format argument.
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
				// ErrorMessage needs the stage tag and application context inside netFunc before
				// getErrorMessage can fill ResultMessage.
				netFunc.setData("StageID", "FSV/VfyImage");
				ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
				netFunc.setData("Context", SurviveValidationApplication.getInstance());
				errorMessage.SetContext(netFunc);
				if(errorMessage.getErrorMessage(netFunc)){
					uiTextFormat = String.format((String)ui03.getData("UIText"),
							String.valueOf((int) stateData.getData("ValidationCount")),
							(String)netFunc.getData("ResultMessage"));
					surviveFail(ui03,stateUIUpdate,uiTextFormat,stateData,netOP);
					result = getNextState(parseCommand, "fail", stateData);
				}else
				{
					// When no message is resolved, the count and the connection are left
					// untouched.
					Log.i("ResultCode", "FSV/VfyImage");
					return result;
				}
				
			}
		}
		else {
			Command ui01 = (Command) parseCommand.getData("UI01");//success
			ui01 = (Command) ui01.clone();
			// The success text takes ValidationCount without String.valueOf, and the count is not
			// raised on success.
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
			Log.i("ResultCode", "FSV/VfyImage");
		}
		
		return result;
	}

}
