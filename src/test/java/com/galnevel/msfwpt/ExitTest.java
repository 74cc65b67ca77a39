package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.utils.DataManagement;

import standin.UpdateServer;

/** Exit from the home screen (issue 8), while the update check runs (the server has no newer version). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		AppStart.startStandIns();
		File conf = tmp.newFile("update-server.json");
		Files.write(conf.toPath(), new String(Files.readAllBytes(new File("stubs/standin/update-server.json").toPath()),
				StandardCharsets.UTF_8).replaceAll("\"verCode\": *\\d+", "\"verCode\": 1").getBytes(StandardCharsets.UTF_8));
		Context app = RuntimeEnvironment.getApplication();
		AppStart.prefs().edit().putString("UpdateServer", UpdateServer.start(conf, new File("stubs/standin/update"),
				app.getString(R.string.json_name), app.getString(R.string.apk_name)).url()).commit();
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void tearDown() {
		GlobalData.getInstance().removeValue("IFSOperation");
		DataManagement.updateIProcess.stopProcess(true);
	}

	private static Dialog exitDialog(Activity home) {
		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.exit_alert_message)));
		return dialog;
	}

	@Test
	public void yesStopsProcessesClosesScannerAndEndsApp() throws Exception {
		Activity home = AppStart.launch().get();
		// an open fingerprint scanner: it answers GetStatus with 0 (open)
		List<String> scanner = new ArrayList<>();
		GlobalData.getInstance().setGlobalDataMap("IFSOperation", new IFSOperation() {
			public boolean fsOperation(Command cmd) {
				scanner.add((String) cmd.getData("CommandID"));
				cmd.setData("FPSGetStatus_Result", 0);
				return true;
			}

			public boolean setContext(Command cmd) {
				return true;
			}
		});
		assertTrue(DataManagement.updateIProcess.isRunning());
		exitDialog(home).findViewById(R.id.alert_double_positive).performClick();
		assertTrue(AppStart.idleUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 10000));
		assertFalse(DataManagement.updateIProcess.isRunning());
		assertEquals(List.of("GetStatus", "CloseDevice"), scanner);
		assertTrue(((Map<?, ?>) GlobalData.getInstance().getValue("processDataMap")).isEmpty());
		AppStart.idle();
		Dialog exiting = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.texts(exiting.getWindow().getDecorView()).contains("正在退出"));
		assertFalse(exiting.isShowing());
	}

	@Test
	public void noStaysOnHomeScreen() throws Exception {
		Activity home = AppStart.launch().get();
		Dialog dialog = exitDialog(home);
		dialog.findViewById(R.id.alert_double_negative).performClick();
		AppStart.idle();
		assertFalse(dialog.isShowing());
		assertNull(((Map<?, ?>) GlobalData.getInstance().getValue("processDataMap")).get("Exit"));
		assertTrue(DataManagement.updateIProcess.isRunning());
		assertFalse(home.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
