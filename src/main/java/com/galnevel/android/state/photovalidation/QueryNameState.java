/*
 * Asks the server for the names that match the person's ID when the name is not yet known, lets
 * the user pick one from a list dialog, and stores it in GlobalData as "PersonName". execute reads
 * the command field, filled by setDialogResult, only after its wait on the dialog lock ends, so
 * setDialogResult has to run before that lock is notified. A failed request stores an error text
 * under "errorMessageKey" and takes "fail"; a declined pick takes "specialFail".
 */
package com.galnevel.android.state.photovalidation;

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
import com.galnevel.globaldata.GlobalData;

import java.util.List;

public class QueryNameState extends BaseState {

	/**
	 * This field is written by setDialogResult and read for "DialogClickKey" and "DialogResult".
	 * It stays null until the first call.
	 */
	private Command command;
	
	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		int resultStatus = 0;
		
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_QUERYNAMESTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.QUERYNAMESTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		// The name is only queried when it is unknown and the ID has 18 characters
		if(GlobalData.getInstance().getValue("PersonName") != null || ((String)GlobalData.getInstance().getValue("PersonID")).length() != 18)
		{
			resultStatus = getNextState(parseCommand, "success", stateData);	
		}
		else
		{
			INetOperation photoNetOperation = (INetOperation) stateData.getData("PhotoNetOperation");
			if(photoNetOperation == null)
			{
				Log.i("ResultCode", PhotoValidationConstants.QUERYNAMESTATE_ERROR2);
				resultStatus = -1;
				return resultStatus;
			}
			
			Command netCommand = CommandFactory.newInstance();
			netCommand.setData("CommandID", "QUERYNAME");
			netCommand.setData("id", GlobalData.getInstance().getValue("PersonID"));
			// The reply arrives on the same command object, so "names" and, on failure,
			// "ResultMessage" are read back from it.
			if(photoNetOperation.netOperation(netCommand) == false)
			{
				netCommand.setData("StageID", PhotoValidationConstants.STAGEID_QUERYNAMESTATE);
				ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
				netCommand.setData("Context", SurviveValidationApplication.getInstance());
				errorMessage.SetContext(netCommand);
				if(errorMessage.getErrorMessage(netCommand) == false)
				{
					Log.i("ResultCode", PhotoValidationConstants.QUERYNAMESTATE_ERROR3);
					resultStatus = -1;
					return resultStatus;
				}
				
				stateData.setData("errorMessageKey", netCommand.getData("ResultMessage"));
				
				resultStatus = getNextState(parseCommand, "fail", stateData);
			}
			else
			{
				List<String> personNames = (List<String>) netCommand.getData("names");
				Command dialogCommand = (Command)parseCommand.getData("Dialog01");
				Command temp = (Command) dialogCommand.clone();
				temp.setData("Listviewdata", personNames);
				command = null;
				updateUIObject.updateStateDialog(temp);
				
				
				// Wait until a name has been picked in the dialog
				synchronized (GlobalData.getDialogLock()) {
					try {
						while (command == null) {
							GlobalData.getDialogLock().wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.i("ResultCode", PhotoValidationConstants.QUERYNAMESTATE_ERROR4);
						return resultStatus;
					}
				}
				
				int dialogKey = (Integer) command.getData("DialogClickKey");
				
				temp = CommandFactory.newInstance();
				temp.setData("DialogType", "DissmissDialog");
				updateUIObject.updateStateDialog(temp);
				
				// Only click key 30010 saves the chosen name and continues; every other key leads
				// to "specialFail" and leaves "PersonName" unset.
				if(dialogKey == 30010)
				{					
					GlobalData.getInstance().setGlobalDataMap("PersonName", command.getData("DialogResult"));
					resultStatus = getNextState(parseCommand, "success", stateData);
				}else
				{
					resultStatus = getNextState(parseCommand, "specialFail", stateData);
				}
			}
		}
		
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.QUERYNAMESTATE_ERROR5);
		}
		
		return resultStatus;
	}
	
	@Override
	public int setDialogResult(Command command) {
		// Always returns 0 and only records the command for execute to read after its wait.
		this.command = command;
		return 0;
	}

}
