/*
 * Runs the OpenSIDReader.xml flow as a chain of BaseState objects on an AsyncTask worker thread.
 * doInBackground has ParseXML fill the shared data map, creates the start state by reflection, and
 * keeps going while each state returns SUCCESS, taking the next state from the "state" key. States
 * publish UI and dialog commands through updateStateUI and updateStateDialog, and onProgressUpdate
 * forwards these on the main thread to the IProcessUpdateUI listener. Dialog results given to
 * onDialogResult are not acted on.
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

import java.util.HashMap;
import java.util.Map;

public class OpenSIDCardReaderProcess extends AsyncTask<String, Command, Integer>
		implements IProcess, IStateUpdateUI, IDialogResult,IStateData {

	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	
	private Map<String, Object> data = new HashMap<String, Object>();
	private static final String xmlFileName = "OpenSIDReader.xml";
	private IProcessUpdateUI updateUI;
	private Command command;

	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		// An AsyncTask instance can be executed only once. CheckUtils.judgeApiLevel() picks
		// between execute() and StateConstant.executor, and true is returned on both paths.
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
	}

	@Override
	public void updateStateUI(Command com) {
		com.setData("updateUIType", "UI");
		this.publishProgress(com);
	}

	@Override
	public void updateStateDialog(Command com) {
		com.setData("updateUIType", "dialog");
		// Gives the receiver of the dialog a reference back to this process.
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
			Log.i("ResultCode", "openCIDProcess");
			return FAIL;
		}
		String packageName = (String) data.get("PackageName");
		String startState = (String) data.get("StartState");
		String className = packageName+startState;
		// A missing part or an empty combined name fails here. For example, PackageName "a.b." and
		// StartState "Open" load "a.b.Open", which must extend BaseState and have a public no-arg
		// constructor.
		if(packageName == null || startState == null || className.equalsIgnoreCase("")){
			Log.i("ResultCode", "openCIDProcess");
			return FAIL;
		}
		
		try {
			BaseState sta = (BaseState) Class.forName(className).newInstance();
			// Run the state chain; each state stores its successor under "state".
			while(sta!=null && sta.execute(this, this)==SUCCESS){
				// Cancellation is seen only after a state succeeds. The class named by PackageName
				// plus the "Cancel" entry then runs once as cleanup, and its result is ignored.
				if(this.isCancelled()){
					className = packageName+(String) data.get("Cancel");
					if(data.get("Cancel") != null && !className.equalsIgnoreCase("")){
						BaseState state = (BaseState) Class.forName(className)
								.newInstance();
						state.execute(this,this);
					}
					break;
				}
				// A state that leaves "state" unchanged is fetched and run again.
				sta = (BaseState) getData("state");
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

		// Completion and a failed state give null; FAIL comes from the parse and name checks and
		// from reflection errors.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Command... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread. Each command needs the tag from updateStateUI or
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
