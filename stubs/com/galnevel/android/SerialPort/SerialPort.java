/*
 * Stand-in (stubs): replaces the serial port driver com.galnevel.android.SerialPort.SerialPort (a JNI native
 * library, missing here). Reads/writes the device file as streams; sets no baud rate etc. (keeps the device's settings).
 * Read only reads data that has already arrived and does not block; it returns 0 when there is none.
 */
package com.galnevel.android.SerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort {

	private FileInputStream mFileInputStream;

	private FileOutputStream mFileOutputStream;

	public SerialPort(File device, int baudrate, int flags, int dataBits, int parity, int stopBits) throws SecurityException, IOException {
		mFileInputStream = new FileInputStream(device);
		mFileOutputStream = new FileOutputStream(device);
	}

	public int Read(byte[] buffer, int offset, int size) {
		try {
			int available = mFileInputStream.available();
			if (available <= 0) {
				return 0;
			}
			return mFileInputStream.read(buffer, offset, Math.min(size, available));
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int Write(byte[] buffer, int offset, int size) {
		try {
			mFileOutputStream.write(buffer, offset, size);
			mFileOutputStream.flush();
			return size;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Discards data that has arrived but not been read
	 */
	public void Flush() {
		try {
			mFileInputStream.skip(mFileInputStream.available());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void Close() {
		try {
			mFileInputStream.close();
			mFileOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
