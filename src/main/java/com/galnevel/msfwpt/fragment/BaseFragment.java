/*
 * Tracks pause state: isPauseFlag turns true in onPause and false in onResume.
 */
package com.galnevel.msfwpt.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

	public boolean isPauseFlag = false;

	@Override
	public void onResume() {
		super.onResume();
		isPauseFlag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isPauseFlag = true;
	}
}
