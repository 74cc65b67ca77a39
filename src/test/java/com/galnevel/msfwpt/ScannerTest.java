package com.galnevel.msfwpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.activity.FragActivity;

import standin.ScannerDevice;

/** Choosing the fingerprint scanner on the certification tab. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	@Before
	public void start() throws Exception {
		AppStart.startStandIns();
	}

	/** Home → pension certification tile → certification tab; taps the title's right button. */
	static FragActivity selectDevice(android.app.Activity home) throws Exception {
		home.findViewById(R.id.buttonYLJRZ).performClick();
		FragActivity tab = AccountTest.next(home, FragActivity.class);
		// The button has no id lookup here, so it is found by tag through the window's decor view.
		tab.getWindow().getDecorView().findViewWithTag("select_device_btn").performClick();
		AppStart.idle();
		return tab;
	}

	private static View dialog(FragActivity tab) {
		// The dialog's views live in its own window, so they are read through that window's decor
		// view, not the activity's.
		return ((DialogFragment) tab.getSupportFragmentManager().findFragmentByTag("")).getDialog().getWindow().getDecorView();
	}

	/** Waits for the scan to list the stand-in, then taps confirm or cancel. */
	static void choose(FragActivity tab, int button) {
		View dialog = dialog(tab);
		ListView list = (ListView) dialog.findViewById(R.id.fs_list);
		assertTrue(AppStart.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1, 6000));
		assertEquals(ScannerDevice.listName(), list.getAdapter().getItem(0));
		dialog.findViewById(button).performClick();
		AppStart.idle();
	}

	@Test
	public void scanFindsTheScannerAndConfirmStoresIt() throws Exception {
		FragActivity tab = selectDevice(CertificationTest.loggedIn().get());
		choose(tab, R.id.fs_cancle);
		// A cancelled choice leaves the stored device name empty.
		assertEquals("", GlobalData.getInstance().getValue("FSDeviceName"));
		// the cancelled scan has stopped
		assertTrue(AppStart.idleUntil(() -> shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty(), 2000));

		// A second round reopens the dialog on the same tab, this time to confirm.
		tab.getWindow().getDecorView().findViewWithTag("select_device_btn").performClick();
		AppStart.idle();
		choose(tab, R.id.fs_confirm);
		assertEquals(ScannerDevice.listName(), GlobalData.getInstance().getValue("FSDeviceName"));
		// The chosen name also appears in the tab's device_state text.
		assertTrue(((TextView) tab.findViewById(R.id.device_state)).getText().toString().contains(ScannerDevice.listName()));
	}

	@Test
	public void bluetoothOffGivesItsToast() throws Exception {
		// With Bluetooth off, no dialog fragment is added, and the check_bluetooth_openble toast
		// is shown.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		FragActivity tab = selectDevice(CertificationTest.loggedIn().get());
		assertEquals(tab.getString(R.string.check_bluetooth_openble), AppStart.toast());
		assertEquals(null, tab.getSupportFragmentManager().findFragmentByTag(""));
	}
}
