/*
 * Runs the OpenFS.xml flow as a chain of BaseState objects on an AsyncTask worker thread.
 * startProcess first puts this process into the shared map under "dataProcessKey", so states can
 * reach it. doInBackground then has ParseXML fill the map and loads the start state by reflection.
 * After each state succeeds, it runs whatever that state left under "state". UI and dialog
 * commands from states travel through publishProgress to onProgressUpdate on the main thread, and
 * dialog results passed to onDialogResult are not acted on.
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

public class OpenFSProcess extends AsyncTask<String, Command, Integer> implements
		IProcess, IStateUpdateUI, IDialogResult,IStateData {

	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	
	private Map<String, Object> data = new HashMap<String, Object>();
	private static final String xmlFileName = "OpenFS.xml";
	private IProcessUpdateUI updateUI;
	private Command command;

	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		
		// Stored before execute, so the process is already in the map when ParseXML and the states
		// run.
		this.setData("dataProcessKey", this);
		
		if (CheckUtils.judgeApiLevel()) {
			this.execute();
		} else {
			this.executeOnExecutor(StateConstant.executor);
		}
		
		// Each AsyncTask instance runs at most once. CheckUtils.judgeApiLevel() picks between
		// execute() and StateConstant.executor, and true is returned either way.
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
		// The receiver of the dialog uses this reference to call back into the process.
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
			Log.i("ResultCode", "openFSProcess");
			return FAIL;
		}

		String packageName = (String) data.get("PackageName");
		String startState = (String) data.get("StartState");
		
		String className = packageName+startState;
		// A missing part or an empty combined name fails here. For example, PackageName "a.b." plus
		// StartState "Mount" loads "a.b.Mount", which must extend BaseState and have a public
		// no-arg constructor.
		if(packageName == null || startState == null || className.equalsIgnoreCase("")){
			Log.i("ResultCode", "openFSProcess");
			return FAIL;
		}
		
		try {
			BaseState sta = (BaseState) Class.forName(className).newInstance();
			// Run the state chain; each state stores its successor under "state".
			while(true){
				// The start state is not put under "state", so it must store its successor there
				// or the next read gives null and the loop ends. A result other than SUCCESS ends
				// the loop at once.
				if(sta==null || sta.execute(this, this)!=SUCCESS){
					break;
				}
				// Checked only between states. The class named by PackageName plus "Cancel" runs
				// once as cleanup, whatever it returns.
				if(this.isCancelled()){
					className = packageName+(String) data.get("Cancel");
					if(data.get("Cancel") != null && !className.equalsIgnoreCase("")){
						BaseState state = (BaseState) Class.forName(className)
								.newInstance();
						state.execute(this,this);
					}
					break;
				}
				// If a state does not replace "state", the previous entry is read again, and that
				// same state runs again.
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
		
		// Ordinary completion and a stopped chain return null; FAIL comes from the parse or name
		// checks and from reflection errors.
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Command... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread. Commands must carry the tag from updateStateUI or
		// updateStateDialog, and updateUI must be set first.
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
