/*
 * Withdrawal history list. The title comes from the starting intent, and one request made during
 * onCreate fills a ListView. The reply either replaces the list contents shared with the adapter
 * or, on a server error, empties the list and shows the message.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.adapter.ListAdapterTiXianJiLu;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.TiXianJiLu;
import com.zalranex.cha.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

public class TiXianJiLuActivity extends BaseActivity {
    private ListView listView;
    private int page = 1;
    public Context mContext;
    private int pageSize = 2;
    private ListAdapterTiXianJiLu ad;
    private String uid;

    /**
     * Handed to the adapter in initView; getjilu clears and refills this same instance before
     * calling upData.
     */
    private List<TiXianJiLu> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixianjilu);
        // The title is whatever the caller put in the "title" extra; a missing extra passes null
        // to setBarTitle.
        String title = getIntent().getStringExtra("title");
        setBarTitle(title);
        setLeftButtonEnable();
        MyApp.addActivity(this);
        mContext = this;
        // Must run before getjilu because it sets uid and the adapter that the callback uses.
        initView();
        getjilu(1, "OK");
    }

    private void initView() {
        uid = new SP_Utils(mContext, "uid").getData();

        listView = (ListView) findViewById(R.id.lv_tixian);
        ad = new ListAdapterTiXianJiLu(mContext, list);
        listView.setAdapter(ad);
    }

    private void getjilu(int pageIndex, String status) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        // The posted page number comes from the page field, which starts at 1.
        params.addBodyParameter("p", page + "");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/cashOutLog", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showRoundProcessDialog(mContext);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // A failed request leaves the list as it was and only closes the dialog.
                Log.i("tixianjilu", msg + "--");
                dissRoundProcessDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tixianjilu", responseInfo.result);
                dissRoundProcessDialog();
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                // The list is cleared before the error check, so an error reply shows an empty
                // list along with the toast.
                list.clear();
                if (base.getError() == 0) {
                    list.addAll(JSON.parseArray(base.getData(), TiXianJiLu.class));
                } else {
                    Toast.makeText(mContext, base.getMsg(),Toast.LENGTH_SHORT).show();
                }
                ad.upData(list);

            }
        });
    }
}
