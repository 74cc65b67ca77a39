/*
 * Shows a dialog with two text lines, an optional photo, one button, an icon and a title, all
 * taken from the Command, then passes the view to bulidDialog. The button writes 30010 under
 * DialogClickKey and calls the Command's IDialogResult. If that callback is missing, 30002 is
 * stored under ResultCode and nothing is shown.
 */
package com.galnevel.android.customdialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

public class TestCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(final Command command) {
		boolean result = false;
		if (super.showDialog(command)) {
			final IDialogResult iResult = (IDialogResult) command.getData("DialogInterface");
			if (null == iResult) {
				command.setData("ResultCode", 30002);
			}
			else {
				view = this.activity.getLayoutInflater().inflate(
						R.layout.alert_test, null);

				TextView textViewFS = (TextView) view
						.findViewById(R.id.alert_test_fs);
				textViewFS.setText(
						this.getStringData("TextViewText", command));
				
				TextView textViewNet = (TextView) view
						.findViewById(R.id.alert_test_net);
				textViewNet.setText(
						this.getStringData("TextViewTextOther", command));

				ImageView imageView = (ImageView) view
						.findViewById(R.id.alert_test_img);
				// If present, PhotoData must be a Bitmap or the cast throws; when it is absent,
				// the image view keeps whatever the layout gives it.
				Bitmap bitmap = (Bitmap)command.getData("PhotoData");
				if(null != bitmap){
					imageView.setImageBitmap(bitmap);
				}
				

				// No label is set here, so the button keeps the text defined in the layout.
				Button positive = (Button) view.findViewById(R.id.alert_test_button);
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						command.setData("DialogClickKey", 30010);
						iResult.onDialogResult(command);
					}
				});

				ImageView img = (ImageView) view
						.findViewById(R.id.alert_title_img);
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
