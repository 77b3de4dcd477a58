/*
 * Changes the password. A tap on tv_ok runs ifNull, which copies the three fields into sPw, sPw1
 * and sPw2 and checks them, and only if it returns true does xiugai post the stored uid with the
 * old and new passwords to changePassword. xiugai reads those copies, so it relies on ifNull
 * having run just before it. The server's msg is toasted on every reply, and the screen closes
 * only when error is 0.
 */
package com.zalranex.cha.activity;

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
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

/**
 * 修改密码
 */
public class XiuGaiMiMaActivity extends BaseActivity {

	private EditText et_pw, et_pw1, et_pw2;
	private TextView tv_ok;
	/**
	 * Snapshots of the three inputs, written by ifNull and read by xiugai.
	 */
	private String sPw, sPw1, sPw2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiugaimima);
		MyApp.addActivity(this);
		setLeftButtonEnable();
		setBarTitle("修改密码");
		et_pw = (EditText) findViewById(R.id.et_pw);
		et_pw1 = (EditText) findViewById(R.id.et_pw1);
		et_pw2 = (EditText) findViewById(R.id.et_pw2);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ifNull()) {
					xiugai();
				}
			}
		});
	}

	/**
	 * The checks stop at the first failure and toast its message. The result is true only when all
	 * of them pass. The old password only has to be non-empty, and only the new one has its length
	 * checked. For example, old "abc" with new "12345" fails because 5 is less than 6.
	 */
	private boolean ifNull() {
		boolean flag = false;
		sPw = et_pw.getText().toString();
		sPw1 = et_pw1.getText().toString();
		sPw2 = et_pw2.getText().toString();
		if (sPw.equals("")) {
			ShowToast.showToast(mContext, "请输入原密码");
		} else if (sPw1.length() < 6 || sPw1.length() > 16) {
			ShowToast.showToast(mContext, "请输入6-16位数密码");
		} else if (!sPw1.equals(sPw2)) {
			ShowToast.showToast(mContext, "两次密码输入不相同，请重新输入");
		} else {
			flag = true;
		}
		return flag;
	}

	private void xiugai() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", new SP_Utils(mContext, "uid").getData());
		params.addBodyParameter("old_pwd", sPw);
		params.addBodyParameter("new_pwd", sPw1);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/changePassword", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					// A network failure only hides the dialog and shows no message.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						RetBase retBase = JSON.parseObject(arg0.result, RetBase.class);
						// An error of 0 closes the screen. The toast after this line runs in both
						// cases.
						if (retBase.getError() == 0) {
							finish();
						}
						ShowToast.showToast(mContext, retBase.getMsg());
					}
				});
	}
}
