/*
 * Self-test of the server connection. It builds a net operation through ObjectFactory, gives it
 * the application context, and opens a connection using the IP, port and timeout from GlobalData.
 * It shows Dialog01 on success or Dialog02 on failure, and closes the connection it opened. The
 * outcome only changes which dialog appears: every path past a valid state command moves to the
 * success state, including the path where the net operation is missing.
 */
package com.galnevel.android.state.testdevice;

import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

public class TestCheckNetState extends BaseState {
	/**
	 * This field is reused for every command built in execute, so when execute returns it holds
	 * the last command that was sent or shown.
	 */
	private Command command;

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		int retVal = -1;
		if (!getStateCommand(stateData, TestConstants.STATE_ID_TEST_CHECKNET)) {
			Log.i("ResultCode", TestConstants.TEST_PROCESS);
			return retVal;
		} else {

			// 创建网络操作对象
			command = CommandFactory.newInstance();
			command.setData("CommandID", "InitFSNetOperation");
			INetOperation netOperation = ObjectFactory.getInstance().createINetOperation(command);
			if (netOperation == null) {
				// 如果没有找到网络操作类，提示，网络操作类没有准备好
				// 返回备注信息，表示网络失败
				command = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
				stateUI.updateStateDialog(command);
				retVal = getNextState(parseCommand, "success", stateData);
				return retVal;
			}
			command = CommandFactory.newInstance();
			command.setData("Context", SurviveValidationApplication.getInstance());
			// Each step uses a fresh Command, so keys from the previous step are not carried into
			// the next one.
			netOperation.setContext(command);

			// 设置命令,表示打开连接
			command = CommandFactory.newInstance();
			command.setData("CommandID", "OPENCONNECTION");

			// 读取ip地址
			command.setData("server_ip", GlobalData.getInstance().getValue("IP"));
			// 读取端口
			command.setData("server_port", GlobalData.getInstance().getValue("Port"));
			// 连接超时设置
			command.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));

			// 打开连接
			if (netOperation == null || netOperation.netOperation(command) == false) {
				// 指定状态语句，提示网络连接失败
				command = (Command) ((Command) parseCommand.getData("Dialog02")).clone();
				stateUI.updateStateDialog(command);
			} else {
				// 指定状态语句，提示网络正常
				command = (Command) ((Command) parseCommand.getData("Dialog01")).clone();
				stateUI.updateStateDialog(command);

				// 关闭网络连接
				command = CommandFactory.newInstance();
				command.setData("CommandID", "CLOSECONNECTION");
				// The result of the close is not checked, and the transition below follows either
				// way.
				netOperation.netOperation(command);
			}

		}
		retVal = getNextState(parseCommand, "success", stateData);
		return retVal;
	}
}
