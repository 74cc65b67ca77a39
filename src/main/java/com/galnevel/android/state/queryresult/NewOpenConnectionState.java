/*
 * Opens the query-result connection. It asks ObjectFactory for a network object keyed
 * QueryResultNetOperation and stores it in stateData. It passes the object the server IP, port and
 * timeout from GlobalData plus the application context, then sends OPENCONNECTION. On failure it
 * dismisses the dialog, looks up a message for stage QR/OpenConn, shows it in UI01 and follows
 * "fail"; on success it follows "success". Returns the transition's code, or -1 when creation or a
 * lookup fails.
 */
package com.galnevel.android.state.queryresult;

import android.content.Context;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.utils.ErrorMessage;
import com.galnevel.android.utils.ErrorMessageFactory;
import com.galnevel.globaldata.GlobalData;

public class NewOpenConnectionState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "NewOpenConnectionState"))
        {
			Log.i("ResultCode", "QR/OpenConn1");
            return -1;
        }
		
		//创建命令，并且传送给组装工厂，生成一个INetOperation，用于处理网络交互。并且保存此Interface至stateData。
		Command commandForInterface = CommandFactory.newInstance();
		commandForInterface.setData("CommandID", "QueryResultNetOperation");
		ObjectFactory objectFactory =  ObjectFactory.getInstance();
		INetOperation QueryResultNetOperation = objectFactory.createINetOperation(commandForInterface);
		if(QueryResultNetOperation == null)
		{
			Log.i("ResultCode", "QR/OpenConn2");
			return -1;
		}
		// The object is stored before connecting, so CloseConnectionState can find and close it
		// even when the connection fails below.
		stateData.setData("QueryResultNetOperation", QueryResultNetOperation);
		
		//建立连接，取出IP地址，端口号，以及设定超时时间。
		Command openConnect = CommandFactory.newInstance();
		openConnect.setData("server_ip", GlobalData.getInstance().getValue("IP"));
		openConnect.setData("server_port", GlobalData.getInstance().getValue("Port"));
		openConnect.setData("server_timeout", GlobalData.getInstance().getValue("NetworkOutTime"));
		openConnect.setData("CommandID", "OPENCONNECTION");
		Context applicationContext = SurviveValidationApplication.getInstance();
		openConnect.setData("Context", applicationContext);
		// A false result is only logged; the OPENCONNECTION attempt still runs.
		if(!QueryResultNetOperation.setContext(openConnect))
		{
			Log.i("ResultCode", "QR/OpenConn3");
		}
		
		if(!QueryResultNetOperation.netOperation(openConnect))
		{
			//连接服务器失败。关闭对话框，获取相应的错误提示，更新到界面。
			Command dialogII = (Command)((Command)parseCommand.getData("Dialog01")).clone();
			
			Command dissmissDialogCommand = CommandFactory.newInstance();
			dissmissDialogCommand.setData("DialogType", "DissmissDialog");
			// The dialog is dismissed before the error lookup, so it is closed even when the
			// lookup fails and -1 is returned.
			stateUpdateUI.updateStateDialog(dissmissDialogCommand);
			
			openConnect.setData("StageID", "QR/OpenConn");
			ErrorMessage errorMessage = ErrorMessageFactory.newInstance();
			openConnect.setData("Context", applicationContext);
			errorMessage.SetContext(openConnect);
			if(!errorMessage.getErrorMessage(openConnect))
			{
				Log.i("ResultCode", "QR/OpenConn4");
				return -1;
			}
			else
			{
				Command ui01 = (Command)((Command)parseCommand.getData("UI01")).clone();
				Object uiText = openConnect.getData("ResultMessage");
				// UI01 shows the looked-up message as is, with no format applied.
				ui01.setData("UIText", uiText);
				stateUpdateUI.updateStateUI(ui01);
				
				int return_code = this.getNextState(parseCommand, "fail", stateData);
				if(return_code == -1)
				{
					Log.i("ResultCode", "QR/OpenConn5");
					return -1;
				}
				return return_code;
			}
		}
		else
		{
			//连接服务器成功，获取命令以继续下一阶段。
			int return_code = this.getNextState(parseCommand, "success", stateData);
			if(return_code == -1)
			{
				Log.i("ResultCode", "QR/OpenConn5");
				return -1;
			}
			return return_code;
		}
    }
}
