/*
 * Keeps a process-wide registry of running processes, with one ProcessData built from each Command
 * passed to regist. A command supplies an IProcess and a StageID, and the mutex flag for that
 * stage is read from Mutex.xml. Entries can be looked up by stage or by process identity, and
 * unregist removes them. isMutex asks Mutex.xml which stages conflict with a new command's stage,
 * then scans the registry for a flagged entry running one of those stages.
 */
package com.galnevel.android.process.management;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.states.ParseXML;

import java.util.ArrayList;
import java.util.List;

public class ProcessManagement {

	private static ProcessManagement instance;
	
	/**
	 * Static, so every caller shares this one list; getInstance creates the single instance lazily
	 * on first call.
	 */
	private static List<ProcessData> pList = new ArrayList<ProcessData>();
	
	private String mutexXmlName = "Mutex.xml";
	
	public static ProcessManagement getInstance() {
		if (instance == null) {
			instance = new ProcessManagement();
		}
		
		return instance;
	}
	
	public void regist(Command command) {
		ProcessData processData = new ProcessData();
		processData.setIProcess((IProcess) command.getData("IProcess"));
		String stageID = (String) command.getData("StageID");
		processData.setStageID(stageID);
		processData.setMutexFlag(ParseXML.parseMutexFlag(stageID, mutexXmlName));
		pList.add(processData);
	}
	
	/**
	 * Matches by reference, not equals, and removes only the first match; a process registered
	 * twice leaves its second entry in place.
	 */
	public void unregist(IProcess iProcess) {
		for (int i=0; i<pList.size(); i++) {
			ProcessData processData = pList.get(i);
			if (iProcess == processData.getIProcess()) {
				pList.remove(i);
				break;
			}
		}
	}
	
	public List<ProcessData> get(String stageID) {
		List<ProcessData> list = new ArrayList<ProcessData>();
		for (ProcessData processData : pList) {
			if (processData.getStageID().equals(stageID)) {
				list.add(processData);
			}
		}
		return list;
	}
	
	public ProcessData get(IProcess iProcess) {
		ProcessData processData_bak = null;
	
		for (ProcessData processData: pList) {
			if (processData.getIProcess() == iProcess) {
				processData_bak = processData;  
				break;
			}
		}
	
		return processData_bak;
	}
	

	/**
	 * Returns the live list, not a copy, so a caller that changes it changes the registry.
	 */
	public List<ProcessData> getAll() {
		return pList;
	}
	

	/**
	 * Returns true when the command has no StageID or an empty one. It also returns true when a
	 * registered entry with its mutex flag set runs a stage from the mutex list; in that case the
	 * command's StageID is overwritten with that conflicting stage.
	 */
	public boolean isMutex(Command command) {
	
		boolean ret = false;

		String stageID = (String) command.getData("StageID");
		if(stageID == null || stageID.equals("")) {
			// ret is still false here, so this always makes it true.
			ret = !ret;
		}else {
		
			List<String> mutex_list = ParseXML.parseMutex(stageID, mutexXmlName);
			for (ProcessData processData : pList) {
				for(String mutex_stage_id : mutex_list) {
					if(processData.getMutexFlag() == true && processData.getStageID().equals(mutex_stage_id)) {
						command.setData("StageID", mutex_stage_id);
		
						ret = true;
						// Leaves only the inner loop, so the outer loop keeps scanning and a later
						// conflicting entry overwrites StageID again; the last match wins.
						break;
					}
				}
			
			}
		}
	
		return ret;
	}

}
