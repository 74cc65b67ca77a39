/*
 * Registration screen that collects a username, password and its confirmation, mobile number, SMS
 * code and email, checks them, and sends them to the server. Fields are checked as they lose
 * focus, and again in one chain when confirm is pressed. Tapping the SMS button sends User_011;
 * its success returns an authorisation serial that is stored in DXFSSQXH and forwarded as
 * App_1000. Confirm then sends User_012 with that serial and the typed code. Every reply arrives
 * in callback, keyed by its business code, and a 60-second countdown locks the SMS button between
 * requests.
 */
package com.galnevel.msfwpt.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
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
import com.galnevel.msfwpt.utils.VerifyUtils;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RegistDetailActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, ICallback {
	private TitleView mTitle;
	private EditText userNameEditText, loginPwdEditText, confirmPwdEditText,
			mobileNOEditText, smsCodeEditText, emailEditText;
	private Button getSmsCodeButton, confirmButton;
	private NetAsyncTask getSmsCodeAsyncTask;
	private CountDownTimer getSmsCodeTimer;
	/**
	 * Set from the first element of a successful User_011 reply; until then it is null, and
	 * User_012 sends it as is.
	 */
	private String DXFSSQXH;// 短信发送授权序号
	/** 获取验证码的间隔时间 */
	private static final int GET_SMS_CODE_INTERVAL = 1000;
	/** 获取验证码的总时间长 */
	private static final int GET_SMS_CODE_TIME = 60000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_detail);
		mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.title_activity_regist);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// Taps are ignored while a mutually exclusive dialog is up or once isPauseFlag is
				// set, which callback does on successful registration, so the screen cannot be
				// finished twice.
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					setResult(RESULT_CANCELED);
					// BACK
					finishMyActivity();
				}
			}
		});
		userNameEditText = (EditText) findViewById(R.id.user_name_input);
		// Every field except the SMS code field gets this listener, which is why onFocusChange has
		// no case for it.
		userNameEditText.setOnFocusChangeListener(this);
		loginPwdEditText = (EditText) findViewById(R.id.login_pwd_input);
		loginPwdEditText.setOnFocusChangeListener(this);
		confirmPwdEditText = (EditText) findViewById(R.id.confirm_pwd_input);
		confirmPwdEditText.setOnFocusChangeListener(this);
		mobileNOEditText = (EditText) findViewById(R.id.mobile_NO_input);
		mobileNOEditText.setOnFocusChangeListener(this);
		smsCodeEditText = (EditText) findViewById(R.id.sms_code_input);
		emailEditText = (EditText) findViewById(R.id.email_input);
		emailEditText.setOnFocusChangeListener(this);

		getSmsCodeButton = (Button) findViewById(R.id.sms_code_btn);
		getSmsCodeButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);

		// Counts down 60000 ms in 1000 ms ticks, then re-enables the button. It is cancelled in
		// onDestroy and when User_011 fails.
		getSmsCodeTimer = new CountDownTimer(GET_SMS_CODE_TIME,
				GET_SMS_CODE_INTERVAL) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.i("tag",
						"millisUntilFinished");
				// Integer division truncates, so 59999 ms left shows 59 seconds.
				getSmsCodeButton.setText("重新获取（"
						+ millisUntilFinished
						/ 1000 + "）秒");
			}

			@Override
			public void onFinish() {
				getSmsCodeButton.setEnabled(true);
				getSmsCodeButton.setText("获取验证码");
			}
		};
	}

	@Override
	public void onBackPressed() {
		// The result is set before super finishes the activity, so the caller receives it.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they cannot touch the button after the activity is gone.
		if (null != getSmsCodeTimer) {
			getSmsCodeTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			if (v.equals(getSmsCodeButton)) {
				if (null != mobileNOEditText
						&& !mobileNOEditText.getText().toString().trim()
								.equalsIgnoreCase("")) {
					if (!VerifyUtils.isMobileNO(mobileNOEditText.getText()
							.toString().trim())) {
						DataManagement.showToast("手机号码格式有误，请重新输入",
								RegistDetailActivity.this);
					} else {
						// The button is disabled before the request goes out, so repeated taps
						// cannot start parallel User_011 calls. Callback re-enables it if the
						// request fails.
						getSmsCodeTimer.start();
						getSmsCodeButton.setEnabled(false);
						getSmsCodeButton.setText("360秒后重新获取");
						// Positional parameters: mobile, GMSFZH, XM, then a fixed string. Their
						// order is what the request relies on.
						List<String> sendParams = new ArrayList<String>();
						sendParams.add(mobileNOEditText.getText().toString()
								.trim());
						sendParams.add(DataManagement.GMSFZH);
						sendParams.add(DataManagement.XM);
						sendParams.add("CKvUjC5Hg9pg=");

						// The reply comes back to callback under the code "User_011".
						getSmsCodeAsyncTask = new NetAsyncTask(
								NetAsyncTask.init, this, "User_011",
								sendParams, "Regist_User_011",
								RegistDetailActivity.this, "正在获取验证码");
						getSmsCodeAsyncTask.execute();
					}
				} else {
					DataManagement.showToast("请输入手机号码", this);
				}
			} else if (v.equals(confirmButton)) {
				// A nested chain of checks; the first failing field shows a toast and nothing is
				// sent. Username must be non-empty and at least 6 trimmed characters, and the
				// password at least 4. The confirmation must match exactly, the mobile number must
				// be valid, the SMS code non-empty, and the email non-empty and valid.
				if (null != userNameEditText
						&& !userNameEditText.getText().toString().trim()
								.equalsIgnoreCase("")) {
					if (userNameEditText.getText().toString().trim().length() < 6) {
						DataManagement.showToast("用户名小于6位,请重新输入",
								RegistDetailActivity.this);
					} else {
						if (null != loginPwdEditText
								&& loginPwdEditText.length() != 0) {
							if (loginPwdEditText.length() < 4) {
								DataManagement.showToast("密码小于4位,请重新输入",
										RegistDetailActivity.this);
							} else {
								if (null != confirmPwdEditText
										&& confirmPwdEditText.length() != 0) {
									if (!confirmPwdEditText
											.getText()
											.toString()
											.equals(loginPwdEditText.getText()
													.toString())) {
										DataManagement.showToast(
												"两次输入密码不同，请重新输入", this);
									} else {
										if (null != mobileNOEditText
												&& !mobileNOEditText.getText()
														.toString().trim()
														.equalsIgnoreCase("")) {
											if (!VerifyUtils
													.isMobileNO(mobileNOEditText
															.getText()
															.toString().trim())) {
												DataManagement.showToast(
														"手机号码格式有误，请重新输入",
														RegistDetailActivity.this);
											} else {
												if (null != smsCodeEditText
														&& !smsCodeEditText
																.getText()
																.toString()
																.trim()
																.equalsIgnoreCase(
																		"")) {
													if (null != emailEditText
															&& !emailEditText
																	.getText()
																	.toString()
																	.trim()
																	.equalsIgnoreCase(
																			"")) {
														if (!VerifyUtils
																.isEmail(emailEditText
																		.getText()
																		.toString()
																		.trim())) {
															DataManagement
																	.showToast(
																			"邮箱格式不正确，请重新输入",
																			RegistDetailActivity.this);
														} else {
															// Eighteen positional values for User_012. Empty
															// strings and the constants "3", "0" and "1" hold
															// fixed slots, so inserting or removing an entry
															// shifts every later one.
															List<String> sendParams = new ArrayList<String>();
															sendParams
																	.add(DataManagement.ZCZJXH);
															sendParams
																	.add(userNameEditText
																			.getText()
																			.toString()
																			.trim());
															// The password is sent as the output of
															// Md5.getFullMD5 with the shared encoding setting,
															// not as typed.
															sendParams
																	.add(new Md5()
																			.getFullMD5(
																					loginPwdEditText
																							.getText()
																							.toString(),
																					DataManagement.utf8_unicode));
															sendParams
																	.add(DataManagement.XM);
															sendParams
																	.add("3");
															sendParams
																	.add(mobileNOEditText
																			.getText()
																			.toString()
																			.trim());
															sendParams
																	.add("0");
															sendParams
																	.add(emailEditText
																			.getText()
																			.toString()
																			.trim());
															sendParams.add("");
															sendParams.add("");
															sendParams.add("1");
															sendParams.add("");
															sendParams
																	.add(DataManagement.GMSFZH);
															sendParams
																	.add(DataManagement.XM);
															sendParams.add("");
															sendParams
																	.add(smsCodeEditText
																			.getText()
																			.toString()
																			.trim());
															// The serial from the earlier User_011 reply pairs
															// the typed code with that SMS send.
															sendParams
																	.add(DXFSSQXH);
															sendParams
																	.add("CKvUjC5Hg9pg=");

															NetAsyncTask verifyUsernameNetAsyncTask = new NetAsyncTask(
																	NetAsyncTask.init,
																	this,
																	"User_012",
																	sendParams,
																	"Regist_User_012",
																	RegistDetailActivity.this,
																	"正在提交");
															verifyUsernameNetAsyncTask
																	.execute();
														}
													} else {
														DataManagement
																.showToast(
																		"请输入电子邮箱",
																		RegistDetailActivity.this);
													}
												} else {
													DataManagement.showToast(
															"请输入短信验证码",
															RegistDetailActivity.this);
												}
											}
										} else {
											DataManagement.showToast(
													"请输入手机号码",
													RegistDetailActivity.this);
										}
									}
								} else {
									DataManagement.showToast("请确认登录密码",
											RegistDetailActivity.this);
								}
							}
						} else {
							DataManagement.showToast("请输入登录密码",
									RegistDetailActivity.this);
						}
					}
				} else {
					DataManagement.showToast("请输入用户名",
							RegistDetailActivity.this);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Checks run only on focus loss, and blank fields are skipped, so leaving a field empty
		// gives no toast here.
		if (!hasFocus) {
			switch (v.getId()) {
			case R.id.user_name_input:
				Log.i("tag", userNameEditText.length() + "");
				if (null != userNameEditText && userNameEditText.length() != 0) {
					if (userNameEditText.getText().toString().trim().length() < 6) {
						DataManagement.showToast("用户名小于6位,请重新输入",
								RegistDetailActivity.this);
					} else {
						// Asks User_001 whether the trimmed username is free; callback treats
						// result 10011 as available.
						List<String> sendParams = new ArrayList<String>();
						sendParams.add((String) userNameEditText.getText()
								.toString().trim());
						sendParams.add("");
						NetAsyncTask verifyUsernameNetAsyncTask = new NetAsyncTask(
								NetAsyncTask.init, this, "User_001", sendParams,
								"Regist_User_001", RegistDetailActivity.this,
								"正在验证用户名是否可用");
						verifyUsernameNetAsyncTask.execute();
						break;
					}
				}
				break;
			case R.id.login_pwd_input:
				if (null != loginPwdEditText && loginPwdEditText.length() > 0) {
					if (loginPwdEditText.length() < 4) {
						DataManagement.showToast("密码小于4位,请重新输入",
								RegistDetailActivity.this);
					}
				}
				break;
			case R.id.confirm_pwd_input:
				if (null != loginPwdEditText && null != confirmPwdEditText
						&& confirmPwdEditText.length() > 0) {
					// Exact comparison of untrimmed text, the same rule the confirm chain uses.
					if (!confirmPwdEditText.getText().toString()
							.equals(loginPwdEditText.getText().toString())) {
						DataManagement.showToast("两次输入密码不同，请重新输入",
								RegistDetailActivity.this);
					}
				}
				break;
			case R.id.mobile_NO_input:
				if (null != mobileNOEditText
						&& mobileNOEditText.getText().toString().trim()
								.length() > 0) {
					if (!VerifyUtils.isMobileNO(mobileNOEditText.getText()
							.toString().trim())) {
						DataManagement.showToast("手机号码格式有误，请重新输入",
								RegistDetailActivity.this);
					}
				}
				break;
			case R.id.email_input:
				if (null != emailEditText
						&& emailEditText.getText().toString().trim().length() > 0) {
					if (!VerifyUtils.isEmail(emailEditText.getText().toString()
							.trim())) {
						DataManagement.showToast("邮箱格式不正确，请重新输入",
								RegistDetailActivity.this);
					}
				}
				break;
			}
		}
	}

	@Override
	public void callback(String ywdm, NetResult netResult) {
		// A null result is ignored entirely.
		if (null != netResult) {
			// 10000 is the success code, but only User_011 acts on it. User_001 and User_012 are
			// recognised by 10011 in the else branch instead.
			if (netResult.getResultCode() == 10000) {
				if (ywdm.equalsIgnoreCase("User_011")) {
					// The first success element, passed through checkNull, becomes the serial and
					// is forwarded alone as App_1000. That reply also lands here, but only an
					// error from it produces anything (a toast).
					DXFSSQXH = DataManagement.checkNull(netResult
							.getNetSuccessResult().get(0));
					List<String> sendParams = new ArrayList<String>();
					sendParams.add(DXFSSQXH);
					NetAsyncTask verifyUsernameNetAsyncTask = new NetAsyncTask(
							NetAsyncTask.init, this, "App_1000", sendParams,
							"Regist_User_1000", RegistDetailActivity.this,
							"正在发送授权序号");
					verifyUsernameNetAsyncTask.execute();
				}
			} else {
				if (ywdm.equalsIgnoreCase("User_001")
						&& netResult.getResultCode() == 10011) {
					DataManagement.showToast("该用户名未被注册，可以使用！",
							RegistDetailActivity.this);
				} else if (ywdm.equalsIgnoreCase("User_012")
						&& netResult.getResultCode() == 10011) {
					// The preferences file name comes from GlobalData under "SurviveValidation",
					// opened with mode 0. Remember-password and auto-login are switched off, the
					// stored password is emptied, and the new username is saved.
					SharedPreferences mInfo = getSharedPreferences(
							(String) GlobalData.getInstance().getValue(
									"SurviveValidation"), 0);
					SharedPreferences.Editor editor = mInfo.edit();
					editor.putBoolean("IS_REMEMBER_PWD", false);
					editor.putBoolean("IS_AUTO_LOGIN", false);
					editor.putString("PASSWORD", "");
					editor.putString("USER_NAME", userNameEditText
							.getText().toString().trim());
					editor.commit();
					// Blocks further clicks and back taps while the screen closes with RESULT_OK.
					isPauseFlag = true;
					DataManagement.showToast("注册成功！", RegistDetailActivity.this);
					setResult(RESULT_OK);
					finishMyActivity();
				} else {
					// On a failed User_011 the countdown stops and the button is restored, so the
					// user can retry at once.
					if (ywdm.equalsIgnoreCase("User_011")) {
						getSmsCodeTimer.cancel();
						getSmsCodeButton.setEnabled(true);
						getSmsCodeButton.setText("获取验证码");
					}
					DataManagement.showToast(netResult.getErrorMessage(),
							RegistDetailActivity.this);
				}
			}
		}
	}
}
