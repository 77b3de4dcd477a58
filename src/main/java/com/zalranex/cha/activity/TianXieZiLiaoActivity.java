/*
 * Order confirmation screen that loads the goods for the order tag passed in as num, draws one row
 * per item and sums the total price and the item count. Each onResume refetches the default
 * shipping address, so returning from the address screen opened by rl_dizhi shows any change.
 * After the goods reply is handled, a points request runs. The goods and points requests use the
 * base class progress dialog one after the other, and the confirm button hands uid and num to
 * WxPay.pay.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.DiZhi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.TianXieZiLiaoLieBiao;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.utils.WxPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写资料
 */
public class TianXieZiLiaoActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_dizhi;// 收货地址 的透传整体
    private TextView tv_address;// 地址详情
    private TextView tv_userName;// 姓名
    private TextView tv_userPhone;// 电话
    private LinearLayout rl_top1;// 商品列表的布局
    private Context mContext;
    /**
     * The "num" intent extra, posted as tag to fetch the goods and passed unchanged to WxPay.pay.
     */
    private String num;
    /**
     * Running sum of every item's price string; each price is treated as a line total, not a unit
     * price.
     */
    private double zongjia;
    /**
     * Running sum of every item's num.
     */
    private int shuLiang;
    private TextView tv_zongjia;
    private TextView tv_shuliang;
    private TextView tv_money;
    private TextView tv_yunfei;
    private String uid;
    private Button bt_queren_buy;
    private int iJifen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tian_xie_zi_liao);
        mContext = this;
        MyApp.addActivity(this);
        setBarTitle("填写资料");
        setLeftButtonEnable();
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, since onResume follows onCreate, and again after
        // DiZhiActivity returns.
        getMoRenAdd();
    }

    private void initView() {
        num = getIntent().getStringExtra("num");
        // uid and num are read here, so initView must come before getData in onCreate.
        uid = new SP_Utils(mContext, "uid").getData();
        rl_dizhi = (RelativeLayout) findViewById(R.id.rl_dizhi);
        tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
        tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
        tv_money = (TextView) findViewById(R.id.tv_money);
        rl_top1 = (LinearLayout) findViewById(R.id.rl_top1);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        bt_queren_buy = (Button) findViewById(R.id.bt_queren_buy);
        rl_dizhi.setOnClickListener(this);
        bt_queren_buy.setOnClickListener(this);

    }

    private void getJiFen() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/myIntegral", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showRoundProcessDialog(mContext);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissRoundProcessDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dissRoundProcessDialog();
                Log.i("jifen", responseInfo.result);
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                // When error is 0 the points reply is only logged and its data is not read.
                if (base.getError() != 0) {
                    ShowToast.showToast(mContext, base.getMsg());
                }
            }
        });

    }

    /**
     * 得到默认收货地址
     */
    private void getMoRenAdd() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/myDefaultAddress", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("moren_error", s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                Log.i("moren", responseInfo.result);
                if (base.getError() != 0) {
                    ShowToast.showToast(mContext, base.getMsg());
                } else {
                    // Only the success branch touches the views, so an error leaves the previous
                    // name, phone and address showing.
                    DiZhi diZhi = JSON.parseObject(base.getData(), DiZhi.class);
                    tv_userName.setText(diZhi.getRealname());
                    tv_userPhone.setText(diZhi.getCellphone());
                    // The four parts are joined with no separator, so province, city, area and
                    // street run together as one string.
                    tv_address.setText(diZhi.getProvince_name() + diZhi.getCity_name() + diZhi.getArea_name() + diZhi.getAddress());
                }
            }
        });
    }

    /**
     * Items of the current goods reply, rebuilt from scratch on each successful load.
     */
    private List<TianXieZiLiaoLieBiao> list = new ArrayList<>();

    private void getData() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("tag", num);
        utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/orderShoplist", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showRoundProcessDialog(mContext);

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dissRoundProcessDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // If the activity is finishing, the reply is dropped before any view or list is
                // touched.
                if (isFinishing()) {
                    return;
                }
                dissRoundProcessDialog();
                getJiFen();// 等本次加载框关闭后再取积分, 免得两个加载框叠在一起
                Log.i("liebiao", responseInfo.result);
                RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
                if (base.getError() == 0) {
                    list.clear();
                    // Old rows are removed so the layout holds exactly one inflated row per item
                    // in list.
                    rl_top1.removeAllViews();
                    list.addAll(JSON.parseArray(base.getData(), TianXieZiLiaoLieBiao.class));
                    for (int i = 0; i < list.size(); i++) {
                        TianXieZiLiaoLieBiao lieBiao = list.get(i);
                        // Inflated with a null parent, so the root layout params in
                        // item_tianxieziliao are not applied and addView gives the row default
                        // ones.
                        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tianxieziliao, null);
                        ImageView iv_shangpingtu = (ImageView) view.findViewById(R.id.iv_shangpingtu);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        TextView tv_jiage = (TextView) view.findViewById(R.id.tv_jiage);
                        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);

                        // Example: items with price "30.0", num "3" and price "12.5", num "1" add
                        // up to zongjia 42.5 and shuLiang 4.
                        zongjia += Double.parseDouble(lieBiao.getPrice());
                        shuLiang += Integer.parseInt(lieBiao.getNum());
                        Glide.with(mContext).load("https://shop.example/" + lieBiao.getPic()).into(iv_shangpingtu);
                        tv_name.setText(lieBiao.getTitle());
                        // Price divided by count gives the unit price shown on the row: 30.0 / 3
                        // prints "¥10.0", and 12.5 / 1 prints "¥12.5".
                        double dan = Double.parseDouble(lieBiao.getPrice()) / Integer.parseInt(lieBiao.getNum());
                        tv_jiage.setText("\u00A5" + dan);
                        tv_num.setText("x" + lieBiao.getNum());
                        rl_top1.addView(view);
                    }

                    // Both total labels show the same sum, and for the example above the count
                    // label reads "共4件商品".
                    tv_zongjia.setText("\u00A5" + zongjia);
                    tv_money.setText("\u00A5" + zongjia);
                    tv_shuliang.setText("共" + shuLiang + "件商品");

                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dizhi:
                // The address screen is opened without asking for a result; the new address
                // reaches this screen through the refetch in onResume.
                startActivity(new Intent(mContext, DiZhiActivity.class));
                break;
            case R.id.bt_queren_buy:
                // Payment gets the same num that selected the goods, not the computed zongjia.
                WxPay.pay(mContext, uid, num);
                break;
            default:
                return;
        }
    }
}
