/*
 * Shows the current user's QR code image. The stored uid is posted with my_member set to "0", and
 * the data field of the reply is parsed as FenXiaoXiaJi. Its qrcode path, minus its first
 * character, is appended to the server host, and Glide loads that URL into the ImageView. A
 * non-zero error code or a network failure is shown as a short toast.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.R;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.FenXiaoXiaJi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

public class WoDeErWeiMaActivity extends BaseActivity {

	private Context mContext;
	private ImageView img;
	private ImageLoader loader;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeerweima);
		mContext = this;
		MyApp.addActivity(this);
		setBarTitle("我的二维码");
		setLeftButtonEnable();
		initView();
	}

	private void initView() {
		// The uid comes from SP_Utils under the key "uid". It is sent as the request body and also
		// logged.
		uid = new SP_Utils(mContext, "uid").getData();
		img = (ImageView) findViewById(R.id.img);
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(this));
		getMember();

	}

	private void getMember() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("my_member", "0");
		Log.i("uid", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/sellerTotal", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), arg1, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// Returns early when the activity is closing, so no parsing or Glide load
						// starts for a screen that is going away.
						if (isFinishing()) {
							return;
						}
						Log.i("xiaji", arg0.result);

						RetBase retBase = JSON.parseObject(arg0.result,
								RetBase.class);
						if (retBase.getError() == 0) {
							// This new instance is immediately replaced by the object parsed from
							// the data string.
							FenXiaoXiaJi fenXiaoXiaJi = new FenXiaoXiaJi();
							fenXiaoXiaJi = JSON.parseObject(retBase.getData(),
									FenXiaoXiaJi.class);
							String qr_url = fenXiaoXiaJi.getQrcode();
							// drop the leading character of the relative path
							qr_url = qr_url.substring(1, qr_url.length());
							Log.i("xiajidizhi", "https://api.example"
									+ qr_url);
							Glide.with(mContext).load("https://api.example" + qr_url)
									.into(img);
						} else {
							// When the error code is non-zero, the server's message is shown, and
							// the ImageView keeps whatever it already displayed.
							Toast.makeText(getApplicationContext(),
									retBase.getMsg(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}
}
