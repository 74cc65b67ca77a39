/*
 * Shows a settings screen whose four rows and switch all answer with the same not-yet-available
 * toast. The preference file named in GlobalData is opened in onCreate, the views are looked up in
 * onActivityCreated, and onResume reads the stored switchState to draw the switch closed (0) or
 * open (any other value). The order matters because onResume needs both the preferences and
 * switchbtn, which the earlier callbacks set.
 */
package com.galnevel.msfwpt.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.utils.DataManagement;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout linear1, linear2, linear3, linear4;
	private TextView switchbtn;
	private View v;
	private SharedPreferences preferences;
	private int switchState;

	public SettingFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getActivity().getSharedPreferences(
				(String) GlobalData.getInstance().getValue(
						"SurviveValidation"), getActivity().MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.fragment_setting, container, false);
		return v;
	}

	@Override
	public void onResume() {

		super.onResume();
		// A missing switchState reads as 0, so the closed drawable shows until some value is
		// stored; nothing in this class writes it.
		switchState = preferences.getInt("switchState", 0);
		if (switchState == 0) {
			switchbtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.switch_close), null);
		} else {
			switchbtn.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.switch_open), null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The lookups run here, after onCreateView has set v and before onResume uses switchbtn.
		switchbtn = (TextView) v.findViewById(R.id.switchbtn);
		linear1 = (LinearLayout) v.findViewById(R.id.linear1);
		linear2 = (LinearLayout) v.findViewById(R.id.linear2);
		linear3 = (LinearLayout) v.findViewById(R.id.linear3);
		linear4 = (LinearLayout) v.findViewById(R.id.linear4);
		switchbtn.setOnClickListener(this);
		switchbtn.setOnClickListener(this);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);
		linear4.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// Taps are ignored while a mutex dialog is up or isPauseFlag is set.
		if (DataManagement.isMutexDialog() || isPauseFlag) {
			return;
		}
		switch (view.getId()) {
		case R.id.linear1:
		case R.id.linear2:
		case R.id.linear3:
		case R.id.linear4:
			DataManagement.showToast("该功能暂未开通", getActivity());
			break;
		case R.id.switchbtn:
			DataManagement.showToast("该功能暂未开通", getActivity());
			break;
		}
	}
}
