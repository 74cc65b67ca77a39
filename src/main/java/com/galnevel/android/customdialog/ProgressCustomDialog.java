/*
 * Message-only wait dialog with no buttons: showDialog fills a text, a title icon and a title from
 * the Command and shows them through the base class. showNoCommandDialog builds the same layout
 * straight from an Activity and a string, with a fixed icon and title, and stores it in the shared
 * static dialog so that closeDialog removes it.
 */
package com.galnevel.android.customdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.customdialoglib.R;
import com.galnevel.android.command.Command;

public class ProgressCustomDialog extends CustomDialog {

	@Override
	public boolean showDialog(Command command) {
		if(!super.showDialog(command)){
			
			return false;
		}else{
			// No click handlers are attached and the dialog is not cancelable, so it stays until
			// closeDialog runs or another dialog replaces it.
			view = activity.getLayoutInflater().inflate(R.layout.alert_progress, null, false); 
			TextView titltText = (TextView) view.findViewById(R.id.alert_progress_tv);
			titltText.setText(getStringData(CommandIdsView.TEXTVIEW_TEXT_KEY, command));
			ImageView titleImage = (ImageView) view.findViewById(R.id.alert_title_img);
			titleImage.setBackgroundResource(getIconData(CommandIdsView.ICON_KEY, command));
			TextView titleText = (TextView) view.findViewById(R.id.alert_title_tv);
			titleText.setText(getStringData(CommandIdsView.TITLE_KEY, command));
			bulidDialog(view);
			return true;
		}
	}
	
    public static void showNoCommandDialog(Activity mContext,String text){
		
		// Closes any current dialog first, because customDialog holds only one.
		CustomDialog.closeDialog();
		View v = mContext.getLayoutInflater().inflate(R.layout.alert_progress, null, false); 
		TextView tvText = (TextView) v.findViewById(R.id.alert_progress_tv);
		tvText.setText(text);
		ImageView titleImage = (ImageView) v.findViewById(R.id.alert_title_img);
		titleImage.setBackgroundResource(R.drawable.icon_dialog);
		TextView titleText = (TextView) v.findViewById(R.id.alert_title_tv);
		// Fixed title; unlike showDialog, nothing here goes through getStringData.
		titleText.setText("民生服务平台");
		
		// Same show-then-setContentView order and three-quarter width as bulidDialog, repeated
		// here because this static method has no instance to call it on.
		customDialog = new AlertDialog.Builder(mContext).setCancelable(false).create();
		customDialog.show();

		Window window = customDialog.getWindow();    

		WindowManager m = mContext.getWindowManager();    
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		window.setContentView(v);
		WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
		p.width = d.getWidth()*3/4;    //宽度设置为屏幕的0.75
		window.setAttributes(p);     //设置生效
	}
}
