/*
 * Fills in the person's name when only an ID is known. If GlobalData has no PersonName and
 * PersonID is 18 characters long, execute sends QUERYNAME with that ID, shows the returned names
 * in the Dialog01 list dialog and blocks until the user answers. The answer arrives through
 * setDialogResult, which stores the dialog's result command in a field that execute reads once the
 * dialog lock is notified. A chosen name is saved as PersonName in GlobalData, the value
 * GetUserInfoState sends to the server. In every other case execute goes straight to the success
 * transition.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

import java.util.List;

/**
 * 获取姓名类
 * </p>此类把通过ID号从服务器获取姓名
 */

public class GetNameState extends BaseState {

    /**
     * Written by setDialogResult and read once the dialog wait ends; it must be set before the
     * dialog lock is notified, or the DialogClickKey read finds a stale command or null.
     */
    private Command dialogResultCommand;  // 保存Dialog的 Result Command

    /**
     * 对话框反馈输入命令。
     *
     * @param command 包含对话框反馈返回结果的命令
     * @return 相应的结果代码
     */
    @Override
    public int setDialogResult(Command command) {
        /*---------------------------------------------------------------
        /* 保存命令
        /*--------------------------------------------------------------*/
        dialogResultCommand = command;
        // The return value carries no status; 0 is returned for every command.
        return 0;
    }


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
        if (!getStateCommand(istatedata, "GetNameState")) {
            Log.i("ResultCode", "FSV/GetName");
            return -1;
        }
        // Both conditions must hold to query the server: PersonName null with an 18-character
        // PersonID queries, while an already set PersonName or a 10-character PersonID goes
        // straight to the success transition in the else branch.
        if (GlobalData.getInstance().getValue("PersonName") == null && ((String) (GlobalData.getInstance().getValue("PersonID"))).length() == 18) {
            /*------------------------------------------------------------------
            /* 获取网络功能接口的引用
            /*----------------------------------------------------------------*/
            INetOperation iNetOperation = (INetOperation) istatedata.
                    getData("FSNetOperation");
            if (iNetOperation == null){
                Log.i("ResultCode", "FSV/GetName");
                return -1;
            }
            /*-----------------------------------------------------------------
            /* 组织命令数据结构
            /*-----------------------------------------------------------------*/
            Command netCommand = CommandFactory.newInstance();
            netCommand.setData("CommandID", "QUERYNAME");
            netCommand.setData("id", GlobalData.getInstance().getValue("PersonID"));
            /*-----------------------------------------------------------------
            /* 调用网络功能接口
            /*-----------------------------------------------------------------*/
            if (!iNetOperation.netOperation(netCommand)) {
                //调用全局异常错误处理接口
                netCommand.setData("StageID", "FSV/GetName");
                ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
                netCommand.setData("Context", SurviveValidationApplication.getInstance());
                iErrorMessage.SetContext(netCommand);
                if (iErrorMessage.getErrorMessage(netCommand)) {
                    // On a handled error the message is kept under errorMessageKey and next_state
                    // falls through to the common exit, which logs only if the fail lookup gives
                    // -1.
                    istatedata.setData("errorMessageKey", netCommand.getData("ResultMessage"));
                    next_state = getNextState(parseCommand, "fail", istatedata);
                } else {
                    Log.i("ResultCode", "FSV/GetName");
                    return -1;
                }
            } else {
                /*-------------------------------------------------------------------------
                /* 获取结果数据
                /*-------------------------------------------------------------------------*/
                List<String> namelist = (List) netCommand.getData("names");
                /*------------------------------------------------------------------------
                /* 调用对话框接口
                /*------------------------------------------------------------------------*/
                // 设置传递到对话框的数据命令
                Command dialogCommand =
                        (Command) ((Command) parseCommand.getData("Dialog01")).clone();
                // The name list is set on the clone, not on the Dialog01 entry that parseCommand
                // holds, and is passed to the dialog unchanged.
                dialogCommand.setData("Listviewdata", namelist);
                dialogResultCommand = null;
                istateDialog.updateStateDialog(dialogCommand);
                // 挂起
                synchronized (GlobalData.getDialogLock()) {
                    try {
                        // The thread blocks until setDialogResult has stored the answer and the
                        // getDialogLock object is notified; an interrupt returns 0 rather than -1,
                        // and no dismiss command is sent in that case.
                        while (dialogResultCommand == null) {
                            GlobalData.getDialogLock().wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.i("ResultCode", "FSV/GetName");
                        return 0;
                    }
                }
                // 获取对话框返回点击的键值
                int click = ((Integer) dialogResultCommand.getData("DialogClickKey")).intValue();
                // 设置结束Dialog对象的命令
                Command iCommand = CommandFactory.newInstance();
                iCommand.setData("DialogType", "DissmissDialog");
                // The dismiss command is sent before the key is judged, so the dialog closes on
                // both the chosen and the not-chosen paths.
                istateDialog.updateStateDialog(iCommand);
                // 判断键值和值
                if (click != 30010)// 未选中姓名
                {
                    // Every key other than 30010 lands here; the specialFail lookup is made and
                    // its index is returned through the common exit.
                    next_state = getNextState(parseCommand, "specialFail", istatedata);
                } else//从姓名列表中选中了某个人的姓名
                {
                    // 提取姓名数据
                    Object value = dialogResultCommand.getData("DialogResult");
                    // 设置并且保存姓名
                    GlobalData.getInstance().setGlobalDataMap("PersonName", value);
                    next_state = getNextState(parseCommand, "success", istatedata);
                }

            }
        } else {
            next_state = getNextState(parseCommand, "success", istatedata);
        }
        if (next_state == -1) Log.i("ResultCode", "FSV/GetName");
        return next_state;
    }
}
