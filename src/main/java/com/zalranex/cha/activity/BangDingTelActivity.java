/*
 * Shows the phone-binding screen inside the title-bar frame that BaseActivity builds, and
 * registers itself with MyApp.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.zalranex.cha.app.MyApp;

public class BangDingTelActivity extends BaseActivity {
    private EditText et_tel;
    private EditText et_pw;
    private TextView tv_bangding;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bangdingtel);
        MyApp.addActivity(this);
        setLeftButtonEnable();
        setBarTitle("绑定手机号");
        mContext = this;
        initView();

    }

    /**
     * Looks up the phone, password and bind views. It must run after setContentView, because the
     * views exist only once the layout has been added to the base content area. No listeners or
     * requests are attached to these views here.
     */
    private void initView() {
        et_tel = (EditText) findViewById(R.id.et_tel);
        et_pw = (EditText) findViewById(R.id.et_pw);
        tv_bangding = (TextView) findViewById(R.id.tv_bangding);


    }
}
