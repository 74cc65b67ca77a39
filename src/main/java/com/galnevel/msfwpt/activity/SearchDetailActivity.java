/*
 * Shows query results in a pull-to-refresh list, using the business code and title passed in the
 * intent. A request is sent only if SBKH, or both GMSFZH and XM, are known; the parameters are
 * SBKH, GMSFZH and XM, plus a year for query_004. query_002 runs in two steps: query_001 first,
 * then query_002 with a parse code chosen from the first reply. callback reshapes each reply into
 * rows and headers for showList. Refresh and year selection resend using the shared fields list,
 * ywdm_true and parseCode.
 */
package com.galnevel.msfwpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnevel.android.customdialog.CustomDialog;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.ListViewAdapter;
import com.galnevel.msfwpt.view.MyListView;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 信息查询结果主界面
 * 
 */
public class SearchDetailActivity extends BaseActivity implements
		ICallback, MyListView.OnRefreshListener, AdapterView.OnItemSelectedListener {

	/**
	 * Request parameters, reused by refresh and by the second query_002 step, and replaced on each
	 * year selection.
	 */
	private List<String> list;
	private int requestTimes;

	/**
	 * The code actually sent; for query_002 it is query_001 until the first step succeeds.
	 */
	private String ywdm_true;
	private String parseCode;
	/**
	 * True only between sending the first query_002 step and its successful reply.
	 */
	private boolean twoTimesRequest = false;
	/** listView */
	private MyListView listView;
	/** 适配器 */
	ListViewAdapter adapter;
	/** 年份spinner */
	private Spinner spinner;
	// 按年查询用
	private List<String> yearNameList = new ArrayList<String>();
	// 无数据textView
	private TextView text_noresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_detail);
		text_noresult = (TextView) findViewById(R.id.text_noresult);
		// 获取传进来的业务代码和标题信息
		Intent intent = getIntent();
		String ywdm = intent.getStringExtra("ywdm");
		String title = intent.getStringExtra("title");
		// 标题栏显示标题和返回键
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(title);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				// 返回键，关闭当前的activity
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					finishMyActivity();
				}
			}
		});

		listView = (MyListView) findViewById(R.id.listView);
		listView.setonRefreshListener(this);
		// 请求需要的参数
		list = new ArrayList<String>();
		// Without SBKH, or both GMSFZH and XM, only a toast is shown and list stays empty.
		if (!DataManagement.SBKH.equals("")
				|| (!DataManagement.GMSFZH.equals("") && !DataManagement.XM
						.equals(""))) {
			list.add(DataManagement.SBKH);
			list.add(DataManagement.GMSFZH);
			list.add(DataManagement.XM);
			requestTimes = NetAsyncTask.init;
			if (ywdm.equals("query_002")) {
				ywdm_true = "query_001";
				parseCode = "query_001";
				twoTimesRequest = true;
				requestTimes = NetAsyncTask.firstRequest;
			} else if (ywdm.equals("query_004")) {
				// Years run from 2012 to the current year; a clock year below 2012 still yields
				// the single entry 2012.
				int year = Calendar.getInstance().get(Calendar.YEAR);
				if (year < 2012) {
					year = 2012;
				}
				for (int i = 2012; i <= year; i++) {
					yearNameList.add(String.valueOf(i));
				}
				spinner = (Spinner) findViewById(R.id.spinner);
				ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(
						this, R.layout.spinner_textview, yearNameList);
				areaAdapter
						.setDropDownViewResource(R.layout.spinner_checked_text);
				spinner.setAdapter(areaAdapter);
				spinner.setOnItemSelectedListener(this);
				spinner.setVisibility(View.VISIBLE);
				// Selects the newest year, the same one appended to list below.
				spinner.setSelection(yearNameList.size() - 1);
				ywdm_true = ywdm;
				parseCode = ywdm;
				list.add(String.valueOf(year));
			} else {
				ywdm_true = ywdm;
				parseCode = ywdm;
			}
			// 创建等待对话框，开始通信，获取查询结果
			NetAsyncTask task = new NetAsyncTask(requestTimes, this, ywdm_true,
					list, parseCode, this, getString(R.string.search_text));
			task.execute();
		} else {
			DataManagement.showToast("未获取到正确的个人信息", this);
		}

	}

	// spinner选中事件
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Re-shows the list because an earlier error may have hidden it behind text_noresult.
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			listView.setVisibility(View.VISIBLE);
			text_noresult.setVisibility(View.GONE);
			// 请求需要的参数
			list = new ArrayList<String>();
			list.add(DataManagement.SBKH);
			list.add(DataManagement.GMSFZH);
			list.add(DataManagement.XM);
			// position indexes yearNameList, the same list the adapter shows.
			list.add(yearNameList.get(position));

			// 创建等待对话框，开始通信，获取查询结果
			NetAsyncTask task = new NetAsyncTask(NetAsyncTask.init, this,
					"query_004", list, "query_004", this,
					getString(R.string.search_text));
			task.execute();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	// 通信返回结果
	@Override
	public void callback(String ywdm, NetResult netResult) {
		// 判断网络通信结果是否成功
		if (netResult.getResultCode() != 10000) {
			// 网络通信错误，显示错误信息
			DataManagement.showToast(netResult.getErrorMessage(), this);
			// On error the message replaces the list and the waiting dialog is closed.
			text_noresult.setVisibility(View.VISIBLE);
			text_noresult.setText(netResult.getErrorMessage());
			listView.setVisibility(View.GONE);
			CustomDialog.closeDialog();
		} else {
			if (netResult.getNetSuccessResult() != null) {
				int size = netResult.getNetSuccessResult().size();
			}
			// 两次查询请求
			if (twoTimesRequest && ywdm.equals("query_001")) {
				requestTimes = NetAsyncTask.secondRequest;
				twoTimesRequest = false;
				if (netResult.getNetSuccessResult().indexOf("新型农村社会养老保险") != -1) {
					ywdm_true = "query_002";
					parseCode = "query_002_1";
					// 创建等待对话框，开始通信，获取查询结果
					NetAsyncTask task = new NetAsyncTask(requestTimes, this,
							ywdm_true, list, parseCode, this,
							getString(R.string.search_text));
					task.execute();
				}// end if
				else {
					ywdm_true = "query_002";
					parseCode = "query_002_2";
					// 创建等待对话框，开始通信，获取查询结果
					NetAsyncTask task = new NetAsyncTask(requestTimes, this,
							ywdm_true, list, parseCode, this,
							getString(R.string.search_text));
					task.execute();
				}// end else
			}// end two request
			else if (ywdm.equals("query_001")) {
				// For a plain query_001, the header just after the rural pension entry is
				// relabelled as administrative village name; this needs the header list to reach
				// position + 1.
				int position = netResult.getNetSuccessResult().indexOf(
						"新型农村社会养老保险");
				if (position != -1)
					netResult.getXmlSuccessResult()
							.set(position + 1, "行政村名称");
				List<List<String>> temp = new ArrayList<List<String>>();
				temp.add(netResult.getNetSuccessResult());
				showList(temp, netResult.getXmlSuccessResult(),
						netResult.isRepeat());
			} else if (ywdm.equals("query_303")) {
				String parm = netResult.getParmMessage();
				// query_303 rows sit inside the first result element.
				List<List<String>> rows = (List) netResult.getNetSuccessResult().get(0);
				List<String> headers = netResult.getXmlSuccessResult();
				int removePosition;
				String replaceString;
				if (parm.equals("1")) {
					removePosition = 2;
					replaceString = "本年公务员医疗补助累计金额";
				}else {
					removePosition = 3;
					replaceString = "本年民政二次救助累计金额";
				}
				for (int i = 0; i < rows.size(); i++) {
					rows.get(i).remove(removePosition);
				}// 删除数据结果中无用的列不显示
				// Header 10 is overwritten before a column is removed, so afterwards the label
				// sits at index 9.
				headers.set(10, replaceString);
				headers.remove(removePosition);// 删除头部无用的列不显示
				showList(rows, headers, netResult.isRepeat());
			} // 网络通信正常，数据显示在listView中
			else {
				List<List<String>> temp = new ArrayList<List<String>>();
				// Repeated results hold their rows inside the first element; otherwise the whole
				// flat list is one row.
				if (netResult.isRepeat()) {
					List<List<String>> rows = (List) netResult.getNetSuccessResult()
							.get(0);
					temp = rows;
				} else {
					temp.add(netResult.getNetSuccessResult());
				}
				showList(temp, netResult.getXmlSuccessResult(),
						netResult.isRepeat());
			}
		}
	}

	/**
	 * 显示到listView中
	 * 
	 * @param netResult
	 *            网络返回的数据
	 * @param xmlResult
	 *            界面需要的表头信息
	 * @param isRepeat
	 *            是否是重复的结构
	 */
	private void showList(List<List<String>> netResult,
			List<String> xmlResult, boolean isRepeat) {
		// A new adapter is built for each result, replacing the previous one.
		adapter = new ListViewAdapter(this, netResult, xmlResult, isRepeat);
		listView.setAdapter(adapter);
		// 数据改变，重新加载界面
		adapter.notifyDataSetChanged();

	}

	// 下拉刷新数据
	@Override
	public void onRefresh() {
		// Resends the last code and parse code with init. The refresh indicator is cleared at
		// once, not when the reply arrives.
		NetAsyncTask task = new NetAsyncTask(NetAsyncTask.init, this,
				ywdm_true, list, parseCode, this,
				getString(R.string.search_text));
		task.execute();
		listView.onRefreshComplete();
	}
}
