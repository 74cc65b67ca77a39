/*
 * Holds app-wide shared state and helpers that every screen reads and changes through static
 * fields. These include the logged-in user's identity values used to build requests, and the
 * business codes that name each server query or step. The static helpers apply server-driven
 * Command objects to the current screen. updateView finds a view by the command's UITag and sets
 * its text, image or visibility, while updateDialog creates, updates or closes the one dialog kept
 * in GlobalData under "IDialog". showToast keeps a single toast on screen, and isMutexDialog lets
 * screens skip work while a CustomDialog is showing.
 */
package com.galnevel.msfwpt.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnevel.android.command.Command;
import com.galnevel.android.communication.IProcess;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;

public class DataManagement {
	public static String ZCZJXH;
	// 获取 登陆窗口 用户输入的登陆的 用户名
	public static String USERNAME = "";
	public static String LXDH = "";
	public static String EMAIL = "";
	public static String SEX = "";
	public static String STATE = "1";

	public static final String XML_DXYZM2 = "App_1000";

	/**
	 * Several codes share one value, such as XML_SFRZ and SFRZ, so comparing a code by value
	 * cannot tell them apart.
	 */
	public static final String XML_SFRZ = "User_033";
	// 用户登陆
	public static final String YHDL = "User_001";

	// 注册客户端注册识别码
	public static final String REGIST_ZCSQH = "CKvUjC5Hg9pg=";

	// 社保卡号
	public static String SBKH = "";
	// 公民身份证号
	public static String GMSFZH = "";
	// 待遇享受人的姓名
	public static String XM = "";

	// 个人编号 、 机构编号
	public static String GRBH = "";
	public static String JGBH = "";
	public static final String GRZHYE = "query_306";// 获取《个人账户余额信息》
	public static final String YLIAO = "YLIAO";
	public static final String YLAO = "YLAO";

	// 激活页面中 短信验证码1的 业务代码
	public static final String DXYZM1 = "User_011";
	public static final String XML_REGIST_GET_SMSCODE = "Regist_User_011";

	// 激活页面 第一步的 发送短信验证码 业务代码
	public static final String XML_REGIST_DXFSSQYZ = "Regist_User_1000";

	// 注册界面 第二步中的 客户端注册识别码的 业务代码
	public static final String XML_REGIST_USERNAME = "Regist_User_001";
	/**
	 * Same value as YHDL; each XML_ twin adds a step prefix to the plain code, as Regist_User_001
	 * does for User_001.
	 */
	public static final String REGIST_USERNAME = "User_001";

	// 注册界面 第三步中的 身份证号 和 姓名 的业务代码
	public static final String XML_REGIST_ID_NAME = "Regist_User_010";
	public static final String REGIST_ID_NAME = "User_010";

	// 注册界面 第四步中的 保存信息的 业务代码
	public static final String XML_REGIST_SAVE_INFO = "Regist_User_012";
	public static final String REGIST_SAVE_INFO = "User_012";

	// 判断是否通过身份认证 身份认证中 点击 下一步的业务代码
	public static final String SFRZ = "User_033";

	// 登录界面的业务代码
	public static final String XML_LOGIN = "Login_User_001";

	public static final String SCRZ = "SCRZ";
	// 获取 上传照片的 业务代码
	public static final String uploadPhotoYwdm1 = "App_999";
	public static final String uploadPhotoYwdm2 = "Sionline_App";
	public static final String XML_UPLOADPHOTO1 = "App_999";
	/**
	 * The XML_ upload codes repeat the plain upload codes exactly, with no prefix.
	 */
	public static final String XML_UPLOADPHOTO2 = "Sionline_App";

	// 判断是否通过身份认证 的业务代码
	public static final String SFRZ_PARAM = "User_032";

	// 查询结果 弹出框的业务代码
	public static final String CXJG = "cxjg";

	// 获取参保信息
	public static final String CBXX = "query_001";
	public static final String XML_CBXX = "query_001";
	// 修改密码 验证验证码 的业务代码
	public static final String CHANGE_PWD = "User_015";
	public static final String XML_CHANGE_PWD = "ChangePassword_User_015";

	public static final String SHBXGXZY = "query_003";

	public static final String YLQYJL = "query_004";

	public static final String YLFYJSXX = "query_304";

	public static final String YDJYXX = "query_302";

	// 传递要显示的Fragment序号的Intent键
	public static final String INTENT_FRAGMENT_INDEX_KEY = "fragmentIndexKey";

	public static final String ZYDJXX = "query_301";

	public static final String NDDYXX = "query_303";

	public static final String LTXQK = "query_101";
	public static final String YLBXDDJG = "query_305";// 医疗保险定点机构

	public static final String JFMX = "query_002";

	public static final String JFMX_YL = "query_002_2";

	public static final String DYMX = "query_102";

	public static final String DYBZ = "query_105";

	public static final String YDJZDJXX = "query_107";

	public static final String JFMX_XNB = "query_002_1";

	public static final String LNTZ = "query_103";

	public static final String LNFF = "query_104";

	public static final String ZGXZSP = "query_106";

	public static final String GRZHSZMX = "query_307";

	public static String gbk_unicode = "GBK";
	public static String utf8_unicode = "UTF-8";
	public static final int REQUESTCODE_RESETPWD = 2000;

	public static final int RESULTCODE_BACK = 1000;
	public static final int RESULTCODE_RESETPWD = 1001;

	public static IProcess updateIProcess;
	/**
	 * The toast now showing, kept so showToast can cancel it before showing the next one.
	 */
	private static Toast toast;

