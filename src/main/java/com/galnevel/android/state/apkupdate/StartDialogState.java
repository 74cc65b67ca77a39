/*
 * Shows the start dialog and blocks the state thread until another thread delivers the user's
 * click through setDialogResult. setDialogResult only stores the command, so the wait ends only
 * when something notifies GlobalData's dialog lock after that store. A click value of 30010 makes
 * the state reuse the result command to dismiss the dialog. In every case that is not interrupted,
 * the state then clears "state" and returns 0.
 */
package com.galnevel.android.state.apkupdate;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class StartDialogState extends BaseState {
    
    /**
     * volatile so a command stored by setDialogResult on another thread is seen by the waiting
     * loop.
     */
    private volatile Command command;

    @Override
    public int execute(IStateData data, IStateUpdateUI action) {
        int result = 0;
        //获取命令
        String stateID = ApkUpdateConstant.STATE_ID_STARTDIALOGSTATE;
        if(!getStateCommand(data, stateID)){
            Log.i("ResultCode", ApkUpdateConstant.STATEID_FAILDOWNLOADDIALOGSTATE);
            result = -1;
            return result;
        }
        //下载的弹出框界面
        Command command = (Command) parseCommand.getData(ApkUpdateConstant.DIALOG_ID_01);
        command = (Command) command.clone();
        
        // Cleared before the dialog is shown, so a result left over from an earlier run is not
        // taken as this click.
        this.command = null;
        action.updateStateDialog(command);

        synchronized (GlobalData.getDialogLock()) {
            try {
            // Rechecks after every wakeup, so a spurious wakeup or a notify for some other dialog
            // keeps the thread waiting.
            while (this.command == null) {
                GlobalData.getDialogLock().wait();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that wait() cleared, so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            Log.i("ResultCode", ApkUpdateConstant.STATEID_FAILDOWNLOADDIALOGSTATE);
            result = -1;
            return result;
        }
        }
        // 对话框点击结果由 setDialogResult 设置
        int click = (Integer) this.command.getData("DialogClickKey");
        // Only this click value sends a dismiss; for any other value the dialog is left as it is.
        if(click == 30010){
            this.command.setData("DialogType", "DissmissDialog");
            action.updateStateDialog(this.command);
        }
        
        data.setData("state", null);
        
        result = 0;
        
        return result;
    }
    
    @Override
    public int setDialogResult(Command command) {
        this.command = command;
        return 0;
    }

}
