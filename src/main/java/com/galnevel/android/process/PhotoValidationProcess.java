/*
 * Runs the photo validation flow as a state machine on an AsyncTask background thread.
 * doInBackground loads PhotoValidation.xml into this process's own key/value map, builds the start
 * state by class name, and keeps running whatever state is stored under "state" until that entry
 * is null, a state returns FAIL, or the task is cancelled. States report back through
 * updateStateUI and updateStateDialog, which publish commands to the UI thread. Dialog answers
 * come back through onDialogResult, which wakes a thread waiting on the shared dialog lock.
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

public class PhotoValidationProcess extends AsyncTask<String, Command, Integer> implements
        IProcess,IStateUpdateUI, IDialogResult, IStateData {

    /**
     * Result codes returned by doInBackground; FAIL is also the value each state's execute result
     * is compared against.
     */
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private static final String xmlFileName = "PhotoValidation.xml";
    private IProcessUpdateUI updateUI;
    /**
     * Last command sent through updateStateUI, kept so setIProcessUpdateUI can check its "UIType"
     * entry.
     */
    private Command uiCommand;
    
    
    /**
     * Uses execute() when CheckUtils.judgeApiLevel() is true and otherwise runs on the shared
     * StateConstant.executor; executeOnExecutor needs API 11, hence the lint suppression. Always
     * returns false, whatever happens at start.
     */
    @SuppressLint("NewApi")
    @Override
    public boolean startProcess(Command processCommand) {
        if(CheckUtils.judgeApiLevel()){
            this.execute();
        }else{
            this.executeOnExecutor(StateConstant.executor);
        }
        return false;
    }

    @Override
    public void stopProcess(boolean mayInterruptIfRunning) {
        this.cancel(mayInterruptIfRunning);
    }

    /**
     * Also true before startProcess is called, since a PENDING task is not FINISHED.
     */
    @Override
    public boolean isRunning() {
        return (this.getStatus() != Status.FINISHED);
    }

    @Override
    public void setIProcessUpdateUI(IProcessUpdateUI iProcessUpdateUI) {
        this.updateUI = iProcessUpdateUI;
        // wake up whoever waits on GlobalData once the start activity has its UI handler
        if(uiCommand != null && uiCommand.getData("UIType") != null && uiCommand.getData("UIType").equals("StartActivity")){
            synchronized (GlobalData.getInstance()) {
                setData("ActivityStarted", true);
                GlobalData.getInstance().notify();
            }
        }
    }

    @Override
    public void onDialogResult(Command command) {
        // The current state is whatever doInBackground last stored under "state"; it is used
        // without a null check, so an answer must only arrive while a state is set.
        BaseState state = (BaseState) this.getData("state");
        state.setDialogResult(command);
        // notify wakes a single waiting thread, and it runs only after the result is stored on the
        // state, so the woken thread can read it.
        synchronized (GlobalData.getDialogLock()) {
            GlobalData.getDialogLock().notify();
        }
    }

    @Override
    public void updateStateUI(Command command) {
        this.uiCommand = command;
        // Marker that onProgressUpdate reads and then strips to choose the UI callback.
        command.setData("updateUIType", "UI");
        this.publishProgress(command);
    }

    @Override
    public void updateStateDialog(Command command) {
        command.setData("updateUIType", "dialog");
        // Hands this process to the UI as the IDialogResult that receives the user's answer.
        command.setData("DialogInterface", this);
        this.publishProgress(command);
    }

    /**
     * Holds the XML settings and the current state; it is written from the background thread and
     * read from dialog callbacks, with no locking of its own.
     */
    private Map<String, Object> data = new HashMap<String, Object>();

    @Override
    public void setData(String key, Object value) {
        data.put(key, value);
    }

    @Override
    public Object getData(String key) {
        if (data.containsKey(key)) {
            return data.get(key);
        }
        else {
            return null;
        }
    }
    
    /**
     * Steps: parse the XML, resolve PackageName plus StartState, then loop. Names are joined with
     * no separator, so "com.x.states." and "Init" give "com.x.states.Init". Each reflection
     * failure returns FAIL with its own log code.
     */
    @Override
    protected Integer doInBackground(String... params) {
        boolean succeed = ParseXML.parseRootElement(this,
                PhotoValidationProcess.xmlFileName);
        if (!succeed) {
            Log.i("ResultCode", "PV/1");
            return FAIL;
        }
        BaseState startState = null;
        String packageName = (String) data.get("PackageName");
        String resultStateName = (String) data.get("StartState");
        String stateName = packageName + resultStateName;
        // The parts are tested separately because concatenating a null yields the text "null", so
        // the joined name could never be empty.
        if (packageName == null || packageName.equals("")
                || resultStateName == null || resultStateName.equals("")) {
            Log.i("ResultCode", "PV/2");
            return FAIL;
        }

        try {
            startState = (BaseState) Class.forName(stateName)
                    .newInstance();
            this.setData("state", startState);
            // Each pass rereads "state", so a state that stores its successor there hands control
            // to it, one that leaves the entry unchanged runs again, and one that stores null ends
            // the run with SUCCESS.
            do {
                BaseState state = (BaseState) data.get("state");
                if(state == null){
                    return SUCCESS;
                }
                int result = state.execute(this, this);
                if (result == FAIL) {
                    return FAIL;
                }
            } while (!isCancelled());

            // Reached only when the loop ends through cancellation; the optional "Cancel" state
            // runs once, its result is ignored, and SUCCESS is returned.
            String cancelResultStateName = (String) data.get("Cancel");
            String cancelStateName = packageName + cancelResultStateName;
            if(cancelResultStateName != null && !cancelResultStateName.equals("")){
                BaseState cancleState = (BaseState) Class.forName(cancelStateName)
                        .newInstance();
                cancleState.execute(this, this);
                Log.i("tag1", "canceled finish");
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
            Log.i("ResultCode", "PV/3");
            return FAIL;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.i("ResultCode", "PV/4");
            return FAIL;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.i("ResultCode", "PV/5");
            return FAIL;
        }
        return SUCCESS;
    }

    @Override
    protected void onProgressUpdate(Command... values) {
        // Runs on the UI thread for each publishProgress call. Only updateStateUI and
        // updateStateDialog publish, so the marker is always "UI" or "dialog"; it is removed
        // before the command reaches updateUI, which must already be set.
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
