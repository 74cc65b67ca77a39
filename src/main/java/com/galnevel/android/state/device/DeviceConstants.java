/*
 * Holds the state and process names for the fingerprint scanner, ID card reader and social
 * security card reader state machines, plus helpers those states share: moving the device being
 * opened to the front of a found-device list, stopping and unregistering every other process under
 * the current stage, and clearing the current process's mutex flag. The process helpers read the
 * stage ID and the current process from the state data under "StageID" and "dataProcessKey".
 */
package com.galnevel.android.state.device;

import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.process.management.ProcessData;
import com.galnevel.android.process.management.ProcessManagement;

import java.util.List;

public class DeviceConstants {

	// -----------指纹仪状态机-----------
	// 打开指纹仪进程
	public static final String STATE_ID_OPENFS_PROCESS = "openFSProcess";
	// 打开指纹仪状态机
	public static final String STATE_ID_OPENFS = "OpenFSDeviceState";
	// 寻找设备状态机
	public static final String STATE_ID_FINDFS = "FindFSDeviceState";
	// 重新打开指纹仪进程
	public static final String STATE_ID_REOPENFS_PROCESS = "reopenFSProcess";
	// 寻找设备状态机
	public static final String STATE_ID_REFINDFS = "ReFindFSDeviceState";
	// 重新打开指纹仪状态机
	public static final String STATE_ID_REOPENFS = "ReOpenFSDeviceState";
	// 关闭指纹仪状态机
	public static final String STATE_ID_Close_FS = "CloseFSDeviceState";

	// -----------身份证读卡器状态机-----------
	// 重新打开身份证读卡器进程
	public static final String STATE_ID_REOPEN_CID_PROCESS = "ReOpenCIDDeviceProcess";
	// 打开身份证读卡器进程
	public static final String STATE_ID_OPENCID_PROCESS = "openCIDProcess";
	// 打开身份证读卡器状态机
	public static final String STATE_ID_OPENCID = "OpenCIDCardReaderDeviceState";
	// 寻找设备状态机
	public static final String STATE_ID_FINDCID = "FindCIDCardReaderDeviceState";
	// 重新寻找设备状态机
	public static final String STATE_ID_REFINDCID = "ReFindCIDCardReaderDeviceState";
	// 重新打开身份证读卡器状态机
	public static final String STATE_ID_REOPENCID = "ReOpenCIDCardReaderDeviceState";
	// 关闭身份证读卡器状态机
	public static final String STATE_ID_Close_CID = "CloseCIDCardReaderDeviceState";
	// 身份证读卡器状态机
	public static final String STATE_ID_READCID = "CIDCardReadState";

	// -----------社保卡读卡器状态机-----------
	// 重新打开社保卡读卡器进程
	public static final String STATE_ID_REOPEN_SID_PROCESS = "ReOpenSIDDeviceProcess";
	// 打开社保卡读卡器进程
	public static final String STATE_ID_OPENSID_PROCESS = "openSIDProcess";
	// 打开社保卡读卡器状态机
	public static final String STATE_ID_OPENSID = "OpenSIDCardReaderDeviceState";
	// 寻找设备状态机
	public static final String STATE_ID_FINDSID = "FindSIDCardReaderDeviceState";
	// 重新寻找设备状态机
	public static final String STATE_ID_REFINDSID = "ReFindSIDCardReaderDeviceState";
	// 重新打开社保卡读卡器状态机
	public static final String STATE_ID_REOPENSID = "ReOpenSIDCardReaderDeviceState";
	// 关闭社保卡读卡器状态机
	public static final String STATE_ID_Close_SID = "CloseSIDCardReaderDeviceState";
	// 社保卡读卡器状态机
	public static final String STATE_ID_READSID = "SIDCardReadState";

	/**
	 * @param deviceList
	 * @param openingDevice
	 *            已经连上的设备 找到列表，将正在连上的设备放到可以被连上的队列移动到前面
	 */
	public static void currentyOpenFirst(List<String> deviceList,
			String openingDevice) {
		// 错误验证
		if (deviceList == null || openingDevice == null || openingDevice.equals("")
				|| openingDevice.equals("null") || deviceList.size() <= 1
				|| deviceList.get(0) == openingDevice) {
			// Nothing is reordered when an input is null, the opening name is blank or "null", the
			// list has at most one entry, or its first entry is the very same String object as
			// openingDevice.
			return;
		}
		// 处理
		boolean isFound = false;
		// Starts at index 1 because index 0 is the swap target; only the first match is swapped.
		// Example: [A, B, C] with openingDevice C becomes [C, B, A].
		for (int i = 1; i < deviceList.size(); i++) {
			if (!isFound) {
				if (deviceList.get(i).equals(openingDevice)) {
					String tmp = deviceList.get(0);
					deviceList.set(0, openingDevice);
					deviceList.set(i, tmp);

					isFound = true;
				}
			}
		}
	}

	/**
	 * @param stateData
	 *            关闭其他进程，等待所有进程关闭 将不是为自己进程之外的进程关闭并取消注册
	 */
	public static void closeOtherProcess(IStateData stateData) {

		String stageID = (String) stateData.getData("StageID");
		// Entries registered under the current stage; the caller's own process is taken out of
		// this list before the rest are stopped.
		List<ProcessData> pList = ProcessManagement.getInstance().get(stageID);
		if (pList == null) {
			return;
		}

		// 将自己的进程从列表中移除,防止释放自己的进程
		IProcess myProcess = (IProcess) stateData.getData("dataProcessKey");
		for (int i = 0; i < pList.size(); i++) {
			ProcessData pData = pList.get(i);
			IProcess process = pData.getIProcess();
			// Matches by identity, so only the exact process object stored under dataProcessKey is
			// spared, and at most one entry is removed.
			if (myProcess != null && process != null && myProcess == process) {
				pList.remove(i);
				break;
			}
		}

		// 停止进程
		for (ProcessData pData : pList) {
			IProcess process = pData.getIProcess();
			process.stopProcess(true);
			// Each process is stopped and waited for in turn, polling every 10 ms, before it is
			// unregistered; an interrupt only prints the trace and keeps waiting.
			while (process.isRunning()) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 取消注册
			ProcessManagement.getInstance().unregist(process);
		}
	}

	/**
	 * @param stateData
	 *            将自己进程的互斥位置为false
	 */
	public static void modifyMutex(IStateData stateData) {
		IProcess myProcess = (IProcess) stateData.getData("dataProcessKey");
		// Finds the registry record of the process stored under dataProcessKey; when it is not
		// registered there is nothing to change.
		ProcessData pData = ProcessManagement.getInstance().get(myProcess);
		if (pData != null) {
			pData.setMutexFlag(false);
		}
	}

}
