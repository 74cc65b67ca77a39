/*
 * Offers three ways to verify identity: the phone and card buttons open their screens directly,
 * while the photo button first sends request "User_033" and opens the photo screen only if the
 * reply allows it. Every screen is started for a result with one shared request code, and a result
 * code of 1000 from any of them closes this screen. After each launch, isPauseFlag is set, and
 * together with DataManagement.isMutexDialog() it blocks further taps and the back button.
 */
package com.galnevel.msfwpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.galnevel.msfwpt.R;
import com.galnevel.msfwpt.communication.ICallback;
import com.galnevel.msfwpt.communication.NetAsyncTask;
import com.galnevel.msfwpt.communication.NetResult;
import com.galnevel.msfwpt.utils.DataManagement;
import com.galnevel.msfwpt.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 身份认证
 * 
 */
public class IdentityAuthenticationActivity extends BaseActivity implements ICallback, View.OnClickListener{
	
	private Button phoneIdentityBtn;//电话认证
	private Button cardIdentityBtn;//身份证认证
	private Button photoIdentityBtn;//拍照认证
	private Intent mIntent;
	/**
	 * The same code 0 is used for all three launches, so onActivityResult cannot tell them apart
	 * and does not try.
	 */
	private int requestCode = 0;//请求码
	private TitleView tv;//标题栏
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_identity_authentication);
		
		phoneIdentityBtn = (Button) findViewById(R.id.phone_identity);//电话认证
		cardIdentityBtn = (Button) findViewById(R.id.card_identity);//身份证认证
		photoIdentityBtn = (Button) findViewById(R.id.photo_identity);//拍照认证
		
		//标题栏
		tv = (TitleView) this.findViewById(R.id.title);
		tv.setTitle(R.string.identity_authentication_title);
		tv.setLeftButton(new TitleView.OnLeftButtonClickListener() {
			
			@Override
			public void onClick(View button) {
				// Setting the flag after finish() makes a second quick tap do nothing while the
				// screen is closing.
				if (!DataManagement.isMutexDialog() && !isPauseFlag) {
				    finish();
				    isPauseFlag = true;
				}
			}
		});
		
		//添加监听器
		phoneIdentityBtn.setOnClickListener(this);
		cardIdentityBtn.setOnClickListener(this);
		photoIdentityBtn.setOnClickListener(this);
	}
	
	@Override
	public void callback(String ywdm, NetResult netResult) {
		// Result 10011 opens photo authentication at once, without reading the reply's payload.
		if(netResult.getResultCode() == 10011){
			   //跳转到拍照认证
			   mIntent = new Intent();
			   mIntent.setClass(this, PhotoAuthenticationActivity.class);
			   startActivityForResult(mIntent, requestCode);
			   isPauseFlag = true;
		}else{
			// Any other code except 10000 only shows the server's error message and stays on this
			// screen.
			if(netResult.getResultCode() != 10000){
				   DataManagement.showToast(netResult.getErrorMessage(), this);
			}else{
				   String shzt = DataManagement.checkNull(netResult.getNetSuccessResult().get(0));
				   // The status is mapped from null to "" so the equals checks below cannot throw.
				   shzt = shzt == null ? "" : shzt;
				   // Example: "0" or "1" only shows a toast; "2" shows the rejection reason from
				   // the second item and then opens the photo screen; any other value, including
				   // "", opens it with no toast.
				   if(shzt.equals("0")){
					   DataManagement.showToast("照片正在审核中，请勿重复拍照认证", this);
				   }else if(shzt.equals("1")){
					   DataManagement.showToast("照片审核已经通过", this);
				   }else{
					   if(shzt.equals("2")){
						   DataManagement.showToast("照片被驳回，原因："+DataManagement.checkNull(netResult.getNetSuccessResult().get(1)), this);
					   }
					   
					   //跳转到拍照认证
					   mIntent = new Intent();
					   mIntent.setClass(this, PhotoAuthenticationActivity.class);
					   startActivityForResult(mIntent, requestCode);
					   isPauseFlag = true;
				   }
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!DataManagement.isMutexDialog() && !isPauseFlag) {
			switch (v.getId()) {
			case R.id.phone_identity:// 电话认证
				mIntent = new Intent();
				mIntent.setClass(this, TelAuthenticationActivity.class);
				startActivityForResult(mIntent, requestCode);
				isPauseFlag = true;
				break;
			case R.id.card_identity:// 身份证认证
				mIntent = new Intent();
				mIntent.setClass(this, CardAuthenticationActivity.class);
				startActivityForResult(mIntent, requestCode);
				isPauseFlag = true;
				break;
			case R.id.photo_identity:// 拍照认证
                // No navigation happens here; whether the photo screen opens is decided later in
                // callback.
                startPhotoAsync();
				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * 当调用 startActivityForResult 方法启动的 Activity 返回时，
	 * 系统调用的 onActivityResult 方法  
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves this screen open.
		if(resultCode == 1000){
			//退出窗口
			this.finishMyActivity();
		}
	}
	
	
	//异步请求数据
	private void startPhotoAsync() {
		// Eleven positional values: "0" and "1" first, the ID number at index 3, the name at index
		// 4, and empty strings for the rest.
		List<String> sendParams = new ArrayList<String>();
		sendParams.add("0");
		sendParams.add("1");
		sendParams.add("");
		sendParams.add(DataManagement.GMSFZH);//身份证号
		sendParams.add(DataManagement.XM);//姓名
		sendParams.add("");
		sendParams.add("");
		sendParams.add("");
		sendParams.add("");
		sendParams.add("");
		sendParams.add("");
		
		// The list is built before this check; when the ID number is missing, no request is sent
		// and only a toast is shown.
		if(DataManagement.GMSFZH == null || DataManagement.GMSFZH.equals("")){
			DataManagement.showToast("身份证号获取失败，请重新登录", IdentityAuthenticationActivity.this);
		}else{
			NetAsyncTask netAsyncTask = new NetAsyncTask
			(NetAsyncTask.init, IdentityAuthenticationActivity.this, "User_033", sendParams, "User_033", IdentityAuthenticationActivity.this, "正在获取信息");
			netAsyncTask.execute();
		}
		
	}

}
