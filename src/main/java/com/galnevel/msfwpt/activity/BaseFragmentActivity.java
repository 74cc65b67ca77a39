/*
 * Gives fragment screens the same back handling as BaseActivity: isPauseFlag is cleared on resume
 * and set on pause or finish, and a back press finishes the screen only while no mutex dialog is
 * shown.
 */
package com.galnevel.msfwpt.activity;

import android.support.v4.app.FragmentActivity;

import com.galnevel.msfwpt.utils.DataManagement;

public class BaseFragmentActivity extends FragmentActivity {
	public boolean isPauseFlag=false;
	@Override
	public void onBackPressed() {
		if(!DataManagement.isMutexDialog()&&!isPauseFlag){
			finishMyActivity();
		}
	}
	
	public void finishMyActivity() {
		isPauseFlag=true;
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		isPauseFlag=false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isPauseFlag=true;
	}
}
