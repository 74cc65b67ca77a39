/*
 * Shows the BLE error screen after a failure and then moves on. It loads its commands, posts UI01
 * with the stored errorMessageKey text when that text is non-empty, always posts UI02, and returns
 * the state chosen under "success".
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class MSFW_ValidationBleErrorState extends BaseState {

    @Override
    public int execute(final IStateData data, final IStateUpdateUI ui) {
        // The do/while(false) block lets a failed command lookup break straight to the single
        // return with -1.
        int result = -1;
        do {
            // 从stateCommand中取得自己的命令列表
            if (!getStateCommand(data, "MSFW_ValidationBleErrorState")) {
                Log.i("ResultCode", "FSV/MSFW_ValidationBleError");
                result = -1;
                break;
            }

            // 在0层取得自己的命令UI01
            String errorMessage = (String) data.getData("errorMessageKey");
            // A null or empty message skips UI01 entirely, so only UI02 is shown.
            if (null != errorMessage
                    && !errorMessage.equalsIgnoreCase("")) {
                Command cmd = (Command) ((Command) parseCommand
                        .getData("UI01")).clone();
                cmd.setData("UIText", errorMessage);
                ui.updateStateUI(cmd);
            }

            // 在0层取得自己的命令UI02
            Command cmd = (Command) ((Command) parseCommand.getData("UI02"))
                    .clone();
            ui.updateStateUI(cmd);

            // 处理成功
            result = getNextState(parseCommand, "success", data);
            result = returnStateResult(result, "FSV/MSFW_ValidationBleError");
        } while (false);
        return result;
    }
}
