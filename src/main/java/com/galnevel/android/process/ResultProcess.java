/*
 * Runs a state machine configured by QueryResult.xml on an AsyncTask worker thread. ParseXML fills
 * the shared data map with PackageName, StartState and Cancel. doInBackground then creates the
 * start state by reflection and keeps executing whatever state is stored under "state". States
 * send UI and dialog requests through updateStateUI and updateStateDialog, which publish progress
 * so onProgressUpdate forwards them to the IProcessUpdateUI on the main thread. Dialog answers
 * return through onDialogResult, which wakes the thread waiting on the dialog lock.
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

public class ResultProcess extends AsyncTask<String, Command, Integer> 
	implements IProcess, IStateUpdateUI, IDialogResult, IStateData {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 失败 */
	public static final int FAIL = -1;

	/** xml配置文件名  */
	private static final String xmlFileName = "QueryResult.xml";
	
	/** 进程消息传递接口  */
	private IProcessUpdateUI updateUI;
					
	/** UI数据  */
	private Command uiCommand;
	
	/** 用于数据传递  */
	private Map<String, Object> data;
	
	/**
	 * 初始化
	 */
	public ResultProcess() {
		super();
		data = new HashMap<String, Object>();
	}
    
	/**
	 * 启动进程
	 * @param processCommand:传递数据信息。
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean startProcess(Command processCommand) {
		// 业务进程需要的公共数据
		setData("Context", processCommand.getData("Context"));
		// 对不同的API level values进行处理
		if (CheckUtils.judgeApiLevel()) {
			// Either branch runs doInBackground once; an AsyncTask can be started only once, so a
			// second startProcess on the same object throws IllegalStateException.
			execute();
		} else {
			executeOnExecutor(StateConstant.executor);
		}
		return false;
	}
	
	/**
	 * 停止进程
	 * @param mayInterruptIfRunning : true表示立即执行取消，false表示执行完该stage后跳至cancel流程.
	 */
	@Override
	public void stopProcess(boolean mayInterruptIfRunning) {
		cancel(mayInterruptIfRunning);
	}
	
	/**
	 * 判断进程状态
	 * @return true: 进程在执行状态. false: 进程未在执行状态.
	 */
	@Override
	public boolean isRunning() {
		// PENDING also counts as running, so a process that was created but never started reports
		// true.
		return getStatus() != Status.FINISHED;
	}
	
	/**
	 * 设置进程UI更新接口
	 * @param iProcessUpdateUI
	 */
	@Override
	public void setIProcessUpdateUI(IProcessUpdateUI iProcessUpdateUI) {
		updateUI = iProcessUpdateUI;
		// 界面类型为StartActivity时唤醒等待的线程
		if (uiCommand != null) {
			// If the current UI command asks to start an activity, attaching the new receiver
			// wakes a thread waiting on the GlobalData instance monitor; notify wakes only one
			// waiter.
			if (uiCommand.getData("UIType") != null &&
					uiCommand.getData("UIType").equals("StartActivity")) {
				synchronized(GlobalData.getInstance()) {
					setData("ActivityStarted", true);
					GlobalData.getInstance().notify();
				}
			}
		}
	}
	
	/**
	 * 弹出UI返回值
	 * @param command
	 */
	@Override
	public void onDialogResult(Command command) {
		// Needs a state already stored under "state" by doInBackground. The answer reaches the
		// current state before the waiter is released, so the state can read it as soon as it
		// resumes.
		BaseState state = (BaseState) getData("state");
    	state.setDialogResult(command);
		uiCommand = command;
		synchronized (GlobalData.getDialogLock()) {
			GlobalData.getDialogLock().notify();
		}
	}
	
	/**
	 * 状态UI更新接口
	 * @param command
	 */
	@Override
	public void updateStateUI(Command command) {
		uiCommand = command;
		// The tag tells onProgressUpdate which IProcessUpdateUI method to call, and
		// publishProgress moves the command to the main thread.
		command.setData("updateUIType", "UI");
		publishProgress(command);
	}
	
	/**
	 * 状态Dialog更新接口
	 * @param command
	 */
	@Override
	public void updateStateDialog(Command command) {
		command.setData("updateUIType", "dialog");
		// Attaching the process lets the dialog return the user's choice through onDialogResult.
		command.setData("DialogInterface", this);
		publishProgress(command);
	}

	/**
	 * 设置共有数据
	 * @param key : key值
	 * @param value : 需要处理的数据
	 */
	@Override
	public void setData(String key, Object value) {
		data.put(key, value);
	}
	
	/**
	 * 获取共有数据
	 * @param key : String 
	 * @return : 需要处理的数据
	 */
	@Override
	public Object getData(String key) {
		return data.get(key);
	}
	
	/**
	 * 业务处理
	 * @param arg : 传递参数. 
	 * @return 0 : 成功. -1 : 失败.
	 */
	@Override
	protected Integer doInBackground(String... arg) {
		// Stays -1 (FAIL) for every exit through break: XML parse failure, empty class name or a
		// reflection error.
		int retValue = -1;
		
		do {
			
			// 解析XML
			if (ParseXML.parseRootElement(this, xmlFileName) == false) {	
				Log.i("ResultCode", "ResultProcess/");
				break;
			}
	
			// 提取状态类
	        String packageName = (String) data.get("PackageName");
	    	String stateName = (String) data.get("StartState");
	    	// The two values are joined with nothing between them, so the separating dot must come
	    	// from one of them, e.g. "a.b." + "Start" gives "a.b.Start".
	    	String stateClassName = packageName + stateName;
	    	if (packageName == null || stateName == null || stateClassName.equalsIgnoreCase("")) {
				Log.i("ResultCode", "ResultProcess/");
	    		break;
	    	}

			// 反射
	    	try {
				BaseState state = (BaseState) Class.forName(stateClassName).newInstance();
	    		
	    		// The loop rereads this entry after every execute, so a state advances the machine
	    		// by replacing it; setting it to null ends the run with SUCCESS.
	    		setData("state", state);
	    		do {
	    			BaseState tempState = (BaseState) getData("state");
	    			if (tempState == null) {
	    				return SUCCESS;
	    			}
	        		// Cancellation is checked only after execute returns, so the loop never cuts a
	        		// running state short; any result other than -1 repeats with the current
	        		// "state" entry.
	        		int result = tempState.execute(this, this);
	    			if (result == -1) {
	    				return FAIL;
	    			}
	    		} while (!isCancelled());

	    		// 取消业务
	    		String cancelName = (String) data.get("Cancel");
	        	// On cancel the Cancel state runs once, its result is ignored, and the task
	        	// returns 0.
	        	String cancelClassName = packageName + cancelName;
	        	if (cancelName == null || cancelClassName.equalsIgnoreCase("")) {
	           		retValue = 0;
	           		break;
	        	}
	    		BaseState tempState = (BaseState) Class.forName(cancelClassName).newInstance();
	    		tempState.execute(this, this);
	    		Log.i("tag1", "canceled finish");

	       		retValue = 0;
			} catch (InstantiationException e) {
				e.printStackTrace();
				Log.i("ResultCode", "ResultProcess/");
				break;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				Log.i("ResultCode", "ResultProcess/");
				break;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.i("ResultCode", "ResultProcess/");
				break;
			}
	
		} while (false);

		return retValue;
	}
	
    /**
     * 更新进程UI，调用在主线程上执行
     * @param command
     */
    @Override
    protected void onProgressUpdate(Command... command) {    	
    	// Only the first published command is handled; updateUI must be set before any state
    	// publishes, and an unknown tag is ignored.
    	String updateUIType = (String)command[0].getData("updateUIType");
    	if (updateUIType.equals("UI")) {
    		// 去除状态类指定的更新类型
	    	command[0].removeData("updateUIType");
	    	// 由进程类来刷新UI
	    	updateUI.updateProcessUI(command[0]);
    	} else if (updateUIType.equals("dialog")) {
	    	command[0].removeData("updateUIType");
	    	updateUI.updateProcessDialog(command[0]);
    	}
    }
}
