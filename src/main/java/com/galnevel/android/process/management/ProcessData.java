/*
 * Holds one registry entry: a process, the stage id it was registered under, and whether that
 * stage is marked as mutex; ProcessManagement creates and searches these entries.
 */
package com.galnevel.android.process.management;

import com.galnevel.android.communication.IProcess;

public class ProcessData {

	private IProcess iProcess;
	
	private String stageID;
	
	/**
	 * Stays false until regist copies in the value read from the mutex XML for the entry's stage.
	 */
	private boolean mutexFlag = false;
	
	public IProcess getIProcess() {
		return iProcess;
	}
	
	public void setIProcess(IProcess iProcess) {
		this.iProcess = iProcess;
	}

	public String getStageID() {
		return stageID;
	}
	
	public void setStageID(String stageID) {
		this.stageID = stageID;
	}

	public boolean getMutexFlag() {
		return mutexFlag;
	}

	public void setMutexFlag(boolean mutexFlag) {
		this.mutexFlag = mutexFlag;
	}
}
