/*
 * Shows two money totals for the signed-in seller and opens two other screens from clickable rows.
 * onAttach keeps the context, onCreateView binds the two text views and rows, and every onResume
 * posts the stored uid to the sellerTotal endpoint. The reply is parsed into RetBase; only when
 * its error code is 0 is its data string parsed again into FenXiaoGuanLi, whose cash and allcash
 * fill the views.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.TiXianActivity;
import com.zalranex.cha.activity.TiXianJiLuActivity;
import com.zalranex.cha.entity.FenXiaoGuanLi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

/**
 * 资产管理
 */
public class ZiChanGuanLiFreagment extends Fragment implements View.OnClickListener {

	private TextView tv_cash, tv_allcash;
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getData reads the uid through this context; onAttach runs before onCreateView and
		// onResume, so it is set in time.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_zichanguanli, null);
		tv_cash = (TextView) v.findViewById(R.id.tv_cash);
		tv_allcash = (TextView) v.findViewById(R.id.tv_allcash);
		v.findViewById(R.id.ll_tixian).setOnClickListener(this);
		v.findViewById(R.id.ll_tixianjilu).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the totals whenever the fragment returns to view,
		// including after a screen opened from onClick closes.
		getData();
	}

	private void getData() {
		RequestParams params = new RequestParams();
		// With no stored uid, SP_Utils yields an empty string, and that empty value is what gets
		// posted.
		params.addBodyParameter("uid", new SP_Utils(context, "uid").getData());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/sellerTotal", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("zichanguanli_error", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("zichanguanli", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
						// A non-zero error leaves the previous text in both views, and nothing is
						// shown to the user.
						if (base.getError() == 0) {
							FenXiaoGuanLi fenXiaoGuanLi = JSON.parseObject(base.getData(), FenXiaoGuanLi.class);
							tv_cash.setText(fenXiaoGuanLi.getCash());
							tv_allcash.setText(fenXiaoGuanLi.getAllcash());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tixian:
			startActivity(new Intent(getActivity(), TiXianActivity.class));
			break;
		case R.id.ll_tixianjilu:
			Intent intent = new Intent(getActivity(), TiXianJiLuActivity.class);
			// Only this row passes a title extra to the screen it opens.
			intent.putExtra("title", "提现记录");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
