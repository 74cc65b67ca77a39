/*
 * Runs the state machine configured by ResumeOpenFS.xml on an AsyncTask worker thread. Before
 * parsing, the process object and the worker Thread are put into the shared data map so states can
 * reach them. Each state executes in turn while it returns 0, and the next state is read from the
 * "state" entry. A cancelled task runs the Cancel state once and stops. UI and dialog requests
 * from states are tagged and published to the main thread, where onProgressUpdate forwards them to
 * IProcessUpdateUI.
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

public class ResumeOpenFSProcess extends AsyncTask<String, Command, Integer> 
	implements IProcess, IStateUpdateUI, IDialogResult, IStateData {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 失败 */
	public static final int FAIL = -1;

	/** xml配置文件名  */
	private static final String xmlFileName = "ResumeOpenFS.xml";
	
	/** 进程消息传递接口  */
	private IProcessUpdateUI updateUI;
				
	/** UI数据  */
	private Command command;
	
	/** 用于数据传递  */
	private Map<String, Object> data;
	
	/**
	 * 初始化
	 */
	public ResumeOpenFSProcess() {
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
		// 将进程对象传入状态参数
		setData("dataProcessKey", this);
		// 对不同的API level values进行处理
		if (CheckUtils.judgeApiLevel()) {
			// Either path runs doInBackground once; calling startProcess again on the same task
			// throws IllegalStateException.
			execute();
		} else {
			executeOnExecutor(StateConstant.executor);
		}
		return true;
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
		// Also true while PENDING, before startProcess has been called.
		return getStatus() != Status.FINISHED;
	}
	
	/**
	 * 设置进程UI更新接口
	 * @param iProcessUpdateUI
	 */
	@Override
	public void setIProcessUpdateUI(IProcessUpdateUI iProcessUpdateUI) {
		updateUI = iProcessUpdateUI;
	}
	
	/**
	 * 弹出UI返回值
	 * @param command
	 */
	@Override
	public void onDialogResult(Command command) {
	}
	
	/**
	 * 状态UI更新接口
	 * @param command
	 */
	@Override
	public void updateStateUI(Command command) {
		// The tag selects the IProcessUpdateUI method that onProgressUpdate calls on the main
		// thread.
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
		// The process is attached so the dialog has an IDialogResult to report back to.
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
	 * @return -1 : 解析配置失败. null : 其他情况.
	 */
	@Override
	protected Integer doInBackground(String... arg) {
		// 记录当前Thread对象
		Thread thread = Thread.currentThread();
		// 将Thread对象传入状态参数
		setData("dataKey", thread);
		// The do/while(false) only gives break a target. A reflection error or a normal finish
		// returns null; only configuration failures return FAIL (-1).
		do {
			// 解析XML
			if (ParseXML.parseRootElement(this, xmlFileName) == false) {	
				Log.i("ResultCode", "openFSProcess");
				return FAIL;
			}
	
			// 提取状态类
	        String packageName = (String) data.get("PackageName");
	    	String stateName = (String) data.get("StartState");
	    	String stateClassName = packageName + stateName;
	    	if (packageName == null || stateName == null || stateClassName.equalsIgnoreCase("")) {
				Log.i("ResultCode", "openFSProcess");
	    		return FAIL;
	    	}

			// 反射
	    	try {
				// The start state is not stored under "state". After its first execute, the loop
				// reads the next state from that entry, so each state must store its successor
				// there, and a null entry ends the loop.
				BaseState state = (BaseState) Class.forName(stateClassName).newInstance();
	    		// 状态开始执行
	    		while (state != null && state.execute(this, this) == 0) {
	    	    	if (isCancelled()) {
	    	    		// 取消业务
	    	    		String cancelName = (String) data.get("Cancel");
	    	        	String cancelClassName = packageName + cancelName;
	    	        	if (cancelName == null || cancelClassName.equalsIgnoreCase("")) {
	    	        		break;
	    	        	}
	    			    // The Cancel state replaces the current one and runs exactly once; its
	    			    // result is ignored.
	    			    state = (BaseState) Class.forName(cancelClassName).newInstance();
	    			    state.execute(this, this);
	    	    		break;
	    	    	}
	    			state = (BaseState) getData("state");
	    		}
			} catch (InstantiationException e) {
				e.printStackTrace();
				break;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				break;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			}
	
		} while (false);

		return null;
	}
	
    /**
     * 更新进程UI，调用在主线程上执行
     * @param command
     */
    @Override
    protected void onProgressUpdate(Command... command) {    	
    	super.onProgressUpdate(command);
    	
    	// Only command[0] is handled; updateUI must already be set, and other tags are ignored.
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
