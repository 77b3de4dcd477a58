/*
 * Registers a new account in two steps that share the send helper. The get-code text reads only
 * the phone number and posts it to getSMSCode. The register text runs ifNull over all four fields
 * and then posts phone, password and code to register. send shows the progress dialog and reads
 * the RetBase reply for both calls. On success, a code request starts the 60-second MyCount, which
 * disables the code button while it runs, and registration closes the screen. The timer is
 * cancelled in onDestroy.
 */
package com.zalranex.cha.activity;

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
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.ShowToast;

/**
 * 注册
 */
public class ZhuCeActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone, et_sms, et_pw1, et_pw2;
	private TextView tv_huoqusms, tv_zhuce;
	/**
	 * Snapshots of the inputs. They are written by onClick or ifNull right before getSMS or zhuce
	 * reads them.
	 */
	private String sPhone, sms, sPw1, sPw2;
	/**
	 * 60000 ms in total, with a tick every 1000 ms. The button shows the remaining whole seconds.
	 */
	private MyCount count = new MyCount(60000, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuce);
		setLeftButtonEnable();
		setBarTitle("注册");
		MyApp.addActivity(this);
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_sms = (EditText) findViewById(R.id.et_sms);
		et_pw1 = (EditText) findViewById(R.id.et_pw1);
		et_pw2 = (EditText) findViewById(R.id.et_pw2);
		tv_huoqusms = (TextView) findViewById(R.id.tv_huoqusms);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);
		tv_huoqusms.setOnClickListener(this);
		tv_zhuce.setOnClickListener(this);
	}

	/**
	 * The checks run in this order: phone non-empty, code non-empty, password length 6 to 16,
	 * confirmation equal. The first failure toasts its message and returns false. The phone is
	 * checked only for being non-empty, not for its format.
	 */
	private boolean ifNull() {
		boolean flag = false;
		sPhone = et_phone.getText().toString();
		sms = et_sms.getText().toString();
		sPw1 = et_pw1.getText().toString();
		sPw2 = et_pw2.getText().toString();
		if (sPhone.equals("")) {
			ShowToast.showToast(mContext, "请输入您的手机号");
		} else if (sms.equals("")) {
			ShowToast.showToast(mContext, "请输入验证码");
		} else if (sPw1.length() < 6 || sPw1.length() > 16) {
			ShowToast.showToast(mContext, "请输入6-16位数密码");
		} else if (!sPw1.equals(sPw2)) {
			ShowToast.showToast(mContext, "两次密码输入不相同，请重新输入");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Uses the sPhone that onClick read just before calling this.
	 */
	private void getSMS() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", sPhone);
		send("getSMSCode", params, false);
	}

	private void zhuce() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", sPhone);
		params.addBodyParameter("password", sPw1);
		params.addBodyParameter("smscode", sms);
		send("register", params, true);
	}

	// 成功时: 验证码开始倒计时, 注册则回到登录
	private void send(String action, RequestParams params, final boolean isZhuce) {
		// action is appended to the base path. For example, "register" posts to
		// ".../Home/api/register".
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/" + action, params,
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
						RetBase retBase = JSON.parseObject(arg0.result, RetBase.class);
						// When error is not 0, only the server's msg is toasted, and the code
						// button stays enabled.
						if (retBase.getError() == 0) {
							if (isZhuce) {
								finish();
							} else {
								count.start();
							}
						}
						ShowToast.showToast(mContext, retBase.getMsg());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_huoqusms:
			// A code request checks only the phone, so the other fields may still be empty.
			sPhone = et_phone.getText().toString();
			if (sPhone.equals("")) {
				ShowToast.showToast(mContext, "请输入您的手机号");
			} else {
				getSMS();
			}
			break;
		case R.id.tv_zhuce:
			if (ifNull()) {
				zhuce();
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
	 * Inner, non-static class, so its callbacks can reach tv_huoqusms. onTick keeps the button
	 * disabled, and onFinish enables it again with the "重新获取" label.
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
			tv_huoqusms.setEnabled(false);
			// Integer division drops the fraction, so 42500 ms left shows "42秒".
			tv_huoqusms.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
