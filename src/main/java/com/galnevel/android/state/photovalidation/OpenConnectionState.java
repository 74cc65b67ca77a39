/*
 * Opens the server connection for photo validation and picks the next state from the result. It
 * creates an INetOperation through ObjectFactory and stores it in stateData under
 * "PhotoNetOperation" for later states. It then sends an OPENCONNECTION command that carries the
 * IP, port and timeout read from GlobalData. If that fails, the command is tagged with this
 * state's stage ID, ErrorMessage fills "ResultMessage", and that text is kept under
 * "errorMessageKey" before the "fail" branch is taken; otherwise the "success" branch is taken.
 */
package com.galnevel.android.state.photovalidation;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

public class OpenConnectionState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI updateUIObject) {
		int resultStatus = 0;
		
		// parseCommand is read below, so this lookup with the state's full ID has to succeed
		// first; a false result ends the state with -1.
		if(getStateCommand(stateData, PhotoValidationConstants.STATEID_OPENCONNECTIONSTATE) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.OPENCONNECTIONSTATE_ERROR1);
			resultStatus = -1;
			return resultStatus;
		}
		
		Command photoNetCommand = CommandFactory.newInstance();
		photoNetCommand.setData("CommandID", "PhotoNetOperation");
		

		INetOperation photoNetOperation = ObjectFactory.getInstance().createINetOperation(photoNetCommand);
		if(photoNetOperation == null)
		{
			Log.i("ResultCode", PhotoValidationConstants.OPENCONNECTIONSTATE_ERROR2);
			resultStatus = -1;
			return resultStatus;
		}
		// The operation is stored before the connection is tried, so later states find it even
		// when opening fails.
		stateData.setData("PhotoNetOperation", photoNetOperation);
		

		Command netcommand = CommandFactory.newInstance();
		
		netcommand.setData("server_ip", GlobalData.getInstance().getValue("IP"));
		
		netcommand.setData("server_port", GlobalData.getInstance().getValue("Port"));  
		
		netcommand.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));
		
		netcommand.setData("CommandID", "OPENCONNECTION");
		
		netcommand.setData("Context", SurviveValidationApplication.getInstance());
		
		// A false result from setContext is only logged as ERROR3; netOperation is still called.
		if(photoNetOperation.setContext(netcommand) == false)
		{
			Log.i("ResultCode", PhotoValidationConstants.OPENCONNECTIONSTATE_ERROR3);
		}
		
		if(photoNetOperation.netOperation(netcommand) == false)
		{
			// The stage ID "PV/OpenCon" and the application context are put on the failed command
			// before getErrorMessage reads it.
			netcommand.setData("StageID", PhotoValidationConstants.STAGEID_OPENCONNECTIONSTATE);
			
			ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
			
			netcommand.setData("Context", SurviveValidationApplication.getInstance());
			
			errorMessage.SetContext(netcommand);
			
			if(errorMessage.getErrorMessage(netcommand) == false)
			{
				Log.i("ResultCode", PhotoValidationConstants.OPENCONNECTIONSTATE_ERROR4);
				resultStatus = -1;
				return resultStatus;
			}
			
			stateData.setData("errorMessageKey", netcommand.getData("ResultMessage"));
			
			resultStatus = getNextState(parseCommand, "fail", stateData);
		}
		else
		{
			resultStatus = getNextState(parseCommand, "success", stateData);
		}
		
		// Either branch can get -1 from getNextState; it is logged as ERROR5 and returned
		// unchanged.
		if(resultStatus == -1)
		{
			Log.i("ResultCode", PhotoValidationConstants.OPENCONNECTIONSTATE_ERROR5);
		}
		
		return resultStatus;
	}

}
