/*
 * Reopens a card reader by running a state machine on an AsyncTask, driven by ReOpenCIDReader.xml.
 * startProcess puts the process into its own map and starts the task. doInBackground loads the XML
 * into that map, instantiates the start state by class name, and keeps executing whatever is
 * stored under "state" until it is null, a step returns non-SUCCESS, or cancellation triggers the
 * optional "Cancel" state. States push UI and dialog commands through publishProgress, and dialog
 * answers return via onDialogResult.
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

public class ReOpenCIDCardReaderProcess extends AsyncTask<String, Command, Integer> implements
        IProcess,IStateUpdateUI, IDialogResult, IStateData {

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private static final String xmlFileName = "ReOpenCIDReader.xml";
    private IProcessUpdateUI updateUI;
    private Command command;

    /**
     * Stores this process under "dataProcessKey" before the task starts, so the entry is present
     * when states run. Picks execute() or the shared StateConstant.executor by
     * CheckUtils.judgeApiLevel(), and always returns true.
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
     * Also true before startProcess, since a PENDING task is not FINISHED.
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
        // Keeps the answer, passes it to the current state only if one is set, then wakes one
        // thread on the dialog lock; the notify happens even when no state is set.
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
        // Marker that onProgressUpdate reads and removes to choose the UI callback.
        command.setData("updateUIType", "UI");
        this.publishProgress(command);
    }

    @Override
    public void updateStateDialog(Command command) {
        command.setData("updateUIType", "dialog");
        // The UI receives this process as the IDialogResult that takes the user's answer.
        command.setData("DialogInterface", this);
        this.publishProgress(command);
    }

    /**
     * Filled by the XML parse and by states; also holds the current state under "state".
     */
    private Map<String, Object> data = new HashMap<String, Object>();

    @Override
    public void setData(String key, Object value) {
        data.put(key, value);
    }

    /**
     * Returns null for absent keys, which the loop reads as the end of the run.
     */
    @Override
    public Object getData(String key) {
        return data.get(key);
    }

    /**
     * After a successful parse the result is null, except for a missing start entry or a reflection
     * failure, which return FAIL.
     */
    @Override
    protected Integer doInBackground(String... params) {
        boolean succeed = ParseXML.parseRootElement(this,
                ReOpenCIDCardReaderProcess.xmlFileName);
        if (!succeed) {
            Log.i("ResultCode", "ReOpenCIDDeviceProcess");
            return FAIL;
        }
        BaseState startState = null;
        String packageName = (String) data.get("PackageName");
        String resultStateName = (String) data.get("StartState");
        // Names are joined with no separator, so PackageName must end where the class name starts,
        // e.g. "com.x.states." plus "Init".
        String stateName = packageName + resultStateName;
        if (packageName == null || resultStateName == null || stateName.equalsIgnoreCase("")) {
            Log.i("ResultCode", "ReOpenCIDDeviceProcess");
            return FAIL;
        }
        try {
            startState = (BaseState) Class.forName(stateName)
                    .newInstance();
            this.setData("state", startState);
            BaseState state = (BaseState) data.get("state");
            // A state advances the machine by storing its successor under "state"; the key is
            // reread after each successful step, and null ends the loop.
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
                        Log.i("tag1", "canceled finish");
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
        // Runs on the UI thread for each publishProgress call. Only the two update methods
        // publish, so the marker is always "UI" or "dialog"; it is removed before the command
        // reaches updateUI, which must be set by then.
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
