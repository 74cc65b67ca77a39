/*
 * Shows Dialog01 with errorMessageKey from stateData formatted into its TextViewText, blocks until
 * the dialog lock is notified, dismisses the dialog and follows the "success" transition,
 * returning its code or -1.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class BetaVersionDialogState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "BetaVersionDialogState"))
        {
			Log.i("ResultCode", "QR/VerDia1");
            return -1;
        }
        //按照配置文件更新Dialog提示，当前是测试版本提示
        Command dialogII = (Command)((Command)parseCommand.getData("Dialog01")).clone();
        // The template gets a single format argument, errorMessageKey, such as the expiry message
        // stored by VerifyIdentityState or an empty string when no time was given.
        String tipString = String.format((String)dialogII.getData("TextViewText"), stateData.getData("errorMessageKey"));
        dialogII.setData("TextViewText", tipString);
        stateUpdateUI.updateStateDialog(dialogII);
		
		//等待对话框的按键通知。
        synchronized(GlobalData.getDialogLock())
        {
            try
            {
                // Waits until another thread notifies GlobalData.getDialogLock(); an interrupt
                // returns 0 with the dialog still shown and no transition taken.
                GlobalData.getDialogLock().wait();
            }
            catch(InterruptedException  e)
            {
                e.printStackTrace();
				Log.i("ResultCode", "QR/VerDia2");
                return 0;
            }
        }
		
		//关闭对话框。
		dialogII = CommandFactory.newInstance();
		dialogII.setData("DialogType", "DissmissDialog");
		stateUpdateUI.updateStateDialog(dialogII);
		
		//跳转到下一个阶段。
		int return_code = this.getNextState(parseCommand, "success", stateData);
		if(return_code == -1)
		{
			Log.i("ResultCode", "QR/VerDia3");
			return -1;
		}
		
        return return_code;
    }
}
