/*
 * Runs the state machine configured by SelfTest.xml on an AsyncTask worker thread. ParseXML fills
 * the shared data map, and the start state is created by reflection and stored under "state". Each
 * state then runs in turn until one returns non-zero, the "state" entry becomes null or the task
 * is cancelled; no Cancel state is run. State UI and dialog requests are delivered on the main
 * thread by onProgressUpdate, and dialog answers return through onDialogResult.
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

public class SelfTestProcess extends AsyncTask<String, Command, Integer> 
	implements IProcess, IStateUpdateUI, IDialogResult, IStateData {

	/** 成功 */
	public static final int SUCCESS = 0;
	/** 失败 */
	public static final int FAIL = -1;

	/** xml配置文件名  */
	private static final String xmlFileName = "SelfTest.xml";
	
	/** 进程消息传递接口  */
	private IProcessUpdateUI updateUI;

	/** UI数据  */
	private Command command;
	
	/** 用于数据传递  */
	private Map<String, Object> data;
	
	/**
	 * 初始化
	 */
	public SelfTestProcess() {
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
		// 对不同的API level values进行处理
		if (CheckUtils.judgeApiLevel()) {
			// Either path runs doInBackground once; a second startProcess on the same task throws
			// IllegalStateException.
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
		// A PENDING task, never started, also counts as running.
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
		// Needs a state already stored under "state" by doInBackground. The answer is handed to
		// that state before notify wakes one thread waiting on the dialog lock.
		this.command = command;
		BaseState state = (BaseState) getData("state");
    	state.setDialogResult(command);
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
		// The process is attached so the dialog's answer comes back through onDialogResult.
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
		// The do/while(false) is a breakable block. Only configuration failures return FAIL (-1);
		// a reflection error or a normal finish returns null.
		do {
			// 解析XML
			if (ParseXML.parseRootElement(this, xmlFileName) == false) {	
				Log.i("ResultCode", "selfTestProcess");
				return FAIL;
			}
	
			// 提取状态类
	        String packageName = (String) data.get("PackageName");
	    	String stateName = (String) data.get("StartState");
	    	String stateClassName = packageName + stateName;
	    	if (packageName == null || stateName == null || stateClassName.equalsIgnoreCase("")) {
				Log.i("ResultCode", "initfsprocess");
	    		return FAIL;
	    	}

			// 反射
	    	try {
				BaseState state = (BaseState) Class.forName(stateClassName).newInstance();
	    		
	    		// Stored so the loop and onDialogResult can find the current state; a state
	    		// advances the machine by replacing this entry.
	    		setData("state", state);
	    		// execute runs before isCancelled is checked, so cancellation takes effect only
	    		// between states; a non-zero result stops the loop.
	    		while (state != null && state.execute(this, this) == 0 && !isCancelled()) {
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
    	
    	// Only command[0] is handled; updateUI must be set before states publish, and other tags
    	// are ignored.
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
