/*
 * Makes sure a BLE fingerprint scanner is connected before later stages use it. It reuses the
 * IFSOperation in GlobalData, or creates and stores a FingerprintScannerBLEFS. It then asks the
 * device for its status and hands that status to operateStatus, which maps each status to a
 * success or fail transition with a matching stageFail key. When the status shows no open device,
 * operateStatus opens the device named by FSDeviceName, queries again and reinterprets the result
 * once. FSDeviceStatus in GlobalData becomes 3 on success and 5 when no device name is set.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.FingerprintScanner.FingerprintScannerBLEFS;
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

public class OpenBLEFSState extends MSFWBaseState {
    /**
     * Keys passed to stageFail in place of a ResultMessage, one per status outcome in
     * operateStatus.
     */
    private static String OPEN_BLEFS_NODEVICE = "open_blefs_nodevice";
    private static String OPEN_BLEFS_NOINIT = "open_blefs_noinit";
    private static String OPEN_BLEFS_DISCOVER_FAIL = "open_blefs_discover_fail";
    private static String OPEN_BLEFS_OPENNING = "open_blefs_openning";
    private static String OPEN_BLEFS_DISCOVERING = "open_blefs_discovering";
    private static String OPEN_BLEFS_OPEN_FAIL = "open_blefs_open_fail";

    /**
     * 10 * 1000 = 10000 is passed as getstatus_timeout and 5 * 1000 = 5000 as opendevice_timeout.
     */
    private static final int GET_STATUS_TIMEOUT = 10 * 1000;
    private static final int OPEN_TIMEOUT = 5 * 1000;

    /**
     * Tells operateStatus whether it handles the first status query or the one made after
     * OpenDevice, which limits it to a single retry.
     */
    private static final int FIRST_GETSTATUS = 1;
    private static final int SECOND_GETSTATUS = 2;

    @Override
    public int execute(final IStateData data, final IStateUpdateUI ui) {
        int result = -1;
        do {
            // 从stateCommand中取得自己的命令列表
            if (!getStateCommand(data, "OpenBLEFSState")) {
                Log.i("ResultCode", "FSV/OpenBLEFS");
                break;
            }

            stageReady(data, ui);

            IFSOperation op = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
            // A new scanner is stored only after setContext accepts the application context. A
            // failed setup ends with -1 and leaves GlobalData without an IFSOperation, so the next
            // run tries again.
            if (null == op) {
                op = new FingerprintScannerBLEFS();
                Command sendcmd = CommandFactory.newInstance();
                sendcmd.setData("Context", SurviveValidationApplication.getInstance());
                if (!op.setContext(sendcmd)) {
                    Log.i("ResultCode", "FSV/OpenBLEFS");
                    break;
                }
                GlobalData.getInstance().setGlobalDataMap(
                        "IFSOperation", op);
            }

            Command sendcmd = CommandFactory.newInstance();
            sendcmd.setData("CommandID", "GetStatus");
            sendcmd.setData("getstatus_timeout", GET_STATUS_TIMEOUT);
            // A failed GetStatus call is never passed to operateStatus. It goes straight to
            // stageFail and "fail", or to -1 if ErrorMessage produces no text.
            if (!op.fsOperation(sendcmd)) {
                // 生成错误消息
                sendcmd.setData("StageID", "FSV/OpenBLEFS");
                ErrorMessage eMsg = ErrorMessageFactory.newInstance();
                sendcmd.setData("Context", SurviveValidationApplication
                        .getInstance());
                eMsg.SetContext(sendcmd);
                if (eMsg.getErrorMessage(sendcmd)) {
                    result = getNextState(parseCommand, "fail", data);
                    stageFail(data, ui, (String) sendcmd.getData("ResultMessage"));
                    result = returnStateResult(result, "FSV/OpenBLEFS");
                    break;
                } else {
                    Log.i("ResultCode", "FSV/OpenBLEFS");
                    result = -1;
                    break;
                }
            }

            // Example: a first status of -1 with a device name set opens the device and queries
            // again; a second status of 0 then gives "success".
            int status = (Integer) sendcmd.getData("FPSGetStatus_Result");
            result = operateStatus(status, FIRST_GETSTATUS, data, ui);
            returnStateResult(result, "FSV/OpenBLEFS");
            result = returnStateResult(result, "FSV/OpenBLEFS");

        } while (false);
        return result;
    }

    /**
     * Maps a scanner status to the next state and may call itself once. It reads the scanner from
     * GlobalData, so execute must have stored it first. Statuses 1 through 4 each fail with their
     * own key, 0 succeeds, and other values fail with OPEN_BLEFS_OPEN_FAIL. A -1 on the first
     * query opens the device and recurses with SECOND_GETSTATUS; a -1 on the second query fails.
     */
    private int operateStatus(int status, int getStatusTimes, IStateData data, IStateUpdateUI ui) {
        // Stays 0 and is returned as is when status is -1 and getStatusTimes matches neither
        // constant.
        int result = 0;
        IFSOperation op = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
        switch (status) {
            case -1:
                if (FIRST_GETSTATUS == getStatusTimes) {
                    String fsDeviceAddress = (String) GlobalData.getInstance()
                            .getValue("FSDeviceName");
                    // Without a device name there is nothing to open: the stage fails with
                    // OPEN_BLEFS_NODEVICE and FSDeviceStatus becomes 5.
                    if (null == fsDeviceAddress || fsDeviceAddress.equalsIgnoreCase("")) {
                        stageFail(data, ui, OPEN_BLEFS_NODEVICE);
                        result = getNextState(parseCommand, "fail", data);
                        GlobalData.getInstance().setGlobalDataMap(
                                "FSDeviceStatus",
                                5);
                        return returnStateResult(result, "FSV/OpenBLEFS");
                    }
                    // 启动BLEFS
                    Command sendcmd = CommandFactory.newInstance();
                    sendcmd.setData("CommandID", "OpenDevice");
                    sendcmd.setData("Context", SurviveValidationApplication.getInstance());
                    sendcmd.setData("Device", fsDeviceAddress);
                    sendcmd.setData("opendevice_timeout", OPEN_TIMEOUT);
                    // A failed OpenDevice breaks out of the switch with the "fail" result and
                    // skips the second status query; -1 is returned when ErrorMessage gives no
                    // text.
                    if (!op.fsOperation(sendcmd)) {
                        // 生成错误消息
                        sendcmd.setData("StageID", "FSV/OpenBLEFS");
                        ErrorMessage eMsg = ErrorMessageFactory.newInstance();
                        sendcmd.setData("Context", SurviveValidationApplication
                                .getInstance());
                        eMsg.SetContext(sendcmd);
                        if (eMsg.getErrorMessage(sendcmd)) {
                            stageFail(data, ui, (String) sendcmd.getData("ResultMessage"));
                            result = getNextState(parseCommand, "fail", data);
                            break;
                        } else {
                            Log.i("ResultCode", "FSV/OpenBLEFS");
                            return -1;
                        }
                    }

                    // 获取状态
                    Command sendcmd2 = CommandFactory.newInstance();
                    sendcmd2.setData("CommandID", "GetStatus");
                    sendcmd2.setData("getstatus_timeout", GET_STATUS_TIMEOUT);
                    if (!op.fsOperation(sendcmd2)) {
                        // 生成错误消息
                        sendcmd2.setData("StageID", "FSV/OpenBLEFS");
                        ErrorMessage eMsg = ErrorMessageFactory.newInstance();
                        sendcmd2.setData("Context", SurviveValidationApplication
                                .getInstance());
                        eMsg.SetContext(sendcmd2);
                        if (eMsg.getErrorMessage(sendcmd2)) {
                            result = getNextState(parseCommand, "fail", data);
                            stageFail(data, ui, (String) sendcmd2.getData("ResultMessage"));
                            break;
                        } else {
                            Log.i("ResultCode", "FSV/OpenBLEFS");
                            return -1;
                        }
                    }
                    int status2 = (Integer) sendcmd2.getData("FPSGetStatus_Result");
                    Log.i("tag", "status:" + status2 + "    getStatusTimes:" + getStatusTimes);
                    // The same switch decides the second result, so a device that now reports 0
                    // succeeds and one still reporting -1 fails.
                    result = operateStatus(status2, SECOND_GETSTATUS, data, ui);

                } else if (SECOND_GETSTATUS == getStatusTimes) {
                    stageFail(data, ui, OPEN_BLEFS_OPEN_FAIL);
                    result = getNextState(parseCommand, "fail", data);
                }
                break;
            case 1:
                stageFail(data, ui, OPEN_BLEFS_NOINIT);
                result = getNextState(parseCommand, "fail", data);
                break;
            case 2:
                result = getNextState(parseCommand, "fail", data);
                stageFail(data, ui, OPEN_BLEFS_OPENNING);
                break;
            case 0:
                // FSDeviceStatus 3 is recorded only on this path, just before stageSuccess.
                result = getNextState(parseCommand, "success", data);
                GlobalData.getInstance().setGlobalDataMap(
                        "FSDeviceStatus",
                        3);
                stageSuccess(data, ui);
                break;
            case 3:
                stageFail(data, ui, OPEN_BLEFS_DISCOVERING);
                result = getNextState(parseCommand, "fail", data);
                break;
            case 4:
                stageFail(data, ui, OPEN_BLEFS_DISCOVER_FAIL);
                result = getNextState(parseCommand, "fail", data);
                break;
            default:
                Log.i("ResultCode", "default:" + status);
                stageFail(data, ui, OPEN_BLEFS_OPEN_FAIL);
                result = getNextState(parseCommand, "fail", data);
                break;
        }
        return result;
    }
}
