package com.galnevel.msfwpt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.android.FingerprintScanner.FingerprintScannerBLEFS;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.utils.DataManagement;

import standin.ScannerDevice;

/** Choosing the fingerprint scanner on the certification tab, and the driver against the stand-in scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Before
	public void start() throws Exception {
		AppStart.startStandIns();
		// logged in and verified, as the login callback leaves it
		DataManagement.STATE = "2";
		DataManagement.USERNAME = "scanner_user";
		DataManagement.XM = "张三";
	}

	/** Home → pension certification tile → certification tab; taps the title's right button. */
	private static FragActivity selectDevice() throws Exception {
		android.app.Activity home = AppStart.launch().get();
		home.findViewById(R.id.buttonYLJRZ).performClick();
		FragActivity tab = AccountTest.next(home, FragActivity.class);
		tab.getWindow().getDecorView().findViewWithTag("select_device_btn").performClick();
		AppStart.idle();
		return tab;
	}

	private static View dialog(FragActivity tab) {
		return ((DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
	}

	/** Waits for the scan to list the stand-in, then taps confirm or cancel. */
	private static void choose(FragActivity tab, int button) {
		View dialog = dialog(tab);
		ListView list = (ListView) dialog.findViewById(R.id.fs_list);
		assertTrue(AppStart.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1, 6000));
		assertEquals(ScannerDevice.listName(), list.getAdapter().getItem(0));
		dialog.findViewById(button).performClick();
		AppStart.idle();
	}

	@Test
	public void scanFindsTheScannerAndConfirmStoresIt() throws Exception {
		FragActivity tab = selectDevice();
		choose(tab, R.id.fs_cancle);
		assertEquals("", GlobalData.getInstance().getValue("FSDeviceName"));
		// the cancelled scan has stopped
		assertTrue(AppStart.idleUntil(() -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 2000));

		tab.getWindow().getDecorView().findViewWithTag("select_device_btn").performClick();
		AppStart.idle();
		choose(tab, R.id.fs_confirm);
		assertEquals(ScannerDevice.listName(), GlobalData.getInstance().getValue("FSDeviceName"));
		assertTrue(((TextView) tab.findViewById(R.id.device_state)).getText().toString().contains(ScannerDevice.listName()));
	}

	@Test
	public void bluetoothOffGivesItsToast() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		FragActivity tab = selectDevice();
		assertEquals(tab.getString(R.string.check_bluetooth_openble), AppStart.toast());
		assertEquals(null, tab.getSupportFragmentManager().findFragmentByTag(""));
	}

	private static Command run(FingerprintScannerBLEFS driver, String id, Object... data) {
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", id);
		for (int i = 0; i < data.length; i += 2) {
			command.setData((String) data[i], data[i + 1]);
		}
		command.setData("ok", driver.fsOperation(command));
		return command;
	}

	/** The driver's frames and replies (one and several packages) through fsOperation, as the certification states send them. */
	@Test
	public void driverTalksToTheScanner() throws Exception {
		ScannerDevice scanner = ScannerDevice.current();
		scanner.liftFinger();
		scanner.setPassword(new byte[] { 1, 2, 3, 4 });
		FingerprintScannerBLEFS driver = new FingerprintScannerBLEFS();
		Command context = CommandFactory.newInstance();
		context.setData("Context", RuntimeEnvironment.getApplication());
		assertTrue(driver.setContext(context));
		run(driver, "OpenDevice", "Device", ScannerDevice.listName(), "Context", RuntimeEnvironment.getApplication());
		assertEquals(0, run(driver, "GetStatus", "getstatus_timeout", 10000).getData("FPSGetStatus_Result"));

		Command wrong = run(driver, "VfyPwd", "FPSVfyPwd_Pass", new byte[] { 4, 3, 2, 1 });
		assertEquals(false, wrong.getData("ok"));
		assertEquals(19, wrong.getData("FPSOperationResult"));
		assertEquals(true, run(driver, "VfyPwd", "FPSVfyPwd_Pass", new byte[] { 1, 2, 3, 4 }).getData("ok"));

		Command noFinger = run(driver, "GetImage");
		assertEquals(11029, noFinger.getData("ResultCode"));
		assertEquals(2, noFinger.getData("FPSOperationResult"));

		scanner.putFinger(ScannerDevice.finger(7));
		assertEquals(true, run(driver, "GetImage").getData("ok"));
		assertEquals(true, run(driver, "Gen2Char", "FPSGen2Char_BufferID", 1).getData("ok"));
		assertArrayEquals(ScannerDevice.finger(7), (byte[]) run(driver, "UpCChar", "FPSUpCChar_BufferID", 1).getData("FPSUpCChar_Result"));

		int page = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.fpsnotepage_num));
		byte[] note = (byte[]) run(driver, "ReadNotepad", "FPSReadNotepad_Page", page).getData("FPSReadNotepad_Result");
		assertArrayEquals(scanner.getPage(page), note);
	}
}
