/*
 * Checks the password stored as fsPwd against the fingerprint module by sending a VfyPwd command
 * through the IFSOperation held in GlobalData. The work is bracketed by the MSFWBaseState hooks:
 * stageReady runs first. Then either stageSuccess runs, followed by UI06 and the "success"
 * transition, or stageFail runs with the ErrorMessage text, followed by "fail". Whenever a step
 * cannot proceed, the result is -1.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.MSFWBaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

public class MSFW_VerifyPwdState extends MSFWBaseState {

    @Override
    public int execute(final IStateData data, final IStateUpdateUI ui) {
        int result = -1;
        do {
            // 从stateCommand中取得自己的命令列表
            if (!getStateCommand(data, "MSFW_VerifyPwdState")) {
                Log.i("ResultCode", "FSV/MSFW_VerifyPwd");
                result = -1;
                break;
            }

            // stageReady runs before the scanner lookup, so it is called even when that lookup
            // then fails.
            stageReady(data, ui);

            // 向指纹模块发送VfyPwd命令
            IFSOperation op = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
            // OpenBLEFSState is the code that stores this object; a missing one is not created
            // here, and the state simply ends with -1.
            if (null == op) {
                Log.i("ResultCode", "FSV/MSFW_VerifyPwd");
                result = -1;
                break;
            }
            Command sendcmd = CommandFactory.newInstance();
            sendcmd.setData("CommandID", "VfyPwd");
            sendcmd.setData("FPSVfyPwd_Pass", data.getData("fsPwd"));
            if (!op.fsOperation(sendcmd)) {
                // 生成错误消息
                sendcmd.setData("StageID", "FSV/MSFW_VerifyPwd");
                ErrorMessage eMsg = ErrorMessageFactory.newInstance();
                sendcmd.setData("Context", SurviveValidationApplication
                        .getInstance());
                eMsg.SetContext(sendcmd);
                // ResultCode 11029 with FPSOperationResult 19 is tested first. Both branches
                // report through stageFail and take "fail", and both end with -1 when no message
                // can be built.
                if ((Integer) sendcmd.getData("ResultCode") == 11029 && (Integer) sendcmd.getData("FPSOperationResult") == 19) {
                    if (eMsg.getErrorMessage(sendcmd)) {
                        stageFail(data, ui, (String) sendcmd.getData("ResultMessage"));
                        result = getNextState(parseCommand, "fail", data);
                        result = returnStateResult(result, "FSV/MSFW_VerifyPwd");
                        break;
                    } else {
                        Log.i("ResultCode", "FSV/MSFW_VerifyPwd");
                        result = -1;
                        break;
                    }
                } else {
                    if (eMsg.getErrorMessage(sendcmd)) {
                        stageFail(data, ui, (String) sendcmd.getData("ResultMessage"));
                        result = getNextState(parseCommand, "fail", data);
                        result = returnStateResult(result, "FSV/MSFW_VerifyPwd");
                    } else {
                        Log.i("ResultCode", "FSV/MSFW_VerifyPwd");
                        result = -1;
                        break;
                    }
                }
            } else {
                stageSuccess(data, ui);

                // 显示UI06
                Command cmd = (Command) ((Command) parseCommand
                        .getData("UI06")).clone();
                ui.updateStateUI(cmd);

                result = getNextState(parseCommand, "success", data);
                result = returnStateResult(result, "FSV/MSFW_VerifyPwd");
            }
        } while (false);
        return result;
    }

}
