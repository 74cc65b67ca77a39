/*
 * Opens the server connection that the later network states use. execute first checks through
 * ConnectivityManager that an active, connected network exists, then asks ObjectFactory for an
 * INetOperation and stores it in the state data under FSNetOperation. It passes that operation the
 * IP, Port and NetworkOutTime values from GlobalData through setContext, and finally runs
 * OPENCONNECTION. GetBandPersonsState, GetNameState and GetUserInfoState return -1 when
 * FSNetOperation is missing, so this state must run before them on the same state data. Results
 * pass through returnStateResult with stage ID FSV/MSFW_ConnectServer.
 */
package com.galnevel.android.state.fsvalidation;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.MSFWBaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

/**
 * 连接服务器类
 * </p> 此类连接服务器
 */
public class MSFW_ConnectServerState extends MSFWBaseState {
    /**
     * 常量文字内容
     */
    private static String CONNECT_SERVER_NONET = "connect_server_nonet";

    /**
     * 执行调用函数。
     *
     * @param dataInterface 数据交互接口
     * @param stateDialog   对话框接口
     * @return 相应的下一个状态的索引值。 -1 代表失败
     */
    @Override
    public int execute(IStateData dataInterface, IStateUpdateUI stateDialog) {
        int next_state = -1;
        /*--------------------------------------------------------------
        /* 获取命令数据
        /*--------------------------------------------------------------*/
        if (!getStateCommand(dataInterface, "MSFW_ConnectServerState")) {
            Log.i("ResultCode", "FSV/MSFW_ConnectServer");
            return -1;
        }
        // stageReady runs before the network check, so even the no-network failure is reported
        // after it.
        stageReady(dataInterface, stateDialog);
        /*-----------------------------------------------------------------------------
        /* 获取网络连接管理器
        /*-----------------------------------------------------------------------------*/
        ConnectivityManager cm = (ConnectivityManager) SurviveValidationApplication.getInstance().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        /*-----------------------------------------------------------------------------
        /* 检测是否存在网络
        /*------------------------------------------------------------------------------*/
        NetworkInfo netWork = cm.getActiveNetworkInfo();
        if (netWork == null || !netWork.isConnected()) {
            stageFail(dataInterface, stateDialog, CONNECT_SERVER_NONET);
            next_state = getNextState(parseCommand, "fail", dataInterface);
            return returnStateResult(next_state, "FSV/MSFW_ConnectServer");
        }
        /*------------------------------------------------------------------------------
        /* 创建网络功能接口
        /*------------------------------------------------------------------------------*/
        Command netCommand = CommandFactory.newInstance();
        netCommand.setData("CommandID", "FSNetOperation");
        ObjectFactory objFactory = ObjectFactory.getInstance();
        //获取网络功能的引用
        INetOperation iNetOperation = objFactory.createINetOperation(netCommand);
        if (iNetOperation == null) {
            Log.i("ResultCode", "FSV/MSFW_ConnectServer");
            return -1;
        }
        //将网络操作的引用设置到状态机共享数据中
        dataInterface.setData("FSNetOperation", iNetOperation);
        //1. 构建连接服务器命令
        Command iCommand = CommandFactory.newInstance();
        // The server values come from GlobalData unchecked and travel in the same command that
        // then carries OPENCONNECTION to netOperation.
        iCommand.setData("server_ip", GlobalData.getInstance().getValue("IP"));
        iCommand.setData("server_port", GlobalData.getInstance().getValue("Port"));
        iCommand.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));
        iCommand.setData("CommandID", "OPENCONNECTION");
        iCommand.setData("Context", SurviveValidationApplication.getInstance());
        //2. 设置上下文
        if (!iNetOperation.setContext(iCommand)) {
            Log.i("ResultCode", "FSV/MSFW_ConnectServer");
            return -1;
        }
        //3. 链接服务器
        if (!iNetOperation.netOperation(iCommand)) {
            //调用全局异常错误处理接口
            iCommand.setData("StageID", "FSV/MSFW_ConnectServer");
            ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
            iCommand.setData("Context", SurviveValidationApplication.getInstance());
            iErrorMessage.SetContext(iCommand);
            // True passes ResultMessage to stageFail and takes the fail transition; false returns
            // -1 at once.
            if (iErrorMessage.getErrorMessage(iCommand)) {
                stageFail(dataInterface, stateDialog, (String) iCommand.getData("ResultMessage"));
                next_state = getNextState(parseCommand, "fail", dataInterface);
            } else {
                Log.i("ResultCode", "FSV/MSFW_ConnectServer");
                return -1;
            }
            return returnStateResult(next_state, "FSV/MSFW_ConnectServer");
        }
        //执行完毕设置Stage状态
        stageSuccess(dataInterface, stateDialog);
        next_state = getNextState(parseCommand, "success", dataInterface);
        return returnStateResult(next_state, "FSV/MSFW_ConnectServer");
    }
}
