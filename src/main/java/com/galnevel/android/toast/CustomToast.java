/*
 * Shows a short custom toast built from the toast layout, taking the activity and the message text
 * from a command. showToast reads the activity under "Context", fills the layout's message view
 * through getStringData, and reports a missing activity by writing ACTIVITY_NULL_code (30031) to
 * "ResultCode".
 */
package com.galnevel.android.toast;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;

public class CustomToast {

	/**
	 * Returns true only when a toast was shown; a null command returns false and nothing is
	 * written.
	 */
	public boolean showToast(Command command) {
		boolean result = false;
		if (command != null) {
			Activity activity = (Activity) command.getData("Context");

			if (activity == null) {
				command.setData("ResultCode", CommandIdsToast.ACTIVITY_NULL_code);
			} else {
				View layout = activity.getLayoutInflater().inflate(R.layout.toast,
						null);
				TextView messagetv = (TextView) layout.findViewById(R.id.message);
				messagetv.setText(getStringData(CommandIdsToast.TOAST_MESSAGE_KEY, command));
				Toast toast = new Toast(activity);
				// Anchored to the bottom edge and raised 75 pixels from it.
				toast.setGravity(Gravity.BOTTOM, 0, 75);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
				result = true;
			}
		}
		return result;
	}

	public String getStringData(String key, Command command) {
		String ret = "";
		// The command must hold an Activity under "Context". The stored value is first tried as a
		// string resource name, and getIdentifier gives 0 when no such resource exists, so "hello"
		// becomes the resource's text if a string named hello exists, else stays "hello".
		if (command.getData(key) == null) {
			ret = "";
		} else {
			ret = (String) command.getData(key);
			Activity activity = (Activity) command.getData("Context");
			int stringId = activity.getResources().getIdentifier(ret, "string",
					activity.getPackageName());
			if (stringId != 0) {
				ret = activity.getResources().getString(stringId);
			}
		}
		return ret;
	}
}
