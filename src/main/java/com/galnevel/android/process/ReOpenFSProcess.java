/*
 * Reopens the FS device flow described by ReOpenFS.xml, as a state machine on an AsyncTask
 * background thread. startProcess registers the process in its own map and launches the task.
 * doInBackground parses the XML into the map, creates the start state by reflection, and runs
 * states in turn until "state" is null, a step fails, or a cancel leads into the optional "Cancel"
 * state. publishProgress carries UI and dialog commands from states to the UI thread, and
 * onDialogResult feeds answers back and wakes the waiting thread.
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

public class ReOpenFSProcess extends  AsyncTask<String, Command, Integer> implements
        IProcess,IStateUpdateUI, IDialogResult, IStateData {

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private static final String xmlFileName = "ReOpenFS.xml";
    private IProcessUpdateUI updateUI;
    private Command command;
    
    /**
     * Puts this process under "dataProcessKey" before starting, then uses execute() or
     * StateConstant.executor depending on CheckUtils.judgeApiLevel(). Returns true once the task
     * has been launched.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean startProcess(Command processCommand) {
        this.setData("dataProcessKey", this);
        if(CheckUtils.judgeApiLevel()){
            this.execute();
        }else{
            this.executeOnExecutor(StateConstant.executor);
        }
        return true;
    }

    @Override
    public void stopProcess(boolean mayInterruptIfRunning) {
        this.cancel(mayInterruptIfRunning);
    }

    /**
     * A task that was never started is PENDING and so also counts as running.
     */
    @Override
    public boolean isRunning() {
        return (this.getStatus() != Status.FINISHED);
    }

    @Override
    public void setIProcessUpdateUI(IProcessUpdateUI iProcessUpdateUI) {
        this.updateUI = iProcessUpdateUI;
    }

    @Override
    public void onDialogResult(Command command) {
        // Saves the answer and forwards it to the current state when there is one; the dialog lock
        // is notified in every case, waking one waiter.
        this.command = command;

        BaseState state = (BaseState) this.getData("state");
        if(state != null){
            state.setDialogResult(command);
        }
        synchronized (GlobalData.getDialogLock()) {
            GlobalData.getDialogLock().notify();
        }
    }

    @Override
    public void updateStateUI(Command command) {
        // onProgressUpdate uses this marker to pick updateProcessUI and then strips it.
        command.setData("updateUIType", "UI");
        this.publishProgress(command);
    }

    @Override
    public void updateStateDialog(Command command) {
        command.setData("updateUIType", "dialog");
        // Gives the UI this process as the IDialogResult for the answer.
        command.setData("DialogInterface", this);
        this.publishProgress(command);
    }

    /**
     * Settings from the XML plus the current state under "state", shared between the background
     * thread and callbacks without extra locking.
     */
    private Map<String, Object> data = new HashMap<String, Object>();

    @Override
    public void setData(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * After a successful parse the result is null whether states finished, failed or were
     * cancelled; a missing start entry or a reflection step that threw gives FAIL.
     */
    @Override
    protected Integer doInBackground(String... params) {
        boolean succeed = ParseXML.parseRootElement(this,
                ReOpenFSProcess.xmlFileName);
        if (!succeed) {
            Log.i("ResultCode", "reopenFSProcess");
            return FAIL;
        }
        BaseState startState = null;
        String packageName = (String) data.get("PackageName");
        String resultStateName = (String) data.get("StartState");
        // Plain concatenation: PackageName must carry its trailing dot, e.g. "com.x.states." with
        // "Init" gives "com.x.states.Init".
        String stateName = packageName + resultStateName;
        if (packageName == null || resultStateName == null || stateName.equalsIgnoreCase("")) {
            Log.i("ResultCode", "reopenFSProcess");
            return FAIL;
        }
        try {
            startState = (BaseState) Class.forName(stateName).newInstance();
            this.setData("state", startState);
            BaseState state = (BaseState) data.get("state");
            // Whatever a step stores under "state" is the next to run; a non-SUCCESS result or a
            // null entry stops the loop.
            while (state != null) {
                int result = state.execute(this, this);
                if (result != SUCCESS) {
                    break;
                }
                state = (BaseState) data.get("state");
                
                // 如果取消则进入Cancel业务的分支
                if (this.isCancelled()) {
                    String cancelResultStateName = (String) data.get("Cancel");
                    String cancelStateName = packageName + cancelResultStateName;
                    if (cancelResultStateName != null && !cancelStateName.equalsIgnoreCase("")) {
                        BaseState cancleState = (BaseState) Class
                                .forName(cancelStateName).newInstance();
                        cancleState.execute(this, this);
                    }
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
        return null;
    }

    @Override
    protected void onProgressUpdate(Command... values) {
        // Called on the UI thread. The marker is always "UI" or "dialog", since only the two
        // update methods publish; updateUI must be set before the first command arrives.
        super.onProgressUpdate(values);
        String type = (String) values[0].getData("updateUIType");
        if (type.equals("UI")) {
            values[0].removeData("updateUIType");
            updateUI.updateProcessUI(values[0]);
        } else if (type.equals("dialog")) {
            values[0].removeData("updateUIType");
            updateUI.updateProcessDialog(values[0]);
        }

    }
}
