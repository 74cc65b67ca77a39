/*
 * Runs the workflow defined in CheckUpdate.xml as an AsyncTask. doInBackground drives a chain of
 * BaseState objects through the shared data map, while states push UI and dialog commands to the
 * UI thread, where onProgressUpdate passes them to the listener. Unlike BaseProcess, it ignores
 * the start command, runs no pre-cancel or cancel state, sends no finish command and does not
 * register with ProcessManagement. Dialog answers come back through onDialogResult, which stores
 * them on the current state and wakes the waiting thread.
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

public class CheckUpdateProcess extends AsyncTask<String, Command, Integer> implements IProcess, IStateUpdateUI, IDialogResult, IStateData{
	
	private IProcessUpdateUI updateUI;
	
	
    public final static int SUCCESS = 0 ;
    public final static int FAIL = -1 ;
   
    
    /**
     * Fixed workflow file parsed at the start of doInBackground.
     */
    private final static String xmlFileName = "CheckUpdate.xml" ;
    
    /**
     * Shared store filled by the parser and by the states, which receive this object as
     * IStateData; the "state" entry picks the next state to run.
     */
    private Map<String, Object> data = new HashMap<String, Object>();
    /**
     * Last command seen, from either a state UI update or a dialog answer; setIProcessUpdateUI
     * checks its UIType when a listener arrives.
     */
    private Command uiCommand;
	
    @SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command command) {
		
		// When CheckUtils.judgeApiLevel() is true the plain execute() path is used; otherwise the
		// task runs on the shared StateConstant.executor.
		if( CheckUtils.judgeApiLevel() ) {
			execute();
		} else {	
			executeOnExecutor( StateConstant.executor );
		}
		
		// Always returns false, and the command argument is never read.
		return false;
	}
	
	@Override
	public void stopProcess(boolean mayInterruptIfRunning) {

		// Only requests cancellation; the state loop stops after the current state returns.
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
		Object object = uiCommand.getData("UIType");
		if( object == null ) { return; }
		// Only a pending StartActivity command wakes a thread waiting on the GlobalData instance
		// once the new listener is set.
		if( object.equals("StartActivity")  ) {
			synchronized (GlobalData.getInstance()) {
				GlobalData.getInstance().notify();
			}
		}
	}

	@Override
	public void onDialogResult( Command command ) {
		BaseState state = (BaseState) getData("state");
		// The answer is stored on the current state before notify(), so the woken thread finds it
		// already set.
		state.setDialogResult(command);
		// A dialog answer replaces uiCommand, so a later setIProcessUpdateUI checks the answer's
		// UIType rather than that of the last UI update.
		uiCommand = command;
		synchronized( GlobalData.getDialogLock() ) {
			GlobalData.getDialogLock().notify();
		}
	}

	@Override
	public void updateStateUI( Command command ) {
		uiCommand = command;
		command.setData("updateUIType", "UI");
		publishProgress( command );
		
	}

	@Override
	public void updateStateDialog( Command command ) {
		
		command.setData("updateUIType", "dialog");
		// Attaches this process so the UI side can answer the dialog through onDialogResult.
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
	protected Integer doInBackground( String... params ) {
		
		Integer result = SUCCESS ;
		BaseState state = null;
		if( !ParseXML.parseRootElement(this, xmlFileName ) ) {
			Log.i( "ResultCode", "CheckUpdateProcess/" );
			result = FAIL ;
		} else {
			String packageName = (String) getData("PackageName");
			String startStateName = (String) getData( "StartState");
			// The state class name is the package prefix joined to the short state name, e.g.
			// "com.app.states." plus "Check" gives "com.app.states.Check".
			String className = packageName + startStateName;
			if( packageName == null || startStateName == null || className.equalsIgnoreCase("") ) {
				Log.i( "ResultCode", "CheckUpdateProcess/" );
				result = FAIL ;
			} else {
				try {
					state = (BaseState) Class.forName( className ).newInstance();
					setData("state", state);
					// Each state executes in turn until no next state is set or the task is cancelled
					do {	
						// The loop rereads "state" on each pass: a state moves the chain on by
						// storing its successor, ends it by storing null, and runs again if it
						// leaves the entry unchanged.
						state = (BaseState) getData("state");
						if(state == null) {
							return result;
						}
						if( state.execute(this, this) == FAIL ) {
							// Failure leaves the loop and FAIL is returned from the end of the
							// method.
							result = FAIL ;
							break;
						} 
					} while( !this.isCancelled() );
				} catch (InstantiationException e) {
					
					e.printStackTrace();
					Log.i( "ResultCode", "CheckUpdateProcess/" );
					result = FAIL ;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					Log.i( "ResultCode", "CheckUpdateProcess/" );
					result = FAIL ;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					Log.i( "ResultCode", "CheckUpdateProcess/" );
					result = FAIL ;
				}
			}
		}
		return result;
	}
	
	@Override
	protected void onProgressUpdate( Command... values ) {
		// Runs on the UI thread. The marker is removed before forwarding, and commands with any
		// other marker are dropped.
		String updateUIType = (String) values[0].getData("updateUIType");
		if( updateUIType.equals("UI") ) {
			values[0].removeData("updateUIType");
			updateUI.updateProcessUI(values[0]);
		} else if ( updateUIType.equals("dialog") ){
			values[0].removeData("updateUIType");
			updateUI.updateProcessDialog(values[0]);
		}
	}

}
