/*
 * Completes the password reset using the phone and SMS code passed in by WangJiMiMAActivity. The
 * user enters a new password twice. Once both entries are 6 to 16 characters long and identical,
 * the phone, new password and SMS code are posted to the server. On error 0 the screen finishes,
 * and the server's message is shown in either case. On a network failure, the library's error text
 * is shown.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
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

public class WangJiMiMaActivity2 extends BaseActivity {

	private Context mContext;
	private String sms, phone, sPw1, sPw2;
	private EditText et_pw1, et_pw2;
	private TextView tv_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wangjimimaactivity2);
		mContext = this;
		MyApp.addActivity(this);
		setLeftButtonEnable();
		setBarTitle("找回密码");
		initView();
	}

	private void initView() {
		// getStringExtra returns null when the launching intent lacks the key, so this screen
		// depends on being started with both extras set.
		sms = getIntent().getStringExtra("sms");
		phone = getIntent().getStringExtra("phone");
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		et_pw1 = (EditText) findViewById(R.id.et_pw1);
		et_pw2 = (EditText) findViewById(R.id.et_pw2);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ifNull()) {
					xiugai();
				}
			}
		});
	}

	/**
	 * Sends sPw1 as it was captured by the last ifNull call, so this must run only after ifNull
	 * returns true, as the click handler ensures.
	 */
	private void xiugai() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("new_pwd", sPw1);
		params.addBodyParameter("smscode", sms);
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
						ShowToast.showToast(mContext, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						RetBase retBase = JSON.parseObject(arg0.result,
								RetBase.class);
						if (retBase.getError() == 0) {
							finish();
						}
						ShowToast.showToast(mContext, retBase.getMsg());
					}
				});
	}

	/**
	 * The length is checked before the two entries are compared. "12345" (5 characters) is
	 * rejected outright. "abcdef" and "abcdeg" pass the length check but fail equality. Only
	 * sPw1's length is tested, since an equal sPw2 must have the same length.
	 */
	private boolean ifNull() {
		boolean flag = false;
		sPw1 = et_pw1.getText().toString();
		sPw2 = et_pw2.getText().toString();
		if (sPw1.length() < 6 || sPw1.length() > 16) {
			ShowToast.showToast(mContext, "请输入6-16位数密码");
		} else {
			if (!sPw1.equals(sPw2)) {
				ShowToast.showToast(mContext, "两次密码输入不相同，请重新输入");
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
