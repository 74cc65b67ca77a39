/*
 * Checks the pension certification result screen, item 11 of the pension grid, before and after a
 * certification and with no server to reach. The result helper opens the screen and waits until no
 * mutex dialog is showing and result_text holds text that does not start with "正在", which marks
 * the query as ended. CertificationTest supplies the login, the lookup of views by name and the
 * certification run.
 */
package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.activity.SurvivevalidationResultActivity;
import com.galnevel.msfwpt.utils.DataManagement;

/** Pension certification result (养老金认证结果): the last tile of the pension tab. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@Before
	public void start() throws Exception {
		AppStart.startStandIns();
	}

	/** Home → pension tab → 养老金认证结果; waits until the query has ended (its wait dialog is gone). */
	private static SurvivevalidationResultActivity result(Activity home) {
		home.findViewById(R.id.buttonSB).performClick();
		FragActivity tabs = AccountTest.next(home, FragActivity.class);
		((GridView) tabs.findViewById(R.id.grid_sb)).performItemClick(null, 11, 11);
		Intent intent = shadowOf(tabs).getNextStartedActivity();
		SurvivevalidationResultActivity screen = Robolectric.buildActivity(SurvivevalidationResultActivity.class, intent).setup().get();
		assertTrue(AppStart.texts(screen.findViewById(R.id.title)).contains("养老金认证结果"));
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog() && ((TextView) CertificationTest.view(screen, "result_text")).length() > 0
				&& !text(screen).startsWith("正在"), 10000));
		return screen;
	}

	private static String text(Activity screen) {
		return ((TextView) CertificationTest.view(screen, "result_text")).getText().toString();
	}

	@Test
	public void notCertifiedBeforeAndCertifiedAfterACertification() throws Exception {
		ActivityController<? extends Activity> home = CertificationTest.loggedIn();
		SurvivevalidationResultActivity screen = result(home.get());
		assertEquals("未认证", text(screen));
		// The state image is checked by the drawable resource it was created from.
		assertEquals(R.drawable.light_success, shadowOf(((ImageView) CertificationTest.view(screen, "result_state")).getBackground()).getCreatedFromResId());
		// the server has a head portrait of 李梅
		assertTrue(((ImageView) CertificationTest.view(screen, "result_head_portrait")).getDrawable() instanceof BitmapDrawable);

		// Pausing and resuming brings the home screen back before and after the certification, so
		// its taps run on a resumed screen.
		home.pause().resume();
		CertificationTest.waitFinished(CertificationTest.startCertification(home.get()));
		home.pause().resume();
		DateTimeFormatter shown = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
		// Both dates come from the clock, today and one year on, in the screen's yyyy年MM月dd日
		// format, so the expected text holds on any day.
		assertEquals("已认证，认证日期：" + LocalDate.now().format(shown) + "，下次认证日期：" + LocalDate.now().plusYears(1).format(shown),
				text(result(home.get())));
	}

	@Test
	public void noServerShowsTheErrorText() throws Exception {
		// Binding port 0 takes a free port; closing it leaves a port with no listener, so the
		// app's connection fails.
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		// commit writes the port before the screen reads it, so the query goes to the closed port.
		AppStart.prefs().edit().putString("Port", String.valueOf(closed.getLocalPort())).commit();
		SurvivevalidationResultActivity screen = result(CertificationTest.loggedIn().get());
		assertEquals("连接认证服务器失败，请检查网络或稍后再试(20012, QR/OpenConn)", text(screen));
		// The failure leaves no custom dialog behind.
		assertNull(CustomDialog.customDialog);
	}
}
