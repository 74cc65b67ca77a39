/*
 * Sends the scanner's random value ("fsRandom") and the "UUID" to the server through the network
 * operation stored as "FSNetOperation". On success it stores the server's reply as "serverRandom"
 * for later states and follows "success". On failure it resolves a message and either shows it
 * with the attempt count through the "UI01" template or leaves it in "errorMessageKey" for a later
 * state. It then plays a sound and follows "fail". A return of -1 means the flow cannot continue.
 */
package com.galnevel.android.state.fsvalidation;

import static com.galnevel.android.state.fsvalidation.FSValidationConstants.*;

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

/**
 * 发送指纹仪随机数给服务器，交换得到服务器随机数
 * */
public class ExchangeRandomState extends BaseState {
	
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		// getStateCommand must succeed first because it loads parseCommand, which the transitions
		// and UI templates below read.
		if(!getStateCommand(data, STATE_ID_EXCHANGERANDOMSTATE)){
			Log.i("ResultCode", STAGE_ID_EXCHANGERANDOMSTATE);
			return -1;
		}
		INetOperation netOp = (INetOperation)data.getData("FSNetOperation");
		if(netOp == null){
			Log.i("ResultCode", STAGE_ID_EXCHANGERANDOMSTATE);
			return -1;
		}
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "EXCHANGERANDOM");
		command.setData("random_from_fs", data.getData("fsRandom"));
		command.setData("uuid", data.getData("UUID"));
		boolean result = netOp.netOperation(command);
		int nextState = -1;
		if(!result){
			String errorMessageKey;
			// Result code 29000 already carries a readable message from the network layer, so the
			// ErrorMessage lookup is skipped. Any other code is turned into "ResultMessage" by
			// ErrorMessage, using the stage tag and the application context.
			if(((Integer)command.getData("ResultCode")).intValue() == 29000){
				errorMessageKey = (String)command.getData("net_operation_result_msg");
			}else{
				command.setData("StageID", STAGE_ID_EXCHANGERANDOMSTATE);
				ErrorMessage msg = ErrorMessageFactory.newInstance();
				command.setData("Context", SurviveValidationApplication.getInstance());
				msg.SetContext(command);
				result = msg.getErrorMessage(command);
				if(!result){
					Log.i("ResultCode", STAGE_ID_EXCHANGERANDOMSTATE);
					return nextState;
				}
				errorMessageKey = (String)command.getData("ResultMessage");
			}
			if(parseCommand.getData("UI01") != null){
				command = (Command)((Command)parseCommand.getData("UI01")).clone();
				String text = (String)command.getData("UIText");
				// The template takes the attempt count first, then the message. A count of 2 gives
				// the second try's text, and the stored count is then raised to 3 for the next
				// pass.
				text = String.format(text, String.valueOf((Integer)data.getData("ValidationCount")), errorMessageKey);
				command.setData("UIText", text);
				ui.updateStateUI(command);
				int tmp = (Integer)data.getData("ValidationCount");
				data.setData("ValidationCount", tmp + 1);
			}else{
				data.setData("errorMessageKey", errorMessageKey);
			}
			nextState = getNextState(parseCommand, "fail", data);
			SoundUtils.play(302);
		}
		else{
			data.setData("serverRandom", command.getData("random_from_server"));
			nextState = getNextState(parseCommand, "success", data);
		}
		if(nextState == -1){
			Log.i("ResultCode", STAGE_ID_EXCHANGERANDOMSTATE);
		}
		return nextState;
	}

}
