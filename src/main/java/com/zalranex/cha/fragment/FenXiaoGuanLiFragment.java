/*
 * Shows a seller's earnings summary and member count. Each time the fragment resumes, it reads the
 * stored uid and sends two separate POST requests. Each callback parses a RetBase envelope. Only
 * when its error code is 0 does it parse the data string into an entity and write the values into
 * the TextViews found by initView. Taps on the ll_1 and ll_3 rows open other screens. onResume
 * depends on context from onAttach, and the callbacks depend on the views from onCreateView.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.MyVipActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.WoDeErWeiMaActivity;
import com.zalranex.cha.entity.FenXiaoGuanLi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.VipNum;
import com.zalranex.cha.utils.SP_Utils;

public class FenXiaoGuanLiFragment extends Fragment implements View.OnClickListener{

	private LinearLayout ll_1,ll_2,ll_3,ll_4;
	
	private TextView tv_yitixian,tv_weitixian,tv_leiji,tv_myVip,tv_tixian,tv_myCash;
	
	private Context context;
	private FenXiaoGuanLi fenXiaoGuanLi;
	
	private String uid;
	
	private String strSD =  Environment.getExternalStorageDirectory().getPath();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept because onResume builds SP_Utils from it, and getActivity is not used there.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fenxiaoView = inflater.inflate(R.layout.freagment_fenxiaoguanli, null);
			
		initView(fenxiaoView);
		
		return fenxiaoView;
	}

	@Override
	public void onResume() {
		super.onResume();	
		// The uid is read again on every resume, before the two requests that send it, so each
		// visit uses the currently stored value.
		uid = new SP_Utils(context, "uid").getData();
		getData();
		getVipNum();
	}
	
	private void initView(View v) {
		ll_1 = (LinearLayout) v.findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) v.findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) v.findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) v.findViewById(R.id.ll_4);
		tv_yitixian = (TextView) v.findViewById(R.id.tv_yitixian);
		tv_weitixian = (TextView) v.findViewById(R.id.tv_weitixian);
		tv_leiji = (TextView) v.findViewById(R.id.tv_leiji);
		tv_myVip = (TextView) v.findViewById(R.id.tv_myvip);
		tv_myCash = (TextView) v.findViewById(R.id.tv_mycash);
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		ll_3.setOnClickListener(this);
		ll_4.setOnClickListener(this);
	}
	
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		Log.i("uid", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/sellerTotal", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("fenxiaoguanli_error", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("fenxiaoguanli", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						// Only error code 0 touches the views. Any other code just logs, so the
						// TextViews keep whatever they showed before.
						if(base.getError() == 0){
							fenXiaoGuanLi = new FenXiaoGuanLi();
							fenXiaoGuanLi = JSON.parseObject(base.getData(),
									FenXiaoGuanLi.class);
							// The running total is cash plus allcash, for example "12.5" and "30"
							// giving "42.5". If either value is null or not a number, tv_leiji is
							// left unchanged.
							if(fenXiaoGuanLi.getCash() != null && fenXiaoGuanLi.getAllcash() != null){
								try {
									float cash = Float.parseFloat(fenXiaoGuanLi.getCash());
									float allCash = Float.parseFloat(fenXiaoGuanLi.getAllcash());
									tv_leiji.setText((cash + allCash) + "");
								} catch (NumberFormatException e) {
								}
							}						
							// The raw strings are shown as received, even if they failed to parse
							// above.
							tv_yitixian.setText(fenXiaoGuanLi.getAllcash());
							tv_weitixian.setText(fenXiaoGuanLi.getCash());
						}else{
							Log.i("fenxiao_toast", "===");
						}
					}
				});

	}

	private void getVipNum() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/myMemberCount", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("vipNum_error", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("vipNum", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if(base.getError() == 0){
							VipNum vipNum = JSON.parseObject(base.getData(),
									VipNum.class);
							// The count gets the suffix "人" appended, so a count of 5 shows as
							// "5人".
							tv_myVip.setText(vipNum.getCount() + "人");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		// Only the ll_1 and ll_3 ids start an activity. Every other id falls to default and does
		// nothing.
		switch (v.getId()) {
		
			case R.id.ll_1:
				Intent in1 = new Intent(getActivity(), MyVipActivity.class);
				startActivity(in1);				
				break;		
			case R.id.ll_3:
				Intent in3 = new Intent(getActivity(),
						WoDeErWeiMaActivity.class);
				startActivity(in3);
				break;
			default:
				break;
		}
	}
}
