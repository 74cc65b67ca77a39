/*
 * 检查工具：系统版本、网络状态、已保存的设置和升级信息。
 * 设置与升级信息都存放在 GlobalData "SurviveValidation" 所指的 SharedPreferences 中，
 * 升级信息的键与 CheckUpdateState 写入时相同（GlobalData 中 "UpdateFlag"、"versionCode" 等的值）。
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
	 * 系统版本低于 3.0（HONEYCOMB）时返回 true，此时 AsyncTask 用 execute 启动
	 */
	public static boolean judgeApiLevel() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 检查网络是否已连接
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWork = cm.getActiveNetworkInfo();
		return netWork != null && netWork.isConnected();
	}

	/**
	 * 读取保存的服务器设置，没有时返回默认值
	 */
	public static String getShareIP(String key, String defaultValue) {
		return getSettings().getString(key, defaultValue);
	}

	/**
	 * 是否有新版本
	 */
	public static boolean getShareUpdateFlag() {
		String flagKey = (String) GlobalData.getInstance().getValue("UpdateFlag");
		return getSettings().getBoolean(flagKey, false);
	}

	/**
	 * 清除新版本标志
	 */
	public static void setShareUpdateFlag() {
		String flagKey = (String) GlobalData.getInstance().getValue("UpdateFlag");
		SharedPreferences.Editor editor = getSettings().edit();
		editor.putBoolean(flagKey, false);
		editor.commit();
	}

	/**
	 * 记录的最新版本号
	 */
	public static int getShareVersionCode() {
		String verCodeKey = (String) GlobalData.getInstance().getValue("versionCode");
		return getSettings().getInt(verCodeKey, 0);
	}

	/**
	 * 记录的升级信息（版本、大小、日期、升级内容）
	 */
	public static String getShareMessage(String key) {
		return getSettings().getString(key, "");
	}

	/**
	 * 当前安装的版本号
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
