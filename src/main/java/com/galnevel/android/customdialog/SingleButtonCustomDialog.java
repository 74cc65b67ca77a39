/*
 * Shows a one-button dialog whose text, button label, icon and title come from the Command, and
 * reports the click through the IDialogResult the Command carries. The view is inflated here and
 * handed to bulidDialog. A click writes 30010 under DialogClickKey before calling the callback.
 */
package com.galnevel.android.customdialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

public class SingleButtonCustomDialog extends CustomDialog{
	@Override
	public boolean showDialog(final Command command) {
		boolean result = false;
		if (super.showDialog(command)) {
			final IDialogResult iResult = (IDialogResult) command.getData("DialogInterface");
			// With no callback to notify, 30002 is stored under ResultCode and false is returned
			// without building any view.
			if (null == iResult) {
				command.setData("ResultCode", 30002);
			}
			else {
				view = this.activity.getLayoutInflater().inflate(
						R.layout.alert_single_button, null);
				TextView textView = (TextView) view.findViewById(R.id.alert_single_tv);
				// Two-character backslash-n sequences in the stored text become real line breaks,
				// so a\nb shows on two lines.
				textView.setText(this.getStringData("TextViewText", command).replace("\\n", "\n"));
				Button positive = (Button) view.findViewById(R.id.alert_single_button);
				positive.setText(this.getStringData("PositiveButtonText", command));
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						command.setData("DialogClickKey", 30010);
						iResult.onDialogResult(command);
					}
				});
				ImageView img = (ImageView) view.findViewById(R.id.alert_title_img);
				img.setBackgroundResource(this.getIconData("Icon", command));
				TextView title = (TextView) view.findViewById(R.id.alert_title_tv);
				title.setText(this.getStringData("Title", command));
				bulidDialog(view);
				result = true;
				
			}
		}
		return result;
	}

}
