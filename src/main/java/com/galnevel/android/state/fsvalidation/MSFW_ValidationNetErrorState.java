/*
 * Shows the network error screen and continues. When errorMessageKey holds non-empty text, it
 * posts that text through UI01. It then posts UI02 and returns the "success" transition.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.BaseState;

public class MSFW_ValidationNetErrorState extends BaseState {

    @Override
    public int execute(final IStateData data, final IStateUpdateUI ui) {
        // Stays -1 when the command list cannot be loaded; the break inside do/while(false) jumps
        // straight to the return.
        int result = -1;
        do {
            // 从stateCommand中取得自己的命令列表
            if (!getStateCommand(data, "MSFW_ValidationNetErrorState")) {
                Log.i("ResultCode", "FSV/MSFW_ValidationNetError");
                result = -1;
                break;
            }

            // 在0层取得自己的命令UI01
            String errorMessage = (String) data.getData("errorMessageKey");
            // A missing or empty message leaves UI01 out, so the screen gets UI02 alone.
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
            result = returnStateResult(result, "FSV/MSFW_ValidationNetError");

        } while (false);
        return result;
    }

}
