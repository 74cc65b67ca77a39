/*
 * Reopens the SID card reader by running the states described in ReOpenSIDReader.xml on an
 * AsyncTask background thread. startProcess stores the process in its own map and starts the task.
 * doInBackground parses the XML into that map, creates the start state by class name, and executes
 * the state under "state" repeatedly until it is null, a step returns non-SUCCESS, or a cancel
 * runs the optional "Cancel" state. State output goes to the UI thread through publishProgress,
 * and dialog answers come back via onDialogResult with a notify on the shared dialog lock.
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

public class ReOpenSIDCardReaderProcess extends AsyncTask<String, Command, Integer>
        implements IProcess, IStateUpdateUI, IDialogResult, IStateData {

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private static final String xmlFileName = "ReOpenSIDReader.xml";
    private IProcessUpdateUI updateUI;
    private Command command;

    /**
     * Registers this process under "dataProcessKey" first so states can find it in the map, then
     * starts via execute() or StateConstant.executor according to CheckUtils.judgeApiLevel().
     * Always returns true.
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
     * True while PENDING as well as RUNNING, so it holds before startProcess too.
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
        // Records the answer, gives it to the current state if one exists, then notifies one
        // thread waiting on the dialog lock regardless.
        this.command = command;

        BaseState state = (BaseState) this.getData("state");
        if (state != null) {
            state.setDialogResult(command);
        }
        synchronized (GlobalData.getDialogLock()) {
            GlobalData.getDialogLock().notify();
        }
    }

    @Override
    public void updateStateUI(Command command) {
        // Marker that onProgressUpdate reads and removes to route the command; the "tt1" logs
        // trace each hop.
        command.setData("updateUIType", "UI");
        Log.i("tt1", "updateStateUI:");
        this.publishProgress(command);
    }

    @Override
    public void updateStateDialog(Command command) {
        command.setData("updateUIType", "dialog");
        // This process becomes the IDialogResult the UI reports the answer to.
        command.setData("DialogInterface", this);
        Log.i("tt1", "updateStateDialog:");
        this.publishProgress(command);
    }

    /**
     * Holds the parsed XML settings and the current state; shared across threads with no locking
     * of its own.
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
     * Once the XML parses, the method returns null, including for a completed run; a missing start
     * entry or a reflection failure returns FAIL.
     */
    @Override
    protected Integer doInBackground(String... params) {
        boolean succeed = ParseXML.parseRootElement(this,
                ReOpenSIDCardReaderProcess.xmlFileName);
        if (!succeed) {
            Log.i("ResultCode", "ReOpenSIDDeviceProcess");
            return FAIL;
        }
        BaseState startState = null;
        String packageName = (String) data.get("PackageName");
        String resultStateName = (String) data.get("StartState");
        // Joined with no separator, so "com.x.states." plus "Init" resolves to
        // "com.x.states.Init".
        String stateName = packageName + resultStateName;
        if (packageName == null || resultStateName == null || stateName.equalsIgnoreCase("")) {
            Log.i("ResultCode", "ReOpenSIDDeviceProcess");
            return FAIL;
        }
        try {
            startState = (BaseState) Class.forName(stateName).newInstance();
            this.setData("state", startState);
            BaseState state = (BaseState) data.get("state");
            // The entry under "state" is reread after each successful step, so a state hands over
            // by storing its successor, and storing null ends the loop.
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
                        BaseState cancleState = (BaseState) Class.forName(cancelStateName)
                                .newInstance();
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
        // UI-thread side of publishProgress. The marker is always "UI" or "dialog" because only
        // the two update methods publish; it is removed before handing on, and updateUI must
        // already be set.
        super.onProgressUpdate(values);
        String type = (String) values[0].getData("updateUIType");
        Log.i("tt1", "onProgressUpdate:" + type);
        if (type.equals("UI")) {
            values[0].removeData("updateUIType");
            updateUI.updateProcessUI(values[0]);
        } else if (type.equals("dialog")) {
            values[0].removeData("updateUIType");
            updateUI.updateProcessDialog(values[0]);
        }
    }

}
