/*
 * Object factory: creates an object from the class name in the command's "CommandID". Processes
 * are in package com.galnevel.android.process (e.g. "BaseProcess"), dialogs in com.galnevel.android.customdialog
 * (e.g. "DoubleButtonCustomDialog"), network operations in com.galnevel.android.net (e.g. "FSNetOperation");
 * returns null if the class does not exist. "IFSOperation" is implemented by the Bluetooth fingerprint scanner FingerprintScannerBLEFS.
 * Every call creates a new object.
 */
package com.galnevel.android.objectfactory;

import com.galnevel.android.FingerprintScanner.FingerprintScannerBLEFS;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.net.INetOperation;
import com.galnevel.android.toast.CustomToast;

public class ObjectFactory {

	private static ObjectFactory instance;

	public static ObjectFactory getInstance() {
		if (instance == null) {
			instance = new ObjectFactory();
		}
		return instance;
	}

	public IProcess createIProcess(Command command) {
		return (IProcess) newObject("com.galnevel.android.process.", command);
	}

	public CustomDialog createDialog(Command command) {
		return (CustomDialog) newObject("com.galnevel.android.customdialog.", command);
	}

	public CustomToast createToast() {
		return new CustomToast();
	}

	public INetOperation createINetOperation(Command command) {
		return (INetOperation) newObject("com.galnevel.android.net.", command);
	}

	public IFSOperation createIFSOperation(Command command) {
		return new FingerprintScannerBLEFS();
	}

	private Object newObject(String packageName, Command command) {
		try {
			return Class.forName(packageName + command.getData("CommandID")).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
