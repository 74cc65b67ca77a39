/*
 * Checks, through the server, whether the person whose ID is held in GlobalData is among the
 * persons bound to the fingerprint device named by the UUID. execute has the FSNetOperation from
 * the state data run GETBANDPERSONINFO with that UUID. It then searches the returned text for
 * PersonID and takes the success or fail transition from parseCommand. MSFW_ConnectServerState
 * stores FSNetOperation and MSFW_ReadNotePadState stores UUID in the same state data, so both must
 * run first; without the network reference the state returns -1. Every outcome except the early -1
 * exits goes through returnStateResult with stage ID FSV/GetBandPersons.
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
 * 获取指纹仪绑定人员信息状态类
 */
public class GetBandPersonsState extends MSFWBaseState {

    @Override
    public int execute(IStateData istatedata, IStateUpdateUI istateupdateui) {
        // Starts at -1, the failure index, and is only replaced by a getNextState result.
        int next_state = -1;
        if (!getStateCommand(istatedata, "GetBandPersonsState")) {
            Log.i("ResultCode", "FSV/GetBandPersons");
            return -1;
        }
        // stageReady runs before the network reference is checked, so a missing FSNetOperation
        // returns -1 after stageReady has already run.
        stageReady(istatedata, istateupdateui);
        /*--------------------------------------------------------------
        /* 获取网络功能接口的引用
        /*--------------------------------------------------------------*/
        INetOperation iNetOperation = (INetOperation) istatedata.
                getData("FSNetOperation");
        if (iNetOperation == null) {
            Log.i("ResultCode", "FSV/GetBandPersons");
            return -1;
        }
        /*------------------------------------------------------------------
        /* 组织命令数据结构
        /*----------------------------------------------------------------*/
        Command netCommand = CommandFactory.newInstance();
        netCommand.setData("CommandID", "GETBANDPERSONINFO");
        netCommand.setData("uuid", istatedata.getData("UUID"));
        /*-----------------------------------------------------------------
        /* 调用网络功能接口
        /*-----------------------------------------------------------------*/
        if (!iNetOperation.netOperation(netCommand)) {
            // ResultCode is read only after a failed call, and 29000 is handled apart from every
            // other code.
            int resultCode = (Integer) netCommand.getData("ResultCode");
            //判断是否强制关闭网络
            if (resultCode == 29000) {
                // For 29000 the message comes from net_operation_result_msg instead of the
                // ErrorMessage lookup, and control then drops out of the else block to the fail
                // transition.
                stageFail(istatedata, istateupdateui, (String) netCommand.getData("net_operation_result_msg"));
            } else {
            //调用全局异常错误处理接口
            netCommand.setData("StageID", "FSV/GetBandPersons");
            ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
            netCommand.setData("Context", SurviveValidationApplication.getInstance());
            iErrorMessage.SetContext(netCommand);
            // On true the command's ResultMessage is passed to stageFail and the fail transition
            // is taken; on false the state returns -1 with no transition.
            if (iErrorMessage.getErrorMessage(netCommand)) {
                stageFail(istatedata, istateupdateui, (String) netCommand.getData("ResultMessage"));
                next_state = getNextState(parseCommand, "fail", istatedata);
                return returnStateResult(next_state, "FSV/GetBandPersons");
            } else {
                Log.i("ResultCode", "FSV/GetBandPersons");
                return -1;
            }
            }
            // Reached only from the 29000 branch, since the other branch returns on both of its
            // outcomes.
            next_state = getNextState(parseCommand, "fail", istatedata);
            return returnStateResult(next_state, "FSV/GetBandPersons");
        }
        /*-----------------------------------------------------------------
        /* 获取结果数据
        /*-----------------------------------------------------------------*/
        String personInfo = (String) netCommand.getData("band_person_info");
        /*-----------------------------------------------------------------
        /* 判断该用户是否在绑定用户范围内
        /*-----------------------------------------------------------------*/
        String id_from_ic = (String) (GlobalData.getInstance().getValue("PersonID"));
        // The raw reply is split on commas and each ID is compared whole, so a reply
        // "110A,220B" and a PersonID "220B" take the success path.
        boolean isBound = false;
        for (String boundId : personInfo.split(",")) {
            if (boundId.trim().equals(id_from_ic)) {
                isBound = true;
                break;
            }
        }
        if (isBound) {
            next_state = getNextState(parseCommand, "success", istatedata);
            return returnStateResult(next_state, "FSV/GetBandPersons");
        }
        // Any PersonID not found in the reply fails the stage with a fixed message saying the user
        // is not among the device's bound persons.
        stageFail(istatedata, istateupdateui,"该用户不在指纹仪绑定人员范围内");
        next_state = getNextState(parseCommand, "fail", istatedata);
        return returnStateResult(next_state, "FSV/GetBandPersons");
    }
}
