/*
 * Keeps a static handle to the running Application so static code can reach a Context, and can end
 * the app's own process.
 */
package com.galnevel.android.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.galnevel.globaldata.GlobalData;

public class SurviveValidationApplication extends Application{

	private static SurviveValidationApplication instance;

	public static SurviveValidationApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this runs, and exitApp depends on it.
		instance = this;
		GlobalData.getInstance().setGlobalDataMap(GlobalData.PREFS_NAME, GlobalData.PREFS_NAME);
	}
	
	public static void exitApp(){
		ActivityManager am=(ActivityManager) SurviveValidationApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    	am.killBackgroundProcesses (SurviveValidationApplication.getInstance().getPackageName());
   		android.os.Process.killProcess(android.os.Process.myPid());   
	}
}
