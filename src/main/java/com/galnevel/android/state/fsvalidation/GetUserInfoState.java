/*
 * Verifies the person's name and ID with the server and fetches a fingersIndex array for that
 * person. execute sends VERIFYIDENTITYINFO with GlobalData's PersonName and PersonID through the
 * FSNetOperation in the state data. On success it overwrites PersonID with the id the server
 * returns and stores fingersIndex as FingerIndex in the state data. Failures follow the same order
 * as GetBandPersonsState: code 29000 uses the network message and other codes go through
 * ErrorMessage. Either way the fail transition is taken, unless the handler returns false, which
 * yields -1.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.MSFWBaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

/**
 * 获取用户信息状态类
 * </p>此类在服务器端校验用户的姓名和ID，并获取相应的指纹索引
 */
public class GetUserInfoState extends MSFWBaseState {

    @Override
    public int execute(IStateData istatedata, IStateUpdateUI istateupdateui) {
        int next_state = -1;
        if (!getStateCommand(istatedata, "GetUserInfoState")) {
            Log.i("ResultCode", "FSV/GetUserInfo");
            return -1;
        }
        // stageReady runs before the FSNetOperation check, so a missing network reference returns
        // -1 after it.
        stageReady(istatedata, istateupdateui);
        /*--------------------------------------------------------------
        /* 获取网络功能接口的引用
        /*--------------------------------------------------------------*/
        INetOperation iNetOperation = (INetOperation) istatedata.
                getData("FSNetOperation");
        if (iNetOperation == null) {
            Log.i("ResultCode", "FSV/GetUserInfo");
            return -1;
        }
        /*------------------------------------------------------------------
        /* 组织命令数据结构
        /*----------------------------------------------------------------*/
        Command netCommand = CommandFactory.newInstance();
        netCommand.setData("CommandID", "VERIFYIDENTITYINFO");
        // PersonName may come from GetNameState's dialog; both values are read from GlobalData at
        // the moment the command is built.
        netCommand.setData("name",GlobalData.getInstance().getValue("PersonName"));
        netCommand.setData("id",GlobalData.getInstance().getValue("PersonID"));
        /*-----------------------------------------------------------------
        /* 调用网络功能接口
        /*-----------------------------------------------------------------*/
        if (!iNetOperation.netOperation(netCommand)) {
            int resultCode = (Integer) netCommand.getData("ResultCode");
            //判断是否强制关闭网络
            if (resultCode == 29000) {
                // After this message the else block is skipped and the fail transition after it is
                // taken.
                stageFail(istatedata, istateupdateui, (String) netCommand.getData("net_operation_result_msg"));
            } else {
            //调用全局异常错误处理接口
            netCommand.setData("StageID", "FSV/GetUserInfo");
            ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
            netCommand.setData("Context", SurviveValidationApplication.getInstance());
            iErrorMessage.SetContext(netCommand);
            if (iErrorMessage.getErrorMessage(netCommand)) {
                stageFail(istatedata, istateupdateui, (String) netCommand.getData("ResultMessage"));
                next_state = getNextState(parseCommand, "fail", istatedata);
                return returnStateResult(next_state, "FSV/GetUserInfo");
            } else {
                Log.i("ResultCode", "FSV/GetUserInfo");
                return -1;
            }
            }
            // Only the 29000 branch reaches this line; the ErrorMessage branch returns on both of
            // its outcomes.
            next_state = getNextState(parseCommand, "fail", istatedata);
            return returnStateResult(next_state, "FSV/GetUserInfo");
        }
        /*-----------------------------------------------------------------
        /* 获取结果数据
        /*-----------------------------------------------------------------*/
        String identityId = (String) netCommand.getData("id");
        // The server's id replaces the value in GlobalData, so states that read PersonID
        // afterwards, such as GetBandPersonsState, see what the server returned rather than what
        // was sent.
        GlobalData.getInstance().setGlobalDataMap("PersonID", identityId);
        String[] fingerIndex = (String[]) netCommand.getData("fingersIndex");
        // No null or empty check is made here; consumers of FingerIndex receive whatever array the
        // server reply held.
        istatedata.setData("FingerIndex", fingerIndex);
        /*-----------------------------------------------------------------
        /* 设置当前这个状态执行完毕并且成功退出
        /*-----------------------------------------------------------------*/
        stageSuccess(istatedata, istateupdateui);
        next_state = getNextState(parseCommand, "success", istatedata);
        return returnStateResult(next_state, "FSV/GetUserInfo");
    }
}
