/*
 * Shows a dialog with one text field and two buttons, filling the hint, starting text, labels,
 * icon and title from the Command. Both buttons report through the Command's IDialogResult. The
 * positive button writes 30010 and the typed text under DialogResult, while the negative button
 * writes only 30011. Unlike the sibling dialogs, it builds its own non-cancelable AlertDialog
 * instead of calling bulidDialog.
 */
package com.galnevel.android.customdialog;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

public class SingleEditTextCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(final Command command) {
		boolean result = false;
		if (super.showDialog(command)) {
			final IDialogResult iResult = (IDialogResult) command.getData("DialogInterface");
			// Returns false after storing 30002 under ResultCode when no callback is set, so no
			// dialog appears.
			if (null == iResult) {
				command.setData("ResultCode", 30002);
			}
			else {
				view = this.activity.getLayoutInflater().inflate(
						R.layout.alert_single_edittext, null);
				final EditText editText = (EditText) view.findViewById(R.id.alert_edittext_et);
				editText.setHint(this.getStringData("EditTextHint", command));
				editText.setText(this.getStringData("EditTextText", command));
				// Puts the cursor after the prefilled text; the current length, such as 5 for
				// "hello", is always a valid position.
				editText.setSelection(editText.getText().length());
				Button positive = (Button) view.findViewById(R.id.alert_edittext_positive);
				positive.setText(this.getStringData("PositiveButtonText", command));
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						command.setData("DialogClickKey", 30010);
						// The text is read at click time, so it holds what the user typed rather
						// than the initial EditTextText value.
						command.setData("DialogResult", editText.getText()
								.toString());
						iResult.onDialogResult(command);
					}
				});
				Button negative = (Button) view.findViewById(R.id.alert_edittext_negative);
				negative.setText(this.getStringData("NegativeButtonText", command));
				negative.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						command.setData("DialogClickKey", 30011);
						iResult.onDialogResult(command);
					}
				});
				ImageView img = (ImageView) view.findViewById(R.id.alert_title_img);
				img.setBackgroundResource(this.getIconData("Icon", command));
				TextView title = (TextView) view.findViewById(R.id.alert_title_tv);
				title.setText(this.getStringData("Title", command));
				customDialog = new AlertDialog.Builder(this.activity)
						.setCancelable(false).create();
				customDialog.show();
				// Setting the content after show() replaces the layout the AlertDialog installs on
				// its window, so the inflated view is what appears.
				customDialog.getWindow().setContentView(view);
				result = true;
			}
		}
		return result;
	}
}
