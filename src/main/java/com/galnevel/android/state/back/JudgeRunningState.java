/*
 * Makes sure the fingerprint validation, photo validation and result query processes are stopped
 * before leaving: it asks each registered one to stop, blocks until all have stopped, then follows
 * the "fail" transition. Processes come from the ProcessManagement registry rather than
 * GlobalData, matched by their stage ID.
 */
package com.galnevel.android.state.back;

import android.util.Log;

import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.process.management.ProcessData;
import com.galnevel.android.process.management.ProcessManagement;
import com.galnevel.android.states.BaseState;
import com.galnevel.globaldata.GlobalData;

import java.util.List;

public class JudgeRunningState extends BaseState	{

	@Override
	public int execute(IStateData stateData, IStateUpdateUI stateUI) {
		// 加载配置节点
		boolean hasStateCommands = getStateCommand(stateData, BackConstants.STATE_JUDGERUNNINGSTATE);
		if (!hasStateCommands) {
			Log.i("ResultCode", BackConstants.STAGE_ID_JUDGERUNNINGSTATE);
			return -1;
		}
		
		// 检查进程
		checkProcess();
		
		// 转入下一个状态
		int nextState = getNextState(parseCommand, "fail", stateData);
		if (-1 == nextState) {
			Log.i("ResultCode", BackConstants.STAGE_ID_BACKDIALOGSTATE);
		}
		return nextState;
	}
	
	/**
	 * 停止进程
	 */
	private void checkProcess(){
		List<ProcessData> pList = ProcessManagement.getInstance().getAll();
		// A null registry list means there is nothing to stop, so the method returns without
		// waiting.
		if (pList != null) {
			for (int i = 0; i < pList.size(); i++) {
				ProcessData pData = pList.get(i);
				if(pData.getStageID().equals("FSValidation") || pData.getStageID().equals("PhotoValidation") || pData.getStageID().equals("QueryResult")){
					pData.getIProcess().stopProcess(true);
				}
			}
			// Sleeps IntervalSleepTime between checks until waitCancel finds none of the three
			// still running; an interrupt is logged and the wait continues.
			while(waitCancel(pList)){
				try {
					Thread.sleep((Integer)GlobalData.getInstance().getValue("IntervalSleepTime") );
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.i("ResultCode", BackConstants.STAGE_ID_CANCELDIALOGSTATE);
				}
			}
		}
	}

	/**
	 * 等待指纹采集业务，相片采集业务和汇报结果业务停止
	 */
	private boolean waitCancel(List<ProcessData> pList){
		// Returns true at the first matching process that is still running, so a list with no
		// matching processes yields false at once.
		for (int i = 0; i < pList.size(); i++) {
			ProcessData pData = pList.get(i);
			if(pData.getStageID().equals("FSValidation") || pData.getStageID().equals("PhotoValidation") || pData.getStageID().equals("QueryResult")){
				if(pData.getIProcess().isRunning()){
					return true;
				}
			}
		}
		
		return false;
	}
}
