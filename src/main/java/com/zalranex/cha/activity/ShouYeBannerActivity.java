/*
 * Opens the "url" extra in a WebView with JavaScript enabled, under a title bar with a back
 * button.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalranex.cha.R;
import com.zalranex.cha.app.MyApp;

public class ShouYeBannerActivity extends BaseActivity {
	private Context mContext;
	private String url;
	private WebView web_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_ye_banner);
		mContext = this;
		MyApp.addActivity(this);
		setLeftButtonEnable();
		setBarTitle("详情");
		initView();

	}

	private void initView() {
		url = getIntent().getStringExtra("url");
		web_info = (WebView) findViewById(R.id.web_info);
		web_info.getSettings().setJavaScriptEnabled(true);
		// The address is loaded exactly as given, with no site prefix added, unlike the video
		// screen.
		web_info.loadUrl(url);
	}
}
