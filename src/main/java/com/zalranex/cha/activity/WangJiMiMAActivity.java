/*
 * Runs the first step of a password reset: it collects a phone number, requests an SMS code for
 * it, and hands both values to the next screen. Tapping the code button checks that the phone
 * field is not empty, then posts the number to the SMS endpoint. A zero error code starts a
 * 60-second countdown that locks the button. Tapping next checks both fields and starts
 * WangJiMiMaActivity2 with the values as extras. The countdown is cancelled when the activity is
 * destroyed.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.R;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.ShowToast;

public class WangJiMiMAActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private EditText et_phone,et_sms;
	private TextView tv_next,tv_huoqusms;
	private String sPhone,sms;
	/**
	 * One timer is created with the activity: 60000 ms in total, ticking every 1000 ms. getSMS
	 * starts it and onDestroy cancels it.
	 */
	private MyCount count=new MyCount(60000, 1000);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangjimima);
			mContext=this;
			setLeftButtonEnable();
			setBarTitle("忘记密码");
			MyApp.addActivity(this);   
			  initView();
	}
  
	private void initView() {
		tv_next=(TextView)findViewById(R.id.tv_next);
		tv_huoqusms=(TextView)findViewById(R.id.tv_huoqusms);
		et_phone=(EditText)findViewById(R.id.et_phone);
		et_sms=(EditText)findViewById(R.id.et_sms);
		
		tv_next.setOnClickListener(this);
		tv_huoqusms.setOnClickListener(this);
	}
	/**
	 * Reads both fields into sPhone and sms and returns true only when neither is the empty
	 * string. The phone is checked first, so only the first missing field gets a toast. Input is
	 * not trimmed, so a field holding only spaces passes.
	 */
	private boolean ifNull(){
		boolean flag=false;
		sPhone=et_phone.getText().toString();		
		sms=et_sms.getText().toString();
		if(sPhone.equals("")){
			ShowToast.showToast(mContext, "请输入您的手机号");
		}else if(sms.equals("")){
			ShowToast.showToast(mContext,"请输入验证码");
		}else{
			flag=true;
		}
		return flag;
	}
	
	/**
	 * Posts whatever sPhone holds, so the caller must refresh it from the field first, as onClick
	 * does. The progress dialog opened in onStart is dismissed on both success and failure.
	 */
	private void getSMS(){
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("phone", sPhone);
		http.send(HttpRequest.HttpMethod.POST,"https://api.example/index.php?s=/Home/api/getSMSCode", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						RetBase retBase=JSON.parseObject(arg0.result,RetBase.class);
						// The countdown starts only when the server reports error 0, but the
						// server's message is shown in every case.
						if(retBase.getError()==0){
							count.start();				
						}
						ShowToast.showToast(mContext, retBase.getMsg());
					}
				});
	}
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.tv_huoqusms:
			// This path does not call ifNull, so the phone is read here before getSMS uses it.
			sPhone=et_phone.getText().toString();
			if(sPhone.equals("")){
				ShowToast.showToast(mContext, "请输入您的手机号");
			}else{
				getSMS();
			}
			break;
		case R.id.tv_next:
			if(ifNull()){
				// The extra keys "sms" and "phone" must match the keys WangJiMiMaActivity2 reads
				// in initView.
				Intent intent = new Intent(mContext,WangJiMiMaActivity2.class);
				intent.putExtra("sms", sms);
				intent.putExtra("phone", sPhone);
				startActivity(intent);
			}
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开界面时停止倒计时
		count.cancel();
	}

	/**
	 * A non-static inner class, so it can update tv_huoqusms directly while the activity exists.
	 */
	public class MyCount extends CountDownTimer {   
	     public MyCount(long millisInFuture, long countDownInterval) {   
	      super(millisInFuture, countDownInterval);   
	     }   
	     @Override   
	     public void onFinish() {   
	      tv_huoqusms.setEnabled(true);   
	      tv_huoqusms.setText("重新获取");   
	     }     
	     @Override  
	     public void onTick(long millisUntilFinished) {   
	    	 // Each tick disables the button and shows the whole seconds left, rounded down by
	    	 // integer division. For example, 59400 ms left / 1000 shows "59秒".
	    	 tv_huoqusms.setEnabled(false);   
	    	 tv_huoqusms.setText(millisUntilFinished / 1000 + "秒");   
	     }   
	 }   
}
