/*
 * Single-field input dialog: a label, an EditText with hint and starting text, two buttons and the
 * title are filled from the Command. A positive click stores the field's current text under
 * DIALOG_RESULT_KEY with POSITIVE_BUTTON_CLICK and passes the same Command to the IDialogResult; a
 * negative click stores only its click code.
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

public class EditTextCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(final Command command) {
		if(super.showDialog(command)){
			
			IDialogResult iDialogResult = (IDialogResult) command.getData(CommandIdsView.DIALOG_INTERFACE);
			// With no callback, INTERFACE_NULL_CODE is set and nothing is inflated.
			if(iDialogResult == null){
				command.setData("ResultCode", CommandIdsView.INTERFACE_NULL_CODE);
				return false;
			}else{
				final IDialogResult idResult = iDialogResult;
				view = activity.getLayoutInflater().inflate(R.layout.alert_edittext, null); 
				TextView messageView = (TextView) view.findViewById(R.id.alert_edittext_tv);
				messageView.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_KEY, command));
				final EditText editText1 = (EditText) view.findViewById(R.id.alert_edittext_et);
				editText1.setHint(getStringData(CommandIdsView.EDITTEXT_HINT_KEY, command));
				editText1.setText(getStringData(CommandIdsView.EDITTEXT_TEXT_KEY, command));
				// The cursor goes to the end of the preset text, e.g. after 5 characters it sits
				// at index 5.
				editText1.setSelection(editText1.getText().length());
				Button positive = (Button) view.findViewById(R.id.alert_edittext_positive);
				positive.setText(getStringData(CommandIdsView.POSITIVE_BUTTON_TEXT_KEY, command));
				positive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.POSITIVE_BUTTON_CLICK);
						// The text is taken when the button is pressed, not when the dialog is
						// built.
						command.setData(CommandIdsView.DIALOG_RESULT_KEY, editText1.getText().toString());
						idResult.onDialogResult(command);
					}
				});
				Button negative = (Button) view.findViewById(R.id.alert_edittext_negative);
				negative.setText(getStringData(CommandIdsView.NEGATIVE_BUTTON_TEXT_KEY, command));
				negative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// DIALOG_RESULT_KEY is not touched, so it holds whatever the Command
						// already had.
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.NEGATIVE_BUTTON_CLICK);
						idResult.onDialogResult(command);
					}
				});
				ImageView titleImage = (ImageView) view.findViewById(R.id.alert_title_img);
				titleImage.setBackgroundResource(getIconData(CommandIdsView.ICON_KEY, command));
				TextView titltText = (TextView) view.findViewById(R.id.alert_title_tv);
				titltText.setText(getStringData(CommandIdsView.TITLE_KEY, command));
				// Neither click dismisses the dialog; closing is left to the callback or to
				// closeDialog.
				bulidDialog(view);
				return true;
			}
		}
		return false;
	}
}
