/*
 * Runs a staged workflow as an AsyncTask. startProcess takes the StageID from the incoming
 * command, and doInBackground then parses the matching XML file and drives a chain of BaseState
 * objects, each taken from the "state" entry of the shared data map. States report back through
 * updateStateUI and updateStateDialog, which publish commands to the UI thread, where
 * onProgressUpdate forwards them to the listener set by setIProcessUpdateUI. Dialog answers come
 * back through onDialogResult and wake the waiting thread. On completion or cancellation a finish
 * command carrying a result code reaches the listener, and the process leaves ProcessManagement.
 */
package com.galnevel.android.process;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.communication.IProcessUpdateUIWithFinish;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.dialogresult.IDialogResult;
import com.galnevel.android.process.management.ProcessManagement;
import com.galnevel.android.states.BaseState;
import com.galnevel.android.states.ParseXML;
import com.galnevel.android.states.StateConstant;
import com.galnevel.android.validation.utils.CheckUtils;
import com.galnevel.globaldata.GlobalData;

import java.util.HashMap;
import java.util.Map;

public class BaseProcess extends AsyncTask<String, Command, Integer> implements IProcess, IStateUpdateUI, IDialogResult, IStateData{
	
    
    public final static int SUCCESS = 0 ;
    public final static int FAIL = -1 ;

    /**
     * Suffix appended to STAGE_ID to form the XML file name, so a StageID of "Login" gives
     * "Login.xml".
     */
    public String extendString = ".xml";
    /**
     * Shared key/value store for this process, read and written by the parser, by the states
     * (which receive this object as IStateData) and by the UI callbacks, including the "state"
     * entry that selects the next state to run.
     */
    public Map<String, Object> data = new HashMap<String, Object>();
    protected String STAGE_ID;
    public IProcessUpdateUI updateUI;
    public  Command uiCommand;
	/**
	 * Fully qualified class name of the state to run before cancelling. It stays empty until
	 * doInBackground has parsed the XML, so stopProcess skips the pre-cancel state when called
	 * before that point.
	 */
	private String preCancelString = "";

	
	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		
		// Registration uses the command before the task starts, while onPostExecute and
		// onCancelled later unregister this process object.
		ProcessManagement.getInstance().regist(command);
		STAGE_ID = (String) command.getData("StageID");
		setData("StageID", STAGE_ID);
		// Stores the process itself under dataProcessKey, so code holding only the data map can
		// reach it.
		setData("dataProcessKey", this);
		// Registers in processDataMap; ExitState closes it on exit
		((Map<String, Object>) GlobalData.getInstance().getValue("processDataMap")).put(STAGE_ID, this);
		// When CheckUtils.judgeApiLevel() is true the plain execute() path is used; otherwise the
		// task runs on the shared StateConstant.executor.
		if( CheckUtils.judgeApiLevel() ) {
			execute();
		} else {	
			executeOnExecutor( StateConstant.executor );
		}
		
