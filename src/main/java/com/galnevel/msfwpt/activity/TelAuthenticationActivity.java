/*
 * Phone identity authentication, not yet open: a title bar (the screen's label) with back and the notice 该功能暂未开通.
 * Started for a result by IdentityAuthenticationActivity; it returns no result code.
 */
package com.galnevel.msfwpt.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

public class TelAuthenticationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_title_notice);
		TitleView mTitle = (TitleView) findViewById(R.id.title);
		mTitle.setTitle(getTitle().toString());
		mTitle.setLeftButton(new TitleView.OnLeftButtonClickListener() {

			@Override
			public void onClick(View button) {
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
					finishMyActivity();
				}
			}
		});
		((TextView) findViewById(R.id.noticeText)).setText("该功能暂未开通");
	}
}
