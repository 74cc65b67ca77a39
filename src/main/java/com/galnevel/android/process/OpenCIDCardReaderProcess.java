/*
 * Runs the OpenCIDReader.xml flow as a chain of BaseState objects on an AsyncTask worker thread.
 * startProcess puts this process into the shared data map under "dataProcessKey". doInBackground
 * then has ParseXML fill the map, builds the start state by reflection, and after each successful
 * step takes the next state from the "state" key. States talk to the UI through updateStateUI and
 * updateStateDialog, which publishProgress routes to onProgressUpdate on the main thread. Dialog
 * results sent to onDialogResult are not acted on.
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

public class OpenCIDCardReaderProcess extends AsyncTask<String, Command, Integer>
		implements IProcess, IStateUpdateUI, IDialogResult,IStateData {

	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	
	private Map<String, Object> data = new HashMap<String, Object>();
	private static final String xmlFileName = "OpenCIDReader.xml";
	private IProcessUpdateUI updateUI;
	private Command command;

	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		// Stored before execute, so the map already holds this process when ParseXML and the
		// states run on the worker thread.
		this.setData("dataProcessKey", this);
		if (CheckUtils.judgeApiLevel()) {
			this.execute();
		} else {
			this.executeOnExecutor(StateConstant.executor);
		}
		// AsyncTask allows one execution per instance. True is returned whichever executor path is
		// taken.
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
		// Gives whoever receives the dialog a reference to this process as its result callback.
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
		// A missing part or an empty combined name fails here. For example, PackageName "a.b." plus
		// StartState "Open" loads "a.b.Open", which must extend BaseState and have a public no-arg
		// constructor.
		if(packageName == null || startState == null || className.equalsIgnoreCase("")){
			Log.i("ResultCode", "openCIDProcess");
			return FAIL;
		}
		
		try {
			BaseState sta = (BaseState) Class.forName(className).newInstance();
			// Run the state chain; each state stores its successor under "state".
			while(true){
				// The start state is never stored under "state", so if it stores no successor the
				// next read is null and the loop ends. Any result other than SUCCESS also ends the
				// loop.
				if(sta==null || sta.execute(this, this)!=SUCCESS){
					break;
				}
				// Checked only after a state succeeds. The class named by PackageName plus the
				// "Cancel" entry then runs once as cleanup, and its result is ignored.
				if(this.isCancelled()){
					className = packageName+(String) data.get("Cancel");
					if(data.get("Cancel") != null && !className.equalsIgnoreCase("")){
						BaseState state = (BaseState) Class.forName(className)
								.newInstance();
						state.execute(this,this);
					}
					break;
				}
				// A state that leaves "state" pointing at itself runs again.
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
		
		// A normal end and a failed state return null; parse or name failures and reflection errors
		// return FAIL.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Command... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread. It relies on the tag set by updateStateUI or updateStateDialog,
		// and on updateUI being set before the first publish.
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
