/*
 * Shows the result of a WeChat payment. The launching intent, and any later one, is handed to the
 * WeChat API object, which calls back onResp. onResp reads the stored "pay" preference. When it
 * equals "dingdan", each handled result opens MyDingDanActivity with flag "0" before closing.
 * Otherwise the screen only toasts the outcome and closes. Cancel (-2) and failure (-1) also write
 * a message into tv_pay.
 */
package com.zalranex.cha.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranex.cha.activity.MyDingDanActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.utils.KeyLibs;
import com.zalranex.cha.utils.SP_Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;
	private TextView tv_pay;
	private int i = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.pay_result);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		// The API object must exist before handleIntent below, and onNewIntent reuses it, so it is
		// built once here.
		api = WXAPIFactory.createWXAPI(this, KeyLibs.weixin_appId);

		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the intent that handleIntent is
		// now dispatching.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			SP_Utils spUtils = new SP_Utils(WXPayEntryActivity.this, "pay");
			// A "dingdan" marker sends every handled result on to the order list. Any other value
			// just closes this screen.
			if (spUtils.getData().equals("dingdan")) {
				// Only -2, -1 and 0 are handled. Any other error code leaves this screen open,
				// showing the pay_result layout unchanged.
				if (resp.errCode == -2) {
					tv_pay.setText("支付取消!");
					Toast.makeText(WXPayEntryActivity.this, "支付取消",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(WXPayEntryActivity.this,
							MyDingDanActivity.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
					finish();
				} else if (resp.errCode == -1) {
					tv_pay.setText("支付失败!");
					Toast.makeText(WXPayEntryActivity.this, "支付失败",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(WXPayEntryActivity.this,
							MyDingDanActivity.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
					finish();
				} else if (resp.errCode == 0) {
					Toast.makeText(WXPayEntryActivity.this, "支付成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(WXPayEntryActivity.this,
							MyDingDanActivity.class);
					intent.putExtra("flag", "0");
					startActivity(intent);
					finish();
				}
			} else {
				if (resp.errCode == -2) {
					tv_pay.setText("支付取消!");
					Toast.makeText(WXPayEntryActivity.this, "支付取消",
							Toast.LENGTH_LONG).show();
					finish();
				} else if (resp.errCode == -1) {
					tv_pay.setText("支付失败!");
					Toast.makeText(WXPayEntryActivity.this, "支付失败",
							Toast.LENGTH_LONG).show();
					finish();
				} else if (resp.errCode == 0) {
					Toast.makeText(WXPayEntryActivity.this, "支付成功",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
