/*
 * Base screen that tracks its own lifecycle in two fields: activityStatus names the last step
 * reached, and isPauseFlag blocks back handling while the screen is paused or finishing. On resume
 * it shows again any dialog left in GlobalData under "IDialog". onResumeInit lets a resumed screen
 * take over UI updates from a running process.
 */
package com.galnevel.msfwpt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.process.management.ProcessData;
import com.galnevel.android.process.management.ProcessManagement;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.utils.DataManagement;

import java.util.List;

public abstract class BaseActivity extends Activity {
	private String activityStatus;
	public boolean isPauseFlag=false;
	public String getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPauseFlag=false;
		Log.i("test", "parent onCreate");
		setActivityStatus(ActivityConstant.ONCREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();	
		isPauseFlag=false;
		CustomDialog mCustomDialog=(CustomDialog)GlobalData.getInstance().getValue("IDialog");
		if(mCustomDialog!=null){
			mCustomDialog.reShowDialog();
		}
		setActivityStatus(ActivityConstant.ONRESUME);
		Log.i("test", "parent onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPauseFlag=true;
		Log.i("test", "parent onPause");
		setActivityStatus(ActivityConstant.ONPAUSE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("test", "parent onDestroy");
		setActivityStatus(ActivityConstant.ONDESTORY);

	}
	/**
	 * Only marks the screen as finishing; unlike finishMyActivity, it does not call finish().
	 */
	public void finishActivity(){
		isPauseFlag=true;
		setActivityStatus(ActivityConstant.FINISH);
	}
	@Override
	public void onBackPressed() {
		// The screen finishes only when no mutex dialog is showing and the flag is clear.
		if(!DataManagement.isMutexDialog()&&!isPauseFlag){
			finishMyActivity();
		}
	}
	
	public void finishMyActivity() {
		isPauseFlag=true;
		finish();
	}

	/**
	 * 返回到Activity中: 包括初始化界面、UI更新
	 * @param stageID
	 * @param updateUI
	 */
	public void onResumeInit(String stageID, IProcessUpdateUI updateUI) {
		List<ProcessData> pList = ProcessManagement.getInstance()
				.get(stageID);

		// Requires exactly one process for the stage. With none, or with two entries, the call
		// only logs the stage ID and leaves every process's updater unchanged.
		if (pList == null || (pList != null && pList.size() != 1)) {
			Log.i("tag", stageID);
			return;
		} else {
			IProcess process = pList.get(0).getIProcess();
			if (process != null && process.isRunning()) {
				//设置当前更新界面
				process.setIProcessUpdateUI(updateUI);
			}
		}
	}
}
