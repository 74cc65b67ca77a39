/*
 * Tabbed home screen with three fragments declared in its layout, switched by a FragmentIndicator.
 * onCreate describes each tab's icons and label plus the indicator's styling, then shows the tab
 * whose index came in the intent. Back presses go through back(), which asks for confirmation in a
 * custom dialog when a validation or query process is active. Confirming starts a "Back" process
 * that reports to this screen through the IProcessUpdateUI methods, which can launch another
 * activity, update views, show a toast or finish.
 */
package com.galnevel.msfwpt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.dialogresult.IDialogResult;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.android.process.management.ProcessData;
import com.galnevel.android.process.management.ProcessManagement;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.fragment.FragmentIndicator;
import com.galnevel.msfwpt.fragment.FragmentIndicator.OnIndicateListener;
import com.galnevel.msfwpt.utils.DataManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragActivity extends BaseFragmentActivity implements
		IDialogResult, IProcessUpdateUI {
	/**
	 * Static, so it is shared by all instances and replaced each time setFragmentIndicator runs.
	 */
	public static Fragment[] mFragments;
	private FragmentIndicator indicator;
	private CustomDialog dialog;
	List<Map<String, Object>> list;
	Map<String, Integer> dataMap;
	private final int COLOR_UNSELECT = Color.WHITE;
	private final int COLOR_SELECT = Color.argb(255, 255, 132, 0);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPauseFlag = false;
		// Must be 0, 1 or 2, because it indexes the three-entry mFragments array; any other value
		// throws ArrayIndexOutOfBoundsException in setFragmentIndicator.
		int index = getIntent().getIntExtra("fragmentIndexKey", 0);
		list = new ArrayList<Map<String, Object>>();
		// One map per tab, in the same order as mFragments: normal icon, selected icon and label
		// resource IDs.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("iconResID", R.drawable.tab_image_ylbx_home);
		map.put("selectIconResID", R.drawable.tab_image_ylbx_home_sel);
		map.put("stringResID", R.string.tab_yl);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("iconResID", R.drawable.tab_image_ylbx);
		map1.put("selectIconResID", R.drawable.tab_image_ylbx_sel);
		map1.put("stringResID", R.string.tab_sb);
		list.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("iconResID", R.drawable.tab_image_yljrz);
		map2.put("selectIconResID", R.drawable.tab_image_yljrz_sel);
		map2.put("stringResID", R.string.tab_yljrz);
		list.add(map2);
		dataMap = new HashMap<String, Integer>();
		dataMap.put("initIndex", index);
		dataMap.put("xmlResID", R.layout.fragment_item);
		dataMap.put("imgFlag", 0);
		dataMap.put("bgResID", R.drawable.tab_bg_normal);
		dataMap.put("selectBgResID", R.drawable.tab_bg_selected);
		dataMap.put("textSelectColor", COLOR_SELECT);
		dataMap.put("textUnselectColor", COLOR_UNSELECT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_frag);
		indicator = (FragmentIndicator) findViewById(R.id.indicator);
		indicator.setData(list, dataMap);
		setFragmentIndicator(index);
	}

	private void setFragmentIndicator(int whichIsDefault) {
		mFragments = new Fragment[3];
		mFragments[0] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_yl);
		mFragments[1] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_sb);
		mFragments[2] = getSupportFragmentManager().findFragmentById(
				R.id.fragment_yljrz);
		// Hiding all three fragments before showing one keeps exactly one tab visible whatever the
		// previous state; the same transaction repeats on every indicator tap.
		getSupportFragmentManager().beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.show(mFragments[whichIsDefault]).commit();

		indicator.setIndicator(whichIsDefault);
		indicator.setOnIndicateListener(new OnIndicateListener() {

			@Override
			public void onIndicate(View v, int which) {
				getSupportFragmentManager().beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).show(mFragments[which]).commit();
				 
			}
		});
	}

	public void back() {
		// Nothing happens while a mutex dialog is showing, while the screen is paused, or whenever
		// ProcessManagement lists any entry under "Back". Otherwise, the first process found in
		// stage FSValidation, PhotoValidation or QueryResult opens the confirmation dialog and
		// returns. With no match, or no process list at all, the screen finishes at once.
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			List<ProcessData> backList = ProcessManagement.getInstance().get(
					"Back");
			if (backList == null || backList.size() == 0) {

				List<ProcessData> list = ProcessManagement.getInstance()
						.getAll();
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						ProcessData data = list.get(i);
						if (data.getStageID().equals(
								"FSValidation")
								|| data.getStageID()
										.equals("PhotoValidation")
								|| data.getStageID().equals(
										"QueryResult")) {
							showBackDialog();
							return;
						}
					}
				}
				isPauseFlag = true;
				finish();
			}
		}
	}

	/**
	 * Sends the base class's finish path through back(), so the confirmation rules apply there
	 * too.
	 */
	@Override
	public void finishMyActivity() {
		back();
	}

	private void showBackDialog() {
		Command dialogCommand = CommandFactory.newInstance();
		// CONTEXT_KEY holds this activity, which onDialogResult later casts to IProcessUpdateUI so
		// that it receives the Back process's updates.
		dialogCommand.setData(GlobalData.CONTEXT_KEY, this);

		String message = getString(R.string.validation_back_alert_message);
		dialogCommand.setData("Command_dialog_activity", this);
		dialogCommand.setData("Icon", "icon_dialog");
		dialogCommand.setData("Title", "app_name");
		dialogCommand.setData("TextViewText", message);
		dialogCommand.setData("PositiveButtonText", "yes");
		dialogCommand.setData("NegativeButtonText", "no");
		dialogCommand.setData("CommandID", "DoubleButtonCustomDialog");
		dialogCommand.setData("DialogInterface", this);
		dialog = ObjectFactory.getInstance().createDialog(dialogCommand);
		// The dialog is also stored in GlobalData under "IDialog" so that BaseActivity.onResume
		// and checkDialog can find it again; if the factory returns null, nothing is shown.
		if (dialog != null) {
			GlobalData.getInstance().setGlobalDataMap(
					"IDialog", dialog);

			dialog.showDialog(dialogCommand);
		}
	}

	@Override
	public void onDialogResult(Command command) {
		CustomDialog.closeDialog();
		// The command must carry an Integer under DialogClickKey; a missing value fails when it is
		// unboxed to int.
		int clickBtn = (Integer) command
				.getData("DialogClickKey");

		// 30010: positive button
		if (clickBtn == 30010) {
			// The same command is reused: its stage and command ID are switched so that
			// ObjectFactory builds a BaseProcess for stage "Back", which is then stored back into
			// the command and started.
			command.setData(GlobalData.STAGEID_KEY, "Back");
			command.setData("CommandID", "BaseProcess");
			IProcess i = ObjectFactory.getInstance().createIProcess(command);
			command.setData(GlobalData.IPROCESS_KEY, i);
			i.setIProcessUpdateUI((IProcessUpdateUI) command
					.getData(GlobalData.CONTEXT_KEY));
			i.startProcess(command);
		}
	}

	/**
	 * Returns true, and refreshes the dialog field, when GlobalData holds an "IDialog" entry.
	 */
	private boolean checkDialog() {
		boolean isTrue = false;
		Object obj = GlobalData.getInstance().getValue(
				"IDialog");
		if (obj != null) {
			isTrue = true;
			dialog = (CustomDialog) GlobalData.getInstance().getValue(
					"IDialog");
		}
		return isTrue;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() is not called, so the system never finishes this screen on its
		// own; back() decides.
		back();
	}

	@Override
	public void updateProcessDialog(Command command) {
		DataManagement.updateDialog(command, this);
	}

	@Override
	public void updateProcessUI(Command command) {
		// Dispatches on the command's UIType string, which must be present; an unrecognised type
		// is ignored.
		if (((String) command.getData("UIType"))
				.equals("StartActivity")) {
			if (checkDialog()) {
				CustomDialog.closeDialog();
			}
			Class<?> intentClass = null;
			try {
				intentClass = Class
						.forName(((String) command.getData("UIClass")));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this, intentClass);
			startActivity(intent);
			// Setting the flag after startActivity makes back() ignore presses until onResume
			// clears it again.
			isPauseFlag = true;

		} else if (((String) command.getData("UIType"))
				.equals("UIView")) {
			DataManagement.updateView(command, this);
		} else if (((String) command.getData("UIType"))
				.equals("Toast")) {
			command.setData(GlobalData.CONTEXT_KEY, this);
			ObjectFactory.getInstance().createToast().showToast(command);
		} else if (((String) command.getData("UIType"))
				.equals("FinishActivity")) {
			finish();
			isPauseFlag = true;
		}
	}

}
