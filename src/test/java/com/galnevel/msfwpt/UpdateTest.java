package com.galnevel.msfwpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.galnevel.msfwpt.utils.DataManagement;

import standin.UpdateServer;

/** Update check on start, the update prompt, download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File conf;
	private File apk;

	/** The update server on a copy of its data, so that a test can change the version or the package. */
	@Before
	public void setUp() throws Exception {
		AppStart.startStandIns();
		// The package is copied for each test, so changedPackageFailsMd5Check can overwrite it
		// without touching the stubs file.
		File folder = tmp.newFolder("update");
		apk = new File(folder, "msfwpt.apk");
		Files.copy(new File("stubs/standin/update/msfwpt.apk").toPath(), apk.toPath());
		conf = new File(tmp.getRoot(), "update-server.json");
		// a newer version than the app's on the server
		Files.write(conf.toPath(), "{\"verCode\": 2, \"version\": \"1.1\", \"updateDate\": \"2024-06-01\", \"updateMessage\": \"修正养老金资格认证中的若干问题\"}"
				.getBytes(StandardCharsets.UTF_8));
		Context app = RuntimeEnvironment.getApplication();
		// The URL goes into prefs before homeAfterCheck launches the home screen, so the first
		// check reaches this server.
		AppStart.prefs().edit().putString("UpdateServer", UpdateServer.start(conf, folder,
				app.getString(R.string.json_name), app.getString(R.string.apk_name)).url()).commit();
	}

	@After
	public void tearDown() {
		if (DataManagement.updateIProcess != null) {
			// Runs after every test, including failed ones.
			DataManagement.updateIProcess.stopProcess(true);
		}
	}

	/** Launches the home screen, waits for the first update check, and comes back to the home screen. */
	private Activity homeAfterCheck() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		String flagKey = RuntimeEnvironment.getApplication().getString(R.string.updatestr);
		// The check writes the key named by R.string.updatestr; a check still running after 10 s
		// fails the test.
		assertTrue(AppStart.idleUntil(() -> AppStart.prefs().contains(flagKey), 10000));
		// Pausing and resuming returns to the home screen as the user would before the dialog is
		// read.
		home.pause().resume();
		AppStart.idle();
		return home.get();
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog can still be the latest one, so only a showing dialog is returned.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private static String dialogText() {
		Dialog dialog = shownDialog();
		// An empty string when no dialog is showing keeps contains checks from failing on null.
		return dialog == null ? "" : AppStart.texts(dialog.getWindow().getDecorView());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// The regex rewrites any verCode, for example "\"verCode\": 2" becomes "\"verCode\": 1",
		// which the test treats as the app's own version.
		Files.write(conf.toPath(), new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8)
				.replaceAll("\"verCode\": *\\d+", "\"verCode\": 1").getBytes(StandardCharsets.UTF_8));
		homeAfterCheck();
		assertNull(shownDialog());
		// no update: the check goes on (sleeping until the next round)
		assertTrue(DataManagement.updateIProcess.isRunning());
	}

	@Test
	public void newerVersionAskedThenYesDownloadsAndOpensInstaller() throws Exception {
		Activity home = homeAfterCheck();
		String text = dialogText();
		assertTrue(text, text.contains("版本：1.1(0.1K/2024-06-01)"));
		assertTrue(text, text.contains("升级内容：修正养老金资格认证中的若干问题"));
		// The check has stopped by the time an update is offered, before any answer is given.
		assertTrue(AppStart.idleUntil(() -> !DataManagement.updateIProcess.isRunning(), 5000));
		shownDialog().findViewById(R.id.alert_double_positive).performClick();
		// The download runs in the background, so this waits up to 10 s for the installer start to
		// be recorded.
		assertTrue(AppStart.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals("msfwpt.apk", file.getName());
		// The downloaded file must match the served package byte for byte.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(file.toPath()));
		assertNull(shownDialog());
	}

	@Test
	public void changedPackageFailsMd5Check() throws Exception {
		Activity home = homeAfterCheck();
		// the package on the server no longer matches the md5 of the version file read by the check
		Files.write(apk.toPath(), "another package".getBytes(StandardCharsets.UTF_8));
		shownDialog().findViewById(R.id.alert_double_positive).performClick();
		// After the md5 mismatch, the failure dialog replaces the prompt.
		assertTrue(AppStart.idleUntil(() -> dialogText().contains("新版本下载失败"), 10000));
		shownDialog().findViewById(R.id.alert_single_button).performClick();
		assertTrue(AppStart.idleUntil(() -> shownDialog() == null, 5000));
		assertNull(shadowOf(home).getNextStartedActivity());
		// A failed download leaves no package in the files directory.
		assertFalse(new File(home.getFilesDir(), "msfwpt.apk").exists());
	}

	@Test
	public void noNetworkOffersSettings() throws Exception {
		Activity home = homeAfterCheck();
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no network. Yes then shows the no-network alert, whose
		// positive button opens the system settings.
		shadowOf(cm).setActiveNetworkInfo(null);
		shownDialog().findViewById(R.id.alert_double_positive).performClick();
		AppStart.idle();
		assertTrue(dialogText(), dialogText().contains(home.getString(R.string.home_no_network_alert_message)));
		shownDialog().findViewById(R.id.alert_double_positive).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertNotNull(settings);
		assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
	}
}
