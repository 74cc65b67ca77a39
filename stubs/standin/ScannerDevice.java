// A stand-in for the Bluetooth LE fingerprint scanner (advertised name FPSConstants.NAME_UUID), a device that can't be had here.
/*
 * It runs on Robolectric's Bluetooth shadows (Robolectric is a provided dependency, the app's host here).
 * Install (AppStart.startStandIns does it, a test may do it again for a fresh device):
 *     ScannerDevice scanner = ScannerDevice.install();
 * It switches Bluetooth LE on, advertises to every LE scan the app starts, and lists in the app as
 * ScannerDevice.listName() (name_address). Its state, to be set by the run or a test at any time:
 *     scanner.putFinger(ScannerDevice.finger(1));   // a finger lies on it (its 512-byte template)
 *     scanner.liftFinger();                          // no finger: GetImage answers 2
 *     scanner.setUuid("HSOFT00000000001");          // page NotePageNum of its notepad
 * (The start puts finger 1 on it.)
 * Bluetooth off: shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false).
 * It takes the driver's command frames (EF 01 addr PID LEN content SUM) written to ffe9 and answers
 * on ffe4 from its own thread, in 20-byte notifications.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.pm.PackageManager;

import com.galnevel.android.FingerprintScanner.FPSConstants;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;

public class ScannerDevice {

	public static final String NAME = new String(FPSConstants.NAME_UUID, StandardCharsets.US_ASCII);
	public static final String ADDRESS = "00:15:83:30:5A:01";

	private static ScannerDevice current;

	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "ScannerDevice");
		t.setDaemon(true);
		return t;
	});
	private final BluetoothManager manager;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(FPSConstants.WRITE_CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattCharacteristic readChar = new BluetoothGattCharacteristic(FPSConstants.READ_CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
	private final ByteArrayOutputStream input = new ByteArrayOutputStream();

	// its state
	private volatile byte[] finger;
	private final byte[] password = new byte[4];
	private final byte[][] pages = new byte[16][32];
	private final int notePage;
	private byte[] image;
	private final byte[][] charBuffers = new byte[256][];

	/** Installs a fresh scanner (replacing an earlier one) and switches Bluetooth LE on. */
	public static synchronized ScannerDevice install() {
		if (current != null) {
			current.thread.shutdownNow();
		}
		current = new ScannerDevice();
		return current;
	}

	public static ScannerDevice current() {
		return current;
	}

	/** What the app lists and stores for this scanner. */
	public static String listName() {
		return NAME + "_" + ADDRESS;
	}

	/** A 512-byte template for finger n (the same bytes for the same n). */
	public static byte[] finger(int n) {
		byte[] template = new byte[512];
		for (int i = 0; i < template.length; i++) {
			template[i] = (byte) (n * 37 + i * 13 + (i >> 5));
		}
		return template;
	}

	private ScannerDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		manager = app.getSystemService(BluetoothManager.class);
		adapter = manager.getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
		notePage = Integer.parseInt(app.getString(R.string.fpsnotepage_num));
		setUuid("HSOFT00000000001");
		// A driver kept by the app from an earlier run holds that run's adapter and can't reach this device.
		GlobalData.getInstance().setGlobalDataMap("IFSOperation", null);
		thread.scheduleWithFixedDelay(this::advertise, 100, 200, TimeUnit.MILLISECONDS);
	}

	public synchronized void putFinger(byte[] template) {
		finger = template.clone();
	}

	public synchronized void liftFinger() {
		finger = null;
	}

	/** Writes the 16-character UUID to notepad page NotePageNum. */
	public synchronized void setUuid(String uuid) {
		pages[notePage] = Arrays.copyOf(uuid.getBytes(StandardCharsets.US_ASCII), 32);
	}

	/** Sends its advertisement (flags, then the complete local name, zero padded to 62 bytes) to every LE scan running. */
	private void advertise() {
		List<BluetoothAdapter.LeScanCallback> scans;
		try {
			scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
		} catch (RuntimeException e) {
			return; // the scan list changed under us; next time
		}
		byte[] record = new byte[62];
		record[0] = 2;
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (FPSConstants.NAME_UUID.length + 1);
		record[4] = 0x09;
		System.arraycopy(FPSConstants.NAME_UUID, 0, record, 5, FPSConstants.NAME_UUID.length);
		for (BluetoothAdapter.LeScanCallback scan : scans) {
			try {
				scan.onLeScan(device, -60, record);
			} catch (RuntimeException e) {
				e.printStackTrace(); // the app's listener failed
			}
		}
	}

	/** The app called connectGatt: offer the services, take over the write acknowledgements, connect from its own thread. */
	private void connected(BluetoothGatt gatt) {
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService writeService = new BluetoothGattService(FPSConstants.WRITE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		writeService.addCharacteristic(writeChar);
		BluetoothGattService readService = new BluetoothGattService(FPSConstants.READ_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		readService.addCharacteristic(readChar);
		shadow.addDiscoverableService(writeService);
		shadow.addDiscoverableService(readService);
		BluetoothGattCallback app = shadow.getGattCallback();
		Link link = new Link(gatt, app);
		shadow.setGattCallback(link);
		thread.schedule(() -> {
			shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
			link.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		}, 100, TimeUnit.MILLISECONDS);
	}

	/** Passes the shadow's callbacks on to the app, except the write acknowledgement, which the scanner gives from its own thread. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGatt gatt;
		private final BluetoothGattCallback app;

		Link(BluetoothGatt gatt, BluetoothGattCallback app) {
			this.gatt = gatt;
			this.app = app;
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicRead(g, c, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			byte[] chunk = c.getValue().clone();
			thread.execute(() -> {
				app.onCharacteristicWrite(gatt, c, BluetoothGatt.GATT_SUCCESS);
				byte[] reply = take(chunk);
				if (reply != null) {
					// the driver listens for the reply once it has handled the last acknowledgement
					thread.schedule(() -> send(reply), 80, TimeUnit.MILLISECONDS);
				}
			});
		}

		private void send(byte[] reply) {
			for (int i = 0; i < reply.length; i += 20) {
				readChar.setValue(Arrays.copyOfRange(reply, i, Math.min(reply.length, i + 20)));
				app.onCharacteristicChanged(gatt, readChar);
			}
		}
	}

	/** Adds a written chunk; once a whole command frame has come, returns the answer frames. */
	private synchronized byte[] take(byte[] chunk) {
		input.write(chunk, 0, chunk.length);
		byte[] in = input.toByteArray();
		if (in.length < 9 || in.length < 9 + ((in[7] & 0xff) << 8 | (in[8] & 0xff))) {
			return null;
		}
		input.reset();
		int len = (in[7] & 0xff) << 8 | (in[8] & 0xff);
		byte[] content = Arrays.copyOfRange(in, 9, 7 + len);
		byte[] addr = Arrays.copyOfRange(in, 2, 6);
		int sum = sum(in, 6, 7 + len);
		if (in[0] != (byte) 0xEF || in[1] != 0x01 || in[6] != 0x01 || sum != ((in[7 + len] & 0xff) << 8 | (in[8 + len] & 0xff)) || content.length == 0) {
			return frame(addr, 0x07, new byte[] { FPSConstants.FPS_PACKET_RECEICE_ERROR });
		}
		return answer(addr, content);
	}

	private byte[] answer(byte[] addr, byte[] c) {
		switch (c[0]) {
		case 0x01: // GetImage
			image = finger == null ? null : finger.clone();
			return response(addr, image == null ? FPSConstants.FPS_NO_FINGER : 0);
		case 0x37: // Gen2Char
			if (image == null) {
				return response(addr, FPSConstants.FPS_NO_VALID_FINGER_IMAGE);
			}
			charBuffers[c[1] & 0xff] = image;
			return response(addr, 0);
		case 0x36: { // UpCChar: the response, then the template in data packages, the last one ENDDATA
			byte[] template = charBuffers[c[1] & 0xff];
			if (template == null) {
				return response(addr, FPSConstants.FPS_UP_CHAR_FAIL);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(response(addr, 0));
			for (int i = 0; i < template.length; i += 128) {
				out.writeBytes(frame(addr, i + 128 < template.length ? 0x02 : 0x08, Arrays.copyOfRange(template, i, i + 128)));
			}
			return out.toByteArray();
		}
		case 0x13: // VfyPwd
			return response(addr, Arrays.equals(password, Arrays.copyOfRange(c, 1, 5)) ? 0 : FPSConstants.FPS_WRONG_PASSWORD);
		case 0x19: // ReadNotepad
			if ((c[1] & 0xff) > 15) {
				return response(addr, FPSConstants.FPS_NOTEPAD_PAGE_NUMBER_INVALID);
			}
			return response(addr, 0, pages[c[1]]);
		default:
			return response(addr, FPSConstants.FPS_PACKET_RECEICE_ERROR);
		}
	}

	private static byte[] response(byte[] addr, int confirm, byte... data) {
		byte[] content = new byte[data.length + 1];
		content[0] = (byte) confirm;
		System.arraycopy(data, 0, content, 1, data.length);
		return frame(addr, 0x07, content);
	}

	/** EF 01 | address | PID | LEN (content + 2) | content | 16-bit sum of PID, LEN and content. */
	private static byte[] frame(byte[] addr, int pid, byte[] content) {
		int len = content.length + 2;
		byte[] f = new byte[9 + len];
		f[0] = (byte) 0xEF;
		f[1] = 0x01;
		System.arraycopy(addr, 0, f, 2, 4);
		f[6] = (byte) pid;
		f[7] = (byte) (len >> 8);
		f[8] = (byte) len;
		System.arraycopy(content, 0, f, 9, content.length);
		int sum = sum(f, 6, 7 + len);
		f[7 + len] = (byte) (sum >> 8);
		f[8 + len] = (byte) sum;
		return f;
	}

	private static int sum(byte[] b, int from, int to) {
		int sum = 0;
		for (int i = from; i < to; i++) {
			sum += b[i] & 0xff;
		}
		return sum & 0xffff;
	}
}
