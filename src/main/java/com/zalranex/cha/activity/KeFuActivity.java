/*
 * Shows the customer-service screen. On creation it fetches the service hotline with a GET
 * request, shows it in tv_phone and keeps it in sPhone. Tapping the number opens a confirm dialog
 * that dials it with ACTION_CALL, and the complaint button posts the typed text with the stored
 * uid. Both requests open the loading dialog in onStart and close it on success and on failure. A
 * reply with error 0 counts as success; for any other code the server's msg is toasted. sPhone
 * stays null until the hotline request succeeds, so the dial dialog cannot open before then.
 */
package com.zalranex.cha.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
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
import com.zalranex.cha.entity.WenZhang;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

/**
 * 客服界面
 *
 */
public class KeFuActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tv_phone;
	private Context mContext;
	/**
	 * sPhone is set only on the success path of getPhone; sContent is read from the edit text just
	 * before upData runs.
	 */
	private String sPhone,sContent;
	private String uid;
	private Button btn_tousu;
	private EditText et_tousu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kefu);
		mContext = this;
		setLeftButtonEnable();
		setBarTitle("客服投诉");
		MyApp.addActivity(this);
		//初始化控件
		initView();
		//服务热线
		getPhone();
		
	}

	private void initView()
	{
		// uid is read once here and sent as-is with every complaint, so a login made while this
		// screen is open is not seen until the activity is created again.
		uid = new SP_Utils(mContext, "uid").getData();
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		et_tousu = (EditText) findViewById(R.id.et_tousu);
		btn_tousu = (Button) findViewById(R.id.btn_tousu);
		
		tv_phone.setOnClickListener(this);
		btn_tousu.setOnClickListener(this);
		
	}
	//获取服务热线
	private void getPhone()
	{
		HttpUtils http = new HttpUtils();
		// Repeated GETs of this URL within the given expiry may be answered from the xUtils cache
		// instead of the network.
		http.configCurrentHttpCacheExpiry(300L);
		http.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/serviceTel", new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
				showRoundProcessDialog(mContext);
			}

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				dissRoundProcessDialog();
				ShowToast.showToast(mContext, arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dissRoundProcessDialog();
				Log.i("phone", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result,
						RetBase.class);
				if (base.getError() == 0)
				{
					// The data field holds a nested JSON string, so it is parsed a second time;
					// only tel is used.
					WenZhang w = JSON.parseObject(base.getData(),
							WenZhang.class);
					tv_phone.setText(w.getTel());
					sPhone = w.getTel();
				} else {
					ShowToast.showToast(mContext, base.getMsg());
				}
			}

		});
	}

	// 调取服务端，反馈信息
		private void upData() {
			HttpUtils http = new HttpUtils();
			RequestParams rp = new RequestParams();
			rp.addBodyParameter("uid", uid);
			rp.addBodyParameter("content", sContent);
			http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/recommendCode", rp,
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
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							dissRoundProcessDialog();
							RetBase base = JSON.parseObject(
									responseInfo.result, RetBase.class);
							if (base.getError() == 0) {
								// The screen closes only on error 0; otherwise the typed text
								// stays in the field so the user can send it again.
								finish();
								ShowToast.showToast(mContext, "提交成功！感谢您的宝贵意见！");
							} else {
								ShowToast.showToast(mContext, base.getMsg());
							}
						}
					});
		}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_phone:
				// 还没有取到服务热线
				if (sPhone == null) {
					break;
				}
				final Dialog dia = new AlertDialog.Builder(mContext).create();
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_phone, null);
				dia.show();
				// The content view is set on the window after show(), because AlertDialog builds
				// its own layout when first shown and would overwrite a view set earlier.
				dia.getWindow().setContentView(view);
				TextView tv_boda = (TextView) view.findViewById(R.id.tv_boda);
				TextView tv_quxiao = (TextView) view
						.findViewById(R.id.tv_quxiao);
				// This local tv_phone belongs to the dialog layout and hides the field of the same
				// name inside this block.
				TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				tv_phone.setText("客服电话：" + sPhone);
				tv_boda.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();
						Intent intent = new Intent();
						// ACTION_CALL places the call at once, with no dialer step, and needs the
						// CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + sPhone));
						startActivity(intent);

					}
				});
				tv_quxiao.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dia.dismiss();

					}
				});
				break;
			case R.id.btn_tousu:
				sContent = et_tousu.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces is still
				// sent.
				if (sContent.equals("")) {
					ShowToast.showToast(mContext, "请输入投诉内容");
				} else {
					upData();
				}
				break;
		}
	}

}
