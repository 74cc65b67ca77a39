/*
 * Shows the results of a network query in a list, or an error and a "no result" message. The
 * layout is inflated in onCreateView, the list and message views are looked up in
 * onActivityCreated, and callback later receives the query outcome and hands rows to showList. The
 * shared fields listView, noresult_text and mActivity must be set before callback runs. A success
 * result is normalised into a list of rows, whether the response holds one record or many.
 */
package com.galnevel.msfwpt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.ListViewAdapter;
import com.galnevel.msfwpt.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class YLDDJGBaseFragment extends BaseFragment {
	public String parseCode;
	public TextView noresult_text;
	public String ywdm_true;
	public MyListView listView;
	ListViewAdapter adapter;
	LayoutInflater inflater;
	private View mParent;
	private FragmentActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_yy, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();
		// callback uses these views, so a result that arrives before onActivityCreated would find
		// them null.
		listView = (MyListView) mParent.findViewById(R.id.listView);
		noresult_text=(TextView)mParent.findViewById(R.id.text_noresult);

	}

	//展示查询结果的listview
	private void showList(List<List<String>> netResult,
			List<String> xmlResult, boolean isRepeat) {
		// A new adapter is built on every call, so each result replaces the previous rows rather
		// than adding to them.
		adapter = new ListViewAdapter(mActivity, netResult, xmlResult,
				isRepeat);

		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public void callback(String ywdm, NetResult netResult) {
		// Only result code 10000 counts as success. Any other code shows the server's error
		// message as a toast and hides the list behind the no-result text.
		if (netResult.getResultCode() != 10000) {
			DataManagement.showToast(netResult.getErrorMessage(), mActivity);
			noresult_text.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			noresult_text.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			List<List<String>> temp = new ArrayList<List<String>>();
			// With repeat results, element 0 of the success list already holds all the rows.
			// Otherwise the whole success list is one record and is wrapped, so temp holds one
			// row. Either way the adapter receives a list of rows.
			if(netResult.isRepeat()){
				// 重复结果时，第一项本身就是结果列表
				temp = (List) netResult.getNetSuccessResult().get(0);
			}else{
				temp.add(netResult.getNetSuccessResult());
			}
			showList(temp, netResult.getXmlSuccessResult(), netResult.isRepeat());
		}
	}

}
