package com.galnevel.msfwpt;

import static com.galnevel.msfwpt.AccountTest.click;
import static com.galnevel.msfwpt.AccountTest.next;
import static com.galnevel.msfwpt.AppStart.toast;
import static com.galnevel.msfwpt.AccountTest.type;
import static com.galnevel.msfwpt.AccountTest.waitReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galnevel.msfwpt.activity.ChangePasswordActivity;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.activity.OthersFragmentActivity;
import com.galnevel.msfwpt.activity.RegistActivity;
import com.galnevel.msfwpt.activity.RegistDetailActivity;
import com.galnevel.msfwpt.utils.DataManagement;

import standin.WebService;

/** Registering an account in two steps, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void start() throws Exception {
		new AccountTest().start();
	}

	/** Leaves a field the way the user does, by moving the focus to the next one. */
	private static void leave(Activity activity, int id, int nextId) {
		// Focusing the field and then the next one makes it lose focus; the username check is
		// started by that, as the waits after each leave show.
		activity.findViewById(id).requestFocus();
		activity.findViewById(nextId).requestFocus();
	}

	@Test
	public void register() throws Exception {
		ActivityController<? extends Activity> home = AppStart.launch();
		click(home.get(), R.id.login);
		ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(home.get()).getNextStartedActivity()).setup();
		LoginActivity login = loginScreen.get();
		click(login, R.id.btn_register);
		// Login stays paused while the registration screens run and is resumed only after their
		// results are handed back.
		loginScreen.pause();
		// peek leaves the intent queued for next to build from, and keeps it for the later
		// receiveResult call.
		Intent registIntent = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.name_input, "陈明");
		type(regist, R.id.id_input, "440106198006201552");
		click(regist, R.id.next_btn);
		// A rejected ID gives only the toast, and the form stays in place for the corrected ID.
		assertEquals("身份证号无效,不是合法的身份证号", toast());
		type(regist, R.id.id_input, "440106198006201551");
		click(regist, R.id.next_btn);
		waitReply();
		Intent detailIntent = shadowOf(regist).peekNextStartedActivityForResult().intent;
		RegistDetailActivity detail = next(regist, RegistDetailActivity.class);
		// Back from the details registers nothing, so the first form stays open.
		RegistDetailActivity left = Robolectric.buildActivity(RegistDetailActivity.class, detailIntent).setup().get();
		left.onBackPressed();
		assertTrue(left.isFinishing());
		// Its result code is handed to the form the way the platform would, and the form must not
		// finish.
		shadowOf(regist).receiveResult(detailIntent, shadowOf(left).getResultCode(), null);
		assertFalse(regist.isFinishing());

		type(detail, R.id.user_name_input, "zhangsan01");
		leave(detail, R.id.user_name_input, R.id.login_pwd_input);
		waitReply();
		assertEquals("该用户名已被注册", toast());
		type(detail, R.id.user_name_input, "chenming01");
		leave(detail, R.id.user_name_input, R.id.login_pwd_input);
		waitReply();
		assertEquals("该用户名未被注册，可以使用！", toast());

		// Ten digits are rejected before any request is sent.
		type(detail, R.id.mobile_NO_input, "1390013900");
		click(detail, R.id.sms_code_btn);
		assertEquals("手机号码格式有误，请重新输入", toast());
		type(detail, R.id.mobile_NO_input, "13900139005");
		click(detail, R.id.sms_code_btn);
		waitReply();
		assertFalse(detail.findViewById(R.id.sms_code_btn).isEnabled());
		String code = new JSONObject(new String(Files.readAllBytes(WebService.data.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("sms").getJSONObject(0).getString("YZM");

		// Several fields are wrong at once. The checks run as password match, then email format,
		// then the server's code check, and each toast names the first check that fails.
		type(detail, R.id.login_pwd_input, "abcd");
		type(detail, R.id.confirm_pwd_input, "abce");
		type(detail, R.id.sms_code_input, "12345");
		type(detail, R.id.email_input, "chenming@example");
		click(detail, R.id.confirm_btn);
		assertEquals("两次输入密码不同，请重新输入", toast());
		type(detail, R.id.confirm_pwd_input, "abcd");
		click(detail, R.id.confirm_btn);
		assertEquals("邮箱格式不正确，请重新输入", toast());
		type(detail, R.id.email_input, "chenming@example.com");
		click(detail, R.id.confirm_btn);
		waitReply();
		assertEquals("短信验证码错误", toast());
		type(detail, R.id.sms_code_input, code);
		click(detail, R.id.confirm_btn);
		waitReply();
		assertEquals("注册成功！", toast());
		assertTrue(detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// RESULT_OK finishes the form, and its result code is then passed on to the login screen.
		shadowOf(regist).receiveResult(detailIntent, Activity.RESULT_OK, null);
		assertTrue(regist.isFinishing());
		shadowOf(login).receiveResult(registIntent, shadowOf(regist).getResultCode(), null);
		loginScreen.resume();
		// On resume the login screen holds the newly registered username.
		assertEquals("chenming01", ((EditText) login.findViewById(R.id.et_usrname)).getText().toString());
		type(login, R.id.et_password, "abcd");
		click(login, R.id.btn_login);
		waitReply();
		assertTrue(login.isFinishing());
		// After login, DataManagement holds the name and phone entered at registration.
		assertEquals("陈明", DataManagement.XM);
		assertEquals("13900139005", DataManagement.LXDH);
	}

	@Test
	public void changePassword() throws Exception {
		ActivityController<? extends Activity> home = AccountTest.loggedIn("zhangsan01", "123456");
		click(home.get(), R.id.buttonMore);
		OthersFragmentActivity more = next(home.get(), OthersFragmentActivity.class);
		click(more, R.id.password);
		// The intent is kept to hand the change screen's result back later.
		Intent intent = shadowOf(more).peekNextStartedActivityForResult().intent;
		ChangePasswordActivity change = next(more, ChangePasswordActivity.class);
		type(change, R.id.et_old_password, "111111");
		type(change, R.id.et_new_password, "abc123");
		type(change, R.id.et_conform_password, "abc123");
		click(change, R.id.btn_commit);
		waitReply();
		assertEquals("原密码错误", toast());
		// A wrong old password keeps the screen open for another try.
		assertFalse(change.isFinishing());
		type(change, R.id.et_old_password, "123456");
		click(change, R.id.btn_commit);
		waitReply();
		assertEquals("修改密码成功，请重新登录", toast());
		assertTrue(change.isFinishing());

		// Handing the result back sets DataManagement.STATE to "1", finishes the "more" screen and
		// opens login filled with the username.
		shadowOf(more).receiveResult(intent, shadowOf(change).getResultCode(), null);
		assertEquals("1", DataManagement.STATE);
		assertTrue(more.isFinishing());
		LoginActivity login = next(more, LoginActivity.class);
		assertEquals("zhangsan01", ((EditText) login.findViewById(R.id.et_usrname)).getText().toString());
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitReply();
		// The old password no longer logs in after the change.
		assertEquals("用户名或密码错误", toast());
		type(login, R.id.et_password, "abc123");
		click(login, R.id.btn_login);
		waitReply();
		assertTrue(login.isFinishing());
	}
}
