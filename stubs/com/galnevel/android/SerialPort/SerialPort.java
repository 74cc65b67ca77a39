/*
 * 替代件（stubs）：代替串口驱动 com.galnevel.android.SerialPort.SerialPort（原为 JNI 本地库，
 * 这里没有）。直接以文件流读写设备文件，不设置波特率等线路参数（保持设备现有设置）。
 * Read 只读取已到达的数据，不阻塞；没有数据时返回 0。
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
	 * 丢弃已到达但未读取的数据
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
