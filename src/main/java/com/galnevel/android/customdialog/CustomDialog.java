/*
 * Base for the command-driven dialogs. A subclass calls showDialog here first, which closes any
 * open dialog and takes the Activity from the Command's "Context" entry; the subclass then
 * inflates its own layout into view and passes it to bulidDialog. Only one dialog exists at a
 * time, held in a static field, so a new dialog from any subclass replaces the old one.
 * updateDialog later edits one tagged child of the last built view.
 */
package com.galnevel.android.customdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.android.command.Command;

public abstract class CustomDialog {

	/**
	 * Static, so closeDialog and every subclass instance act on the same single dialog.
	 */
	public static Dialog customDialog = null;
	
	public Activity activity = null;
	
	public View view = null;
	
	public CustomDialog(){
		
	}
	
	public void bulidDialog(View v){
		   // Shown before setContentView, so that the custom view replaces the layout the
		   // AlertDialog installs when it is shown.
		   customDialog = new AlertDialog.Builder(activity).setCancelable(false).create();
		   customDialog.show();

			Window window = customDialog.getWindow();    
			/*
			 这两行代码是获取屏幕的宽度
			*/
			WindowManager m = activity.getWindowManager();    
			Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
			window.setContentView(v);
			WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
			// Integer math gives three quarters of the display width, e.g. 1080 * 3 / 4 = 810
			// pixels.
			p.width = d.getWidth()*3/4;    //宽度设置为屏幕的0.75
			window.setAttributes(p);     //设置生效
	}
	
	/**
	 * 方法初始化Dialog的基础配件，并返回是否可以继续下一步操作。
	 */
	public boolean showDialog(final Command command){
        
		if(command == null) return false;
		// Any dialog still open, from this or another subclass, is dismissed before a new one is
		// prepared.
		if(customDialog != null){
			  customDialog.dismiss();
			  customDialog = null;
		}
		activity = (Activity) command.getData("Context");
		// The Command must hold an Activity under "Context"; without one, the caller gets
		// ACTIVITY_NULL_code and false.
		if(activity == null){
			command.setData("ResultCode", CommandIdsView.ACTIVITY_NULL_code);
			return false;
		}
		return true;
	}
	
	public void updateDialog(Command command){
		// Stores the Activity again so that getStringData below can resolve string resources even
		// when the caller's Command lacks it.
		command.setData("Context", activity);
		String idTag = (String) command.getData(CommandIdsView.DIALOG_TAG_KEY);
		if(view != null){
			// Requires DIALOG_TAG_KEY to name a tag present in the current view.
			View cView = (View) view.findViewWithTag(idTag);
			//set the hiding or show GroupView
			String tag_visibility = (String) command.getData(CommandIdsView.DIALOG_VISIBILITY_KEY);
			// Missing, empty or literal "null" values leave visibility unchanged.
			if(tag_visibility != null && !tag_visibility.equals("null") && !tag_visibility.equals("")){
				if(tag_visibility.equals(CommandIdsView.VISIBILITY_GONE)){
					cView.setVisibility(View.GONE);
				}
				else if(tag_visibility.equals(CommandIdsView.VISIBILITY_VISIBLE)){
					cView.setVisibility(View.VISIBLE);
					cView.requestFocus();
				}
			}
			// Button is tested before TextView because it is a TextView subclass; in both branches
			// empty text leaves the label as it is.
			if (Button.class.isInstance(cView)) {
				String message = getStringData(CommandIdsView.DIALOG_TEXT_KEY, command);
				if(!message.equals("")){
					((Button)cView).setText(message);
				}
			}else if(TextView.class.isInstance(cView))
			{
				String message = getStringData(CommandIdsView.DIALOG_TEXT_KEY, command);
				if(!message.equals("")){
					((TextView)cView).setText(message);
				}
			}else if (ImageView.class.isInstance(cView)) {
				Bitmap b = (Bitmap) command.getData(CommandIdsView.DIALOG_IMAGE_KEY);
				if(b != null) ((ImageView)cView).setImageBitmap(b);
			}
		}
	}
	
	public void reShowDialog(){
		if(customDialog != null){
			// Hiding and then showing brings the same dialog back without rebuilding it.
			customDialog.hide();
			customDialog.show();
		}
	}
	
	public static void closeDialog(){
		if(customDialog != null){
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	/**
	 * getIdentifier gives 0 when the drawable name is not found; a missing key falls back to the
	 * drawable named icon_dialog.
	 */
	public int getIconData(String key, Command command){
		int iconid;
		Activity context = (Activity) command.getData("Context");
		if(command.getData(key) == null){
			iconid = context.getResources().getIdentifier("icon_dialog","drawable", context.getPackageName());
		}else{
			String iconName = (String) command.getData(key);
			iconid = context.getResources().getIdentifier(iconName,"drawable", context.getPackageName());
		}
		return iconid;
	}
	
	public String getStringData(String key, Command command){
		String data = "";
		if(command.getData(key) == null){
			data = "";
		}else{
				data = (String) command.getData(key);
			    Activity context = (Activity) command.getData("Context");
			    // a value naming a string resource is replaced by that resource's text
			    int id = context.getResources().getIdentifier(data, "string", context.getPackageName());
			    // If the lookup just echoes a numeric value back as its id, e.g. text "42" giving
			    // id 42, the text stays literal.
			    if (id != 0 && !String.valueOf(id).equals(data)) {
					data = context.getResources().getString(id);
				}
		}
		return data;
	}
}
