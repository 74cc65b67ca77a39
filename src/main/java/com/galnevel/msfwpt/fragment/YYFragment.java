/*
 * Shows a hospital-level dropdown above a pull-to-refresh list and sends a designated-institution
 * query (business code YLBXDDJG) through NetAsyncTask whenever a level is picked or the list is
 * pulled. onActivityCreated wires the spinner and the inherited list view to this fragment.
 * onItemSelected builds the shared request parameter list, and onRefresh resends whichever list
 * was built last. Replies come back through callback, which hands them to the base fragment. A
 * selection is ignored while a custom dialog is open or the inherited pause flag is set.
 */
package com.galnevel.msfwpt.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class YYFragment extends YLDDJGBaseFragment implements AdapterView.OnItemSelectedListener, ICallback,
		MyListView.OnRefreshListener {
	private FragmentActivity mActivity;
	private Spinner spinner;
	private View mParent;
	private List<String> list;
	/**
	 * Set in onActivityCreated and cleared by the first accepted selection, so the selection the
	 * spinner reports on its first layout sends an empty level code whatever the position.
	 */
	private boolean onCreateFlag = false;

	public static YYFragment newInstance(int index) {
		YYFragment fragment = new YYFragment();

		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		fragment.setArguments(bundle);
		return fragment;
	}

	// 存放下拉列表选择项的内容
	private String[] spinnerItemsContent = { "00", "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10" };
	// 存放下拉列表选择项的标题
	private String[] spinnerItemsTitle = { "请选择医院等级", "三级特等", "三级甲等", "三级乙等",
			"三级丙等", "二级甲等", "二级乙等", "二级丙等", "一级甲等", "一级乙等", "一级丙等" };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_yy, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mParent = getView();
		mActivity = getActivity();

		onCreateFlag = true;

		// listView is inherited; registering this fragment makes a pull-to-refresh call onRefresh.
		listView.setonRefreshListener(this);

		spinner = (Spinner) mParent.findViewById(R.id.spinner_yy);

		// The adapter shows spinnerItemsTitle, whose indexes line up with spinnerItemsContent, so
		// a selected position maps straight to a level code.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
				R.layout.spinner_textview, spinnerItemsTitle);

		adapter.setDropDownViewResource(R.layout.spinner_checked_text);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 判断是不是其他对话框弹出了
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			// A new list is built on every accepted selection and kept in the field, because
			// startAsyncTask sends whatever list was built last; the order is card number, ID
			// number, name, "0", an empty string, then the level code.
			list = new ArrayList<String>();
			list.add(DataManagement.SBKH);
			list.add(DataManagement.GMSFZH);
			list.add(DataManagement.XM);
			list.add("0");
			list.add("");
			// 用于判断Fragment onActivityCreated方法是否调用
			if (onCreateFlag) {
				onCreateFlag = false;
				list.add("");
			} else if (position == 0) {
				list.add("");
			} else {
				// Example: position 2 shows 三级甲等 and sends code "02"; position 0 is the prompt
				// title and sends an empty code instead.
				list.add(spinnerItemsContent[position]);
			}

			startAsyncTask();
		}
	}

	/**
	 * Uses YLBXDDJG as both the request code and the reply key and this fragment as the callback,
	 * showing search_text while it runs; it reads the list field, so it sends the parameters from
	 * the latest selection.
	 */
	private void startAsyncTask() {
		// 用于显示搜索进度的等待框
		NetAsyncTask task = new NetAsyncTask(NetAsyncTask.init, mActivity,
				DataManagement.YLBXDDJG, list, DataManagement.YLBXDDJG,
				this, getString(R.string.search_text));
		task.execute();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void callback(String ywdm, NetResult netResult) {
		// All reply handling is left to the base fragment.
		super.callback(ywdm, netResult);
	}

	@Override
	public void onRefresh() {
		startAsyncTask();
		// Marks the refresh finished right after starting the task, without waiting for its
		// result.
		listView.onRefreshComplete();
	}

}