		// Always returns false, whichever path started the task.
		return false;
	}
	
	
	@Override
	public void stopProcess(boolean mayInterruptIfRunning) {
		
		// The pre-cancel state runs synchronously on the caller's thread before cancel() is
		// requested, and receives this object as both its data store and its UI channel.
		if( !preCancelString.equals("") ){
			
			BaseState cancelState = null;
			try {
				cancelState = (BaseState) Class.forName(preCancelString).newInstance();
				cancelState.execute( this, this );
			} catch (InstantiationException e) {
				e.printStackTrace();
				Log.i( "ResultCode", preCancelString );
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.i( "ResultCode", preCancelString );
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.i( "ResultCode", preCancelString );
			}
			
		}
		
		// cancel() makes isCancelled() true, which ends the state loop in doInBackground once the
		// current state returns; AsyncTask then calls onCancelled instead of onPostExecute.
		cancel( mayInterruptIfRunning );

	}
	
	@Override
	public boolean isRunning() {
		
		// A task that has not started yet (PENDING) also reports true.
		return getStatus() != AsyncTask.Status.FINISHED ;
	}
	
	@Override
	public void setIProcessUpdateUI( IProcessUpdateUI iProcessUpdateUI ) {
		updateUI = iProcessUpdateUI;
		if( uiCommand == null ) { return; }
		if( uiCommand.getData("UIType") == null ) { return; }
		// Only a pending StartActivity or InstallAPK UI command wakes a thread waiting on the
		// GlobalData instance, once the new listener is in place.
		if( uiCommand.getData("UIType").equals("StartActivity") || uiCommand.getData("UIType").equals("InstallAPK") ) {
			synchronized (GlobalData.getInstance()) {
				GlobalData.getInstance().notify();
			}
		}
	}

	@Override
	public void onDialogResult( Command command ) {
		BaseState state = (BaseState) getData("state");
		if( state != null ) {
			state.setDialogResult(command);
		}
		// The answer is stored on the current state before notify(), so the thread woken from the
		// dialog lock finds it already set.
		synchronized( GlobalData.getDialogLock() ) {
			GlobalData.getDialogLock().notify();
		}
	}

	@Override
	public void updateStateUI( Command command ) {
		uiCommand = command;
		// The marker tells onProgressUpdate which listener method to call, and publishProgress
		// hands the command to the UI thread.
		command.setData("updateUIType", "UI");
		publishProgress( command );
		
	}

	@Override
	public void updateStateDialog( Command command ) {
		
		command.setData("updateUIType", "dialog");
		// Attaches this process so the UI side has an object through which it can answer the
		// dialog.
		command.setData("DialogInterface", this );
		publishProgress( command );
	}
	
	@Override
	public void setData(String key, Object content) {
		data.put(key, content);		
	}

	@Override
	public Object getData(String key) {
		return data.get(key);
	}

	@Override
	protected Integer doInBackground(String... params) {
		
		Integer result = SUCCESS ;
		BaseState state = null;
		// parseRootElement receives this object, so the PackageName, StartState, PreCancel and
		// Cancel values read below come from the data map it was given.
		if( !ParseXML.parseRootElement( this, STAGE_ID + extendString) ) {
			Log.i( "ResultCode", STAGE_ID );
			result = FAIL ;
		} else {
			String packageName = (String) data.get("PackageName");
			String startStateName = (String) data.get( "StartState");
			String preCancelName = (String) data.get("PreCancel");
			preCancelString = ( preCancelName == null || preCancelName.equals("") ) ? "" : packageName + preCancelName ;
			// State class names are the package prefix joined to the short name; for example
			// "com.app.states." plus "Start" gives "com.app.states.Start".
			String className = packageName + startStateName;
			
			if( packageName == null || packageName.equals("") || startStateName == null || startStateName.equals("" )) {
				Log.i( "ResultCode", STAGE_ID );
				result = FAIL ;
			} else {
				try {
					state = (BaseState) Class.forName( className ).newInstance();
					setData("state", state);
					// Each state executes in turn until no next state is set or the task is cancelled
					do {
						// The loop rereads "state" on each pass. A state therefore advances the
						// chain by storing its successor there and ends it by storing null; if it
						// leaves the entry unchanged, it runs again.
						state = (BaseState) getData("state");
						if(state == null) {
							return result;
						}
						// A failing state returns FAIL at once and skips the Cancel state below.
						if( state.execute(this, this) == FAIL ) {
							return FAIL;
						} 
					} while( !this.isCancelled() );
					// Reached only after cancellation; the state named by the Cancel entry then
					// runs once on this background thread.
					String cancelString = (String) data.get("Cancel");
					String realString = packageName + cancelString;
					if( cancelString != null && !cancelString.equals("")) {
						state = (BaseState) Class.forName(realString).newInstance();
						state.execute(this, this);
					}
					
				} catch (InstantiationException e) {
					
					// Any reflection failure, including one raised by the Cancel state, turns the
					// result into FAIL.
					e.printStackTrace();
					Log.i( "ResultCode", STAGE_ID );
					result = FAIL ;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					Log.i( "ResultCode", STAGE_ID );
					result = FAIL ;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					Log.i( "ResultCode", STAGE_ID );
					result = FAIL ;
				}
			}
		}
		
		return result;
	}
	
	@Override
	protected void onProgressUpdate( Command... values ) {
		super.onProgressUpdate(values);
		// Runs on the UI thread. The marker is removed before forwarding so the listener never
		// sees it, and commands with any other marker are dropped.
		String updateUIType = (String) values[0].getData("updateUIType");
		if( updateUIType.equals("UI") ) {
			values[0].removeData("updateUIType");
			updateUI.updateProcessUI(values[0]);
		} else if ( updateUIType.equals("dialog") ){
			values[0].removeData("updateUIType");
			updateUI.updateProcessDialog(values[0]);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		
		IProcess dataProcess;
		Command finishCommand = CommandFactory.newInstance();
		// progressResultKey carries 0 for success and 1 for any failure; onCancelled uses 2.
		if( result == SUCCESS ) {
			finishCommand.setData( "progressResultKey", 0 );
		} else {
			finishCommand.setData( "progressResultKey", 1  );
		}
		dataProcess = this;
		finishCommand.setData( "IProcess", dataProcess );
		if( updateUI != null ) {
			// Only listeners implementing IProcessUpdateUIWithFinish receive the finish command.
			if( IProcessUpdateUIWithFinish.class.isInstance( updateUI ) ) {
				( (IProcessUpdateUIWithFinish) updateUI ).progressFinish(finishCommand);
			}
		}
		ProcessManagement.getInstance().unregist(this);
	}
	
	@Override
	protected void onCancelled() {
		IProcess dataProcess;
		Command finishCommand = CommandFactory.newInstance();
		// 2 marks a cancelled run, as distinct from success (0) and failure (1) in onPostExecute.
		finishCommand.setData("progressResultKey", 2 );
		dataProcess = this;
		finishCommand.setData( "IProcess", dataProcess );
		if( updateUI != null ) {
			if( IProcessUpdateUIWithFinish.class.isInstance( updateUI ) ) {
				( (IProcessUpdateUIWithFinish) updateUI ).progressFinish(finishCommand);
			}
		}
		// Unregistering here as well keeps a cancelled process from staying in ProcessManagement.
		ProcessManagement.getInstance().unregist(this);
	}
}