	// 获取字符串资源 如果没有 则 返回 自身
	public static String getStringData(String oldValue, Activity context) {
		// Looks the value up as a string resource name in this app's package; getIdentifier
		// returns 0 when no such resource exists, and then the text comes back unchanged. For
		// example, "search_text" resolves to that resource's text, while a name with no resource
		// returns itself.
		int resID = context.getResources().getIdentifier(oldValue, "string",
				context.getPackageName());
		if (resID != 0) {
			// If the id found prints as exactly the input text, the input is returned as is
			// instead of being loaded as a resource.
			if (String.valueOf(resID).equals(oldValue)) {
				return oldValue;
			} else {
				return context.getResources().getString(resID);
			}
		} else {
			return oldValue;
		}
	}

	// 根据名称获取图片ID 然后更新 画面
	public static void updateView(Command command, Activity context) {
		// The tag is searched for across the whole window of the activity, and the first matching
		// view is used, so tags must be unique per screen.
		String strTextID = (String) command.getData("UITag");

		View view = context.getWindow().getDecorView()
				.findViewWithTag(strTextID);

		// EditText is tested before TextView because EditText is a TextView subclass; text goes
		// through getStringData, so a resource name shows that resource's text.
		if (EditText.class.isInstance(view)) {
			String str = (String) command.getData("UIText");
			if (str != null) {
				((EditText) view).setText(DataManagement.getStringData(str,
						context));
			}
		} else if (TextView.class.isInstance(view)) {
			String str = (String) command.getData("UIText");
			if (str != null) {
				((TextView) view).setText(DataManagement.getStringData(str,
						context));
			}
		} else if (ImageView.class.isInstance(view)) {
			// A Bitmap in UIImage wins over a UIDrawable name, and a named drawable is set as the
			// background rather than as the image content.
			if (command.getData("UIImage") != null) {
				((ImageView) view).setImageBitmap((Bitmap) command
						.getData("UIImage"));
			} else if (command.getData("UIDrawable") != null) {
				String strImageName = (String) command.getData("UIDrawable");

				if (strImageName != null && !strImageName.equalsIgnoreCase("")) {
					int ret = context.getResources().getIdentifier(
							strImageName, "drawable",
							context.getPackageName());

					// A missing drawable is only logged and leaves the view as it was.
					if (ret == 0) {
						Log.i("ResultCode", "不存在名为" + strImageName + "的图片");
					} else {
						((ImageView) view).setBackgroundResource(ret);
					}
				}
			}
		} else if (ImageButton.class.isInstance(view)) {
			String strImageName = (String) command.getData("UIDrawable");

			if (strImageName != null && !strImageName.equalsIgnoreCase("")) {
				int ret = context.getResources().getIdentifier(strImageName,
						"drawable", context.getPackageName());

				if (ret == 0) {
					Log.i("ResultCode", "ImageButton 获取不到");
					return;
				}

				((ImageButton) view).setBackgroundResource(ret);

			}
		}

		// Visibility is applied after any content change, whatever the view type; only Visible and
		// Gone, in any letter case, act, and null, the text "null", empty or other values leave it
		// unchanged.
		String strVisibility = (String) command.getData("UIVisibility");

		if (view != null && strVisibility != null && !strVisibility.equals("null")
				&& !strVisibility.equals("")) {

			if (strVisibility.equalsIgnoreCase("Visible")) {

				view.setVisibility(View.VISIBLE);

			} else if (strVisibility.equalsIgnoreCase("Gone")) {

				view.setVisibility(View.GONE);

			}

		}

	}

	// 更新对话框的方法
	public static void updateDialog(Command command, Activity context) {
		// DialogType picks the action, and a missing or unknown type does nothing.
		String strDialogFlag = (String) command.getData("DialogType");
		if (strDialogFlag != null && strDialogFlag.equals("CreateDialog")) {
			CustomDialog customDialog = ObjectFactory.getInstance()
					.createDialog(command);

			if (customDialog != null) {
				// The context travels inside the command, the only argument showDialog receives.
				command.setData("Context", context);
				customDialog.showDialog(command);

				// Stored under IDialog so later UpdateDialog and DissmissDialog commands reach
				// this same dialog.
				GlobalData.getInstance().setGlobalDataMap("IDialog",
						customDialog);
			}
		} else if (strDialogFlag != null
				&& strDialogFlag.equals("UpdateDialog")) {
			CustomDialog customDialog = (CustomDialog) GlobalData.getInstance()
					.getValue("IDialog");
			if (customDialog != null) {
				customDialog.updateDialog(command);
			}
		} else if (strDialogFlag != null
				&& strDialogFlag.equals("DissmissDialog")) {

			CustomDialog customDialog = (CustomDialog) GlobalData.getInstance()
					.getValue("IDialog");

			if (customDialog != null) {
				// The stored instance is only checked for null, and the closing itself goes
				// through the static closeDialog.
				CustomDialog.closeDialog();
			}
		}
	}

	public static void showToast(String message, Activity mActivity) {
		// Cancelling the previous toast first keeps rapid calls from queuing several messages.
		if (toast != null) {
			toast.cancel();
		}

		// Inflated with no parent because the toast itself hosts the view.
		View toastView = mActivity.getLayoutInflater()
				.inflate(R.layout.toast, null);

		TextView messagetv = (TextView) toastView.findViewById(R.id.message);
		messagetv.setText(message);

		toast = new Toast(mActivity);
		// The custom layout is centered and shown for the short duration.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

	public static boolean isMutexDialog() {
		// True while CustomDialog.customDialog is set; YYFragment uses it to skip requests while
		// another dialog is up.
		return CustomDialog.customDialog != null;
	}

	public static String checkNull(Object object) {
		// Maps null to an empty string; any other value must already be a String, or the cast
		// throws ClassCastException.
		return (object == null) ? "" : (String) object;
	}

}
