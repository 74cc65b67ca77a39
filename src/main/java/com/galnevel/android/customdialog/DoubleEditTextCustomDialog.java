/*
 * Two-field input dialog. Each EditText gets a hint and starting text from the Command, with a
 * label for each, alongside the usual title and two buttons. The positive button copies both
 * fields' text into the Command as DIALOG_RESULT_KEY and DIALOG_RESULT_OTHER_KEY before calling
 * the IDialogResult; the negative button sends only its click code.
 */
package com.galnevel.android.customdialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

public class DoubleEditTextCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(final Command command) {
		if(super.showDialog(command)){
			
			IDialogResult iDialogResult = (IDialogResult) command.getData(CommandIdsView.DIALOG_INTERFACE);
			// A missing callback ends with INTERFACE_NULL_CODE and false before any layout is
			// inflated.
			if(iDialogResult == null){
				command.setData("ResultCode", CommandIdsView.INTERFACE_NULL_CODE);
				return false;
			}else{
				final IDialogResult idResult = iDialogResult;
				view = activity.getLayoutInflater().inflate(R.layout.alert_double_edittext, null); 
				TextView messageView = (TextView) view.findViewById(R.id.alert_double_edittext_tv1);
				messageView.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_KEY, command));
				TextView messageview2 = (TextView) view.findViewById(R.id.alert_double_edittext_tv2);
				messageview2.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_OTHER_KEY, command));
				final EditText editText1 = (EditText) view.findViewById(R.id.alert_double_edittext_et1);
				editText1.setHint(getStringData(CommandIdsView.EDITTEXT_HINT_KEY, command));
				editText1.setText(getStringData(CommandIdsView.EDITTEXT_TEXT_KEY, command));
				// Places the cursor after any preset text; with an empty entry the position is 0.
				editText1.setSelection(editText1.getText().length());
				final EditText editText2 = (EditText) view.findViewById(R.id.alert_double_edittext_et2);
				editText2.setHint(getStringData(CommandIdsView.EDITTEXT2_HINT_KEY, command));
				editText2.setText(getStringData(CommandIdsView.EDITTEXT_TEXT_OTHER_KEY, command));
				editText2.setSelection(editText2.getText().length());
				Button positive = (Button) view.findViewById(R.id.alert_double_positive);
				positive.setText(getStringData(CommandIdsView.POSITIVE_BUTTON_TEXT_KEY, command));
				positive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.POSITIVE_BUTTON_CLICK);
						// Text is read at click time, so edits made while the dialog is open are
						// returned; values from an earlier positive click stay in the Command
						// unless overwritten here.
						command.setData(CommandIdsView.DIALOG_RESULT_KEY, editText1.getText().toString());
						command.setData(CommandIdsView.DIALOG_RESULT_OTHER_KEY, editText2.getText().toString());
						idResult.onDialogResult(command);
					}
				});
				Button negative = (Button) view.findViewById(R.id.alert_double_negative);
				negative.setText(getStringData(CommandIdsView.NEGATIVE_BUTTON_TEXT_KEY, command));
				negative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Result keys are left untouched here, so the callback should check
						// DIALOG_CLICK_KEY before reading them.
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.NEGATIVE_BUTTON_CLICK);
						idResult.onDialogResult(command);
					}
				});
				ImageView titleImage = (ImageView) view.findViewById(R.id.alert_title_img);
				titleImage.setBackgroundResource(getIconData(CommandIdsView.ICON_KEY, command));
				TextView titltText = (TextView) view.findViewById(R.id.alert_title_tv);
				titltText.setText(getStringData(CommandIdsView.TITLE_KEY, command));
				// bulidDialog shows the built view at three quarters of the screen width.
				bulidDialog(view);
				return true;
			}
		}
		return false;
	}
}
