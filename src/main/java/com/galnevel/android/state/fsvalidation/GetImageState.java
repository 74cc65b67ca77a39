/*
 * Captures one fingerprint image through the IFSOperation held in GlobalData and turns the outcome
 * into one of three transitions from parseCommand: success, specialFail or fail. execute sends a
 * GetImage command. A failed call is classified first by ResultCode and FPSOperationResult, and
 * only the remaining failures go through ErrorMessage. ErrorMessage's message is stored under
 * errorMessageKey in the state data, where MSFW_GetImageState reads it for display. Unlike the
 * MSFW states, it logs the stage ID itself whenever the chosen index is -1 instead of calling
 * returnStateResult.
 */
package com.galnevel.android.state.fsvalidation;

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

/**
 * 指纹图像获取类。
 * </p>此类获取指纹图像
 */
public class GetImageState extends BaseState {

    /**
     * 执行调用函数。
     *
     * @param istatedata   数据交互接口
     * @param istateDialog 对话框接口
     * @return 相应的下一个状态的索引值。 -1 代表失败
     */
    @Override
    public int execute(IStateData istatedata, IStateUpdateUI istateDialog) {
        int next_state = -1;

        /*--------------------------------------------------------------
        /* 获取命令数据
        /*--------------------------------------------------------------*/
        if (!getStateCommand(istatedata, "GetImageState")) {
            Log.i("ResultCode", "FSV/GetImage");
            return -1;
        }
        /*--------------------------------------------------------------
        /* 获取指纹功能接口
        /*------------------------------------------------------------*/
        IFSOperation fsOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
        if (fsOperation == null){
            Log.i("ResultCode", "FSV/GetImage");
            return -1;
        }
        /*---------------------------------------------------------------
        /* 构建指纹图像获取命令
        /*--------------------------------------------------------------*/
        Command command = CommandFactory.newInstance();
        command.setData("CommandID", "GetImage");
        /*------------------------------------------------------------------------
		/* 调用指纹功能接口
		/*------------------------------------------------------------------------*/
        if (!fsOperation.fsOperation(command)) {
            // ResultCode is read only when fsOperation returns false; the success path never looks
            // at it.
            int resultcode = (Integer) command.getData("ResultCode");
            //判断是否获取不到指纹图像
            if (resultcode == 11029 && ((Integer) command.getData("FPSOperationResult") == 2 ||
                    (Integer) command.getData("FPSOperationResult") == 3)) {
                // specialFail bypasses the error handler, so errorMessageKey is left untouched on
                // this path.
                next_state = getNextState(parseCommand, "specialFail", istatedata);
                if (next_state == -1)
                    Log.i("ResultCode", "FSV/GetImage");
                return next_state;
            }
            //调用全局异常错误处理接口
            command.setData("StageID", "FSV/GetImage");
            ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
            command.setData("Context", SurviveValidationApplication.getInstance());
            iErrorMessage.SetContext(command);
            // A true result copies ResultMessage into errorMessageKey before the fail transition;
            // false ends with -1 and no transition.
            if (iErrorMessage.getErrorMessage(command)) {
                istatedata.setData("errorMessageKey", command.getData("ResultMessage"));
                next_state = getNextState(parseCommand, "fail", istatedata);
                if (next_state == -1)
                    Log.i("ResultCode", "FSV/GetImage");
                return next_state;
            } else {
                Log.i("ResultCode", "FSV/GetImage");
                return -1;
            }
        }
        next_state = getNextState(parseCommand, "success", istatedata);
        if (next_state == -1)
            Log.i("ResultCode", "FSV/GetImage");
        return next_state;
    }
}
