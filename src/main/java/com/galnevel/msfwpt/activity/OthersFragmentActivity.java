/*
 * Two-tab screen: two fragments declared in the layout are shown one at a time, switched by a
 * two-item indicator, with tab 0 shown first. When a child activity returns result code 1001, it
 * clears the saved login, sets STATE to "1", and replaces itself with LoginActivity.
 */
package com.galnevel.msfwpt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.galnevel.globaldata.GlobalData;
import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.fragment.FragmentIndicatorWith2Items;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OthersFragmentActivity extends BaseFragmentActivity {

	private FragmentIndicatorWith2Items indicator;
	/**
	 * Opaque teal (red 29, green 173, blue 174) for unselected tab text. Selected text is opaque
	 * white.
	 */
	private int COLOR_UNSELECT = Color.argb(255, 29, 173, 174);
	private final int COLOR_SELECT = 0xffffffff;
	/**
	 * Static. It is rebuilt each time setFragmentIndicatorWith2Items runs, and index i holds the
	 * fragment for tab i.
	 */
	public static Fragment[] mFragments;

	Map<String, Integer> dataMap;
	List<Map<String, Object>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared on creation so the title's back button can finish this screen.
		isPauseFlag = false;
		// The order of the list gives the tab labels: index 0 is my info and index 1 is settings,
		// matching mFragments.
		list = new ArrayList<Map<String, Object>>(); 
		Map<String, Object> map=new HashMap<String,Object>();
		map.put("stringResID", R.string.my_info);
		list.add(map);
		Map<String, Object> map1=new HashMap<String,Object>();
		map1.put("stringResID", R.string.setting);
		list.add(map1);
		dataMap=new HashMap<String, Integer>();
		dataMap.put("initIndex", 0);
		dataMap.put("xmlResID",R.layout.ylbxddjg_fragment_item);
		dataMap.put("leftBgResID", R.drawable.lin_green_bg_left);
		dataMap.put("rightBgResID", R.drawable.lin_green_bg_right);
		dataMap.put("noSelectBgResID", R.drawable.lin_green_no_select);
		dataMap.put("textSelectColor", COLOR_SELECT);
		dataMap.put("textUnselectColor", COLOR_UNSELECT);
		// The no-title feature is requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		indicator=(FragmentIndicatorWith2Items)this.findViewById(R.id.indicator);
		indicator.setData(list, dataMap);
		setFragmentIndicatorWith2Items(0);
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(R.string.title_fragment_activity_others);
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			public void onClick(View v) {
				if(!DataManagement.isMutexDialog())	{
					if(!isPauseFlag){
						finishMyActivity();
					}
				}
			}
		});
	}
	
	private void setFragmentIndicatorWith2Items(int whichIsDefault) {
		mFragments=new Fragment[2];
        mFragments[0] = (Fragment)(getSupportFragmentManager().findFragmentById(R.id.fragment_myinfo));
        mFragments[1] = (Fragment)(getSupportFragmentManager().findFragmentById(R.id.fragment_setting));
        // Hides both fragments, then shows the chosen one. whichIsDefault must be 0 or 1.
        getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).show(mFragments[whichIsDefault]).commit();
        indicator.setIndicator(whichIsDefault);
        indicator.setOnIndicateListener(new FragmentIndicatorWith2Items.OnIndicateListener() {
			@Override
			public void onIndicate(View v, int which) {
				// Same switch on each tap. Any index other than 0 or 1 throws.
				getSupportFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1]).show(mFragments[which]).commit();
			}
		});
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 clears remember-password, auto-login and the stored password, so MainActivity will
		// not log in again automatically. STATE "1" makes its button show the login image and open
		// LoginActivity.
		if(resultCode==1001){
			SharedPreferences mInfo = getSharedPreferences((String) GlobalData.getInstance().getValue("SurviveValidation"), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mInfo.edit();
			editor.putBoolean("IS_REMEMBER_PWD", false);
			editor.putBoolean("IS_AUTO_LOGIN", false);
			editor.putString("PASSWORD","");
			editor.commit();
			DataManagement.STATE = "1";
			isPauseFlag = true;
			finish();
			// The "from" extra, with the value "resetpwd", tells LoginActivity where the user came
			// from.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("from","resetpwd");
			startActivity(intent);
		}
	}
}
