/*
 * Runs the validation flow described by FSValidation.xml as a chain of BaseState objects on an
 * AsyncTask worker thread. doInBackground has ParseXML load PackageName and StartState into the
 * shared map, creates the first state by reflection and then keeps running whatever state is
 * stored under the "state" key. States send screen and dialog commands through updateStateUI and
 * updateStateDialog, and publishProgress hands these to onProgressUpdate on the main thread, which
 * passes them to the IProcessUpdateUI listener. Dialog answers come back through onDialogResult,
 * which stores each answer on the current state and wakes the thread waiting on the global dialog
 * lock.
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

public class FSValidationProcess extends AsyncTask<String, Command, Integer>
		implements IProcess, IStateUpdateUI, IDialogResult,IStateData {

	/**
	 * ParseXML fills this map from the XML root element, and every state reads and writes it;
	 * "state" holds the next state to run.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();
	private static final String xmlFileName = "FSValidation.xml";
	
	public static final int SUCCESS = 0;
	public static final int FAIL = -1;
	
	private IProcessUpdateUI updateUI;
	private Command uiCommand;

	
	/**
	 * An AsyncTask instance can be executed only once, so each process object can be started only
	 * once. When CheckUtils.judgeApiLevel() is true, the default execute() is used; otherwise the
	 * task runs on StateConstant.executor. The method always returns false, so the result does not
	 * report whether the task started.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		if (CheckUtils.judgeApiLevel()) {
			this.execute();
		} else {
			this.executeOnExecutor(StateConstant.executor);
		}
		return false;
	}

	@Override
	public void stopProcess(boolean bStop) {
		// This only marks the task cancelled, and also interrupts it when bStop is true.
		// doInBackground checks isCancelled only after a state finishes, so a running state is not
		// cut short unless it reacts to the interrupt.
		this.cancel(bStop);
	}
	

	@Override
	public boolean isRunning() {
		Log.i("tag", this.getStatus() + "");
		// A PENDING task counts as running, so a task that was never started also returns true.
		return this.getStatus() != Status.FINISHED;
	}

	@Override
	public void setIProcessUpdateUI(IProcessUpdateUI processUpdateUI) {
		this.updateUI = processUpdateUI;
		// The listener is assigned before the notify so that the woken thread sees it. The notify
		// wakes one thread waiting on the GlobalData instance monitor, and it happens only when
		// the last UI command had UIType "StartActivity".
		if(uiCommand!=null&& uiCommand.getData("UIType")!=null&&uiCommand.getData("UIType")
				.equals("StartActivity")){
			synchronized (GlobalData.getInstance()) {
				GlobalData.getInstance().notify();
			}
		}
	}

	@Override
	public void onDialogResult(Command com) {
		((BaseState) getData("state")).setDialogResult(com);
		synchronized (GlobalData.getDialogLock()) {
			GlobalData.getDialogLock().notify();
		}
	}

	@Override
	public void updateStateUI(Command com) {
		// Kept so that setIProcessUpdateUI can tell whether this command asked for a
		// StartActivity.
		this.uiCommand = com;
		// This tag tells onProgressUpdate which listener method to call, and onProgressUpdate
		// removes it again before delivery.
		com.setData("updateUIType", "UI");
		this.publishProgress(com);
	}

	@Override
	public void updateStateDialog(Command com) {
		com.setData("updateUIType", "dialog");
		// Gives whoever receives the dialog a reference back to this process, so the answer can be
		// reported through onDialogResult.
		com.setData("DialogInterface", this);
		this.publishProgress(com);
	}

	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}

	@Override
	public Object getData(String key) {
		if (!data.containsKey(key)) {
			return null;
		} else {
			return data.get(key);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		if (!ParseXML.parseRootElement(this, xmlFileName)) {
			Log.i("ResultCode", "FSV/");
			return FAIL;
		}
		String packageName = (String) data.get("PackageName");
		String startState = (String) data.get("StartState");

		// For example, PackageName "a.b." and StartState "Start" give "a.b.Start". That class must
		// extend BaseState and have a public no-arg constructor.
		String className = packageName + startState;
		if (packageName == null || packageName.equalsIgnoreCase("")
				|| startState == null || startState.equalsIgnoreCase("")) {
			Log.i("ResultCode", "FSV/");
			return FAIL;
		}

		try {
			BaseState sta = (BaseState) Class.forName(className).newInstance();
			setData("state", sta);

			// Run the state chain; each state stores its successor under "state".
			while (true) {
				BaseState status = (BaseState) getData("state");
				if (status == null) {
					break;
				}
				
				// Only FAIL ends the run with FAIL; any other result goes on. A state that leaves
				// "state" unchanged runs again on the next pass.
				if (status.execute(this, this)==FAIL) {
					return FAIL;
				}
				// Cancellation is seen only between states. If a "Cancel" entry is defined, the class
				// named by PackageName plus that entry then runs once as cleanup, and the method
				// returns SUCCESS.
				if (this.isCancelled()) {
					String cancelState = (String) data.get("Cancel");
					className = packageName + cancelState;
					if (cancelState != null && !cancelState.equalsIgnoreCase("")) {
						BaseState state = (BaseState) Class
								.forName(className).newInstance();
						state.execute(this,this);
						Log.i("tag1", "canceled finish");
					}
					break;
				}
			}

		} catch (InstantiationException e) {
			e.printStackTrace();
			Log.i("ResultCode", "FSV/");
			return FAIL;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.i("ResultCode", "FSV/");
			return FAIL;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.i("ResultCode", "FSV/");
			return FAIL;
		}
		// Reached when a state stores null under "state", or after the cancel cleanup has run.
		return SUCCESS;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		Log.i("tag", "fsvalidationProcess post");
	}

	@Override
	protected void onProgressUpdate(Command... values) {
		super.onProgressUpdate(values);
		// Runs on the main thread. Every command that arrives here must carry the tag set by
		// updateStateUI or updateStateDialog, and updateUI must be set before the first publish.
		String type = (String) values[0]
				.getData("updateUIType");
		if (type.equals("UI")) {
			values[0].removeData("updateUIType");
			updateUI.updateProcessUI(values[0]);
		} else if (type.equals("dialog")) {
			values[0].removeData("updateUIType");
			updateUI.updateProcessDialog(values[0]);
		}
	}

}
