package com.galnevel.msfwpt;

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
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.android.communication.IProcess;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.state.fsvalidation.FSValidationConstants;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.utils.DataManagement;

import standin.ScannerDevice;
import standin.ValidationServer;
import standin.WebService;

/** Pension certification by fingerprint on the certification tab (FSValidation), and leaving it while it runs (Back). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

	@Before
	public void start() throws Exception {
		DataManagement.STATE = "1";
		DataManagement.updateIProcess = null;
		CustomDialog.customDialog = null;
		GlobalData.getInstance().setGlobalDataMap("IDialog", null);
		GlobalData.getInstance().setGlobalDataMap("FSDeviceName", null);
		FSValidationConstants.VALIDATION_TAB = false;
		AppStart.startStandIns();
		personalNumber();
	}

	/**
	 * The validation server knows a person by a 10-character personal number (or the 18-character ID number);
	 * the web service's data gives 李梅 that number as GRBH.
	 */
	static void personalNumber() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(WebService.data.toPath()), StandardCharsets.UTF_8));
		JSONArray persons = data.getJSONArray("persons");
		for (int i = 0; i < persons.length(); i++) {
			if (persons.getJSONObject(i).getString("GMSFZH").equals("440106196508222142")) {
				persons.getJSONObject(i).put("GRBH", "4401000002");
			}
		}
		Files.write(WebService.data.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Launches the app and logs in as 李梅 (verified), whose finger 1 and 6 the validation server knows. */
	static ActivityController<? extends Activity> loggedIn() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		AccountTest.login(home, "limei001", "654321");
		return home;
	}

	/** Home → certification tab with the stand-in scanner chosen → 我知道了 → 开始认证. */
	static FragActivity startCertification() throws Exception {
		Activity home = loggedIn().get();
		GlobalData.getInstance().setGlobalDataMap("FSDeviceName", ScannerDevice.listName());
		home.findViewById(R.id.buttonYLJRZ).performClick();
		FragActivity tab = AccountTest.next(home, FragActivity.class);
		tab.findViewById(R.id.know_btn).performClick();
		tab.findViewById(R.id.start_certification_btn).performClick();
		return tab;
	}

	static int drawable(Activity tab, String tag) {
		return shadowOf(((ImageView) tab.getWindow().getDecorView().findViewWithTag(tag)).getDrawable()).getCreatedFromResId();
	}

	static String tip(Activity tab) {
		return ((TextView) tab.findViewById(R.id.tip_text1)).getText().toString();
	}

	static boolean finished(Activity tab) {
		return tab.findViewById(R.id.start_certification_btn).isEnabled();
	}

	@Test
	public void certifySucceeds() throws Exception {
		long t = System.currentTimeMillis();
		FragActivity tab = startCertification();
		assertTrue(AppStart.idleUntil(() -> finished(tab), 30000));
		System.out.println("took " + (System.currentTimeMillis() - t) + " " + tip(tab));
		for (int i = 1; i <= 5; i++) {
			assertEquals("light " + i, R.drawable.light_success, drawable(tab, "stage_light_" + i));
		}
		String next = LocalDate.now().plusYears(1).format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
		assertEquals("李梅认证成功，下次认证日期：" + next, tip(tab));
	}
}
