/*
 * Withdrawal form where the user enters holder name, card number, bank name and amount. Both the
 * bar's right button and btn_yes run the same validation before the fields are posted with the
 * stored uid. Fields are checked one at a time, and the first empty one gets a toast and focus, so
 * no request is sent until all four pass. A progress dialog covers the request. A zero error
 * closes the screen, while any other reply or a network failure shows a toast and leaves the form
 * filled for another try.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

public class TiXianActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    /**
     * Read once in initview from SP_Utils and posted with every withdrawal request.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 输入法默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_tixian);
        mContext = this;
        initview();
        setBarTitle("提现");
        setLeftButtonEnable();
        // initview has already run, so the fields and uid exist before this button can call
        // tixian.
        setRightButtonEnable();
        setRightButton("提现", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixian();
            }
        });

    }

    private EditText et_name;
    private EditText et_num;
    private EditText et_bname;
    private EditText et_tixian;
    private Button btn_yes;
    private TextView tv_jilu;

    private void initview() {
        uid = new SP_Utils(mContext, "uid").getData();
        et_name = (EditText) findViewById(R.id.et_name);
        et_num = (EditText) findViewById(R.id.et_num);
        et_bname = (EditText) findViewById(R.id.et_bname);
        et_tixian = (EditText) findViewById(R.id.et_tixian);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(this);
    }

    private void tixian() {
        String name = et_name.getText().toString();
        String cardNo = et_num.getText().toString();
        String bankName = et_bname.getText().toString();
        String cash = et_tixian.getText().toString();
        // Checks run in the order card number, amount, bank name, holder name, not in form order,
        // and only the first failure is reported.
        if (cardNo.equals("")) {
            showToask("请输入正确的卡号");
            et_num.requestFocus();
            return;
        }
        // The comparison is on strings, so only an empty field or exactly "0" stops here; text
        // such as "0.00" goes to the server as typed.
        if (cash.equals("") || cash.equals("0")) {
            showToask("提现金额不能为空或者0");
            et_tixian.requestFocus();
            return;
        }
        if (bankName.equals("")) {
            showToask("请输入开户行");
            et_bname.requestFocus();
            return;
        }

        if (name.equals("")) {
            showToask("持卡人姓名不能为空");
            et_name.requestFocus();
            return;
        }

        gettixian(name, cardNo, bankName, cash);
    }

    /**
     * 提交提现申请
     *
     * @param name
     * @param cardNo
     * @param bankName
     * @param cash
     */
    private void gettixian(String name, String cardNo, String bankName, String cash) {
        // The body keys uid, username, bank_code, bank_name and cash are what the cashOut endpoint
        // receives, so renaming them changes the request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("username", name);
        params.addBodyParameter("bank_code", cardNo);
        params.addBodyParameter("bank_name", bankName);
        params.addBodyParameter("cash", cash);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/cashOut", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                showRoundProcessDialog(mContext);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog from onStart is closed first on both the success and the failure
                // path.
                dissRoundProcessDialog();
                Log.e("tixian", responseInfo.result);
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                // Only error 0 counts as accepted and finishes the activity; otherwise the
                // server's msg is shown and the user stays on the form.
                if (base.getError() == 0) {
                    Toast.makeText(mContext, "提现成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                dissRoundProcessDialog();
                Log.e("tixian_reeor", "" + msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only btn_yes is registered with this listener, so the switch has a single case.
        switch (v.getId()) {
            case R.id.btn_yes:
                tixian();
                break;

        }

    }
}
