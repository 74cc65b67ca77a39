/*
 * Two-button confirm dialog. After the base checks pass, it requires an IDialogResult under
 * DIALOG_INTERFACE, fills the message, button labels, title icon and title from the Command, and
 * shows them through bulidDialog. Each button records its click code in the same Command and hands
 * that Command back to the callback.
 */
package com.galnevel.android.customdialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;
import com.galnevel.android.dialogresult.IDialogResult;

public class DoubleButtonCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(final Command command) {
		if(super.showDialog(command)){
			IDialogResult iDialogResult = (IDialogResult) command.getData(CommandIdsView.DIALOG_INTERFACE);
			// Without a callback, no view is inflated and INTERFACE_NULL_CODE is left in
			// "ResultCode".
			if(iDialogResult == null){
				command.setData("ResultCode", CommandIdsView.INTERFACE_NULL_CODE);
				return false;
			}else{
				final IDialogResult idResult = iDialogResult;
				view = activity.getLayoutInflater().inflate(R.layout.alert_double_button, null); 
				TextView messageView = (TextView) view.findViewById(R.id.alert_double_tv);
				messageView.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_KEY, command));
				Button positive = (Button) view.findViewById(R.id.alert_double_positive);
				positive.setText(getStringData(CommandIdsView.POSITIVE_BUTTON_TEXT_KEY, command));
				// The click does not dismiss the dialog; it stays open unless the callback closes
				// it.
				positive.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.POSITIVE_BUTTON_CLICK);
						idResult.onDialogResult(command);
					}
				});
				Button negative = (Button) view.findViewById(R.id.alert_double_negative);
				negative.setText(getStringData(CommandIdsView.NEGATIVE_BUTTON_TEXT_KEY, command));
				negative.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						command.setData(CommandIdsView.DIALOG_CLICK_KEY, CommandIdsView.NEGATIVE_BUTTON_CLICK);
						idResult.onDialogResult(command);
					}
				});
				ImageView titleImage = (ImageView) view.findViewById(R.id.alert_title_img);
				// Uses the drawable named under ICON_KEY, or icon_dialog when that key is absent.
				titleImage.setBackgroundResource(getIconData(CommandIdsView.ICON_KEY, command));
				TextView titleText = (TextView) view.findViewById(R.id.alert_title_tv);
				titleText.setText(getStringData(CommandIdsView.TITLE_KEY, command));
				
				// bulidDialog puts the dialog on screen before true is returned.
				bulidDialog(view);
				return true;
			}
		}
		return false;
	}
}
