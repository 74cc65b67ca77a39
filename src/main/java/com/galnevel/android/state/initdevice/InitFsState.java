/*
 * Sends the INITFS request over the connection opened by ConnectServerState. It uses the "UUID"
 * from InitDialogState and the "fsUpKey" read from the scanner by UpKeyState. On success the
 * returned "device_pwd" bytes are stored as "fsPwd" for SetPasswordState; on failure the error
 * text goes to "errorMessageKey". Either way a CLOSECONNECTION command is sent before returning.
 */
package com.galnevel.android.state.initdevice;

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

/**
 * <p/>
 * Description: 初始化指纹仪状态类，负责处理网络请求<br>
 * <p/>
 */
public class InitFsState extends BaseState
{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI update)
	{
		// This needs ConnectServerState to have run on the same stateData; without it the state
		// goes straight to "fail".
		INetOperation netOperation = (INetOperation) stateData
				.getData("InitFSNetOperation");
		if (netOperation == null)
		{
			stateData.setData("errorMessageKey", "初始化指纹仪网络接口为空");
			return getNextState(parseCommand, "fail", stateData);
		}

		// 从state取消标实，是否需要终止执行
		if (!getStateCommand(stateData, InitFSConstants.STATE_ID_INITFS))
		{
			Log.i("ResultCode", InitFSConstants.INITFS_PROCESS);
			Command closeCmd = CommandFactory.newInstance();
			closeCmd.setData("CommandID", "CLOSECONNECTION");
			netOperation.netOperation(closeCmd);
			return -1;
		}

		// The transition result is held here rather than returned, so the close step below runs on
		// both branches.
		int rtnValue;

		Command cmd = CommandFactory.newInstance();
		cmd.setData("CommandID", "INITFS");
		cmd.setData("uuid", stateData.getData("UUID"));
		cmd.setData("public_key", stateData.getData("fsUpKey"));

		if (netOperation != null && netOperation.netOperation(cmd))
		{

			// "device_pwd" is read from the same cmd after a true return, and is cast to byte[].
			byte[] psd = (byte[]) cmd.getData("device_pwd");
			stateData.setData("fsPwd", psd);
			rtnValue = getNextState(parseCommand, "success",
					stateData);

		}
		else
		{
			ErrorMessage errorMsg = ErrorMessageFactory.newInstance();
			cmd.setData("Context",
					SurviveValidationApplication.getInstance());
			cmd.setData("StageID",
					InitFSConstants.STATE_ID_INITFS);
			errorMsg.SetContext(cmd);

			String result = "";

			if (errorMsg.getErrorMessage(cmd))
			{
				result = (String) cmd.getData("ResultMessage");
			}

			stateData.setData("errorMessageKey", result);
			rtnValue = getNextState(parseCommand, "fail", stateData);
		}

		// 无论成功与否都关闭连接
		netOperation = (INetOperation) stateData.getData("InitFSNetOperation");
		if (netOperation != null)
		{
			cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "CLOSECONNECTION");
			netOperation.netOperation(cmd);
		}
		return rtnValue;
	}
}
