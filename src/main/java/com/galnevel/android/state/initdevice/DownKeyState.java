/*
 * Loads a key into the fingerprint scanner. The scanner handle is shared through GlobalData under
 * "IFSOperation". The key is the "fsPublicKey" hex string from GlobalData, turned into 128 bytes
 * and sent with a DownKey command. Success takes the "success" transition. A missing handle or a
 * failed command stores an error text in "errorMessageKey" and takes "fail".
 */
package com.galnevel.android.state.initdevice;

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

public class DownKeyState extends BaseState
{
	/**
	 * Turns the first 256 hex characters of upKey into 128 bytes, two characters per byte, so
	 * upKey must hold at least 256 hex digits. For example "7F01…" gives key[0]=127 and key[1]=1,
	 * while "FF" wraps to the byte -1.
	 */
	private byte[] getKey(String upKey)
	{
		byte[] key = new byte[128];

		int i = 0;
		while(i < 256)
		{
			// i/2 maps each character pair to its byte, so the last pair at i=254 fills key[127].
			key[i / 2] = (byte)Integer.parseInt(upKey.substring(i, i+2), 16);
			i += 2;
		}

		return key;
	}
	
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		IFSOperation fsOperation = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if (fsOperation == null)
		{
			stateData.setData("errorMessageKey", "fsoperation_null");
			return getNextState(parseCommand,"fail",stateData);
		}
		
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_DOWNKEY))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		
		Command cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "DownKey");
		 
		// The cast assumes GlobalData holds a String under "fsPublicKey".
		byte[] Key = getKey((String)GlobalData.getInstance().getValue("fsPublicKey"));
		cmd.setData("FPSDownKey_Key", Key);
		
		if (fsOperation != null && fsOperation.fsOperation(cmd))
		{
			///////////状态机进入下一状态
			return getNextState(parseCommand,"success",stateData);
			
		}
		else
		{
			// On failure the DownKey command gets the context and this state's ID, so the lookup
			// can choose a stage-specific message.
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			cmd.setData("Context", SurviveValidationApplication.getInstance());
			cmd.setData("StageID",InitFSConstants.STATE_ID_DOWNKEY);
			errorMsg.SetContext(cmd);
			
			String result = "";
			
			if (errorMsg.getErrorMessage(cmd))
			{
				result = (String)cmd.getData("ResultMessage");
			}
			stateData.setData("errorMessageKey",result);
			return getNextState(parseCommand,"fail",stateData);
		}
	}
	
	
}
