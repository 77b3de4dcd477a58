/*
 * Settings screen that shows the size of the app cache and handles four click targets. About and
 * help open other screens, clear-cache asks for confirmation, and logout resets the login state.
 * getHuanCun runs once at startup and again after each clear, so the size label follows the
 * current cache. Logout blanks the stored uid, phone, nickname and user type. It sets isLogin to
 * "no" and tuichu to "yes", finishes this screen and opens LoginActivity.
 */
package com.zalranex.cha.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.utils.DataCleanManager2;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

/**
 * 我的设置
 *
 */
public class MySheZhiActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_guanyu;
	private LinearLayout ll_bangzhu;
	private LinearLayout ll_qingli;
	private TextView tv_tuichu;
	private Context mContext;
	private Intent mIntent;
	private TextView tv_huancun;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshezhi);
		mContext = this;
		MyApp.addActivity(this);
		setLeftButtonEnable();
		setBarTitle("我的设置");
		initView();
		getHuanCun();
	}

	private void initView() {
		ll_guanyu = (LinearLayout) findViewById(R.id.ll_guanyu);
		ll_bangzhu = (LinearLayout) findViewById(R.id.ll_bangzhu);
		ll_qingli = (LinearLayout) findViewById(R.id.ll_qingli);
		tv_tuichu = (TextView) findViewById(R.id.tv_tuichu);
		tv_huancun = (TextView) findViewById(R.id.tv_huancun);
		ll_guanyu.setOnClickListener(this);
		ll_bangzhu.setOnClickListener(this);
		ll_qingli.setOnClickListener(this);
		tv_tuichu.setOnClickListener(this);
		
	}
	/**
	 * Reads the total cache size as display text from DataCleanManager2. If that throws, the
	 * exception is logged and tv_huancun keeps its previous text.
	 */
	private void getHuanCun(){
		try {
			String str = DataCleanManager2.getTotalCacheSize(mContext);
			Log.i("huancun", str+"==");
			tv_huancun.setText(str);
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("huancun_e",e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The about entry reuses BangZhuInfoActivity and selects its content with the "title"
		// extra.
		case R.id.ll_guanyu:
			Intent intent = new Intent(mContext, BangZhuInfoActivity.class);
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		case R.id.ll_bangzhu:
		mIntent = new Intent(mContext,KeFuActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_qingli:
			showDialog();
			break;
		// Each SP_Utils is bound to one key, so a separate instance writes each value before the
		// screen finishes and the login screen starts.
		case R.id.tv_tuichu:
			SP_Utils sp1 = new SP_Utils(mContext, "uid");
			sp1.setData("");
			SP_Utils sp2 = new SP_Utils(mContext, "phone");
			sp2.setData("");
			SP_Utils sp3 = new SP_Utils(mContext, "nickname");
			sp3.setData("");
			SP_Utils sp4 = new SP_Utils(mContext, "user_type");
			sp4.setData("");
			SP_Utils sp = new SP_Utils(mContext, "isLogin");
			sp.setData("no");
			SP_Utils sp5 = new SP_Utils(mContext, "tuichu");
			sp5.setData("yes");
			finish();
			Intent intent4 = new Intent(mContext, LoginActivity.class);
			startActivity(intent4);
			break;

		default:
			break;
		}

	}
	/**
	 * Builds the clear-cache confirmation from dialog_quxiaodingdan, whose two buttons are reused
	 * here for confirm and cancel.
	 */
	private void showDialog() {
		final Dialog dia = new AlertDialog.Builder(mContext).create();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_quxiaodingdan, null);
		// The custom view is placed on the dialog window only after show(), and the buttons are
		// looked up on that inflated view.
		dia.show();
		dia.getWindow().setContentView(view);
		TextView tv_boda = (TextView) view.findViewById(R.id.tv_boda);
		TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("是否清理缓存?");
		tv_boda.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A failed clear is only printed, so no success toast appears; the size is still
				// re-read and the dialog is still dismissed.
				try {
					DataCleanManager2.clearAllCache(mContext);
					ShowToast.showToast(mContext, "清理成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
				getHuanCun();
				dia.dismiss();
			}
		});
		tv_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dia.dismiss();
			}
		});
	}

}
