package com.galnevel.msfwpt;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.globaldata.GlobalData;

/**
 * Starts the app in its host: the stand-in servers of stubs/ on this machine, the settings that point
 * the app at them, then Robolectric launches the manifest's MAIN/LAUNCHER activity and prints what
 * the home screen shows. Run: mvn -q test -Dtest=AppStart. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Starts the stand-ins and writes the settings that the code reads (CheckUtils.getShareIP). */
	public static void startStandIns() throws Exception {
		// a start before this one in the same JVM may have left its processes running (the update check loops)
		java.util.Map<?, ?> running = (java.util.Map<?, ?>) GlobalData.getInstance().getValue(GlobalData.PROCESS_DATA_MAP);
		if (running != null) {
			for (Object process : running.values()) {
				((com.galnevel.android.communication.IProcess) process).stopProcess(true);
			}
			idleUntil(() -> running.values().stream().noneMatch(p -> ((com.galnevel.android.communication.IProcess) p).isRunning()), 5000);
		}
		// the app's static state of a fresh start (the sandbox keeps statics between tests)
		com.galnevel.android.customdialog.CustomDialog.customDialog = null;
		GlobalData.getInstance().setGlobalDataMap("IDialog", null);
		GlobalData.getInstance().setGlobalDataMap("FSDeviceName", null);
		com.galnevel.msfwpt.utils.DataManagement.STATE = "1";
		com.galnevel.msfwpt.utils.DataManagement.USERNAME = com.galnevel.msfwpt.utils.DataManagement.JGBH = com.galnevel.msfwpt.utils.DataManagement.GRBH = "";
		com.galnevel.msfwpt.utils.DataManagement.GMSFZH = com.galnevel.msfwpt.utils.DataManagement.XM = com.galnevel.msfwpt.utils.DataManagement.SBKH = "";
		com.galnevel.msfwpt.utils.DataManagement.LXDH = com.galnevel.msfwpt.utils.DataManagement.EMAIL = com.galnevel.msfwpt.utils.DataManagement.SEX = "";
		com.galnevel.msfwpt.utils.DataManagement.updateIProcess = null;
		com.galnevel.android.state.fsvalidation.FSValidationConstants.VALIDATION_TAB = false;
		SharedPreferences.Editor settings = prefs().edit();
		// stand-ins: each starts on a free loopback port and its address goes into the settings
		standin.ScannerDevice.install().putFinger(standin.ScannerDevice.finger(1)); // the BLE fingerprint scanner, finger 1 on it
		settings.putString("ServerIp", standin.WebService.start(new java.io.File("stubs/standin/webservice.json")));
		Context app = RuntimeEnvironment.getApplication();
		settings.putString("UpdateServer", standin.UpdateServer.start(new java.io.File("stubs/standin/update-server.json"),
				new java.io.File("stubs/standin/update"), app.getString(R.string.json_name), app.getString(R.string.apk_name)).url());
		settings.putString("IP", "127.0.0.1").putString("Port", String.valueOf(standin.ValidationServer.start(new java.io.File("stubs/standin/validation.json")).getPort()));
		settings.commit();
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(GlobalData.PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** The launcher activity, found through the MAIN/LAUNCHER intent of the manifest. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(intent, 0);
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		intent.setClassName(context, launcher.getName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
		idle();
		return controller;
	}

	/** Runs the main looper until the condition holds (replies of the stand-ins come on other threads), its clock keeping pace. */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			java.util.concurrent.locks.LockSupport.parkNanos(20000000);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
		return false;
	}

	/** The text of the latest toast, plain or with the app's toast layout (its R.id.message). */
	public static String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		}
		return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the visible views under a view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		} else if (view.getContentDescription() != null) {
			out.append(view.getClass().getSimpleName()).append(": ").append(view.getContentDescription()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	@Test
	public void start() throws Exception {
		startStandIns();
		Activity home = launch().get();
		System.out.println("== " + home.getClass().getName() + " ==");
		System.out.print(texts(home.getWindow().getDecorView()));
	}
}
