/*
 * Shows a grid of seven medical-insurance query entries and a banner about the user's login or
 * identity state. Each grid position is an index into the parallel arrays titles and ywdms, and a
 * tap opens one of three detail activities with that code and title as extras. The banner button
 * opens the login or identity screen, depending on DataManagement.STATE. Every navigation is
 * blocked while a mutex dialog is shown or isPauseFlag is set, and each one sets isPauseFlag, so
 * repeated taps cannot open several screens.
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
import com.galnevel.msfwpt.activity.YDJYSearchDetailActivity;
import com.galnevel.msfwpt.activity.YLBXDDJGActivity;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.GridViewAdapter;
import com.galnevel.msfwpt.view.TitleView;

public class YLFragment extends BaseFragmentWithTab implements AdapterView.OnItemClickListener{

	private View view;

	private TextView noteText;
	private Button stateBtn;
	private int count;
	private String[] titles;
	/**
	 * Must stay in the same order as titles and the image array. For example, position 4 maps to
	 * "query_305" and to the title 医疗保险定点机构.
	 */
	private String[] ywdms = {"query_301",
			"query_302", "query_303", "query_304",
			"query_305","query_306","query_307"};
	
	public static YLFragment newInstance(int index){
		YLFragment f=new YLFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_yl, container, false);
		GridView gv = (GridView) view.findViewById(R.id.grid_yl);
		int[] images = { R.drawable.yl1,
				R.drawable.yl2, R.drawable.yl3,R.drawable.yl4,R.drawable.yl5,R.drawable.yl6,R.drawable.yl7};
		
		titles = new String[] { "住院登记信息", "异地就医信息",
				"年度待遇信息", "医疗费用结算信息", "医疗保险定点机构", "个人账户余额", "个人账户收支明细" };
		
		// count bounds the positions accepted in onItemClick.
		count = titles.length;
		
		GridViewAdapter adapter = new GridViewAdapter(images,
				titles, getActivity(), 4);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		noteText = (TextView) view.findViewById(R.id.noticeText);
		stateBtn = (Button) view.findViewById(R.id.state_btn);
		stateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					// onResume shows this button only for states "1" and "3". State "1" leads to
					// login, and any other state that reaches here leads to identity
					// authentication.
					if (DataManagement.STATE.equals("1")) {
						startActivity(new Intent(getActivity(),LoginActivity.class));
						
					}else{
						startActivity(new Intent(getActivity(), IdentityAuthenticationActivity.class));

					}
					// The flag stays set after navigating, so further taps in this fragment are
					// ignored until it is cleared.
					isPauseFlag=true;
					
				}
			}
		});
		
		TitleView mTitle = (TitleView) view.findViewById(R.id.title);
		mTitle.setTitle(R.string.title_yl);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				if (!DataManagement.isMutexDialog() && !isPauseFlag)
				{

					((FragActivity) mActivity).back();
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked again on every resume, so the banner reflects STATE after the user returns from
		// the login or identity screens.
		if (DataManagement.STATE.equals("1")) {
			noteText.setText(R.string.unlog_alert);
			stateBtn.setVisibility(View.VISIBLE);
			stateBtn.setText(R.string.login);
		}else if (DataManagement.STATE.equals("3")) {
			noteText.setText(R.string.unidentity_alert);
			stateBtn.setVisibility(View.VISIBLE);
			stateBtn.setText(R.string.identity);
		}else{
			noteText.setText("欢迎您," + DataManagement.XM);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			stateBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores any grid position beyond the titles array.
		if (position < count) {
			if (!DataManagement.isMutexDialog() && !isPauseFlag) {
				// A screen opens only when checkUserState() returns true.
				if(checkUserState()){
					// "query_305" opens YLBXDDJGActivity, "query_302" opens
					// YDJYSearchDetailActivity, and every other code opens SearchDetailActivity.
					// All three receive the same ywdm and title extras.
					if(ywdms[position].equals("query_305")){
						Intent intent = new Intent(mActivity, YLBXDDJGActivity.class);
						intent.putExtra("ywdm", ywdms[position]);
						intent.putExtra("title", titles[position]);
						startActivity(intent);
						isPauseFlag=true;
						
					}else{
						if(ywdms[position].equals("query_302"))
						{
							Intent intent = new Intent(mActivity,
									YDJYSearchDetailActivity.class);
							intent.putExtra("ywdm", ywdms[position]);
							intent.putExtra("title", titles[position]);

							startActivity(intent);
							isPauseFlag=true;
						}
						else
						{
							Intent intent = new Intent(mActivity,
									SearchDetailActivity.class);
							intent.putExtra("ywdm", ywdms[position]);
							intent.putExtra("title", titles[position]);

							startActivity(intent);
							isPauseFlag=true;
						}
					}
				}
				
			}
		} 

		
	}
	


}
