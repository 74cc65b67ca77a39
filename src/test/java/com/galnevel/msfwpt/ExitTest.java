/*
 * Tests the exit dialog that Back opens on the home screen while the update check process runs.
 * setUp resets the app and clears Robolectric's record of killed processes; tearDown drops the
 * scanner from GlobalData and stops the update process, so neither carries over into the next
 * test. The yes path first starts a certification that waits for a finger, confirms exit, waits
 * until the app's own process is recorded as killed, then checks that the update and validation
 * processes stopped, the scanner answers GetStatus with -1, the process map is empty and the
 * exiting dialog is no longer shown. The no path checks that nothing stopped.
 */
package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.Dialog;

import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.utils.DataManagement;

import standin.ScannerDevice;

/** Exit from the home screen while the update check runs (the server has no newer version). */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void setUp() throws Exception {
		AppStart.startStandIns();
		// Killed-process records persist between tests, so they are cleared before each test that
		// checks wasKilled.
		ShadowProcess.clearKilledProcesses();
	}

	@After
	public void tearDown() {
		GlobalData.getInstance().removeValue("IFSOperation");
		// Both tests launch the app, which sets updateIProcess; stopping it here keeps its check
		// loop from running into the next test.
		DataManagement.updateIProcess.stopProcess(true);
	}

	private static Dialog exitDialog(Activity home) {
		home.onBackPressed();
		// The latest dialog is taken to be the exit dialog only after checking that it holds the
		// exit message.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AppStart.texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.exit_alert_message)));
		return dialog;
	}

	@Test
	public void yesStopsProcessesClosesScannerAndEndsApp() throws Exception {
		// a certification waits for a finger on the open scanner
		ScannerDevice.current().liftFinger();
		Activity home = CertificationTest.loggedIn().get();
		FragActivity tab = CertificationTest.startCertification(home);
		// Once the fourth light is green, the validation runs and the scanner is open while exit
		// is confirmed.
		assertTrue(AppStart.idleUntil(() -> CertificationTest.drawable(tab, "stage_light_4") == R.drawable.light_success, 20000));
		IProcess validation = (IProcess) GlobalData.getInstance().getValue("FSValidation");
		IFSOperation scanner = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
		assertTrue(DataManagement.updateIProcess.isRunning());
		exitDialog(home).findViewById(R.id.alert_double_positive).performClick();
		// Exit ends by killing the app's own pid; Robolectric records the kill instead of ending
		// the JVM.
		assertTrue(AppStart.idleUntil(() -> ShadowProcess.wasKilled(android.os.Process.myPid()), 10000));
		assertFalse(DataManagement.updateIProcess.isRunning());
		assertFalse(validation.isRunning());
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "GetStatus");
		scanner.fsOperation(command);
		// GetStatus on the scanner object kept from before exit gives -1, which shows it was
		// closed.
		assertEquals(-1, command.getData("FPSGetStatus_Result"));
		assertTrue(((Map<?, ?>) GlobalData.getInstance().getValue("processDataMap")).isEmpty());
		AppStart.idle();
		Dialog exiting = ShadowDialog.getLatestDialog();
		// The exiting dialog was shown during exit and is dismissed by the end.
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
		// Declining exit adds no Exit entry to the process map, and the update check stays
		// running.
		assertNull(((Map<?, ?>) GlobalData.getInstance().getValue("processDataMap")).get("Exit"));
		assertTrue(DataManagement.updateIProcess.isRunning());
		assertFalse(home.isFinishing());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
