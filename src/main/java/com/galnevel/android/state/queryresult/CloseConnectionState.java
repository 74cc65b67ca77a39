/*
 * Ends the query-result connection. It sends CLOSECONNECTION over QueryResultNetOperation if one
 * exists and ignores the result. It then clears the state and the network object in stateData and
 * always returns 0.
 */
package com.galnevel.android.state.queryresult;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;

public class CloseConnectionState extends BaseState
{
    @Override
    public int execute(IStateData stateData, IStateUpdateUI stateUpdateUI)
    {
        if(!getStateCommand(stateData, "CloseConnectionState"))
        {
			Log.i("ResultCode", "QR/CloConn1");
            return -1;
        }
		
		//取出网络交互对象
		INetOperation  QueryResultNetOperation = (INetOperation)stateData.getData("QueryResultNetOperation");
		if(QueryResultNetOperation != null)	//网络交互对象可能尚未创建。
		{
			Command closeConnection = CommandFactory.newInstance();
			closeConnection.setData("CommandID", "CLOSECONNECTION");
			QueryResultNetOperation.netOperation(closeConnection);
		}
		
		//清空当前状态和网络交互对象。
		stateData.setData("state", null);
		// After this, GetIdentityInfoState and NewQueryResultState find no network object and
		// return -1 until NewOpenConnectionState stores a new one.
		stateData.setData("QueryResultNetOperation", null);
		
        return 0;
    }
}
