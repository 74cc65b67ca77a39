/*
 * Drives the app's account flows through Robolectric: logging in from the home avatar, remembered
 * and automatic login across a relaunch, the personal info page and logout, and a login against a
 * port where nothing listens. Each test begins with AppStart.startStandIns, which stops leftover
 * processes, resets the app's static fields and writes the service addresses into the settings,
 * and then launches the home activity. The static helpers type and click on views, take the next
 * started activity off the shadow and build it, and poll the main looper until the busy dialog is
 * gone. CertificationTest and IdentityTest reuse these helpers. Results are read from toasts,
 * DataManagement's static fields, GlobalData and the shared preferences.
 */
package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.activity.OthersFragmentActivity;
import com.galnevel.msfwpt.utils.DataManagement;

/** Log in, stay logged in, my info, log out, against the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** A fresh start with the stand-ins. */
	@Before
	public void start() throws Exception {
		// Runs before every test, so processes left by an earlier test are stopped and the app's
		// statics and service settings start fresh.
		AppStart.startStandIns();
	}

	/**
	 * The view is cast to EditText, so the id must name an EditText or a ClassCastException
	 * follows.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		// performClick runs the click listener at once on the test thread; any reply it waits for
		// arrives later, which is why callers follow it with waitReply.
		activity.findViewById(id).performClick();
	}

	/** Waits until the wait dialog of the request (or of a chain of requests) is gone. */
	static void waitReply() {
		// Polls for up to 15 seconds through idleUntil, which runs the main looper each round so
		// replies posted from other threads are handled; a timeout fails the test instead of
		// returning.
		assertTrue(AppStart.idleUntil(() -> !DataManagement.isMutexDialog(), 15000));
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be taken only once; if nothing was started it returns null and the next line
		// throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Robolectric does not start the next activity by itself, so it is built through setup
		// with the same intent the app sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Back on the home screen. */
	static void resume(ActivityController<? extends Activity> home) {
		// Pausing and resuming runs the home screen's onResume again, as happens when the user
		// comes back from a screen that has closed.
		home.pause().resume();
	}

	/** From the home screen: avatar → login screen → log in; the home screen is back in front after it. */
	static void login(ActivityController<? extends Activity> home, String user, String password) {
		click(home.get(), R.id.login);
		LoginActivity login = next(home.get(), LoginActivity.class);
		type(login, R.id.et_usrname, user);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		waitReply();
		// The latest toast is the failure message, so a refused login reports the reason the app
		// showed.
		assertTrue(AppStart.toast(), login.isFinishing());
		resume(home);
	}

	/** A fresh launch, logged in through the login screen. */
	static ActivityController<? extends Activity> loggedIn(String user, String password) throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		login(home, user, password);
		return home;
	}

	static int avatar(Activity home) {
		// getCreatedFromResId gives the drawable resource the avatar was loaded from, which tells
		// the logged-out, logged-in and female avatars apart.
		return shadowOf(((ImageButton) home.findViewById(R.id.login)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void login() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		assertEquals(R.drawable.login_circle, avatar(home.get()));
		click(home.get(), R.id.login);
		LoginActivity login = next(home.get(), LoginActivity.class);
		// Both fields are still empty, so the first prompt concerns the user name; the next click,
		// with only the name filled, prompts for the password.
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.user_name), AppStart.toast());
		type(login, R.id.et_usrname, "zhangsan01");
		click(login, R.id.btn_login);
		assertEquals(login.getString(R.string.password), AppStart.toast());
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		waitReply();
		assertEquals("用户名或密码错误", AppStart.toast());
		// A wrong password leaves the login screen open for another try.
		assertFalse(login.isFinishing());

		type(login, R.id.et_password, "123456");
		// Ticking cb_password makes the app save the name and password in the preferences, which
		// is asserted below.
		click(login, R.id.cb_password);
		click(login, R.id.btn_login);
		waitReply();
		assertTrue(login.isFinishing());
		assertEquals("张三", DataManagement.XM);
		assertEquals("440106197003151232", DataManagement.GMSFZH);
		assertEquals("A44010001", DataManagement.SBKH);
		// STATE is "3" after this user's login, "2" after the second user's and "1" when logged
		// out, as the other tests check.
		assertEquals("3", DataManagement.STATE);
		assertEquals("4401000001", GlobalData.getInstance().getValue("PersonID"));
		assertEquals("张三", GlobalData.getInstance().getValue("PersonName"));
		assertEquals("zhangsan01", AppStart.prefs().getString("USER_NAME", null));
		assertEquals("123456", AppStart.prefs().getString("PASSWORD", null));
		resume(home);
		assertEquals(R.drawable.check_circle, avatar(home.get()));

		// the app starts again: the login screen fills in the remembered name and password
		AppStart.startStandIns();
		// The preferences survive the relaunch, because startStandIns only overwrites the server
		// keys and never clears the file.
		home = AppStart.launch();
		click(home.get(), R.id.login);
		login = next(home.get(), LoginActivity.class);
		assertEquals("zhangsan01", ((EditText) login.findViewById(R.id.et_usrname)).getText().toString());
		assertEquals("123456", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
	}

	@Test
	public void autoLogin() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		click(home.get(), R.id.login);
		LoginActivity login = next(home.get(), LoginActivity.class);
		// Ticking auto-login also sets IS_REMEMBER_PWD at once, before any request is sent.
		login.findViewById(R.id.cb_autologin).performClick();
		assertTrue(AppStart.prefs().getBoolean("IS_REMEMBER_PWD", false));
		type(login, R.id.et_usrname, "limei001");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		waitReply();
		assertTrue(login.isFinishing());
		assertTrue(AppStart.prefs().getBoolean("IS_AUTO_LOGIN", false));

		AppStart.startStandIns(); // the app starts again
		// No click follows this launch: the home screen logs in by itself from the saved
		// preferences, and waitReply waits for that request.
		Activity again = AppStart.launch().get();
		waitReply();
		assertEquals("2", DataManagement.STATE);
		assertEquals("李梅", DataManagement.XM);
		assertEquals(R.drawable.woman_circle, avatar(again));
	}

	@Test
	public void myInfoAndLogout() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		click(home.get(), R.id.buttonMore);
		OthersFragmentActivity more = next(home.get(), OthersFragmentActivity.class);
		// Before login the more screen shows linear_gone and hides linear_visible; after login the
		// personal data is shown instead.
		assertEquals(View.VISIBLE, more.findViewById(R.id.linear_gone).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.linear_visible).getVisibility());
		more.finish();
		resume(home);

		login(home, "zhangsan01", "123456");
		click(home.get(), R.id.buttonMore);
		more = next(home.get(), OthersFragmentActivity.class);
		// texts gathers every visible text under the window, one per line, so each expected value
		// only has to appear somewhere in it.
		String shown = AppStart.texts(more.getWindow().getDecorView());
		for (String value : new String[] { "张三", "4401000001", "440106197003151232", "A44010001", "13800138001", "zhangsan@example.com", "未认证" }) {
			assertTrue(shown, shown.contains(value));
		}
		click(more, R.id.logout);
		// Logout asks for confirmation in the library's custom dialog; the positive button
		// confirms it.
		ShadowDialog.getLatestDialog().findViewById(com.example.customdialoglib.R.id.alert_double_positive).performClick();
		assertEquals("1", DataManagement.STATE);
		// The default is true, so the assertion also fails if the key is missing rather than only
		// when it is still set.
		assertFalse(AppStart.prefs().getBoolean("IS_AUTO_LOGIN", true));
		assertTrue(more.isFinishing());
		// After logout the more screen opens the login screen, and the remembered user name is
		// still filled in.
		LoginActivity login = next(more, LoginActivity.class);
		assertEquals("zhangsan01", ((EditText) login.findViewById(R.id.et_usrname)).getText().toString());
	}

	@Test
	public void noServer() throws Exception {
		// Binding port 0 and closing the socket yields a port that was free a moment ago, so
		// connecting to it is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// Written after startStandIns and before the launch, so this address replaces the web
		// service address.
		AppStart.prefs().edit().putString("ServerIp", "http://127.0.0.1:" + closed.getLocalPort() + "/").commit();
		ActivityController<? extends Activity> home = AppStart.launch();
		click(home.get(), R.id.login);
		LoginActivity login = next(home.get(), LoginActivity.class);
		type(login, R.id.et_usrname, "zhangsan01");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitReply();
		assertEquals("网络连接失败", AppStart.toast());
		// A failed connection leaves the app in the logged-out state "1".
		assertEquals("1", DataManagement.STATE);
	}
}
