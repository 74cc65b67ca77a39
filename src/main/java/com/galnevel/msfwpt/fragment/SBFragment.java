/*
 * Shows a grid of twelve pension query tiles under a status banner. onCreateView builds the grid
 * from parallel image and title arrays, which line up by position with the ywdms query codes.
 * onItemClick uses the tapped position to pick a code and opens either a detail search screen or,
 * for the last tile, a results screen. onResume sets the banner and its button from
 * DataManagement.STATE: "1" prompts login, "3" prompts identity verification, and any other value
 * greets the user by name. Every handler returns early while a mutex dialog is shown or
 * isPauseFlag is set, and sets the flag after it starts an activity.
 */
package com.galnevel.msfwpt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.activity.FragActivity;
import com.galnevel.msfwpt.activity.IdentityAuthenticationActivity;
import com.galnevel.msfwpt.activity.LoginActivity;
import com.galnevel.msfwpt.activity.SearchDetailActivity;
import com.galnevel.msfwpt.activity.SurvivevalidationResultActivity;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.GridViewAdapter;
import com.galnevel.msfwpt.view.TitleView;

public class SBFragment extends BaseFragmentWithTab implements
		AdapterView.OnItemClickListener {

	private View view;
	private TextView noteText;
	private Button stateBtn;
	private int count;
	private String[] titles;
	/**
	 * Query codes indexed the same way as the images and titles; position 11 holds "cxjg", which
	 * goes to the result activity instead of the detail search. A new tile needs an entry at the
	 * same index in all three arrays.
	 */
	private String[] ywdms = { "query_001", "query_002", "query_003",
			"query_004", "query_101", "query_102", "query_103", "query_104",
			"query_105", "query_106", "query_107", "cxjg" };

	/**
	 * Stores the tab index in the arguments bundle, which the framework keeps when the fragment is
	 * recreated.
	 */
	public static SBFragment newInstance(int index) {
		SBFragment f = new SBFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sb, container, false);

		GridView gv = (GridView) view.findViewById(R.id.grid_sb);
		int[] images = { R.drawable.yanglao1, R.drawable.yanglao2,
				R.drawable.yanglao3, R.drawable.yanglao4, R.drawable.yanglao5,
				R.drawable.yanglao6, R.drawable.yanglao7, R.drawable.yanglao8,
				R.drawable.yanglao9, R.drawable.yanglao10,
				R.drawable.yanglao11, R.drawable.yanglao12 };
		titles = new String[] { "参保信息", "缴费明细", "社会保险关系转移", "养老权益记录", "离退休情况",
				"待遇明细", "历年调整", "历年发放", "待遇标准", "资格行政审批", "异地居住登记信息",
				"养老金认证结果" };
		// count is the limit on accepted click positions in onItemClick.
		count = titles.length;
		GridViewAdapter adapter = new GridViewAdapter(images, titles,
				getActivity(), 4);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		noteText = (TextView) view.findViewById(R.id.noticeText);
		stateBtn = (Button) view.findViewById(R.id.state_btn);
		stateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DataManagement.isMutexDialog() || isPauseFlag) {
					return;
				}
				// Any state other than "1" sends the button to identity verification; onResume
				// makes the button visible only in states "1" and "3".
				if (DataManagement.STATE.equals("1")) {
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				} else {
					startActivity(new Intent(getActivity(),
							IdentityAuthenticationActivity.class));
				}
				isPauseFlag = true;

			}
		});

		TitleView mTitle = (TitleView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.title_sb);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				if (DataManagement.isMutexDialog() || isPauseFlag) {
					return;
				}
				((FragActivity) mActivity).back();

			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (DataManagement.STATE.equals("1")) {
			noteText.setText(R.string.unlog_alert);
			stateBtn.setVisibility(View.VISIBLE);
			stateBtn.setText(R.string.login);
		} else if (DataManagement.STATE.equals("3")) {
			noteText.setText(R.string.unidentity_alert);
			stateBtn.setVisibility(View.VISIBLE);
			stateBtn.setText(R.string.identity);
		} else {
			noteText.setText("欢迎您," + DataManagement.XM);
			stateBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past count are ignored, so a tile beyond the title list cannot read past
		// the end of ywdms.
		if (position >= count || DataManagement.isMutexDialog() || isPauseFlag) {
			return;
		}

		if (!checkUserState()) {
			return;
		}
		Intent intent = null;
		// Example: tapping position 1 sends ywdm "query_002" and its title to
		// SearchDetailActivity, while tapping position 11 sends only the title to
		// SurvivevalidationResultActivity.
		if (ywdms[position].equals("cxjg")) {
			intent = new Intent(mActivity, SurvivevalidationResultActivity.class);
			intent.putExtra("title", titles[position]);
			startActivity(intent);
			isPauseFlag = true;
		} else {
			intent = new Intent(mActivity, SearchDetailActivity.class);
			intent.putExtra("ywdm", ywdms[position]);
			intent.putExtra("title", titles[position]);
			startActivity(intent);
			isPauseFlag = true;
		}

	}
}
