/*
 * 养老金认证结果 (pension certification result), opened by SBFragment with the extra title. It runs
 * the "QueryResult" process for the logged-in person (GlobalData PersonID/PersonName) and shows
 * the process's UI commands by tag and its dialogs, as FragActivity does.
 */
package com.galnevel.msfwpt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.communication.IProcessUpdateUI;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

public class SurvivevalidationResultActivity extends BaseActivity implements IProcessUpdateUI {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_survivevalidation_result);
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(getIntent().getStringExtra("title"));
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Back is ignored while a mutual-exclusion dialog is up or isPauseFlag is set, so
				// finishing cannot race an open dialog.
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					finishMyActivity();
				}
			}
		});
		startQueryProcess();
	}

	private void startQueryProcess() {
		Command command = CommandFactory.newInstance();
		// ObjectFactory builds the class named by CommandID inside com.galnevel.android.process
		// and returns null if that class cannot be loaded.
		command.setData("CommandID", "BaseProcess");
		command.setData("StageID", "QueryResult");
		command.setData("Context", this);
		IProcess process = ObjectFactory.getInstance().createIProcess(command);
		// The process only exists after createIProcess, so it is put into its own command
		// afterwards.
		command.setData("IProcess", process);
		// The UI listener is set before startProcess, so updates sent at the start reach this
		// activity.
		process.setIProcessUpdateUI(this);
		process.startProcess(command);
	}

	@Override
	public void updateProcessUI(Command command) {
		// Only commands whose UIType is "UIView" change views; other UI commands are dropped here.
		if ("UIView".equals(command.getData("UIType"))) {
			DataManagement.updateView(command, this);
		}
	}

	@Override
	public void updateProcessDialog(Command command) {
		DataManagement.updateDialog(command, this);
	}
}
