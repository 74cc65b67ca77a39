/*
 * Home screen: onCreate fills the GlobalData store with settings taken from string resources and
 * saved preferences, may log in again with stored credentials, and starts a check-update process.
 * The buttons route by DataManagement.STATE and by tab index. Three kinds of dialog (update, no
 * network, exit) share onDialogResult, which branches on dialogTag, so each path sets dialogTag
 * before its dialog is shown. Process output comes back through updateProcessUI. The login reply
 * comes back through callback, which copies the user's fields into static DataManagement fields
 * and redraws the login button. updateFlag decides whether onResume may offer the update dialog.
 */
package com.galnevel.msfwpt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gd.ruaner.common.md5.Md5;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.dialogresult.IDialogResult;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.validation.utils.CheckUtils;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener,ICallback,IProcessUpdateUI,IDialogResult {
	
	/**
	 * Last dialog created here, or found in GlobalData under "IDialog" by checkDialog.
	 */
	private CustomDialog dialog;
	/**
	 * One of "update", "net" or "exit", set just before that dialog is shown and read by
	 * onDialogResult to choose its branch.
	 */
	private String dialogTag;
	private SharedPreferences mInfo; 
	/**
	 * Turned on once the check-update process has started. Declining the update, starting the
	 * download or launching the installer turns it off, so onResume offers the update dialog at
	 * most until one of these happens.
	 */
	private boolean updateFlag=false;
	private ImageButton yljrzBtn;
	private ImageButton ylBtn;
	private ImageButton sbBtn; 
	private ImageButton moreBtn;
	private ImageButton loginBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The preferences file name comes from GlobalData key "SurviveValidation". The cast
		// assumes the stored value is a String.
		mInfo = getSharedPreferences((String) GlobalData.getInstance().getValue("SurviveValidation"), Context.MODE_PRIVATE);
		// Auto-login only sends the request. The reply is handled later in callback, which redraws
		// loginBtn.
		if(mInfo.getBoolean("IS_AUTO_LOGIN",false)){
			login();
		}
		
		loginBtn = (ImageButton)findViewById(R.id.login);
		ylBtn = (ImageButton)findViewById(R.id.buttonYL);
		sbBtn = (ImageButton)findViewById(R.id.buttonSB);
		yljrzBtn = (ImageButton)findViewById(R.id.buttonYLJRZ);
		moreBtn = (ImageButton)findViewById(R.id.buttonMore);
		loginBtn.setOnClickListener(this);
		ylBtn.setOnClickListener(this);
		sbBtn.setOnClickListener(this);
		yljrzBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		// The GlobalData keys written here are already present when the check-update process below
		// is created and started.
		setConstant();		
		updateFlag = true;
		final Command command = CommandFactory.newInstance();
		command.setData("CommandID",  "BaseProcess");
		command.setData("StageID", "CheckUpdate");	
		command.setData("Context",  this);			
		// The process is created from the command and then stored back into it under "IProcess",
		// so the command carries its own process. DataManagement keeps a static reference to it as
		// well.
		IProcess iCheckUpdateIProcess = ObjectFactory.getInstance().createIProcess(command);
		command.setData("IProcess", iCheckUpdateIProcess);			
		iCheckUpdateIProcess.startProcess(command);	
		DataManagement.updateIProcess=iCheckUpdateIProcess;	
		
		TextView version = (TextView)findViewById(R.id.version);
		// If the package lookup throws for any reason, the version label is left empty.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
    		version.setText("当前版本：v" + pinfo.versionName);
    	} catch (Exception e){
    		e.printStackTrace();
    		version.setText("");
    	}
	}
	
	 /*登陆*/
	private void login(){
		String mUserName = mInfo.getString("USER_NAME","");
		String mPassword = mInfo.getString("PASSWORD","");
		// Both stored values must be non-empty, so a saved user name without a password sends
		// nothing.
		if(!mUserName.equals("")&&!mPassword.equals("")){
			List<String> sendParams = new ArrayList<String>();
			sendParams.add(mUserName);
			Md5 md5 = new Md5(); 
			// Only the MD5 digest of the password, computed with the charset
			// DataManagement.utf8_unicode, goes into the request. The third parameter "4" is sent
			// as is.
			String md5Temp = md5.getFullMD5(mPassword, DataManagement.utf8_unicode);
			sendParams.add(md5Temp);
			sendParams.add("4");
			// This activity is passed as the ICallback, so the server reply arrives in callback
			// below.
			NetAsyncTask netAsyncTask = new NetAsyncTask(
					NetAsyncTask.init, this, "User_001", sendParams, "Login_User_001", this,
					"正在登录");
			netAsyncTask.execute();
		}
	}
	
	
	private void setConstant() {
		// A new empty processDataMap replaces any earlier one each time this runs.
		Map<String, Object> processDataMap = new HashMap<String, Object>();
		GlobalData.getInstance().setGlobalDataMap("processDataMap",
				processDataMap);
		GlobalData.getInstance().setGlobalDataMap("PersonName",
				getString(R.string.user_name));
		GlobalData.getInstance().setGlobalDataMap("UpdateFlag",
				getString(R.string.updatestr));
		GlobalData.getInstance().setGlobalDataMap("UpdateApkName",
				getString(R.string.apk_name));
		GlobalData
				.getInstance()
				.setGlobalDataMap("UpdateVerjson",
						getString(R.string.json_name));
		// Integer.valueOf throws NumberFormatException if the resource string is not a plain
		// integer. The same holds for every numeric setting below.
		GlobalData.getInstance().setGlobalDataMap(
				"UpdateNetOutTime",
				Integer.valueOf(getString(R.string.update_net_timeout)));
		GlobalData.getInstance().setGlobalDataMap(
				"CheckUpdateSleepTime",
				Integer.valueOf(getString(R.string.checkupdate_sleeptime)));
		GlobalData.getInstance().setGlobalDataMap(
				"CheckNetSleepTime",
				Integer.valueOf(getString(R.string.check_net_sleeptime)));	
		GlobalData.getInstance().setGlobalDataMap(
				"NetworkOutTime",
				Integer.valueOf(getString(R.string.validation_net_timeout)));		
		GlobalData.getInstance().setGlobalDataMap("versionCode",
				getString(R.string.version_code));
		GlobalData.getInstance().setGlobalDataMap(
				"VersionMd5",
				getString(R.string.version_md5));
		GlobalData.getInstance().setGlobalDataMap(
				"UpdateMessage",
				getString(R.string.update_message));
		GlobalData.getInstance().setGlobalDataMap(
				"UpdateVersion",
				getString(R.string.update_version));
		GlobalData.getInstance().setGlobalDataMap(
				"UpdateSize",
				getString(R.string.update_size));
		GlobalData.getInstance().setGlobalDataMap(
				"UpdateDate",
				getString(R.string.update_date));
		GlobalData
				.getInstance()
				.setGlobalDataMap("IntervalSleepTime",
						Integer.valueOf(getString(R.string.interval_sleeptime)));
	
		// The IP, port and update server come from CheckUtils.getShareIP, given a key and the
		// string resource as the second argument. The port string must parse as an integer.
		String value = CheckUtils.getShareIP("IP", getString(R.string.validation_server_ip));
		GlobalData.getInstance().setGlobalDataMap("IP", value);
		value = CheckUtils.getShareIP("Port",  getString(R.string.validation_server_port));
		GlobalData.getInstance().setGlobalDataMap("Port", Integer.valueOf(value));
		value = CheckUtils.getShareIP("UpdateServer",  getString(R.string.updateserver_addr));
		GlobalData.getInstance().setGlobalDataMap("UpdateServer", value);
		
		GlobalData.getInstance().setGlobalDataMap("FSDeviceStatus",
				5);
		GlobalData.getInstance().setGlobalDataMap("BufferID",
				Integer.valueOf(getString(R.string.fpsbuffer_id)));
		GlobalData.getInstance().setGlobalDataMap("NotePageNum",
				Integer.valueOf(getString(R.string.fpsnotepage_num)));
	}
	
	public void onClick(View v) {
		// Taps are ignored while DataManagement reports a mutex dialog, or while isPauseFlag is
		// set. Setting the flag first drops a second quick tap, even when the view id matches no
		// case.
		if(!DataManagement.isMutexDialog()) {
			if(!isPauseFlag){
				isPauseFlag = true;
				Log.i("tt1", "onClick");
		        switch (v.getId()) {
		            case R.id.login:// 点击登录
		            	// STATE "1" opens LoginActivity, "3" opens IdentityAuthenticationActivity,
		            	// and any other value opens OthersFragmentActivity. updateCircleImage uses
		            	// the same split.
		            	if(DataManagement.STATE.equals("1")){
		            		startActivity(new Intent(this, LoginActivity.class));
		            	}else if(DataManagement.STATE.equals("3")){
		            		startActivity(new Intent(this, IdentityAuthenticationActivity.class));
		            	}else{
		            		startActivity(new Intent(this,OthersFragmentActivity.class));
		            	}
		                break;
		            case R.id.buttonYL:
		            	// The "fragmentIndexKey" extra, 0, 1 or 2, tells FragActivity which page
		            	// the pressed button stands for.
		            	Intent intent=new Intent(this, FragActivity.class);
		            	intent.putExtra("fragmentIndexKey",0);
		                startActivity(intent);
		                break;
		             case R.id.buttonSB:
		            	Intent intent1=new Intent(this, FragActivity.class);
		            	intent1.putExtra("fragmentIndexKey",1);
		                startActivity(intent1);
		                break;
		             case R.id.buttonYLJRZ:
		            	Intent intent2=new Intent(this, FragActivity.class);
		            	intent2.putExtra("fragmentIndexKey",2);
		                startActivity(intent2);
		                break;
		             case R.id.buttonMore:
		            	Intent intent3=new Intent(this, OthersFragmentActivity.class);
		            	intent3.putExtra("fragmentIndexKey",0);
		                startActivity(intent3);
		                break;
		        }
			}
		}
	}
	
	//更新提示框
	public void updateProcessDialog(Command command) {
		// All work is passed to DataManagement.updateDialog, with this activity.
		DataManagement.updateDialog(command,this);
	}

	//更新ui
	public void updateProcessUI(Command command) {
		// Dispatch is on the String in "UIType". A value that matches none of the four branches
		// does nothing.
		if(((String) command.getData("UIType")).equals("StartActivity")){
			// Any dialog registered under "IDialog" is closed before leaving the screen.
			if(checkDialog()) {
				CustomDialog.closeDialog();
			}
			Class<?> intentClass = null;
			try {
				// The target activity is loaded by its fully qualified class name from "UIClass".
				// A ClassNotFoundException is only printed.
				intentClass = Class.forName((String)command.getData("UIClass"));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this,intentClass);
			startActivity(intent);
			// Blocks button taps while the new activity opens.
			isPauseFlag = true;
		}else if(((String) command.getData("UIType")).equals("UIView")){
			DataManagement.updateView(command,this);
		}else if(((String) command.getData("UIType")).equals("Toast")){
			command.setData("Context", this);
            ObjectFactory.getInstance().createToast().showToast(command);
		}else if(((String) command.getData("UIType")).equals("InstallAPK")){
			 //关闭当前dialog
			if(checkDialog()) {
				CustomDialog.closeDialog();
			}
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file=null;
            // The APK is looked for at the root of external storage when it is mounted, otherwise
            // in the app's files directory, under the name kept in "UpdateApkName".
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                // 创建SD卡中文件对象
                file = new File(Environment.getExternalStorageDirectory(),
                        (String) GlobalData.getInstance().getValue(
                                "UpdateApkName"));
            } else {
                // 创建私有目录文件对象
                File downloadPath = getFilesDir();
                file = new File(downloadPath,
                        (String) GlobalData.getInstance().getValue(
                                "UpdateApkName"));
            }
            // The package-archive MIME type with ACTION_VIEW hands the file to the system's
            // package installer.
            intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            startActivity(intent);
            isPauseFlag = true;
            // Stops onResume from offering the update again when the user comes back from the
            // installer.
            updateFlag=false;
		}
	}
	
	// 检查是否存在dialog
	private boolean checkDialog(){
		// Returns true only when GlobalData holds a non-null "IDialog", and caches that object in
		// dialog.
		boolean b = false;
		Object obj = GlobalData.getInstance().getValue("IDialog");
		if(obj != null) {
			b = true;
			dialog = (CustomDialog)GlobalData.getInstance().getValue("IDialog");				
		}
		return b;
	}
	
	private void updateCircleImage()
	{
		
		// STATE "1" shows the login image and "3" the check image. Any other state shows a woman
		// or man image, chosen by whether SEX equals "女".
		if(DataManagement.STATE.equals("1")){
    		loginBtn.setImageResource(R.drawable.login_circle);
    	}else if(DataManagement.STATE.equals("3")){
    		loginBtn.setImageResource(R.drawable.check_circle);
    	}else{
    		if(DataManagement.SEX.equals("女")){
        		loginBtn.setImageResource(R.drawable.woman_circle);
        	}else{
        		loginBtn.setImageResource(R.drawable.man_circle);  
        	}
    	}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so a STATE changed on another screen shows up on return.
		updateCircleImage();
		// The dialog needs both this activity's updateFlag and the shared update flag from
		// CheckUtils.
		if(updateFlag && CheckUtils.getShareUpdateFlag()) {
			// For example, a stored code of 12 with an installed code of 12 calls
			// setShareUpdateFlag and shows nothing. A stored code of 13 with an installed code of
			// 12 goes on to the dialog.
			if(CheckUtils.getShareVersionCode() <= CheckUtils.getAppVersionCode()) {	
				CheckUtils.setShareUpdateFlag();
			}else{
			  final Command dialogCommand = CommandFactory.newInstance();
		      dialogCommand.setData("Context", this);	  		
			  // Set before showing, so the answer takes the "update" branch in onDialogResult.
			  dialogTag = "update";				
			  Object updateMessageObj = GlobalData.getInstance().getValue("UpdateMessage");
			  // A missing global value becomes an empty string before it goes through
			  // getShareMessage. The same applies to the next three values.
			  String updateMessage = (String) (updateMessageObj == null?"":updateMessageObj);
			  Object updateVersionObj = GlobalData.getInstance().getValue("UpdateVersion");
			  String updateVersion = (String) (updateVersionObj == null?"":updateVersionObj);
			  Object updateSizeObj = GlobalData.getInstance().getValue("UpdateSize");
			  String updateSize = (String) (updateSizeObj == null?"":updateSizeObj);
			  Object updateDateObj = GlobalData.getInstance().getValue("UpdateDate");
			  String updateDate = (String) (updateDateObj == null?"":updateDateObj);
			  // The text reads as the version, then (size/date), then a line with the upgrade
			  // notes, then the app's update alert string.
			  String message = "版本：" + CheckUtils.getShareMessage(updateVersion) + "(" + CheckUtils.getShareMessage(updateSize) + "/" + CheckUtils.getShareMessage(updateDate) + ")" 
						+ "\n" + "升级内容：" + CheckUtils.getShareMessage(updateMessage) + "\n" + SurviveValidationApplication.getInstance().getString(R.string.home_update_alert_message);			
			  dialogCommand.setData("Command_dialog_activity", this);
			  dialogCommand.setData("Icon", "icon_dialog");
		      dialogCommand.setData("Title", "app_name");
		      dialogCommand.setData("TextViewText", message);
		      dialogCommand.setData("PositiveButtonText", "yes");
		      dialogCommand.setData("NegativeButtonText", "no");
			  dialogCommand.setData("CommandID", "DoubleButtonCustomDialog");
			  dialogCommand.setData("DialogInterface", this);
			  dialog = ObjectFactory.getInstance().createDialog(dialogCommand);
			  if(dialog != null) {
				// Registered in GlobalData so checkDialog can find and close it later.
				GlobalData.getInstance().setGlobalDataMap("IDialog", dialog);	
				dialog.showDialog(dialogCommand);
				}
			}
		}
	}

	public void onDialogResult(Command command) {
		// The dialog is closed before anything else, whichever button was pressed.
		CustomDialog.closeDialog();
		// Key 30010 runs the tag-specific actions below. With any other key, only the update
		// dialog has an effect: it turns updateFlag off.
		if(((Integer)command.getData("DialogClickKey")).intValue() == 30010){			
			if(dialogTag.equals("net")){
				startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				isPauseFlag = true;
			}else if(dialogTag.equals("update")) {
				// With no network, the update dialog is replaced by the no-network dialog.
				// noNetDialog sets dialogTag to "net", so that dialog's answer opens the system
				// settings.
				if(!CheckUtils.checkNet(this)){
					final Command dialogCommand = CommandFactory.newInstance();
					dialogCommand.setData("Context", this);
					dialogCommand.setData("DialogInterface", this);
					noNetDialog(dialogCommand);
					dialog = ObjectFactory.getInstance().createDialog(dialogCommand);
					if(dialog != null){
						 GlobalData.getInstance().setGlobalDataMap("IDialog", dialog);
					     dialog.showDialog(dialogCommand);
					}
				}else {
					// Clearing updateFlag first keeps onResume from offering the update again
					// while the download runs.
					updateFlag = false;
					Command downloadCommand = CommandFactory.newInstance();
					downloadCommand.setData("StageID", "DownLoad");
					startMyProcess(downloadCommand);
				}
			}else if(dialogTag.equals("exit")){
				// Reuses the dialog's own command and turns it into a BaseProcess "Exit" stage.
				command.setData("Context", this);
				command.setData("CommandID", "BaseProcess");
				command.setData("StageID", "Exit");
				startMyProcess(command);
			}
		}else{
			if(dialogTag.equals("update")) {
				// Declining turns updateFlag off, so no further prompt comes for as long as this
				// activity lives.
				updateFlag = false;	
			}
		}
	}
	/**
	 * The caller must set StageID. CommandID is always overwritten with "BaseProcess". The process
	 * is stored back into the command and gets this activity as its UI receiver before it starts,
	 * so its updates reach updateProcessUI.
	 */
	public void startMyProcess(Command command){		
		command.setData("CommandID",  "BaseProcess");		
		IProcess process = ObjectFactory.getInstance().createIProcess(command);
		command.setData("IProcess", process);
		process.setIProcessUpdateUI(this);		
		process.startProcess(command);		
	}
	private void noNetDialog(Command dialogCommand){
		// Only fills the dialog fields. The caller adds Context and DialogInterface, then creates
		// and shows the dialog.
		dialogTag = "net";
	    String message = getString(R.string.home_no_network_alert_message);
	    dialogCommand.setData("Command_dialog_activity", this);
		dialogCommand.setData("Icon", "icon_dialog");
	    dialogCommand.setData("Title", "app_name");
		dialogCommand.setData("TextViewText", message);
	    dialogCommand.setData("PositiveButtonText", "settings");
	    dialogCommand.setData("NegativeButtonText", "cancel");
		dialogCommand.setData("CommandID", "DoubleButtonCustomDialog");
	}
	/**
	 * super is not called, so Back shows an exit confirmation instead of closing the activity.
	 * Leaving happens only through the "Exit" stage in onDialogResult.
	 */
	public void onBackPressed() {
        final Command dialogCommand = CommandFactory.newInstance();
	    dialogCommand.setData("Context", this);
		dialogTag = "exit";
		String message = getString(R.string.exit_alert_message);
		dialogCommand.setData("Command_dialog_activity", this);
		dialogCommand.setData("Icon", "icon_dialog");
	    dialogCommand.setData("Title", "app_name");
		dialogCommand.setData("TextViewText", message);
	    dialogCommand.setData("PositiveButtonText", "yes");
	    dialogCommand.setData("NegativeButtonText", "no");
		dialogCommand.setData("CommandID", "DoubleButtonCustomDialog");
		dialogCommand.setData("DialogInterface", this);
		dialog = ObjectFactory.getInstance().createDialog(dialogCommand);
		if(dialog != null){
			GlobalData.getInstance().setGlobalDataMap("IDialog", dialog);
		    dialog.showDialog(dialogCommand);
		}
	}
	
	/*	网络访问引擎返回结果*/
	@Override
	public void callback(String ywdm, NetResult netResult) {
		// 10000 is the only code treated as a successful login. The success list is read by
		// position: 0 through 8 fill JGBH, GRBH, GMSFZH, XM, SBKH, LXDH, EMAIL, STATE and SEX,
		// each passed through checkNull.
		if(netResult != null && netResult.getResultCode() == 10000){			
			DataManagement.USERNAME=mInfo.getString("USER_NAME","");
		   	DataManagement.JGBH   = DataManagement.checkNull(netResult.getNetSuccessResult().get(0));
        	DataManagement.GRBH   = DataManagement.checkNull(netResult.getNetSuccessResult().get(1));
        	DataManagement.GMSFZH = DataManagement.checkNull(netResult.getNetSuccessResult().get(2));
        	DataManagement.XM     = DataManagement.checkNull(netResult.getNetSuccessResult().get(3));
        	DataManagement.SBKH   = DataManagement.checkNull(netResult.getNetSuccessResult().get(4));
        	DataManagement.LXDH   = DataManagement.checkNull(netResult.getNetSuccessResult().get(5));
        	DataManagement.EMAIL  = DataManagement.checkNull(netResult.getNetSuccessResult().get(6));
        	DataManagement.STATE  = DataManagement.checkNull(netResult.getNetSuccessResult().get(7));
        	DataManagement.SEX    = DataManagement.checkNull(netResult.getNetSuccessResult().get(8));
        	// PersonID is GRBH, or GMSFZH when GRBH is empty.
        	if(DataManagement.GRBH.equals("")){	
        		GlobalData.getInstance().setGlobalDataMap("PersonID",DataManagement.GMSFZH);
        	}else{
        		GlobalData.getInstance().setGlobalDataMap("PersonID",DataManagement.GRBH);
        	}
        	GlobalData.getInstance().setGlobalDataMap("PersonName",DataManagement.XM);
        	// Redraws the button from the STATE and SEX just received.
        	updateCircleImage();
		}else if(netResult != null){
			netResult.getErrorMessage();
			DataManagement.showToast(netResult.getErrorMessage(), this);
		}
	}
}
