/*
 * 对象工厂：按命令中 "CommandID" 的类名创建对象。流程在 com.galnevel.android.process 包
 * （如 "BaseProcess"），对话框在 com.galnevel.android.customdialog 包（如
 * "DoubleButtonCustomDialog"），网络操作在 com.galnevel.android.net 包（如 "FSNetOperation"）；
 * 类不存在时返回 null。"IFSOperation" 由蓝牙指纹仪 FingerprintScannerBLEFS 实现。
 * 每次调用都创建新对象。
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
