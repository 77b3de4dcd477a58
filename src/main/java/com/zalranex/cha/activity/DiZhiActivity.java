/*
 * Lists the user's delivery addresses from the server and opens the editor to add one. initView
 * reads the stored uid and binds the ListView to an adapter built on the same list object.
 * onResume refetches each time the screen comes to the front. A successful response clears the
 * list and refills it from the nested data and list JSON, then passes it to the adapter.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.adapter.DiZhiAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.DiZhi;
import com.zalranex.cha.entity.DiZhiList;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

/**
 *我的收货地址
 * */
public class DiZhiActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_dizhi;
    private DiZhiAdapter adapter;
    /**
     * Handed to DiZhiAdapter at construction and refilled in place on each fetch rather than
     * replaced.
     */
    private List<DiZhi> list = new ArrayList<>();
    private TextView tv_addDizhi;
    private Context mContext;
    /**
     * Read once in initView from SP_Utils under the "uid" key. Because onCreate runs before
     * onResume, the value is loaded before getDiZhi appends it to the request path.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dizhi);
        setLeftButtonEnable();
        setBarTitle("我的收货地址");
        mContext = this;
        MyApp.addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list after returning from the edit
        // screen, so new or changed addresses appear.
        getDiZhi();
    }

    private void initView() {
        uid = new SP_Utils(mContext,"uid").getData();
        adapter = new DiZhiAdapter(list,mContext,this);
        lv_dizhi = (ListView) findViewById(R.id.lv_dizhi);
        lv_dizhi.setAdapter(adapter);
        tv_addDizhi = (TextView) findViewById(R.id.tv_addDizhi);
        tv_addDizhi.setOnClickListener(this);
    }

    /**
     * 请求网络数据，    获取收货地址
     */

    public void getDiZhi() {
        Log.i("uid", uid);
        HttpUtils httpUtils = new HttpUtils();
        // Sets a 300 ms cache expiry for this instance, so a resume shortly after a fetch may
        // reuse the cached body.
        httpUtils.configCurrentHttpCacheExpiry(300);
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://cha.example/index.php?s=/Home/api/address/uid/" + uid, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showRoundProcessDialog(mContext);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the list and adapter keep their previous contents, unlike a
                // server error, which empties them.
                dissRoundProcessDialog();
                Log.i("getdizhi1", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissRoundProcessDialog();
                Log.i("getdizhi2", responseInfo.result);
                RetBase retBase = JSON.parseObject(responseInfo.result, RetBase.class);
                // Clearing happens before the error check, so a response with a nonzero error code
                // leaves the visible list empty.
                list.clear();
                if (retBase.getError() == 0) {
                    // data holds an object whose list field is itself a JSON array string, so it
                    // is parsed twice: first into DiZhiList, then into DiZhi items.
                    DiZhiList arr = JSON.parseObject(retBase.getData(), DiZhiList.class);
                    list.addAll(JSON.parseArray(arr.getList(), DiZhi.class));
                } else {
                    ShowToast.showToast(mContext,retBase.getMsg());
                }
                // Runs on both branches, so the adapter always reflects the cleared or refilled
                // list.
                adapter.upData(list);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addDizhi:
                Intent intent = new Intent(mContext, DiZhiXiuGaiActivity.class);
                // The flag is passed as the string "0", not an int, so the receiving screen must
                // read it with getStringExtra.
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
        }
    }

}
