/*
 * Reads one notepad page from the fingerprint device and keeps its first 16 bytes as the UUID
 * string that GetBandPersonsState sends to the server. The page number comes from NotePageNum in
 * GlobalData, and the device call goes through the IFSOperation stored in GlobalData. The result
 * is saved in the state data under UUID. Errors go through ErrorMessage with stage ID
 * FSV/MSFW_ReadNotePad, and a false result from the handler yields -1.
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

/**
 * 获取指纹仪中的UUID号。
 * </p>此类获取指纹仪中的UUID号
 */
public class MSFW_ReadNotePadState extends MSFWBaseState {

    @Override
    public int execute(IStateData istatedata, IStateUpdateUI istateupdateui) {
        int next_state = -1;
        if (!getStateCommand(istatedata, "MSFW_ReadNotePadState")) {
            Log.i("ResultCode", "FSV/MSFW_ReadNotePad");
            return -1;
        }
        stageReady(istatedata, istateupdateui);
        Command readUUIDCommand = CommandFactory.newInstance();
        // NotePageNum must already be an Integer in GlobalData; intValue on a missing value throws
        // before the device reference is even checked.
        readUUIDCommand.setData("FPSReadNotepad_Page", ((Integer) GlobalData.getInstance().getValue("NotePageNum")).intValue());
        readUUIDCommand.setData("CommandID", "ReadNotepad");
        /*--------------------------------------------------------------
        /* 获取指纹功能接口
        /*------------------------------------------------------------*/
        IFSOperation fsOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
        if (fsOperation == null) {
            Log.i("ResultCode", "FSV/MSFW_ReadNotePad");
            return -1;
        }
        // A failed read never reaches the UUID copy, so UUID is left unset in the state data on
        // every failure path.
        if (!fsOperation.fsOperation(readUUIDCommand)) {
            //调用全局异常错误处理接口
            readUUIDCommand.setData("StageID", "FSV/MSFW_ReadNotePad");
            ErrorMessage iErrorMessage = ErrorMessageFactory.newInstance();
            readUUIDCommand.setData("Context", SurviveValidationApplication.getInstance());
            iErrorMessage.SetContext(readUUIDCommand);
            if (iErrorMessage.getErrorMessage(readUUIDCommand)) {
                stageFail(istatedata, istateupdateui, (String) readUUIDCommand.getData("ResultMessage"));
                next_state = getNextState(parseCommand, "fail", istatedata);
                return returnStateResult(next_state, "FSV/MSFW_ReadNotePad");
            } else {
                Log.i("ResultCode", "FSV/MSFW_ReadNotePad");
                return -1;
            }
        }

        // UUID 位于记事本数据的前 16 个字节
        byte[] uuidBuffer = (byte[]) readUUIDCommand.getData("FPSReadNotepad_Result");
        // The buffer must hold at least 16 bytes or arraycopy throws; bytes after the sixteenth
        // are ignored.
        byte[] readbyte = new byte[16];
        System.arraycopy(uuidBuffer, 0, readbyte, 0, 16);
        // new String(byte[]) decodes with the platform default charset, and any padding bytes
        // inside the 16 stay in the string untrimmed.
        String uuid = new String(readbyte);
        istatedata.setData("UUID", uuid);
        next_state = getNextState(parseCommand, "success", istatedata);
        return returnStateResult(next_state, "FSV/MSFW_ReadNotePad");
    }
}
