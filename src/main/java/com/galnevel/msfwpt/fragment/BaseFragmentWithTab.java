/*
 * Base of the tab fragments hosted by FragActivity. It keeps the hosting activity in mActivity
 * once the activity is created, and checkUserState lets a tab open a query only for a verified
 * user: with STATE "1" (not logged in) or "3" (identity not verified) it shows the matching
 * prompt as a toast and returns false.
 */
package com.galnevel.msfwpt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.utils.DataManagement;

public class BaseFragmentWithTab extends BaseFragment {

	protected FragmentActivity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
	}

	public boolean checkUserState() {
		if (DataManagement.STATE.equals("1")) {
			DataManagement.showToast(getString(R.string.unlog_alert), mActivity);
			return false;
		} else if (DataManagement.STATE.equals("3")) {
			DataManagement.showToast(getString(R.string.unidentity_alert), mActivity);
			return false;
		}
		return true;
	}
}
