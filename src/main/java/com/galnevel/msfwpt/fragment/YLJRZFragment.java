/*
 * Runs a fingerprint-scanner validation screen: the user picks a BLE scanner in a device-list
 * dialog, then starts a validation process that reports progress back through updateProcessUI and
 * progressFinish. The chosen device name, the shared scanner object and the device status live in
 * GlobalData under the keys "FSDeviceName", "IFSOperation" and "FSDeviceStatus". The device name
 * is also saved per user in SharedPreferences, but only after a run ends with result code 0.
 * isPauseFlag and threadIsAliveFlag gate the click handlers, so that no dialog, navigation or
 * second run starts while one is already under way.
 */
package com.galnevel.msfwpt.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnevel.android.FingerprintScanner.FingerprintScannerBLEFS;
import com.galnevel.android.FingerprintScanner.IFSOperation;
import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUIWithFinish;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.state.fsvalidation.FSValidationConstants;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.activity.IdentityAuthenticationActivity;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

/**
 * Acts as the click listener for the know and start buttons, as the process UI callback, and as
 * the device dialog callback.
 */
public class YLJRZFragment extends BaseFragmentWithTab implements IProcessUpdateUIWithFinish, View.OnClickListener ,FSDeviceListFragment.IFSDeviceDialogClick{

    /**
     * Makes onHiddenChanged fill in the login/identity prompt only the first time the fragment is
     * shown; later reveals rely on onResume.
     */
    private boolean firstFlag = true;
    /**
     * Mirrors the last value from onHiddenChanged, so that onResume skips its refresh while this
     * tab is hidden.
     */
    private boolean hiddenFlag = false;
    /**
     * True from startValidationProcess until progressFinish; while it is set, both device
     * selection and another validation start are refused.
     */
    private boolean threadIsAliveFlag = false;

    /**
     * Maps the integer in "UIFingerDrawable" (0 to 9) to a finger image; for example "3" selects
     * finger3.
     */
    private static final int[] FINGER_DRAWABLE_ID = {R.drawable.finger0, R.drawable.finger1, R.drawable.finger2, R.drawable.finger3, R.drawable.finger4, R.drawable.finger5, R.drawable.finger6, R.drawable.finger7, R.drawable.finger8, R.drawable.finger9};

    private Button knowBtn;
    private Button stateBtn;
    private TextView noteText;
    private TextView tipText1;
    private TextView tipText2;
    private Button selectDeviceBtn;
    private TextView deviceState;
    private IFSOperation fsOperation;
    private RelativeLayout preLin;
    private Button startCertificationBtn;
    /**
     * Holds the process created by the most recent startValidationProcess call.
     */
    private IProcess iFSValidation = null;


    /**
     * The five stage lights, with their lines and texts below, are reset by resetUI and otherwise
     * changed only by the process through updateView, which finds them by tag.
     */
    private ImageView stage_light_1;

    private ImageView stage_light_2;

    private ImageView stage_light_3;

    private ImageView stage_light_4;

    private ImageView stage_light_5;

    /**
     * Each stage has two line images; the suffix 1 set and the suffix 2 set are reset the same
     * way.
     */
    private ImageView stage_line_11;

    private ImageView stage_line_21;

    private ImageView stage_line_31;

    private ImageView stage_line_41;

    private ImageView stage_line_51;

    private ImageView stage_line_12;

    private ImageView stage_line_22;

    private ImageView stage_line_32;

    private ImageView stage_line_42;

    private ImageView stage_line_52;

    /**
     * Stage labels are greyed by resetUI; the process recolours them through the UITextColor key
     * in updateView.
     */
    private TextView stage_text_view1;

    private TextView stage_text_view2;

    private TextView stage_text_view3;

    private TextView stage_text_view4;

    private TextView stage_text_view5;


    /**
     * Stores the index in the arguments Bundle so that it survives fragment re-creation; nothing
     * in this class reads it back.
     */
    public static YLJRZFragment newInstance(int index) {
        YLJRZFragment fragment = new YLJRZFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_yljrz, container, false);

        TitleView mTitle = (TitleView) view.findViewById(R.id.title);

