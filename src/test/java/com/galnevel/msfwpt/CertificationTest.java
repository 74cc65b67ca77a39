/*
 * Tests fingerprint pension certification on the certification tab of FragActivity, from a
 * logged-in user through the five stages shown as stage lights. Helpers chain AccountTest's login,
 * ScannerTest's device choice and the tab's two start buttons, then poll the main looper until the
 * start button is enabled again, which marks the end of a run. Each light is read as the drawable
 * resource of a view found by tag, and expected rows are built from the codes 0, 1 and 2 for
 * default, success and fail. Before starting, the tests change the scanner (finger placed or
 * lifted, uuid) or the validation server's JSON data or port, then check the tip text, the lights,
 * the recorded certifications, the preferences and the process state.
 */
package com.galnevel.msfwpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.android.communication.IProcess;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.FragActivity;

import standin.ScannerDevice;
import standin.ValidationServer;

/** Pension certification by fingerprint on the certification tab (FSValidation), and leaving it while it runs (Back). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

	@Before
	public void start() throws Exception {
		// Every test starts from the reset app and local services, so scanner and data changes
		// made by one test do not leak into the next.
		AppStart.startStandIns();
	}

	/** Launches the app and logs in as 李梅 (verified), whose finger 1 and 6 the validation server knows. */
	static ActivityController<? extends Activity> loggedIn() throws Exception {
		return AccountTest.loggedIn("limei001", "654321");
	}

	/** Home → certification tab, the stand-in scanner chosen in its device dialog → 我知道了 → 开始认证. */
	static FragActivity startCertification(Activity home) throws Exception {
		// The device dialog comes from ScannerTest, and fs_confirm confirms the chosen scanner
		// before the tab is used.
		FragActivity tab = ScannerTest.selectDevice(home);
		ScannerTest.choose(tab, R.id.fs_confirm);
		return start(tab);
	}

	/** 我知道了 → 开始认证 on the certification tab. */
	static FragActivity start(FragActivity tab) throws Exception {
		// Both clicks run without idling the looper; the run goes on in the background while
		// callers poll for its progress.
		tab.findViewById(R.id.know_btn).performClick();
		tab.findViewById(R.id.start_certification_btn).performClick();
		return tab;
	}

	static View view(Activity screen, String tag) {
		// findViewWithTag searches the whole window and returns null when no view has the tag,
		// which makes drawable throw.
		return screen.getWindow().getDecorView().findViewWithTag(tag);
	}

	static int drawable(Activity screen, String tag) {
		// getCreatedFromResId gives the resource id the image was loaded from, so it can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) view(screen, tag)).getDrawable()).getCreatedFromResId();
	}

	static String tip(Activity tab) {
		return ((TextView) tab.findViewById(R.id.tip_text1)).getText().toString();
	}

	/** progressFinish has run: the start button is enabled again. */
	static boolean finished(Activity tab) {
		return tab.findViewById(R.id.start_certification_btn).isEnabled();
	}

	static void waitFinished(Activity tab) {
		// Waits up to 20 seconds, and on timeout the current tip text becomes the failure message,
		// showing where the run stopped.
		assertTrue(tip(tab), AppStart.idleUntil(() -> finished(tab), 20000));
	}

	static int[] lights(Activity tab) {
		int[] lights = new int[5];
		for (int i = 0; i < 5; i++) {
			// The tags run from stage_light_1 to stage_light_5.
			lights[i] = drawable(tab, "stage_light_" + (i + 1));
		}
		return lights;
	}

	static int light(int stage) {
		// Stage code 0 is the default light, 1 success and 2 fail; any other code throws
		// ArrayIndexOutOfBoundsException.
		return new int[] { R.drawable.light_default, R.drawable.light_success, R.drawable.light_fail }[stage];
	}

	static int[] lights(int... stages) {
		int[] lights = new int[5];
		for (int i = 0; i < 5; i++) {
			// At least five codes are needed; lights(1, 2, 0, 0, 0) gives success, fail and then
			// three default lights.
			lights[i] = light(stages[i]);
		}
		return lights;
	}

	static String certifiedMessage() {
		// The expected success tip: the next certification date is today plus one year, written
		// with a four-digit year and two-digit month and day.
		return "李梅认证成功，下次认证日期：" + LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
	}

	@Test
	public void certifySucceeds() throws Exception {
		FragActivity tab = startCertification(loggedIn().get());
		waitFinished(tab);
		// All five lights are green after a successful run.
		assertArrayEquals(lights(1, 1, 1, 1, 1), lights(tab));
		assertEquals(certifiedMessage(), tip(tab));
		// the person's enrolled fingers are drawn
		assertEquals(R.drawable.finger1, drawable(tab, "finger_view1"));
		// The two enrolled fingers are drawn in the first two finger views, and the third view is
		// hidden.
		assertEquals(R.drawable.finger6, drawable(tab, "finger_view2"));
		assertEquals(View.GONE, view(tab, "finger_view3").getVisibility());
		// the server recorded it, and the scanner's name is saved for the user
		JSONArray records = new JSONObject(new String(Files.readAllBytes(ValidationServer.current().getData().toPath()), StandardCharsets.UTF_8))
				.getJSONArray("certifications");
		// Read from the validation server's data file after the run: exactly one certification,
		// under the person's id.
		assertEquals(1, records.length());
		assertEquals("4401000002", records.getJSONObject(0).getString("id"));
		// The chosen scanner's list name is saved under the user name followed by FSDeviceName.
		assertEquals(ScannerDevice.listName(), AppStart.prefs().getString("limei001FSDeviceName", null));
	}

	@Test
	public void wrongFingerThenTheRightOne() throws Exception {
		// Finger 3 is on the scanner when the run starts, and it is not one of the fingers the
		// person enrolled.
		ScannerDevice.current().putFinger(ScannerDevice.finger(3));
		FragActivity tab = startCertification(loggedIn().get());
		// The run does not end on a mismatch: it keeps the fifth stage open and asks for another
		// finger, so placing finger 1 lets the same run succeed.
		assertTrue(tip(tab), AppStart.idleUntil(() -> tip(tab).startsWith("指纹比对不一致\n请根据提示，重新录入您采集过的指纹"), 20000));
		assertFalse(finished(tab));
		assertArrayEquals(lights(1, 1, 1, 1, 0), lights(tab));
		ScannerDevice.current().putFinger(ScannerDevice.finger(1));
		waitFinished(tab);
		assertEquals(certifiedMessage(), tip(tab));
		assertArrayEquals(lights(1, 1, 1, 1, 1), lights(tab));
	}

	@Test
	public void personNotBoundToTheScannerFailsAtThePersonStage() throws Exception {
		// the scanner is bound to 张三 and to an ID that holds 李梅's 4401000002 as a part
		JSONObject data = new JSONObject(new String(Files.readAllBytes(ValidationServer.current().getData().toPath()), StandardCharsets.UTF_8));
		// The appended id starts with the person's full id; the person stage is still expected to
		// fail.
		data.getJSONArray("scanners").getJSONObject(1).getJSONArray("persons").put("44010000021");
		Files.write(ValidationServer.current().getData().toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The scanner now reports the uuid of the scanner whose persons list was changed.
		ScannerDevice.current().setUuid("HSOFT00000000002");
		FragActivity tab = startCertification(loggedIn().get());
		waitFinished(tab);
		assertEquals("该用户不在指纹仪绑定人员范围内", tip(tab));
		// The fourth light fails and the fifth stays at default, because the run stops at the
		// person stage.
		assertArrayEquals(lights(1, 1, 1, 2, 0), lights(tab));
		assertEquals(tab.getResources().getColor(R.color.text_fail), ((TextView) view(tab, "stage_text_view4")).getCurrentTextColor());
	}

	@Test
	public void noScannerChosenFailsAtTheFirstStage() throws Exception {
		Activity home = loggedIn().get();
		// Opening the tab through buttonYLJRZ skips the device dialog, so no scanner is chosen
		// when the run starts.
		home.findViewById(R.id.buttonYLJRZ).performClick();
		FragActivity tab = start(AccountTest.next(home, FragActivity.class));
		waitFinished(tab);
		assertTrue(tip(tab), tip(tab).startsWith(tab.getString(R.string.open_blefs_nodevice)));
		assertArrayEquals(lights(2, 0, 0, 0, 0), lights(tab));
	}

	@Test
	public void noServerFailsAtTheServerStage() throws Exception {
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		AppStart.prefs().edit().putString("Port", String.valueOf(closed.getLocalPort())).commit();
		FragActivity tab = startCertification(loggedIn().get());
		waitFinished(tab);
		assertEquals("连接认证服务器失败，请检查网络或稍后再试(20012, FSV/MSFW_ConnectServer)", tip(tab));
		// The server stage is the second light, so the first is green and the last three stay at
		// default.
		assertArrayEquals(lights(1, 2, 0, 0, 0), lights(tab));
	}

	@Test
	public void backWhileRunningAsksThenStopsAndCloses() throws Exception {
		// With the finger lifted, the run passes the fourth stage and then waits for a finger.
		ScannerDevice.current().liftFinger();
		FragActivity tab = startCertification(loggedIn().get());
		assertTrue(AppStart.idleUntil(() -> drawable(tab, "stage_light_4") == R.drawable.light_success, 20000));
		// The running validation process is kept in GlobalData under FSValidation, so the test can
		// check later whether it stopped.
		IProcess validation = (IProcess) GlobalData.getInstance().getValue("FSValidation");

		tab.onBackPressed();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.texts(confirm.getWindow().getDecorView()).contains(tab.getString(R.string.validation_back_alert_message)));
		// The negative button only closes the dialog: the tab stays open and the validation keeps
		// running.
		confirm.findViewById(R.id.alert_double_negative).performClick();
		AppStart.idle();
		assertFalse(confirm.isShowing());
		assertFalse(tab.isFinishing());
		assertTrue(validation.isRunning());

		tab.onBackPressed();
		// The positive button stops the validation and the tab then finishes, which may take some
		// looper rounds, hence the poll.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_double_positive).performClick();
		assertTrue(AppStart.idleUntil(() -> tab.isFinishing(), 20000));
		assertFalse(validation.isRunning());
		// After the stop FSDeviceStatus holds 5, and the static CustomDialog.customDialog is
		// cleared.
		assertEquals(5, GlobalData.getInstance().getValue("FSDeviceStatus"));
		assertEquals(null, CustomDialog.customDialog);
	}
}
