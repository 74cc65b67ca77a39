/*
 * Asks the fingerprint device to build a feature file from the image in the buffer whose ID is
 * kept globally as "BufferID". Success follows "success". A general failure stores a message in
 * "errorMessageKey" and follows "fail". Result code 11029 with certain device results follows
 * "specialFail" and plays a sound. It then either shows the count and message through "UI01" or
 * stores the message with an enrollment hint.
 */
package com.galnevel.android.state.fsvalidation;

import static com.galnevel.android.state.fsvalidation.FSValidationConstants.*;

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

/**
 * 根据提供的图象生成特征文件
 * */
public class Gen2CharState extends BaseState {

	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		if(!getStateCommand(data, STATE_ID_GEN2CHARSTATE)){
			Log.i("ResultCode", STAGE_ID_GEN2CHARSTATE);
			return -1;
		}
		IFSOperation ops = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if(ops == null){
			Log.i("ResultCode", STAGE_ID_GEN2CHARSTATE);
			return -1;
		}
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "Gen2Char");
		// The global "BufferID" must already hold an Integer. intValue is called on it directly,
		// so a missing value throws a NullPointerException here.
		command.setData("FPSGen2Char_BufferID",((Integer)GlobalData.getInstance().getValue("BufferID")).intValue());
		boolean result = ops.fsOperation(command);
		int nextState = -1;
		if(!result){
			command.setData("StageID", STAGE_ID_GEN2CHARSTATE);
			ErrorMessage msg = ErrorMessageFactory.newInstance();
			command.setData("Context", SurviveValidationApplication.getInstance());
			msg.SetContext(command);
			// Only code 11029 is examined further through its device result, "FPSOperationResult";
			// every other code goes straight to the general "fail" path.
			boolean specialFail = false;
			if(((Integer)command.getData("ResultCode")).intValue() == 11029){
				int error = ((Integer)command.getData("FPSOperationResult")).intValue();
				// Device results 4, 5, 6, 7 and 21 lead to "specialFail". With 11029 and any other
				// device result, the general "fail" path is followed.
				specialFail = error == 6||error == 4||error == 5||error == 7 ||error == 21;
				if(specialFail){
					result = msg.getErrorMessage(command);
					if(!result){
						Log.i("ResultCode", STAGE_ID_GEN2CHARSTATE);
						return -1;
					}
					String str = (String)command.getData("ResultMessage");
					nextState = getNextState(parseCommand, "specialFail", data);
					SoundUtils.play(302);
					if(parseCommand.getData("UI01") != null){
						command = (Command)((Command)parseCommand.getData("UI01")).clone();
						String text = (String)command.getData("UIText");
						// The template takes the attempt count first, then the message. With a
						// count of 1, the text shows 1 and the stored count becomes 2.
						text = String.format(text, String.valueOf((Integer)data.getData("ValidationCount")), str);
						command.setData("UIText", text);
						ui.updateStateUI(command);
						int tmp = ((Integer)data.getData("ValidationCount")).intValue();
						data.setData("ValidationCount", tmp+1);
					}else{
						// Without a "UI01" template, the message plus a hint to enter an already
						// enrolled fingerprint is left for a later state to show.
						data.setData("errorMessageKey", str + "\n" + "请根据提示，录入您采集过的指纹");
					}
				}
			}
			if(!specialFail){
				result = msg.getErrorMessage(command);
				if(!result){
					Log.i("ResultCode", STAGE_ID_GEN2CHARSTATE);
					return -1;
				}
				data.setData("errorMessageKey", command.getData("ResultMessage"));
				nextState = getNextState(parseCommand, "fail", data);
			}
		}else{
			nextState = getNextState(parseCommand, "success", data);
		}
		if(nextState == -1){
			Log.i("ResultCode", STAGE_ID_GEN2CHARSTATE);
		}
		return nextState;
	}

}
