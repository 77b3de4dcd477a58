/*
 * Message inbox with an edit mode for marking or deleting selected messages. getData POSTs the
 * uid, refills the shared list and hands it to XiaoXiAdapter. The right bar button alternates
 * between an edit action and a save action. Edit shows the bottom bar and puts the adapter in its
 * selection state; save reverts both. The mark and delete actions send the adapter's selected ids
 * in a GET query. On success they reload the whole list, and the server message is shown either
 * way.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.adapter.XiaoXiAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.XiaoXi;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 *
 */
public class MyxiaoxiActivity extends BaseActivity implements View.OnClickListener {
	private List<XiaoXi> list = new ArrayList<XiaoXi>();
	private ListView lv_xiaoxi;
	private Context mContext;
	private XiaoXiAdapter adapter;
	private TextView tv_biaoji;
	private TextView tv_shanchu;
	private String ids;
	private LinearLayout ll_bottm;
	private LinearLayout ll_quanxuan;
	private ImageView iv_quanxuan;
	/**
	 * Tracks the select-all toggle as "0" or "1". Only the ll_quanxuan click changes it.
	 */
	private String IsAll="0";//0未全选，1已全选
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myxiaoxi);
		mContext = this;
		MyApp.addActivity(this);
		// initView must run before getData, because it reads uid and creates the adapter that the
		// success callback updates.
		initView();
		xiaoxi();
		setBarTitle("我的消息");
		setLeftButtonEnable();
		setRightButtonEnable();
		getData();
	}

	private void initView() {
		uid = new SP_Utils(mContext, "uid").getData();
		adapter = new XiaoXiAdapter(mContext, list);
		tv_biaoji = (TextView) findViewById(R.id.tv_biaoji);
		tv_shanchu = (TextView) findViewById(R.id.tv_shanchu);
		ll_bottm = (LinearLayout) findViewById(R.id.ll_bottm);
		lv_xiaoxi = (ListView) findViewById(R.id.lv_xiaoxi);
		lv_xiaoxi.setAdapter(adapter);
		ll_quanxuan = (LinearLayout) findViewById(R.id.ll_quanxuan);
		iv_quanxuan = (ImageView) findViewById(R.id.iv_quanxuan);
		ll_quanxuan.setOnClickListener(this);
		tv_biaoji.setOnClickListener(this);
		tv_shanchu.setOnClickListener(this);
	}

	private void getData() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/message", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dissRoundProcessDialog();
						Log.i("xiaoxi_error", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.i("xiaoxi", responseInfo.result);
						RetBase rb = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if (rb.getError() == 0) {
							// The list is cleared and refilled in place. It is the same object the
							// adapter was built with, and is then passed again through upData.
							list.clear();
							list.addAll(JSON.parseArray(rb.getData(),
									XiaoXi.class));
							adapter.upData(list);
						}
					}
				});
	}

	/**
	 * Sends the ids in the query string, with the HttpUtils cache expiry set to 300. A response
	 * with error 0 reloads the list with getData.
	 */
	private void biaoji(String id) {
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(300);
		utils.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/ApiAdvices/changeStatus?id=" + id,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.i("biaoji", responseInfo.result);
						RetBase rb = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if (rb.getError() == 0) {
							getData();
						}
						ShowToast.showToast(mContext, rb.getMsg());
					}
				});
	}

	/**
	 * Same request shape as biaoji, with the delete path.
	 */
	private void shanchu(String id) {
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(300);
		utils.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/ApiAdvices/delAdvices?id=" + id,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String msg) {
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.i("shanchu", responseInfo.result);
						RetBase rb = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if (rb.getError() == 0) {
							getData();
						}
						ShowToast.showToast(mContext, rb.getMsg());
					}

				});
	}

	/**
	 * Installs the edit button. Its click swaps in a save button and enters selection mode. The
	 * save click leaves selection mode and calls xiaoxi again, so the two buttons keep
	 * alternating.
	 */
	private void xiaoxi() {
		setRightButton("编辑", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setRightButton("保存", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						adapter.setmr();
						ll_bottm.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						xiaoxi();
					}

				});
				ll_bottm.setVisibility(View.VISIBLE);
				adapter.setgl();
				adapter.notifyDataSetChanged();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_biaoji:
			// The mark action passes the adapter's selection without checking it, unlike delete
			// below.
			biaoji(adapter.getId());
			break;
		case R.id.tv_shanchu:
			String selectedIds = adapter.getId();
			// Deletion is sent only when the adapter returns a non-empty id string; null or empty
			// shows a prompt toast instead.
			if (selectedIds == null || selectedIds.equals("")) {
				ShowToast.showToast(mContext, "请选择消息");
			} else {
				shanchu(selectedIds);
			}
			break;
		case R.id.ll_quanxuan:
			// Each tap flips the flag, swaps the check icon and marks every adapter item as
			// selected or unselected.
			if(IsAll.equals("0")){
				IsAll="1";
				iv_quanxuan.setBackgroundResource(R.drawable.tab11);
				adapter.setAll();
				adapter.notifyDataSetChanged();
			}else{
				IsAll="0";
				iv_quanxuan.setBackgroundResource(R.drawable.tab22);
				adapter.setNoAll();
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

}
