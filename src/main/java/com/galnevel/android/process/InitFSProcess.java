/*
 * Runs the InitFS.xml flow as a chain of BaseState objects on an AsyncTask worker thread. After
 * ParseXML fills the shared data map, doInBackground creates the start state by reflection. It
 * then runs the state stored under "state" until that entry is null, a state returns anything
 * other than SUCCESS, or the task is cancelled. States reach the UI through updateStateUI and
 * updateStateDialog, which publishProgress routes to onProgressUpdate on the main thread. Dialog
 * answers come back through onDialogResult and the global dialog lock.
 */
package com.galnevel.android.process;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.dialogresult.IDialogResult;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.states.ParseXML;
import com.galnevel.android.states.StateConstant;
import com.galnevel.android.validation.utils.CheckUtils;
import com.galnevel.globaldata.GlobalData;

import java.util.HashMap;
import java.util.Map;

public class InitFSProcess extends AsyncTask<String, Command, Integer> implements
		IProcess, IStateUpdateUI,IDialogResult,IStateData {

	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	
	private Map<String, Object> data = new HashMap<String, Object>();
	private static final String xmlFileName = "InitFS.xml";
	private IProcessUpdateUI updateUI;
	private Command command;

	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		if (CheckUtils.judgeApiLevel()) {
			this.execute();
		} else {
			this.executeOnExecutor(StateConstant.executor);
		}
		return true;
	}

	@Override
	public void stopProcess(boolean bStop) {
		this.cancel(bStop);
	}

	@Override
	public boolean isRunning() {
		// A PENDING task counts as running, so a task that was never started also returns true.
		return this.getStatus() != Status.FINISHED;
	}

	@Override
	public void setIProcessUpdateUI(IProcessUpdateUI processUpdateUI) {
		this.updateUI = processUpdateUI;
	}

	@Override
	public void onDialogResult(Command com) {
		
		BaseState status = (BaseState) getData("state");
		// If no state is stored, the answer is dropped, but the dialog lock is still notified so
		// that a waiting thread is not left blocked.
		if(status!=null){
			status.setDialogResult(com);
		}
		
		this.command = com;
		// The notify comes after setDialogResult, so the woken thread reads the stored result.
		synchronized (GlobalData.getDialogLock()) {
	
			GlobalData.getDialogLock().notify();
		}
		
	}

	@Override
	public void updateStateUI(Command com) {
		// onProgressUpdate reads and removes this tag to decide to call updateProcessUI.
		com.setData("updateUIType", "UI");
		this.publishProgress(com);
		
	}

	@Override
	public void updateStateDialog(Command com) {
		com.setData("updateUIType", "dialog");
		// Lets whoever receives the dialog call back into onDialogResult on this process.
		com.setData("DialogInterface", this);
		this.publishProgress(com);
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	protected Integer doInBackground(String... params) {
		if(!ParseXML.parseRootElement(this, xmlFileName)){
			Log.i("ResultCode", "initfsprocess");
			return FAIL;
		}
		String packageName = (String) data.get("PackageName");
		String startState = (String) data.get("StartState");
		
		String className = packageName+startState;
		// A missing part or an empty combined name is rejected here. For example, PackageName
		// "a.b." and StartState "Init" load "a.b.Init", which must extend BaseState and have a
		// public no-arg constructor.
		if(packageName == null || startState == null || className.equalsIgnoreCase("")){
			Log.i("ResultCode", "initfsprocess");
			return FAIL;
		}
		
		try {
			BaseState sta = (BaseState) Class.forName(className).newInstance();
			// The start state is stored before the loop because the loop always reads the state to
			// run from the map.
			setData("state", sta);
			// Run the state chain; each state stores its successor under "state".
			while(true){
				BaseState status = (BaseState) getData("state");
				if(status==null){
					break;
				}
				// Any result other than SUCCESS stops the chain quietly, and the method still
				// returns null rather than FAIL. A state that leaves "state" unchanged runs again.
				if(status.execute(this, this)!=SUCCESS){
					break;
				}
				// Cancellation is checked only after a state succeeds, and no cleanup state is
				// run.
				if(this.isCancelled()){
					break;
				}
			}
			
		
		} catch (InstantiationException e) {
			e.printStackTrace();
			return FAIL;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return FAIL;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return FAIL;
		}
		// A normal end and a stopped chain return null, so the result does not tell them apart;
		// parse or name failures and reflection errors return FAIL.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Command... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread. Each command needs the tag set by updateStateUI or
		// updateStateDialog, and updateUI must be set before the first publish.
		String type=(String) values[0].getData("updateUIType");
		if(type.equals("UI")){
			values[0].removeData("updateUIType");
			updateUI.updateProcessUI(values[0]);
		}else if(type.equals("dialog")){
			values[0].removeData("updateUIType");
			updateUI.updateProcessDialog(values[0]);
		}
	}

}
