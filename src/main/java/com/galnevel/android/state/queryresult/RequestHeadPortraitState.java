/*
 * Fetches the person's head portrait over the connection OpenConnectionState stored, sending
 * REQUESTHEADPORTRAIT with PersonName and PersonID from GlobalData. When an image arrives it is
 * put into a clone of UI01 as UIImage and applied. A failed request or a missing head_portrait is
 * not treated as an error: the screen is left as it was and success is taken either way.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

/**
 * 这个类是查询结果请求头像
 */
public class RequestHeadPortraitState extends BaseState {

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI) {
		int result = -1;
		do {
			// 获取当前状态的状态文件
			if (!this.getStateCommand(stateData, QueryResultConstants.STATEID_REQUESTHEADPORTRAITSTATE)) {
				Log.i("ResultCode", QueryResultConstants.REQUESTHEADPORTRAITSTATE_ERROR1);
				break;
			}

			INetOperation netOperation = (INetOperation) stateData.getData("QueryResultNetOperation"); // 从该状态的数据总线中获取连接对象

			if (null == netOperation) {

				Log.i("ResultCode", QueryResultConstants.REQUESTHEADPORTRAITSTATE_ERROR2);

				result = -1;

				break;
			}

			Command requestHeadPortraitCommand = CommandFactory.newInstance(); // 建立一个命令实体

			requestHeadPortraitCommand.setData("CommandID", "REQUESTHEADPORTRAIT"); // 设置命令ID为REQUESTHEADPORTRAIT

			requestHeadPortraitCommand.setData("name", GlobalData.getInstance().getValue("PersonName")); // 设置命令填入用户姓名

			requestHeadPortraitCommand.setData("id", GlobalData.getInstance().getValue("PersonID")); // 设置命令填入用户ID

			// The && means head_portrait is read only after netOperation returned true.
			if (netOperation.netOperation(requestHeadPortraitCommand) && requestHeadPortraitCommand.getData("head_portrait") != null) { // 调用netoperation函数，执行请求头像功能

				Command ui01Command = (Command) ((Command) parseCommand.getData("UI01")).clone(); // 获取UI01里的命令实体

				ui01Command.setData("UIImage", requestHeadPortraitCommand.getData("head_portrait")); // 把头像信息赋值给更新界面命令实体

				stateUpdateUI.updateStateUI(ui01Command); // 更新界面
			}

			// Reached on both paths, so this state returns -1 only when an earlier check or
			// getNextState itself fails.
			result = this.getNextState(parseCommand, "success", stateData); // 获取下一状态

			if (result == -1) {
				Log.i("ResultCode", QueryResultConstants.REQUESTHEADPORTRAITSTATE_ERROR3);
			}

		} while (false);
		return result;
	}
}
