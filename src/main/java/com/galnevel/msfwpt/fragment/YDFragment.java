/*
 * Runs the remote query "query_305" for the current user and passes the answer on to the base
 * class callback. The first time the fragment is shown after onActivityCreated, onHiddenChanged
 * builds the parameter list and starts the task. Later visibility changes do not query again, but
 * pull-to-refresh on the inherited listView reruns the task with the same list.
 */
package com.galnevel.msfwpt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class YDFragment extends YLDDJGBaseFragment implements ICallback,
		MyListView.OnRefreshListener {
	private FragmentActivity mActivity;
	private List<String> list;
	/**
	 * Set when the activity is created and cleared the first time the fragment is shown, so the
	 * first query runs once per activity creation.
	 */
	private boolean onCreateFlag = false;

	public static YDFragment newInstance(int index) {
		YDFragment f = new YDFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater
				.inflate(R.layout.fragment_yd, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onCreateFlag = true;
		mActivity = getActivity();
		listView.setonRefreshListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && onCreateFlag) {
			onCreateFlag = false;
			// The parameters are positional: the values the profile screen shows as SI card
			// number, ID and name, then "1" and two empty strings.
			list = new ArrayList<String>();
			list.add(DataManagement.SBKH);
			list.add(DataManagement.GMSFZH);
			list.add(DataManagement.XM);
			list.add("1");
			list.add("");
			list.add("");
			startAsyncTask();
		}
	}

	@Override
	public void callback(String cxywdm, NetResult netResult) {

		super.callback(cxywdm, netResult);
	}

	private void startAsyncTask() {
		NetAsyncTask mMyAsyncTask = new NetAsyncTask(NetAsyncTask.init,
				mActivity, "query_305", list, "query_305", this,
				getString(R.string.search_text));
		mMyAsyncTask.execute();
	}

	@Override
	public void onRefresh() {
		// Reuses the list built the first time the fragment was shown.
		startAsyncTask();
		listView.onRefreshComplete();
	}

}