        mTitle.setTitle(R.string.title_yljrz);
        mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
            @Override
            public void onClick(View button) {
                // Back navigation is ignored while a mutex dialog is shown or isPauseFlag is set,
                // for example while the device dialog is open.
                if (!DataManagement.isMutexDialog() && !isPauseFlag) {
                    ((FragActivity) mActivity).back();
                }
            }
        });
        mTitle.setRightButton(R.string.select_device, new TitleView.OnRightButtonClickListener() {

            @Override
            public void onClick(View button) {
                if (!DataManagement.isMutexDialog() && !isPauseFlag) {
                    // The checks short-circuit, so checkBT's Bluetooth toasts appear only after
                    // the user state passes, and no dialog opens during a running validation.
                    if (checkUserState() && checkBT() && !threadIsAliveFlag) {

                        // The scanner is shared through GlobalData; it is created and given the
                        // application context only once, then reused on later clicks and screens.
                        fsOperation = (IFSOperation) GlobalData.getInstance().getValue("IFSOperation");
                        if (fsOperation == null) {
                            fsOperation = new FingerprintScannerBLEFS();
                            Command command = CommandFactory.newInstance();
                            command.setData("Context", SurviveValidationApplication.getInstance());
                            // When setContext fails the scanner is never stored in GlobalData, so
                            // the next click builds a new one and tries again.
                            boolean result = fsOperation.setContext(command);
                            if (!result) {
                                DataManagement.showToast("setcontext失败",mActivity);
                                return;
                            }
                            GlobalData.getInstance().setGlobalDataMap("IFSOperation", fsOperation);
                        }

                        // Set before the dialog is shown so that all other taps are ignored;
                        // onFSDeviceDialogClick clears it when the dialog reports back.
                        isPauseFlag = true;
                        FSDeviceListFragment fragment = new FSDeviceListFragment();
                        fragment.setIDeviceDialogClick(YLJRZFragment.this);
                        fragment.setIfsOperation(fsOperation);
                        // Passes the current GlobalData device name so the dialog can start with
                        // it as the default.
                        fragment.setDefaultDeviceName((String) GlobalData.getInstance().getValue("FSDeviceName"));
                        fragment.show(getFragmentManager(), "");
                    }
                }

            }
        }, "select_device_btn");
        noteText = (TextView) view.findViewById(R.id.noticeText);//提示文字
        stateBtn = (Button) view.findViewById(R.id.state_btn);
       // Opens LoginActivity when STATE is "1" and IdentityAuthenticationActivity for any other
       // state, then sets isPauseFlag so that further taps are ignored.
       stateBtn.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if (!DataManagement.isMutexDialog() && !isPauseFlag) {
                   Intent intent = null;
                   if(DataManagement.STATE.equals("1")){
                      intent = new Intent(getActivity(), LoginActivity.class);
                   }else{
                      intent = new Intent(getActivity(), IdentityAuthenticationActivity.class);
                   }
                   startActivity(intent);
                   isPauseFlag=true;
               }
           }
       });//state btn



        //我知道了 btn
         knowBtn = (Button) view.findViewById(R.id.know_btn);

        startCertificationBtn = (Button) view.findViewById(R.id.start_certification_btn);

        // The title's right button is the device selector; checkDeviceStatus shows or hides it
        // from the device status.
        selectDeviceBtn = mTitle.getRightButton();

        tipText1 = (TextView) view.findViewById(R.id.tip_text1);


        tipText2 = (TextView) view.findViewById(R.id.tip_text2);

        deviceState = (TextView) view.findViewById(R.id.device_state);

        preLin = (RelativeLayout) view.findViewById(R.id.preLin);

        startCertificationBtn.setOnClickListener(this);
        knowBtn.setOnClickListener(this);


        // These widgets are looked up by tag because updateView addresses widgets by the UITag
        // strings the validation process sends, so the tags in the layout must match those
        // strings.
        stage_light_1 = (ImageView) view.findViewWithTag("stage_light_1");
        stage_light_2 = (ImageView) view.findViewWithTag("stage_light_2");
        stage_light_3 = (ImageView) view.findViewWithTag("stage_light_3");
        stage_light_4 = (ImageView) view.findViewWithTag("stage_light_4");
        stage_light_5 = (ImageView) view.findViewWithTag("stage_light_5");

        stage_line_11 = (ImageView) view.findViewWithTag("stage_line_11");
        stage_line_21 = (ImageView) view.findViewWithTag("stage_line_21");
        stage_line_31 = (ImageView) view.findViewWithTag("stage_line_31");
        stage_line_41 = (ImageView) view.findViewWithTag("stage_line_41");
        stage_line_51 = (ImageView) view.findViewWithTag("stage_line_51");

        stage_line_12 = (ImageView) view.findViewWithTag("stage_line_12");
        stage_line_22 = (ImageView) view.findViewWithTag("stage_line_22");
        stage_line_32 = (ImageView) view.findViewWithTag("stage_line_32");
        stage_line_42 = (ImageView) view.findViewWithTag("stage_line_42");
        stage_line_52 = (ImageView) view.findViewWithTag("stage_line_52");


        stage_text_view1 = (TextView) view.findViewWithTag("stage_text_view1");
        stage_text_view2 = (TextView) view.findViewWithTag("stage_text_view2");
        stage_text_view3 = (TextView) view.findViewWithTag("stage_text_view3");
        stage_text_view4 = (TextView) view.findViewWithTag("stage_text_view4");
        stage_text_view5 = (TextView) view.findViewWithTag("stage_text_view5");


        // When no name is in GlobalData yet, the name saved for the current user is loaded; it is
        // "" when nothing was saved, which checkDeviceStatus treats as no device.
        Object object = GlobalData.getInstance().getValue("FSDeviceName");
        if (object == null || object.equals("")) {
            String deviceName = getShare_DeviceName();
            GlobalData.getInstance().setGlobalDataMap("FSDeviceName", deviceName);
        }
        // Must run after deviceState and selectDeviceBtn are bound above, because it writes to
        // both.
        checkDeviceStatus();
        return view;
    }

    /**
     * Shows either the chosen device name or a prompt to select one, and makes the select button
     * visible only when "FSDeviceStatus" equals exactly 5.
     */
    private void checkDeviceStatus() {
        Object object = GlobalData.getInstance().getValue("FSDeviceName");
        if (object == null || object.equals("")) {
            deviceState.setText("没有可连接的设备，请选择设备");
        } else {
            deviceState.setText("当前选择的设备为：\n" + GlobalData.getInstance().getValue("FSDeviceName") + "\n请确认设备状态为已打开");
        }

        if ((Integer) GlobalData.getInstance().getValue("FSDeviceStatus") != 5) {
            selectDeviceBtn.setVisibility(View.GONE);
        } else {
            selectDeviceBtn.setVisibility(View.VISIBLE);
        }
    }



    /**
     * The preference file name comes from GlobalData "SurviveValidation", and the key is USERNAME
     * plus "FSDeviceName", so each user keeps a separate device; returns "" when nothing is
     * stored.
     */
    private String getShare_DeviceName() {
        SharedPreferences updataInfo = SurviveValidationApplication.getInstance().getSharedPreferences((String) GlobalData.getInstance().getValue("SurviveValidation"), Context.MODE_PRIVATE);
        return updataInfo.getString(DataManagement.USERNAME+"FSDeviceName", "");
    }

    /**
     * Writes the current GlobalData device name under the same per-user key that
     * getShare_DeviceName reads; commit writes synchronously.
     */
    private void setShare_DeviceName() {

        SharedPreferences updataInfo = SurviveValidationApplication.getInstance().getSharedPreferences((String) GlobalData.getInstance().getValue("SurviveValidation"), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = updataInfo.edit();

        editor.putString(DataManagement.USERNAME+"FSDeviceName", (String) GlobalData.getInstance().getValue("FSDeviceName"));

        editor.commit();
    }


    @Override
    public void onClick(View v) {

        // Both buttons share this gate, so taps during a mutex dialog or while isPauseFlag is set
        // have no effect.
        if (!DataManagement.isMutexDialog() && !isPauseFlag) {
            switch (v.getId()) {
                case R.id.know_btn:
                    // Reveals the preparation layout, then refreshes the device text and the
                    // select-button visibility.
                    switchPage();
                    checkDeviceStatus();
                    break;
                case R.id.start_certification_btn:
                    // Hides device selection and disables the start button before launching, so a
                    // run can't start twice; progressFinish re-enables the button and
                    // checkDeviceStatus restores the select button.
                    if (checkUserState() && !threadIsAliveFlag) {

                        selectDeviceBtn.setVisibility(View.GONE);
                        startCertificationBtn.setEnabled(false);
                        // Clears the indicators left by any earlier run before the new process
                        // begins to update them.
                        resetUI();
                        startValidationProcess();
                    }
                    break;
            }
        }

    }

    /**
     * Returns every stage light and line to its default image and every stage label to grey.
     */
    private void resetUI() {
        stage_light_1.setImageResource(R.drawable.light_default);

        stage_light_2.setImageResource(R.drawable.light_default);

        stage_light_3.setImageResource(R.drawable.light_default);

        stage_light_4.setImageResource(R.drawable.light_default);

        stage_light_5.setImageResource(R.drawable.light_default);

        stage_line_11.setImageResource(R.drawable.line_default);

        stage_line_21.setImageResource(R.drawable.line_default);

        stage_line_31.setImageResource(R.drawable.line_default);

        stage_line_41.setImageResource(R.drawable.line_default);

        stage_line_51.setImageResource(R.drawable.line_default);

        stage_line_12.setImageResource(R.drawable.line_default);

        stage_line_22.setImageResource(R.drawable.line_default);

        stage_line_32.setImageResource(R.drawable.line_default);

        stage_line_42.setImageResource(R.drawable.line_default);

        stage_line_52.setImageResource(R.drawable.line_default);


        int textGray = getResources().getColor(R.color.text_gray);
        stage_text_view1.setTextColor(textGray);
        stage_text_view2.setTextColor(textGray);
        stage_text_view3.setTextColor(textGray);
        stage_text_view4.setTextColor(textGray);
        stage_text_view5.setTextColor(textGray);


        // Clears the tip text, which the process may fill in again through updateView.
        tipText1.setText("");
    }

    /**
     * Swaps the intro text for the input tips, shows the preparation layout and hides the know
     * button, so this step happens only once per view.
     */
    private void switchPage() {

        tipText2.setText(R.string.survival_input_tips);
        preLin.setVisibility(View.VISIBLE);
        knowBtn.setVisibility(View.GONE);

        resetUI();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mActivity is set here; the click handlers, checkBT, updateView and the resource helpers
        // all use it.
        mActivity = this.getActivity();

    }

    @Override
    public void onResume() {
        super.onResume();

        // A hidden tab also gets onResume, so the refresh and the tab flag are skipped while the
        // fragment is hidden.
        if (!hiddenFlag) {
            checkDeviceStatus();
            // Sets the validation-tab flag and wakes one thread waiting on the GlobalData monitor,
            // if any; notify has to run inside synchronized on the same object, or Java throws
            // IllegalMonitorStateException.
            FSValidationConstants.VALIDATION_TAB = true;
            synchronized (GlobalData.getInstance()) {
                GlobalData.getInstance().notify();
            }

            // STATE "1" shows the login prompt and button, STATE "3" shows the identity prompt and
            // button, and any other state greets the user by XM and makes the button invisible
            // while it still takes up layout space.
            if (DataManagement.STATE.equals("1")) {

                noteText.setText(R.string.unlog_alert);
                stateBtn.setVisibility(View.VISIBLE);
                stateBtn.setText(R.string.login);

            } else if (DataManagement.STATE.equals("3")) {
                noteText.setText(R.string.unidentity_alert);
                stateBtn.setVisibility(View.VISIBLE);
                stateBtn.setText(R.string.identity);

            } else {
                noteText.setText("欢迎您,"+DataManagement.XM);
                stateBtn.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the tab flag whenever the fragment pauses, whether it is hidden or not.
        FSValidationConstants.VALIDATION_TAB = false;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Recorded first so that a later onResume knows whether this tab is showing.
        hiddenFlag = hidden;
        if (!hidden) {
            FSValidationConstants.VALIDATION_TAB = true;
            synchronized (GlobalData.getInstance()) {
                GlobalData.getInstance().notify();
            }
            // Only the first reveal fills in the prompt here; after that, onResume does the
            // refresh.
            if (firstFlag) {

                if (DataManagement.STATE.equals("1")) {

                    noteText.setText(R.string.unlog_alert);
                    stateBtn.setVisibility(View.VISIBLE);
                    stateBtn.setText(R.string.login);

                } else if (DataManagement.STATE.equals("3")) {
                    noteText.setText(R.string.unidentity_alert);
                    stateBtn.setVisibility(View.VISIBLE);
                    stateBtn.setText(R.string.identity);

                } else {
                    noteText.setText("欢迎您,"+DataManagement.XM);
                    stateBtn.setVisibility(View.INVISIBLE);
                }
                firstFlag = false;
            }
        }else{
            FSValidationConstants.VALIDATION_TAB = false;
        }

    }


    /**
     * Makes three checks in order: BLE feature support, a Bluetooth adapter, and the adapter being
     * on; each failure shows a toast and returns false.
     */
    private boolean checkBT() {

        // 确认设备是否支持BLE
        if (!mActivity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            DataManagement.showToast(getResources().getString(R.string.check_bluetooth_noble),mActivity);
           return false;
        }

        // 初始化BluetoothManager
        final BluetoothManager bluetoothManager = (BluetoothManager) mActivity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        // 初始化BluetoothAdapt
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // 确定设备是否支持蓝牙
        if (mBluetoothAdapter == null) {
            DataManagement.showToast(getResources().getString(R.string.check_bluetooth_noble),mActivity);
            return false;
        }

        // 蓝牙是否打开
        if (!mBluetoothAdapter.isEnabled()) {
            DataManagement.showToast(getResources().getString(R.string.check_bluetooth_openble),mActivity);
            return false;
        }

        return true;

    }



    @Override
    public void progressFinish(Command command) {
        // Clears the running flag and re-enables start; checkDeviceStatus brings the select button
        // back if the status allows it.
        threadIsAliveFlag = false;
        startCertificationBtn.setEnabled(true);
        checkDeviceStatus();
        //只有结果码为0时进行保存
        if((Integer) command.getData("progressResultKey") == 0){
            setShare_DeviceName();
        }
    }

    @Override
    public void updateProcessUI(Command command) {

        // Only the presence of UIType is checked; its value plays no further part, and updateView
        // reads the other keys.
        String uiType = (String) command.getData("UIType");
        if (uiType == null) {
            Log.i("ResultCode", "UIType 未获取");
            return;
        } else {
            updateView(command);
        }


    }

    @Override
    public void updateProcessDialog(Command command) {

    }


    /**
     * The flag is set before the process is created, so every gated handler already sees a running
     * validation.
     */
    private void startValidationProcess() {
        threadIsAliveFlag = true;
        Command command = CommandFactory.newInstance();

        command.setData("CommandID", "BaseProcess");
        command.setData("StageID", "FSValidation");
        command.setData("Context", getActivity());

        // ObjectFactory picks the process from CommandID and StageID; the command then carries the
        // process itself, so the process can reach itself through the command.
        iFSValidation = ObjectFactory.getInstance().createIProcess(command);
        command.setData("IProcess", iFSValidation);
        GlobalData.getInstance().setGlobalDataMap("FSValidation", iFSValidation);

        // The UI listener is registered before startProcess so that the first callbacks already
        // reach this fragment.
        iFSValidation.setIProcessUpdateUI(this);
        iFSValidation.startProcess(command);

    }


    /**
     * Searches the whole activity window for the widget with UITag, not just this fragment's view;
     * EditText is tested before TextView and ImageButton before ImageView because each subclass
     * would otherwise fall into its parent's branch.
     */
    public void updateView(Command viewCommand) {


        String tag = (String) viewCommand.getData("UITag");

        // 根据tag,获取对应控件
        Activity activity = mActivity;

        View view = activity.getWindow().getDecorView();
        View childView = view.findViewWithTag(tag);

        if (EditText.class.isInstance(childView)) {
            String UIText = (String) viewCommand.getData("UIText");
            if (UIText != null) {
                ((EditText) childView).setText(getStringData(UIText));
            }
        } else if (TextView.class.isInstance(childView)) {
            String UIText = (String) viewCommand.getData("UIText");
            if (UIText != null) {
                ((TextView) childView).setText(getStringData(UIText));
            }

            String UITextColor = (String) viewCommand.getData("UITextColor");
            if (UITextColor != null) {
                ((TextView) childView).setTextColor(getColorID(UITextColor));
            }

        } else if (ImageButton.class.isInstance(childView)) {
            String UIDrawable = (String) viewCommand.getData("UIDrawable");
            if (UIDrawable != null && !UIDrawable.equalsIgnoreCase("")) {

                int drawableID = getResources().getIdentifier(UIDrawable,
                        "drawable", activity.getPackageName());
                // A missing ImageButton drawable returns early, so any UIVisibility in the same
                // command is not applied.
                if (drawableID == 0) {
                    Log.i("ResultCode", "ImageButton 获取不到");
                    return;
                }
                ((ImageButton) childView).setBackgroundResource(drawableID);
            }
        } else if (ImageView.class.isInstance(childView)) {

            if (viewCommand.getData("UIFingerDrawable") != null) {
                String fingerDrawable = (String) viewCommand.getData("UIFingerDrawable");
                // The string is parsed as an integer index into FINGER_DRAWABLE_ID; for example
                // "7" shows finger7.
                int fingerDrawableID = Integer.valueOf(fingerDrawable);
                ((ImageView) childView).setImageResource(FINGER_DRAWABLE_ID[fingerDrawableID]);
            }
            // A bitmap in UIImage takes priority; UIDrawable is looked up by resource name only
            // when no bitmap is given.
            if (viewCommand.getData("UIImage") != null) {
                // setImage
                ((ImageView) childView).setImageBitmap((Bitmap) viewCommand.getData("UIImage"));
            } else if (viewCommand.getData("UIDrawable") != null) {

                String UIDrawable = (String) viewCommand.getData("UIDrawable");
                if (UIDrawable != null && !UIDrawable.equalsIgnoreCase("")) {
                    int drawableID = getResources().getIdentifier(UIDrawable,
                            "drawable", activity.getPackageName());
                    if (drawableID == 0) {
                        Log.i("ResultCode", "不存在名为" + UIDrawable + "的图片");
                    } else {
                        ((ImageView) childView).setImageDrawable(getResources().getDrawable(drawableID));
                    }
                }
            }
        }

        // Only "Visible" and "Gone" are acted on, in any letter case; null, the literal text
        // "null", "" and any other value leave visibility unchanged.
        String UIVisibility = (String) viewCommand.getData("UIVisibility");
        if (UIVisibility != null && !UIVisibility.equals("null") && !UIVisibility.equals("")) {
            if (UIVisibility.equalsIgnoreCase("Visible")) {
                childView.setVisibility(View.VISIBLE);
            } else if (UIVisibility.equalsIgnoreCase("Gone")) {
                childView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 将Def文本中的@string/字符串 到string.xml中去找
     */
    public String getStringData(String uiText) {

        // Looks up the text as a string resource name; for example "survival_input_tips" resolves
        // to its localized text, while an unknown name gives id 0 and the text is returned as is.
        int stringID = getResources().getIdentifier(uiText,
                "string", mActivity.getPackageName());
        //文本本身就是资源ID数字时不做替换
        if (stringID != 0 && !String.valueOf(stringID).equals(uiText)) {
            return getResources().getString(stringID);
        }
        return uiText;
    }

    /**
     * 将Def中的color/转换为color
     */
    public int getColorID(String color) {
        // Returns 0 when no color resource has that name; applied as a text color, 0 is fully
        // transparent.
        int colorID = getResources().getIdentifier(color,
                "color", mActivity.getPackageName());
        if (colorID == 0) {
            Log.i("tag", "没有color资源文件");
            return 0;
        }

        return getResources().getColor(colorID);
    }


    @Override
    public void onFSDeviceDialogClick(String deviceName) {

        // Always clears the pause gate; an empty name means nothing was chosen, so the previous
        // device stays, and a chosen name is persisted only after a successful run.
        isPauseFlag = false;
        if(!deviceName.equals("")){
            GlobalData.getInstance().setGlobalDataMap("FSDeviceName",deviceName);
            deviceState.setText("当前选择的设备为：\n" + GlobalData.getInstance().getValue("FSDeviceName") + "\n请确认设备状态为已打开");

        }
    }
}
