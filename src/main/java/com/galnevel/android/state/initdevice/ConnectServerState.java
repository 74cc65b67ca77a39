/*
 * Opens the network connection used to initialise the fingerprint scanner, then moves the state
 * machine on. A net operation is built through the object factory, and the state's cancel flag is
 * checked. The operation is stored in stateData under "InitFSNetOperation" so InitFsState can use
 * it and later close it. An OPENCONNECTION command then carries the server IP, port and timeout
 * taken from GlobalData. Any failure writes a text into "errorMessageKey" and takes the "fail"
 * transition.
 */
package com.galnevel.android.state.initdevice;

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

public class ConnectServerState extends BaseState
{
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		Command cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "InitFSNetOperation"); 
		cmd.setData("Context", SurviveValidationApplication.getInstance());
		// The factory is chosen by the "CommandID" in cmd; a null result means no operation could
		// be built, and the flow fails before the cancel check.
		INetOperation netOperation = ObjectFactory.getInstance().createINetOperation(cmd);
		if (netOperation == null)
		{
			stateData.setData("errorMessageKey", "初始化指纹仪网络接口为空");
			return getNextState(parseCommand,"fail",stateData);
		}
		
		netOperation.setContext(cmd);
		
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_CONNECTSERVER))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			// -1 stands outside the next-state values and is returned when getStateCommand reports
			// that this run must stop.
			return -1;
		}
		// This is stored only after the cancel check, so a cancelled run leaves no operation in
		// stateData.
		stateData.setData("InitFSNetOperation",netOperation);
		
		cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "OPENCONNECTION");
		cmd.setData("server_ip", GlobalData.getInstance().getValue("IP"));
		cmd.setData("server_port", GlobalData.getInstance().getValue("Port"));
		cmd.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));
		
		if (netOperation != null && netOperation.netOperation(cmd))
		{
			return getNextState(parseCommand,"success",stateData);
		}
		else
		{
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			// The failed OPENCONNECTION command is reused for the error lookup, which gets the
			// context and this state's ID as "StageID"; the text is then read back from its
			// "ResultMessage".
			cmd.setData("Context", SurviveValidationApplication.getInstance());
			cmd.setData("StageID",InitFSConstants.STATE_ID_CONNECTSERVER);
			errorMsg.SetContext(cmd);
			
			// When no message is found, an empty string rather than null reaches
			// "errorMessageKey".
			String result = "";
			
			if (errorMsg.getErrorMessage(cmd))
			{
				result = (String)cmd.getData("ResultMessage");
			}
			
			stateData.setData("errorMessageKey", result);
			return getNextState(parseCommand,"fail",stateData);
		
		}
	}
}
