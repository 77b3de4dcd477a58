/*
 * Shows help text fetched from the server in a WebView under the base title bar. onCreate sets the
 * bar title from the "title" intent extra, binds the WebView, then calls getData. getData sends a
 * GET whose callbacks show the loading dialog on start and close it on success or failure. When
 * the error code is 0, the callback parses the data field as a WenZhang and renders its HTML
 * content.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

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

/**
 * 帮助信息
 * */
public class BangZhuInfoActivity extends BaseActivity {
    private WebView web_info;
    private String title;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bang_zhu_info);
        mContext = this;
        setLeftButtonEnable();
        // The "title" extra may be absent, in which case setBarTitle receives null and the bar
        // shows no title text.
        title = getIntent().getStringExtra("title");
        setBarTitle(title);
        MyApp.addActivity(this);
        initView();
        getData();

    }

    private void initView() {
        web_info = (WebView) findViewById(R.id.web_info);
    }

      private void getData() {
        RequestParams params = new RequestParams();
        HttpUtils http = new HttpUtils();
          // Sets the cache expiry for this HttpUtils instance to 500 ms, so reopening the screen
          // after that short window sends a fresh request instead of reusing a cached body.
          http.configCurrentHttpCacheExpiry(500);
        http.send(HttpRequest.HttpMethod.GET,
                "https://cha.example/index.php?s=/Home/api/aboutus", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        showRoundProcessDialog(mContext);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dissRoundProcessDialog();
                        Log.e("wenzhang", responseInfo.result);
                        RetBase retBase = JSON.parseObject(responseInfo.result, RetBase.class);

                            // Error code 0 means success; any other code shows the server's msg as
                            // a toast and leaves the WebView blank.
                            if (retBase.getError() == 0) {
                                // The single-column layout, overview mode and zoom are configured
                                // before the content is loaded, so the HTML is laid out to the
                                // screen width from the first render.
                                web_info.getSettings().setLayoutAlgorithm( WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                web_info.getSettings().setLoadWithOverviewMode(true);
                                web_info.getSettings().setSupportZoom(true);
                                // data is itself a JSON string, so it is parsed a second time to
                                // reach the article object.
                                WenZhang w = JSON.parseObject(retBase.getData(),WenZhang.class);

                                // The appended style rule sizes every image to the view width with
                                // proportional height. The HTML is loaded as UTF-8 text with a
                                // null base URL.
                                web_info.loadDataWithBaseURL(null, w.getContent()+ "<style>img{width:100%;height:auto;}</stye>", "text/html", "utf-8", null);
                            } else {
                                Toast.makeText(mContext, retBase.getMsg(), Toast.LENGTH_SHORT).show();
                            }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure only the dialog is closed; the user gets no
                        // message.
                        dissRoundProcessDialog();
                    }
                });
    }

}
