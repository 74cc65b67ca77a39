/*
 * Password change screen: the user types the old password, the new one and a confirmation, and
 * these entries are checked locally first. The user name and MD5 hashes of both passwords then go
 * to the server in a background NetAsyncTask under code "User_015". The task reports back through
 * callback, which on success clears any remembered password, sets result 1001 for the caller and
 * closes the screen.
 */
package com.galnevel.msfwpt.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.gd.ruaner.common.md5.Md5;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;
import com.galnevel.msfwpt.view.TitleView.OnLeftButtonClickListener;

import java.util.ArrayList;
import java.util.List;

public class ChangePasswordActivity extends BaseActivity implements ICallback,
		OnClickListener {
	private Button mCommitButton;
	private SharedPreferences mInfo;
	private EditText mOldPasswordEditText;
	private EditText mNewPasswordEditText;
	private EditText mConformPasswordEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_password);
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.change_password);
		mTitle.setLeftButton(new OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				if(!DataManagement.isMutexDialog()&&!isPauseFlag){
					finishMyActivity();
				}
			}
		});
		// 读取配置文件
		mInfo = getSharedPreferences((String) GlobalData.getInstance().getValue(GlobalData.PREFS_NAME),
				Context.MODE_PRIVATE);
		mOldPasswordEditText = (EditText) findViewById(R.id.et_old_password);
		mNewPasswordEditText = (EditText) findViewById(R.id.et_new_password);
		mConformPasswordEditText = (EditText) findViewById(R.id.et_conform_password);
		// 初始化按钮
		mCommitButton = (Button) findViewById(R.id.btn_commit);
		// 添加点击监听器
		mCommitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure: empty old, empty new, new differs
		// from confirmation, new equals old. For example, old "abc", new "abc" and confirm "abc"
		// pass the first three checks and are rejected by the fourth; an empty confirmation with a
		// non-empty new password fails the mismatch check.
		if(!DataManagement.isMutexDialog()&&!isPauseFlag){
			if (mOldPasswordEditText.getText().toString().equals("")) {
				DataManagement.showToast("原密码不可为空", this);
			} else if (mNewPasswordEditText.getText().toString().equals("")) {
				DataManagement.showToast("新密码不可为空", this);
			} else if (!mNewPasswordEditText.getText().toString()
					.equals(mConformPasswordEditText.getText().toString())) {
				DataManagement.showToast("两次输入密码不同，请重新输入", this);
			} else if (mNewPasswordEditText.getText().toString()
					.equals(mOldPasswordEditText.getText().toString())) {
				DataManagement.showToast("原密码与新密码相同，请重新输入", this);
			} else {
				// Parameter order is fixed: user name, old hash, new hash, then the literal "1".
				// Both hashes use the same Md5 helper and charset.
				List<String> sendParams = new ArrayList<String>();
				sendParams.add(DataManagement.USERNAME);
				sendParams.add(new Md5().getFullMD5(mOldPasswordEditText
						.getText().toString(), DataManagement.utf8_unicode));
				sendParams.add(new Md5().getFullMD5(mNewPasswordEditText
						.getText().toString(), DataManagement.utf8_unicode));
				sendParams.add("1");
				NetAsyncTask netAsyncTask = new NetAsyncTask(NetAsyncTask.init,
						this, "User_015", sendParams,
						"ChangePassword_User_015", this, "正在提交");
				netAsyncTask.execute(new String[0]);
			}
		}
		
	}

	@Override
	public void callback(String ywdm, NetResult netResult) {
		if (netResult != null) {
			// Either of two result codes counts as success; any other code shows the server's
			// error message and keeps the screen open. A null result does nothing at all.
			if (netResult.getResultCode() == 10000 || netResult.getResultCode() == 10011) {
				DataManagement.showToast("修改密码成功，请重新登录", this);
				// Overwrites the saved PASSWORD only when IS_REMEMBER_PWD is set.
				if (mInfo.getBoolean("IS_REMEMBER_PWD", false)) {
					Editor editor = mInfo.edit();
					editor.putString("PASSWORD", "");
					editor.commit();
				}
				setResult(1001);
				finishMyActivity();
			} else {
				DataManagement.showToast(netResult.getErrorMessage(), this);
			}
		}
	}
}
