/*
 * Lists the current user's members for one of three levels, fetched from the server and shown
 * through an inner BaseAdapter. The first load uses level 1. Each of the three tabs highlights
 * itself, greys the other two and reloads with its level. Every successful response replaces the
 * shared vips list and refreshes the adapter. It also rewrites all three headcount labels, so the
 * counts update whichever level was requested.
 */
package com.zalranex.cha.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.MyVip;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.WoDeHuiYuan;
import com.zalranex.cha.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本店VIP
 *
 */
public class MyVipActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_vip;
	/**
	 * Only the first getData call reads this value; the tab clicks pass their level directly.
	 */
	private int vipLevel = 1;
	private MyAdapter adapter;
	private TextView tv_vip1;
	private TextView tv_vip2;
	private TextView tv_vip3;
	private Context mContext;
	/**
	 * Backing list for MyAdapter. It is cleared and refilled only in getData's success callback,
	 * on the callback thread, before notifyDataSetChanged.
	 */
	private List<MyVip> vips = new ArrayList<MyVip>();
	private String uid;
	private List<String> list;
	private TextView tv_rs1;
	private TextView tv_rs2;
	private TextView tv_rs3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvip);
		setBarTitle("我的会员");
		setLeftButtonEnable();
		MyApp.addActivity(this);
		mContext = this;
		initView();
		getData(vipLevel);
	}

	private void initView() {
		// uid is read from stored preferences here, before getData sends it as a request
		// parameter.
		uid = new SP_Utils(mContext, "uid").getData();
		list = new ArrayList<String>();
		lv_vip = (ListView) findViewById(R.id.lv_vip);
		tv_vip1 = (TextView) findViewById(R.id.tv_vip1);
		tv_vip2 = (TextView) findViewById(R.id.tv_vip2);
		tv_vip3 = (TextView) findViewById(R.id.tv_vip3);
		tv_rs1 = (TextView) findViewById(R.id.tv_rs1);
		tv_rs2 = (TextView) findViewById(R.id.tv_rs2);
		tv_rs3 = (TextView) findViewById(R.id.tv_rs3);
		adapter = new MyAdapter();
		lv_vip.setAdapter(adapter);
		tv_vip1.setOnClickListener(this);
		tv_vip2.setOnClickListener(this);
		tv_vip3.setOnClickListener(this);

	}

	/**
	 * Caches one row's four TextViews in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_item_name;
		TextView tv_phone;
		TextView tv_shouru;
		TextView tv_shuliang;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return vips.size();
		}

		@Override
		public Object getItem(int position) {
			return vips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new item_myvip row is inflated only when convertView is null; otherwise the holder
		 * comes from the tag. Every field is set on each call, so a reused row shows no values
		 * from its earlier position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_myvip, null);
				vh.tv_item_name = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				vh.tv_shouru = (TextView) convertView
						.findViewById(R.id.tv_shouru);
				vh.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				vh.tv_shuliang = (TextView) convertView
						.findViewById(R.id.tv_shuliang);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			MyVip vip = vips.get(position);
			vh.tv_item_name.setText(vip.getNickname());
			// A null phone shows a placeholder, and a null goods total shows "0".
			if (vip.getPhone() != null) {
				vh.tv_phone.setText(vip.getPhone());
			} else {
				vh.tv_phone.setText("无");
			}
			// Concatenating with an empty string turns the cash total into text.
			vh.tv_shouru.setText(vip.getCash_total()+"");
			if (vip.getGoods_total() != null) {
				vh.tv_shuliang.setText(vip.getGoods_total());
			} else {
				vh.tv_shuliang.setText("0");
			}
			return convertView;
		}

	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Every tab sets all three colours, so exactly one tab is highlighted after any click.
		switch (v.getId()) {
		case R.id.tv_vip1:
			tv_vip1.setTextColor(getResources().getColor(R.color.zhuti_color));
			tv_vip2.setTextColor(getResources().getColor(R.color.black));
			tv_vip3.setTextColor(getResources().getColor(R.color.black));
			getData(1);

			break;
		case R.id.tv_vip2:
			tv_vip1.setTextColor(getResources().getColor(R.color.black));
			tv_vip3.setTextColor(getResources().getColor(R.color.black));
			tv_vip2.setTextColor(getResources().getColor(R.color.zhuti_color));
			getData(2);
			break;
		case R.id.tv_vip3:
			tv_vip1.setTextColor(getResources().getColor(R.color.black));
			tv_vip2.setTextColor(getResources().getColor(R.color.black));
			tv_vip3.setTextColor(getResources().getColor(R.color.zhuti_color));
			getData(3);
			break;

		default:
			break;
		}

	}

	/**
	 * POSTs uid and level. Success: if error is 0, the data field is parsed a second time as
	 * WoDeHuiYuan, whose list field is a JSON array string of MyVip. Any other error value shows
	 * the server message in a toast. A null list leaves vips empty after the clear, and the
	 * adapter then shows no rows. The progress dialog opens in onStart and closes on both success
	 * and failure.
	 */
	private void getData(int level) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("level", level + "");
		Log.i("==xiaji1",uid+"=="+level);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/mymember", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException exception, String msg) {
						Log.i("myVip", msg);
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.i("myVip", responseInfo.result);
						RetBase rb = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if(rb.getError()==0){
							WoDeHuiYuan hy=JSON.parseObject(rb.getData(), WoDeHuiYuan.class);
							vips.clear();
							if(hy.getList()!=null){
								vips.addAll(JSON.parseArray(hy.getList(), MyVip.class));
							}
							adapter.notifyDataSetChanged();
							tv_rs1.setText("("+hy.getCount()+"人)");
							tv_rs2.setText("("+hy.getCount2()+"人)");
							tv_rs3.setText("("+hy.getCount3()+"人)");
						}else{
							Toast.makeText(mContext, rb.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
