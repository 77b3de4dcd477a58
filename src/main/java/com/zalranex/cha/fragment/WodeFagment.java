/*
 * Shows the signed-in user's nickname and avatar, plus five rows that open related screens. The
 * uid is read from saved preferences when the view is built. On every resume getData fetches the
 * user record with a GET, and a loading dialog stays up from request start until a response or
 * failure. A successful response fills the name and loads the avatar with Glide. Row clicks go
 * through one onClick switch that starts the matching activity.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.activity.DiZhiActivity;
import com.zalranex.cha.activity.MyDingDanActivity;
import com.zalranex.cha.activity.MySheZhiActivity;
import com.zalranex.cha.activity.MyxiaoxiActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.WoDeZiLiaoActivity;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.UserData;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.view.MyImageView;

public class WodeFagment extends Fragment implements View.OnClickListener{

	private View view;
	private RelativeLayout rl_ziliao ,rl_dingdan,rl_dizhi,rl_xiaoxi,rl_shezhi;//五行按钮对应值
	private MyImageView iv_head;
	private TextView tv_userName;
	private Activity activity;
	private ImageLoader  loader;
	/**
	 * Reused by every branch of onClick and holds only the most recently started intent.
	 */
	private Intent mIntent;//都需要用的到
	private Dialog mDialog;
	private String uid;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wode, null);
		// ImageLoader is a process-wide singleton, initialised here with default settings from
		// this activity each time the view is created.
		loader=ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(activity));

		initView();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads name and avatar whenever the fragment returns to the foreground, e.g. after a
		// screen opened by onClick is closed.
		getData();
	}

	private void initView() {
		// uid is read once per view creation and becomes the last path segment of the user
		// request.
		uid = new SP_Utils(activity, "uid").getData();
		iv_head = (MyImageView) view.findViewById(R.id.iv_head);
		tv_userName = (TextView) view.findViewById(R.id.tv_userName);//显示名字
		rl_ziliao = (RelativeLayout) view.findViewById(R.id.rl_ziliao);//我的资料
		rl_dingdan = (RelativeLayout) view.findViewById(R.id.rl_dingdan);//我的订单
		rl_dizhi = (RelativeLayout) view.findViewById(R.id.rl_dizhi);    //收货地址
		rl_xiaoxi = (RelativeLayout) view.findViewById(R.id.rl_xiaoxi);   //我的消息
		rl_shezhi = (RelativeLayout) view.findViewById(R.id.rl_shezhi);   //我的设置
		rl_ziliao.setOnClickListener(this);
		rl_dingdan.setOnClickListener(this);
		rl_dizhi.setOnClickListener(this);
		rl_xiaoxi.setOnClickListener(this);
		rl_shezhi.setOnClickListener(this);
		
	}
	/**
	 * 获取用户的具体信息
	 */
	private void getData() {
		Log.i("myZiLiao", uid);
		HttpUtils utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(5*60);
		// The uid is appended to the path, e.g. uid 42 requests .../api/user/uid/42.
		utils.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/user/uid/"+uid, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showRoundProcessDialog(activity);//显示滚轮
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				dissRoundProcessDialog();
				Log.i("myZiLiao_error", msg);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response can arrive after the fragment is detached; returning early keeps it
				// from touching views or passing a finished activity to Glide.
				if (!isAdded()) {
					return;
				}
				dissRoundProcessDialog();
				Log.i("myZiLiao", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result,RetBase.class);
				// Only error 0 carries user data; other codes leave the previous name and avatar
				// as they were.
				if (base.getError()==0) {
					UserData data = JSON.parseObject(base.getData(), UserData.class);
					tv_userName.setText(data.getNickname());//取具体值的
					// face is a path joined to the site root; if loading it fails, drawable dc3 is
					// shown instead.
					Glide.with(activity).load("https://shop.example/"+data.getFace()).error(R.drawable.dc3).into(iv_head);
				}
			}
		});
	}
	
	/**
	 * 五行按钮
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked row's view id; ids other than the five rows do nothing.
		switch (v.getId()) {
		case R.id.rl_dizhi:
			mIntent = new Intent(activity,DiZhiActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_ziliao:
			mIntent = new Intent(activity,WoDeZiLiaoActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_dingdan:
			mIntent = new Intent(activity,MyDingDanActivity.class);
			// The order screen receives flag "1" as a string extra; the other rows pass no extras.
			mIntent.putExtra("flag", "1");
			startActivity(mIntent);
			break;
		case R.id.rl_xiaoxi:
			mIntent = new Intent(activity,MyxiaoxiActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_shezhi:
			mIntent = new Intent(activity,MySheZhiActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Creates and shows a modal loading dialog; the listener consumes HOME and SEARCH, and other
	 * keys get default handling.
	 */
	public void showRoundProcessDialog(Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		};
		mDialog = new Dialog(mContext, R.style.NobackDialog);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	}

	/**
	 * Dismisses only the dialog held in mDialog, which is null before the first request starts.
	 */
	public void dissRoundProcessDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
