/*
 * Shows the user's profile screen. onCreateView fills text fields from static values in
 * DataManagement, and onResume picks a panel from DataManagement.STATE: "1" shows the linear_gone
 * panel, and any other value shows the scrolling panel with an identity status line. A click on
 * logout, the login button, the password row or the identity row either opens another activity or
 * raises a two-button confirmation dialog. The dialog answers through onDialogResult, which clears
 * the stored login settings, sets STATE back to "1" and reopens the login screen. The isPauseFlag
 * from BaseFragment is set whenever navigation starts, and later clicks return early while it is
 * true.
 */
package com.galnevel.msfwpt.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnevel.android.app.SurviveValidationApplication;
import com.galnevel.android.command.Command;
import com.galnevel.android.command.CommandFactory;
import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.android.dialogresult.IDialogResult;
import com.galnevel.android.objectfactory.ObjectFactory;
import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.activity.ChangePasswordActivity;
import com.galnevel.msfwpt.activity.IdentityAuthenticationActivity;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.utils.DataManagement;

public class MyInfoFragment extends BaseFragment implements View.OnClickListener,
		IDialogResult {

	private LinearLayout linear;
	private ScrollView linear2;
	private TextView identityState, mNameTextView, mPersonalNumberTextView,
			mIDTextView, mSICardNumberTextView, mPhoneNumberTextView,
			mEmailTextView;
	Button logoutBtn, loginBtn;
	/**
	 * Root view kept so onResume can look up the identity row after onCreateView has returned.
	 */
	private View v;

	public MyInfoFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_my_info, container, false);
		logoutBtn = (Button) v.findViewById(R.id.logout);
		logoutBtn.setOnClickListener(this);
		loginBtn = (Button) v.findViewById(R.id.state_btn);
		loginBtn.setOnClickListener(this);
		linear = (LinearLayout) v.findViewById(R.id.linear_gone);
		linear2 = (ScrollView) v.findViewById(R.id.linear_visible);
		identityState = (TextView) v.findViewById(R.id.tv_identity_state);

		LinearLayout linear1 = (LinearLayout) v.findViewById(R.id.password);
		linear1.setOnClickListener(this);

		// The profile values are read only here, so later changes to the DataManagement fields
		// appear only when the view is created again.
		mNameTextView = (TextView) v.findViewById(R.id.tv_name);
		mNameTextView.setText(DataManagement.XM);

		mPersonalNumberTextView = (TextView) v
				.findViewById(R.id.tv_personal_number);
		mPersonalNumberTextView.setText(DataManagement.GRBH);

		mIDTextView = (TextView) v.findViewById(R.id.tv_id);
		mIDTextView.setText(DataManagement.GMSFZH);

		mSICardNumberTextView = (TextView) v.findViewById(R.id.tv_SIcard_number);
		mSICardNumberTextView.setText(DataManagement.SBKH);

		mPhoneNumberTextView = (TextView) v
				.findViewById(R.id.tv_contact_phone_number);
		mPhoneNumberTextView.setText(DataManagement.LXDH);

		mEmailTextView = (TextView) v.findViewById(R.id.tv_email);
		mEmailTextView.setText(DataManagement.EMAIL);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onResume() {

		super.onResume();
		// STATE must be non-null here, since equals is called on it. "2" shows the identity as
		// verified; any value other than "1" or "2" shows the unverified text with a detail arrow.
		if (DataManagement.STATE.equals("1")) {
			linear2.setVisibility(View.GONE);
			linear.setVisibility(View.VISIBLE);
		} else {
			linear.setVisibility(View.GONE);
			linear2.setVisibility(View.VISIBLE);
			if (DataManagement.STATE.equals("2")) {
				identityState.setText("已认证");
			} else {
				identityState.setText("未认证");
				// The identity row gets its click listener only in this unverified branch, and
				// onClick's identityLine case depends on that.
				LinearLayout linear1 = (LinearLayout) v
						.findViewById(R.id.identityLine);
				linear1.setOnClickListener(this);
				Drawable drawable = getResources().getDrawable(
						R.drawable.btn_detail);
				// setCompoundDrawables uses the bounds already set on the drawable, so they are
				// set here to its minimum width and height.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				identityState.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}

	/**
	 * Builds a Command that describes a two-button dialog (icon, title, message, yes and no
	 * labels) and names this fragment as the result receiver, then asks ObjectFactory to create
	 * it. The dialog is stored in GlobalData under "IDialog" before it is shown; if creation
	 * returns null nothing is shown and logout goes no further.
	 */
	private void logout() {
		Command dialogCommand = CommandFactory.newInstance();
		dialogCommand.setData("Context", getActivity());
		String message = SurviveValidationApplication.getInstance().getString(
				R.string.logout_alert_message);
		dialogCommand.setData("Command_dialog_activity", getActivity());
		dialogCommand.setData("Icon", "icon_dialog");
		dialogCommand.setData("Title", "app_name");
		dialogCommand.setData("TextViewText", message);
		dialogCommand.setData("PositiveButtonText", "yes");
		dialogCommand.setData("NegativeButtonText", "no");
		dialogCommand.setData("CommandID", "DoubleButtonCustomDialog");
		dialogCommand.setData("DialogInterface", this);

		CustomDialog dialog = ObjectFactory.getInstance()
				.createDialog(dialogCommand);
		if (dialog != null) {
			GlobalData.getInstance().setGlobalDataMap("IDialog", dialog);
			dialog.showDialog(dialogCommand);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped while a mutex dialog is active or after this fragment has already
		// started navigation, which stops a double tap from opening two screens.
		if (DataManagement.isMutexDialog() || isPauseFlag) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {

		case R.id.logout:
			logout();
			break;
		case R.id.state_btn:
			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			// Setting the flag after each launch makes further clicks return early while the new
			// screen opens.
			isPauseFlag = true;
			break;
		case R.id.password:
			intent = new Intent(getActivity(), ChangePasswordActivity.class);
			startActivityForResult(intent, 2000);
			isPauseFlag = true;
			break;
		case R.id.identityLine:
			intent = new Intent(getActivity(),
					IdentityAuthenticationActivity.class);
			startActivity(intent);
			isPauseFlag = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogResult(Command dialogCommand) {
		// The dialog is closed whichever button was pressed; only the positive key goes on to the
		// logout steps.
		CustomDialog.closeDialog();
		// 30010: positive button of the double-button dialog
		if (((Integer) dialogCommand.getData("DialogClickKey")).intValue() == 30010) {
			// Turns off remembered password and auto-login and blanks the password in the
			// preference file whose name GlobalData holds under "SurviveValidation"; commit writes
			// the changes synchronously.
			SharedPreferences mInfo = getActivity().getSharedPreferences(
					(String) GlobalData.getInstance().getValue(
							"SurviveValidation"), getActivity().MODE_PRIVATE);
			SharedPreferences.Editor editor = mInfo.edit();
			editor.putBoolean("IS_REMEMBER_PWD", false);
			editor.putBoolean("IS_AUTO_LOGIN", false);
			editor.putString("PASSWORD", "");
			editor.commit();

			// "1" is the logged-out state that onResume checks here and in the other fragments.
			DataManagement.STATE = "1";
			isPauseFlag = true;
			// The new LoginActivity is started from this activity right after finish is called on
			// it; the "from" extra carries "logout" to mark where the start came from.
			getActivity().finish();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("from", "logout");
			startActivity(intent);
		}
	}
}
