/*
 * 医疗保险定点机构 (designated institutions), opened by YLFragment with the extras ywdm
 * "query_305" and title. Two tabs in a FragmentIndicatorWith2Items switch between the fragments
 * declared in its layout: YYFragment (hospitals, shown first) and YDFragment (pharmacies, which
 * queries the first time it is shown). Both send query_305 themselves.
 */
package com.galnevel.msfwpt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.fragment.FragmentIndicatorWith2Items;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YLBXDDJGActivity extends BaseFragmentActivity {

	private FragmentIndicatorWith2Items indicator;
	private final int COLOR_UNSELECT = Color.argb(255, 29, 173, 174);
	private final int COLOR_SELECT = 0xffffffff;
	private Fragment[] mFragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared at creation because the back button at the end of onCreate does nothing while
		// isPauseFlag is true.
		isPauseFlag = false;
		// Tab labels in index order: 0 is hospitals (tab_yy), 1 is pharmacies (tab_yd); these
		// indices must match mFragments.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("stringResID", R.string.tab_yy);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("stringResID", R.string.tab_yd);
		list.add(map1);
		// Indicator settings; initIndex 0 marks the first tab, which agrees with fragment 0 being
		// the one left visible below.
		Map<String, Integer> dataMap = new HashMap<String, Integer>();
		dataMap.put("initIndex", 0);
		dataMap.put("xmlResID", R.layout.ylbxddjg_fragment_item);
		dataMap.put("leftBgResID", R.drawable.lin_green_bg_left);
		dataMap.put("rightBgResID", R.drawable.lin_green_bg_right);
		dataMap.put("noSelectBgResID", R.drawable.lin_green_no_select);
		dataMap.put("textSelectColor", COLOR_SELECT);
		dataMap.put("textUnselectColor", COLOR_UNSELECT);
		// Requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ylbxddjg);
		indicator = (FragmentIndicatorWith2Items) this.findViewById(R.id.indicator);
		indicator.setData(list, dataMap);
		mFragments = new Fragment[2];
		// Both fragments are declared in activity_ylbxddjg, so they can only be looked up after
		// setContentView.
		mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.fragment_yy);
		mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.fragment_yd);
		// Only the pharmacy fragment is hidden, so the hospital list shows first, matching
		// initIndex 0.
		getSupportFragmentManager().beginTransaction().hide(mFragments[1]).commit();
		indicator.setOnIndicateListener(new FragmentIndicatorWith2Items.OnIndicateListener() {
			@Override
			public void onIndicate(View v, int which) {
				// Hides both and shows the chosen one. For example, which = 1 hides YY and shows
				// YD in one transaction; which must be 0 or 1.
				getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).show(mFragments[which]).commit();
			}
		});
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(getIntent().getStringExtra("title"));
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			public void onClick(View v) {
				// Same guard as other screens: no finish while a mutual-exclusion dialog shows or
				// the activity is paused.
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					finishMyActivity();
				}
			}
		});
	}
}
