/*
 * Closes the fingerprint device and shows the "Dialog01" dialog with the message an earlier state
 * left in "errorMessageKey". It then blocks this thread on the global dialog lock until the dialog
 * has stored its click key. After that it dismisses the dialog, restores the "UI01" screen and follows
 * the "success" transition.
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
import com.galnevel.globaldata.GlobalData;

/**
 * 对话框状态
 * */
public class FSErrorDialogState extends BaseState {

	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		if(!getStateCommand(data, STATE_ID_FSERRORDIALOGSTATE)){
			Log.i("ResultCode", STAGE_ID_FSERRORDIALOGSTATE);
			return -1;
		}

		IFSOperation opera = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if(opera == null){
			Log.i("ResultCode", STAGE_ID_FSERRORDIALOGSTATE);
			return -1;
		}
		
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "CloseDevice");
		boolean result = opera.fsOperation(command);
		// A failed close does not stop the flow; its message is only logged. The state returns -1
		// only when no message can be resolved.
		if(!result){
			command.setData("StageID", STAGE_ID_FSERRORDIALOGSTATE);
			ErrorMessage msg = ErrorMessageFactory.newInstance();
			command.setData("Context", SurviveValidationApplication.getInstance());
			msg.SetContext(command);
			result = msg.getErrorMessage(command);
			if(!result){
				Log.i("ResultCode", STAGE_ID_FSERRORDIALOGSTATE);
				return -1;
			}
			Log.i("ResultCode", (String)command.getData("ResultMessage"));
		}
		/* 弹出fs错误对话框 */
		command = (Command)((Command)parseCommand.getData("Dialog01")).clone();
		command.setData("TextViewText", data.getData("errorMessageKey"));
		ui.updateStateDialog(command);
		// wait requires holding this lock object's monitor, and execution resumes only once the
		// dialog has written its click key and notified the same object. An interrupt returns 0
		// instead of a next state.
		synchronized(GlobalData.getDialogLock()){
			try{
				while(command.getData("DialogClickKey") == null){
					GlobalData.getDialogLock().wait();	
				}
			}catch(InterruptedException tie){
				tie.printStackTrace();
				Log.i("ResultCode", STAGE_ID_FSERRORDIALOGSTATE);
				return 0;
			}
		}//对话框返回时,取消这个对话框
		// Once the dialog returns, a "DissmissDialog" command closes it before the "UI01" screen
		// is shown again.
		command = CommandFactory.newInstance();
		command.setData("DialogType", "DissmissDialog");
		ui.updateStateDialog(command);
		command = (Command)((Command) parseCommand.getData("UI01")).clone();
		ui.updateStateUI(command);
		int nextState = getNextState(parseCommand, "success", data);
		if(nextState == -1){
			Log.i("ResultCode", STAGE_ID_FSERRORDIALOGSTATE);
		}
		return nextState;
	}
	
}
