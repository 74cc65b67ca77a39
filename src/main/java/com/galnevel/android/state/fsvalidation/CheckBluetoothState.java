/*
 * Checks that the device supports Bluetooth Low Energy and that its adapter is switched on, then
 * moves the state machine to its "success" or "fail" transition. execute loads its state command,
 * marks the stage ready, and then runs three checks in order: BLE feature, adapter present,
 * adapter enabled. The first check that fails reports a message key through stageFail and ends the
 * method. Every exit after setup passes the chosen transition to returnStateResult with the same
 * stage tag.
 */
package com.galnevel.android.state.fsvalidation;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.communication.IStateData;
import com.galnevel.android.communication.IStateUpdateUI;
import com.galnevel.android.states.MSFWBaseState;

public class CheckBluetoothState extends MSFWBaseState{
    /**
     * Message keys handed to stageFail. The no-BLE key covers both a missing feature and a null
     * adapter; the open-BLE key covers an adapter that is present but switched off.
     */
    private static String CHECK_BLUETOOTH_NOBLE ="check_bluetooth_noble";
    private static String CHECK_BLUETOOTH_OPENBLE ="check_bluetooth_openble";

    @SuppressLint("NewApi")
    @Override
    public int execute(IStateData fcdata, IStateUpdateUI updateUI) {
        // If the state command cannot be loaded, return -1 before stageReady, so the UI never
        // shows this stage as started.
        if(!getStateCommand(fcdata, "CheckBluetoothState")) {
            Log.i("ResultCode", "FSV/CheckBluetooth");
            return -1;
        }

        this.stageReady(fcdata, updateUI);

        int nextState = -1;
        // check if the device supports Bluetooth Low Energy
        if (!SurviveValidationApplication.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            this.stageFail(fcdata,updateUI,CHECK_BLUETOOTH_NOBLE);
            nextState = this.getNextState(parseCommand, "fail", fcdata);
            return this.returnStateResult(nextState, "FSV/CheckBluetooth");
        }

        //  obtain BluetoothManager and BluetoothAdapter
        final BluetoothManager bluetoothManager = (BluetoothManager)SurviveValidationApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // A null adapter is reported with the same key as missing BLE support, so the user sees
        // one message for both cases.
        if (mBluetoothAdapter == null) {
            this.stageFail(fcdata,updateUI,CHECK_BLUETOOTH_NOBLE);
            nextState = this.getNextState(parseCommand, "fail", fcdata);
            return this.returnStateResult(nextState, "FSV/CheckBluetooth");
        }
        // Reached only when BLE exists and an adapter was returned, so this message means
        // Bluetooth is switched off.
        if (!mBluetoothAdapter.isEnabled()) {
            this.stageFail(fcdata,updateUI,CHECK_BLUETOOTH_OPENBLE);
            nextState = this.getNextState(parseCommand, "fail", fcdata);
            return this.returnStateResult(nextState, "FSV/CheckBluetooth");
        }

        this.stageSuccess(fcdata, updateUI);
        nextState = this.getNextState(parseCommand, "success", fcdata);
        return this.returnStateResult(nextState, "FSV/CheckBluetooth");
    }
}
