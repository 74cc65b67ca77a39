/*
 * Asks the back end, through the INetOperation found in the state data, for a head portrait. The
 * request carries the person's name and id from GlobalData and the UUID read earlier from the
 * scanner notepad. Once the network object exists, the UI01 screen is always shown and the success
 * path always followed, and the portrait only adds to the screen.
 */
package com.galnevel.android.state.fsvalidation;

import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

/**
 * RequestHeadPortraitState requests the person's head portrait from the back-End server.
 */
public class RequestHeadPortraitState extends BaseState {
	@Override
	public int execute(IStateData data, IStateUpdateUI ui) {
		int result = -1;
		do {
			if (!getStateCommand(data, "RequestHeadPortraitState")) {
				Log.i("ResultCode", "FSV/ReqHead");
				break;// -1
			}

			INetOperation netInstance = (INetOperation) data
					.getData("FSNetOperation");
			if (netInstance == null) {
				Log.i("ResultCode", "FSV/ReqHead");
				break;// -1
			}
			Command cmd = CommandFactory.newInstance();
			cmd.setData("CommandID", "REQUESTHEADPORTRAIT");
			cmd.setData("name", GlobalData.getInstance().getValue("PersonName"));
			cmd.setData("id", GlobalData.getInstance().getValue("PersonID"));
			cmd.setData("uuid", data.getData("UUID"));
			Command uiCom01 = (Command) ((Command) parseCommand.getData("UI01"))
					.clone();

			// A failed call, or a reply with no head_portrait, leaves the template's own UIImage
			// in place and does not fail the state.
			boolean netRst = netInstance.netOperation(cmd);
			if (netRst) {
				if (cmd.getData("head_portrait") != null) {
					uiCom01.setData("UIImage", cmd.getData("head_portrait"));
				}
			}
			ui.updateStateUI(uiCom01);

			result = getNextState(parseCommand, "success", data);
			if (result == -1) {
				Log.i("ResultCode", "FSV/ReqHead");
			}

			break;
		} while (true);

		return result;
	}
}
