/*
 * Check helpers: system version, network state, saved settings and update info.
 * Settings and update info are kept in the SharedPreferences named by GlobalData "SurviveValidation";
 * the update info keys are the ones CheckUpdateState writes (the values of "UpdateFlag", "versionCode" etc. in GlobalData).
 */
package com.galnevel.android.validation.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.globaldata.GlobalData;

public class CheckUtils {

	/**
	 * Returns true when the system version is below 3.0 (HONEYCOMB); AsyncTask is then started with execute
	 */
	public static boolean judgeApiLevel() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Checks whether the network is connected
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWork = cm.getActiveNetworkInfo();
		return netWork != null && netWork.isConnected();
	}

	/**
	 * Reads the saved server setting, or the default if there is none
	 */
	public static String getShareIP(String key, String defaultValue) {
		return getSettings().getString(key, defaultValue);
	}

	/**
	 * Whether a new version is available
	 */
	public static boolean getShareUpdateFlag() {
		String flagKey = (String) GlobalData.getInstance().getValue("UpdateFlag");
		return getSettings().getBoolean(flagKey, false);
	}

	/**
	 * Clears the new-version flag
	 */
	public static void setShareUpdateFlag() {
		String flagKey = (String) GlobalData.getInstance().getValue("UpdateFlag");
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putBoolean(flagKey, false);
		editor.commit();
	}

	/**
	 * Recorded latest version code
	 */
	public static int getShareVersionCode() {
		String verCodeKey = (String) GlobalData.getInstance().getValue("versionCode");
		return getSettings().getInt(verCodeKey, 0);
	}

	/**
	 * Recorded update info (version, size, date, update notes)
	 */
	public static String getShareMessage(String key) {
		return getSettings().getString(key, "");
	}

	/**
	 * Version code of the installed app
	 */
	public static int getAppVersionCode() {
		int verCode = -1;
		try {
			verCode = SurviveValidationApplication.getInstance().getPackageManager().getPackageInfo(SurviveValidationApplication.getInstance().getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	private static SharedPreferences getSettings() {
		String PREFS_NAME = (String) GlobalData.getInstance().getValue("SurviveValidation");
		return SurviveValidationApplication.getInstance().getSharedPreferences(PREFS_NAME, 0);
	}
}
