/*
 * Writes the UUID entered in InitDialogState to page 1 of the scanner's notepad as a 32-byte block
 * padded with zeros. The scanner handle comes from GlobalData's "IFSOperation". Success takes
 * "success". A missing handle or a failed write stores the looked-up error text in
 * "errorMessageKey" and takes "fail".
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

public class WriteNotePadState extends BaseState
{
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		IFSOperation fsOperation = (IFSOperation)GlobalData.getInstance().getValue("IFSOperation");
		if (fsOperation == null)
		{
			stateData.setData("errorMessageKey", "fsoperation_null");
			return getNextState(parseCommand,"fail",stateData);
		}
		
		//从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData,InitFSConstants.STATE_ID_WRITENOTEPAD))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			return -1;
		}
		
		// "UUID" must already be in stateData; InitDialogState stores it only as a 16-character
		// string.
		String UUIDStr = (String)stateData.getData("UUID");
		byte[] uuid = new byte[32];
		// Every byte past the copied UUID stays 0x00, so a 16-character UUID leaves bytes 16 to 31
		// zero.
		for (int i = 0; i < uuid.length; i++)
		{
			uuid[i] = 0x00;
		}
		
		// The copy length is the character count, which equals the encoded byte count only when
		// each character encodes to one byte, as with ASCII. For 16 such characters, 16 bytes are
		// copied.
		System.arraycopy(UUIDStr.getBytes(), 0, uuid, 0, UUIDStr.length());
		
		Command cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "WriteNotepad"); 
		cmd.setData("FPSWriteNotepad_Note", uuid);
		// The notepad page is given as the Integer 1.
		cmd.setData("FPSWriteNotepad_Page", 1);
		if (fsOperation != null && fsOperation.fsOperation(cmd))
		{
			return getNextState(parseCommand,"success",stateData);
			
		}
		else
		{
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			cmd.setData("Context", SurviveValidationApplication.getInstance());
			cmd.setData("StageID",InitFSConstants.STATE_ID_WRITENOTEPAD);
			errorMsg.SetContext(cmd);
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
