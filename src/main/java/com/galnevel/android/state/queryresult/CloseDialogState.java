/*
 * Dismisses whatever dialog is shown and follows the "success" transition, returning its code, or
 * -1 when the check or the lookup fails.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class CloseDialogState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "CloseDialogState"))
        {
			Log.i("ResultCode", "QR/VerDia1");
            return -1;
        }
		
		//关闭对话框。
		Command dialogII = CommandFactory.newInstance();
		// The dismiss request is a fresh command with only DialogType set, not a template from
		// parseCommand, so this step needs no Dialog template.
		dialogII.setData("DialogType", "DissmissDialog");
		stateUpdateUI.updateStateDialog(dialogII);
		
		int return_code = this.getNextState(parseCommand, "success", stateData);
		if(return_code == -1)
		{
			Log.i("ResultCode", "QR/VerDia3");
			return -1;
		}
        return return_code;
    }
}
