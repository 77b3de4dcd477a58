/*
 * Search screen that queries the server as the user types and shows the matching goods in a grid.
 * Each text change that leaves at least one character posts the keyword. A reply is used only if
 * the field still holds that keyword, and it then replaces the contents of the list that the
 * grid's adapter was built from. Tapping a cell opens ShangPinInfoActivity with that item's id and
 * cover.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.adapter.ShouYeShangPinAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.Sy_Dangji;

import java.util.ArrayList;
import java.util.List;

public class SoushuoActivity extends BaseActivity {
    private Context mContext;
    private GridView gv_1;
    /**
     * Shared with the adapter created in initview and read by the click listener, so a grid
     * position is taken as an index into this list.
     */
    private List<Sy_Dangji> list = new ArrayList<>();
    private ShouYeShangPinAdapter adapter;
    private EditText et_sou;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soushuo);
        setBarTitle("商品搜索");
        mContext = this;
        MyApp.addActivity(this);
        setLeftButtonEnable();

        initview();

    }

    private void initview() {
        adapter = new ShouYeShangPinAdapter(mContext, list);
        gv_1 = (GridView) findViewById(R.id.gv_1);
        gv_1.setAdapter(adapter);
        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, ShangPinInfoActivity.class);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("icon", list.get(position).getCover());
                startActivity(intent);
            }
        });
        et_sou = (EditText) findViewById(R.id.et_sou);
        et_sou.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field sends nothing, so the grid keeps the last results; every other
                // edit, including each typed character, starts a new request.
                if (et_sou.getText().toString().length() >= 1 ) {
                    getshangping(et_sou.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * A new HttpUtils is built per call, so several searches can be in flight at once; string is
     * final so the callback can compare it with the field when the reply arrives.
     */
    private void getshangping(final String string) {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("keyword", string);
        http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/serachGoods", params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("sousuo", responseInfo.result);
                // 只显示当前搜索词的结果, 旧的搜索词晚到的回复不用
                if (!string.equals(et_sou.getText().toString())) {
                    return;
                }
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                // The list is cleared before the error check, so a nonzero error leaves the grid
                // empty rather than showing the previous results.
                list.clear();
                if (base.getError() == 0) {
                    list.addAll(JSON.parseArray(base.getData(), Sy_Dangji.class));
                }
                adapter.upData(list);

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Failures are only logged, and the grid keeps whatever it showed.
                Log.i("sousuo_error", msg);
            }
        });

    }
}
