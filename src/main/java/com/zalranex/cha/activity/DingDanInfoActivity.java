/*
 * Loads and shows one order, then offers one action on it. onCreate calls initView, which reads
 * the order id and flag from the launching Intent and the user id from the "uid" preference, then
 * getData posts uid and order id to orderDetail. A reply with error 0 has its data string parsed
 * into info, and show() fills the goods rows, the address, the total and the button label. The
 * button later either hands the order to WxPay.pay (flag "1") or opens MyPinglunActivity1 with
 * info attached (any other flag).
 */
package com.zalranex.cha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zalranex.cha.entity.DiZHiList1;
import com.zalranex.cha.entity.DingDanInfo;
import com.zalranex.cha.entity.Dingdanshangping;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.utils.WxPay;

/**
 * 订单详情: flag "1" 未付款 (付款), "2" 已完成 (评价)
 */
public class DingDanInfoActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout rl_top1;// 商品列表的布局
	private TextView tv_userName, tv_userPhone, tv_address, tv_zongjia;
	private Button bt_queren_buy;
	/**
	 * orderid is sent to the server as the "tag" parameter. flag chooses both the button label in
	 * show() and the branch taken in onClick.
	 */
	private String uid, orderid, flag;
	/**
	 * Stays null until a successful orderDetail reply sets it. The non-"1" branch of onClick hands
	 * it on as it is at that moment.
	 */
	private DingDanInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan_info);
		MyApp.addActivity(this);
		setBarTitle("订单详情");
		setLeftButtonEnable();
		// initView must run first because getData reads uid and orderid, which initView sets.
		initView();
		getData();
	}

	private void initView() {
		orderid = getIntent().getStringExtra("orderid");
		flag = getIntent().getStringExtra("flag");
		uid = new SP_Utils(mContext, "uid").getData();
		rl_top1 = (LinearLayout) findViewById(R.id.rl_top1);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		tv_userPhone = (TextView) findViewById(R.id.tv_userPhone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_zongjia = (TextView) findViewById(R.id.tv_zongjia);
		bt_queren_buy = (Button) findViewById(R.id.bt_queren_buy);
		bt_queren_buy.setOnClickListener(this);
	}

	private void getData() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tag", orderid);
		// The reply is a RetBase envelope whose data field is itself a JSON string, so it is
		// parsed a second time into DingDanInfo.
		utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/orderDetail", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showRoundProcessDialog(mContext);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dissRoundProcessDialog();
				Log.i("dingdaninfo_error", s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// If the screen has already closed, the method returns before any dialog or view
				// is touched.
				if (isFinishing()) {
					return;
				}
				dissRoundProcessDialog();
				Log.i("dingdaninfo", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
				// An error value of 0 means success. Any other value toasts the server's msg and
				// leaves the views unfilled.
				if (base.getError() == 0) {
					info = JSON.parseObject(base.getData(), DingDanInfo.class);
					show();
				} else {
					ShowToast.showToast(mContext, base.getMsg());
				}
			}
		});
	}

	private void show() {
		// Clearing first stops goods rows from stacking up if show() runs more than once.
		rl_top1.removeAllViews();
		for (Dingdanshangping goods : info.getGoodsList()) {
			View v = View.inflate(mContext, R.layout.view_goods, null);
			Glide.with(mContext).load("https://shop.example" + goods.getCover()).into((ImageView) v.findViewById(R.id.iv_shangpingtu));
			((TextView) v.findViewById(R.id.tv_gname)).setText(goods.getTitle());
			((TextView) v.findViewById(R.id.tv_pri)).setText(goods.getPrice() + "元");
			((TextView) v.findViewById(R.id.tv_num)).setText("x" + goods.getNum());
			rl_top1.addView(v);
		}
		DiZHiList1 address = info.getAddress();
		// Without an address, the three text views keep whatever the layout gave them.
		if (address != null) {
			tv_userName.setText(address.getRealname());
			tv_userPhone.setText(address.getCellphone());
			// The parts are joined with no separator, so "A省" + "B市" + "C区" + "D路1号" shows as
			// "A省B市C区D路1号".
			tv_address.setText(address.getProvince_name() + address.getCity_name() + address.getArea_name() + address.getAddress());
		}
		tv_zongjia.setText("\u00A5" + info.getOrderInfo().getTotal());
		// Only flags "1" and "2" make the button visible. Any other flag leaves the layout's own
		// visibility in place.
		if ("1".equals(flag)) {
			bt_queren_buy.setText("付款");
			bt_queren_buy.setVisibility(View.VISIBLE);
		} else if ("2".equals(flag)) {
			bt_queren_buy.setText("评价");
			bt_queren_buy.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if ("1".equals(flag)) {
			// Writes "dingdan" to the "pay" preference before the payment call starts.
			new SP_Utils(mContext, "pay").setData("dingdan");
			WxPay.pay(mContext, uid, orderid);
		} else {
			// Every flag other than "1", including "2", comes here. info travels as the Intent
			// extra "ddd".
			Intent intent = new Intent(mContext, MyPinglunActivity1.class);
			intent.putExtra("ddd", info);
			startActivity(intent);
		}
	}
}
