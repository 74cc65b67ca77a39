/*
 * Signs a user in by sending the username, an MD5 hash of the password and "4" as request
 * "User_001". A successful reply saves the credentials to SharedPreferences and copies the profile
 * fields into DataManagement statics and GlobalData. It then starts a background service and, if
 * needed, an update check, and closes the screen. Two checkboxes stay consistent: turning on auto
 * login also turns on remember password, and turning off remember password also turns off auto
 * login. Both flags are written as soon as they change. The "from" extra decides whether saved
 * values are restored and whether auto login runs in onCreate.
 */
package com.galnevel.msfwpt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.gd.ruaner.common.md5.Md5;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.utils.UnKillServce;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ICallback {

	private EditText mUserNameEditText;
	private EditText mPasswordEditText;
	private Button mLoginButton;
	private Button mRegisterButton;
	private CheckBox mIsSavePwdCheckBox;
	private CheckBox mIsAutoLoginCheckBox;
	private String mUserName;
	private String mPassword;
	private SharedPreferences mInfo;
	/**
	 * Lets onActivityResult pick out the return from the registration screen.
	 */
	private final int registRequestCode = 1200;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.title_activity_login);

		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			@Override
			public void onClick(View button) {
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					finishMyActivity();
				}
			}
		});

		// The preferences file name comes from GlobalData "SurviveValidation", and every key used
		// below lives in this file; mInfo must be set before any checkbox listener can fire.
		mInfo = getSharedPreferences((String) GlobalData.getInstance()
				.getValue("SurviveValidation"), Context.MODE_PRIVATE);
		mUserNameEditText = (EditText) findViewById(R.id.et_usrname);
		mPasswordEditText = (EditText) findViewById(R.id.et_password);
		mLoginButton = (Button) findViewById(R.id.btn_login);
		mLoginButton.setOnClickListener(this);
		mRegisterButton = (Button) findViewById(R.id.btn_register);
		mRegisterButton.setOnClickListener(this);

		mIsSavePwdCheckBox = (CheckBox) findViewById(R.id.cb_password);
		mIsSavePwdCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mInfo.edit().putBoolean("IS_REMEMBER_PWD", isChecked)
								.commit();
						// This setChecked call fires the auto-login listener as well, which writes
						// false a second time.
						if (!isChecked) {
							mIsAutoLoginCheckBox.setChecked(false);
							mInfo.edit().putBoolean("IS_AUTO_LOGIN", false)
									.commit();
						}
					}
				});

		mIsAutoLoginCheckBox = (CheckBox) findViewById(R.id.cb_autologin);
		mIsAutoLoginCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						mInfo.edit().putBoolean("IS_AUTO_LOGIN", isChecked)
								.commit();
						// This setChecked call fires the remember listener with true, so neither
						// listener clears the other.
						if (isChecked) {
							mIsSavePwdCheckBox.setChecked(true);
							mInfo.edit().putBoolean("IS_REMEMBER_PWD", true)
									.commit();
						}
					}
				});

		String from = getIntent().getStringExtra("from");

		// With no "from" extra, values are restored only if remember password was saved; auto
		// login then calls login() at once with the restored text.
		if (from == null || from.equals("")) {
			if (mInfo.getBoolean("IS_REMEMBER_PWD", false)) {
				mUserNameEditText.setText(mInfo.getString("USER_NAME", ""));
				mPasswordEditText.setText(mInfo.getString("PASSWORD", ""));
				mIsSavePwdCheckBox.setChecked(true);
				if (mInfo.getBoolean("IS_AUTO_LOGIN", false)) {
					mIsAutoLoginCheckBox.setChecked(true);
					login();
				}
			}
		} else {
			// Without braces, only the username line depends on this test; the password and both
			// checkboxes are restored for any non-empty "from", and auto login never runs on this
			// path.
			if (from.equals("resetpwd") || from.equals("logout"))
				mUserNameEditText.setText(mInfo.getString("USER_NAME", ""));
			mPasswordEditText.setText(mInfo.getString("PASSWORD", ""));
			mIsSavePwdCheckBox.setChecked(mInfo.getBoolean("IS_REMEMBER_PWD",
					false));
			mIsAutoLoginCheckBox.setChecked(mInfo.getBoolean("IS_AUTO_LOGIN",
					false));
		}
	}

	public void onResume() {
		super.onResume();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After registration returns RESULT_OK, the fields are reloaded from the same preferences
		// file.
		if (requestCode == registRequestCode
				&& resultCode == RESULT_OK) {
			mUserNameEditText.setText(mInfo.getString("USER_NAME", ""));
			mPasswordEditText.setText(mInfo.getString("PASSWORD", ""));
			mIsSavePwdCheckBox.setChecked(mInfo.getBoolean("IS_REMEMBER_PWD",
					false));
			mIsAutoLoginCheckBox.setChecked(mInfo.getBoolean("IS_AUTO_LOGIN",
					false));
		}
	}

	private void login() {
		mUserName = mUserNameEditText.getText().toString();
		mPassword = mPasswordEditText.getText().toString();

		// The text is not trimmed, so a username of only spaces passes this check.
		if (mUserName.equals("")) {
			DataManagement.showToast(getString(R.string.user_name), this);
		} else if (mPassword.equals("")) {
			DataManagement.showToast(getString(R.string.password), this);
		} else {

			List<String> sendParams = new ArrayList<String>();
			sendParams.add(mUserName);
			/***MD5加密***/
			sendParams.add(new Md5().getFullMD5(mPassword, DataManagement.utf8_unicode));
			sendParams.add("4");
			NetAsyncTask netAsyncTask = new NetAsyncTask
			(NetAsyncTask.init, LoginActivity.this, "User_001", sendParams, "Login_User_001", LoginActivity.this, "正在登录");
			netAsyncTask.execute();
		}
	}

	public void callback(String ywdm, NetResult netResult) {
		// A null result does nothing; a result with any other code only shows its error message.
		if (netResult != null && netResult.getResultCode() == 10000) {
			SharedPreferences.Editor editor = mInfo.edit();
			editor.putString("USER_NAME", mUserName);
			// The username is always saved; the password is saved only when remember is checked,
			// otherwise it is overwritten with "".
			if (mIsSavePwdCheckBox.isChecked()) {
				editor.putString("PASSWORD", mPassword);
			} else {
				editor.putString("PASSWORD", "");
			}
			editor.commit();

			Intent service = new Intent(LoginActivity.this,UnKillServce.class);
			startService(service);
			
			DataManagement.USERNAME = mUserName;

			// The payload is read by position, items 0 through 8; a list shorter than nine items
			// makes get() throw.
			DataManagement.JGBH = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(0));
			DataManagement.GRBH = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(1));
			DataManagement.GMSFZH = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(2));
			DataManagement.XM = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(3));
			DataManagement.SBKH = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(4));
			DataManagement.LXDH = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(5));
			DataManagement.EMAIL = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(6));
			DataManagement.STATE = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(7));
			DataManagement.SEX = DataManagement.checkNull(netResult
					.getNetSuccessResult().get(8));

			// PersonID is GRBH, or GMSFZH when GRBH is null or empty.
			if (DataManagement.GRBH != null && !DataManagement.GRBH.equals("")) {
				GlobalData.getInstance().setGlobalDataMap("PersonID",
						DataManagement.GRBH);
			} else {

				GlobalData.getInstance().setGlobalDataMap("PersonID",
						DataManagement.GMSFZH);
			}

			GlobalData.getInstance().setGlobalDataMap("PersonName",
					DataManagement.XM);

			// A new check starts only if no update process exists yet or the last one has stopped,
			// so two checks never run at once.
			if (DataManagement.updateIProcess == null
					|| !DataManagement.updateIProcess.isRunning()) {
				startCheckUpdate();
			}

			finishMyActivity();
		} else if (netResult != null) {
			netResult.getErrorMessage();
			DataManagement.showToast(netResult.getErrorMessage(), this);
		}
	}

	private void startCheckUpdate() {
		Command command = CommandFactory.newInstance();
		command.setData("CommandID", "BaseProcess");
		command.setData("StageID", "CheckUpdate");
		command.setData("Context", this);
		IProcess iCheckUpdateIProcess = ObjectFactory.getInstance()
				.createIProcess(command);
		// The new process is stored in the same command before startProcess is called with that
		// command.
		command.setData("IProcess", iCheckUpdateIProcess);
		iCheckUpdateIProcess.startProcess(command);
	}

	public void onClick(View v) {
		// The same mutex and pause gate as the title button; only the register path sets
		// isPauseFlag, because login stays on this screen until the reply arrives.
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			switch (v.getId()) {
				case R.id.btn_login:
					login();
					break;
				case R.id.btn_register:
					Intent intent = new Intent(LoginActivity.this,RegistActivity.class);
					startActivityForResult(intent, registRequestCode);
					isPauseFlag = true;
					break;
			}
		}
	}

}
