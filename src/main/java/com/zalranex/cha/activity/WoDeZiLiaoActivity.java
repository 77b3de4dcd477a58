/*
 * Edits the user's profile. On creation, the current nickname and avatar are fetched with a GET
 * for the stored uid. Sex and birthday are picked through dialogs, kept in fields and shown
 * through handler messages 1 and 2. Tapping the avatar row marks a pending icon change and opens
 * ChooseIconDialog. Picker results are forwarded to that dialog, and onResume previews the image
 * at IMAGE_PATH. The save button requires a nickname, then posts it with only the fields the user
 * actually set, and finishes on success.
 */
package com.zalranex.cha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.R;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.UserData;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.view.ChooseIconDialog;
import com.zalranex.cha.view.MyImageView;

import java.io.File;

public class WoDeZiLiaoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_head, ll_sex, ll_bth, ll_dizhi,// 地址
			ll_xiugaipw;// 修改密码
	private Context mContext;
	private EditText et_username;
	private TextView tv_phone, tv_sex, tv_bth;
	private ImageLoader loader;
	private MyImageView iv_head;// 头像
	private String uid, complete, sName;
	private Intent mIntent;
	private int year, month, day;
	/**
	 * Stays 0 until the avatar row is tapped, then becomes 1. It gates both the preview in
	 * onResume and the "face" upload in upData.
	 */
	private int is_icon = 0;// 是否更换了头像

	// sexFlag=3,默认，0为男，1为女
	private int sexFlag = 3;
	// 更该头像

	ChooseIconDialog chooseic;
	/**
	 * Public and static, so it is shared by every instance. This class only clears it in onCreate
	 * and reads it in onResume and upData, and clearing it on creation keeps a path from an
	 * earlier visit from being reused.
	 */
	public static String IMAGE_PATH;
	/**
	 * Built in onResume from IMAGE_PATH and sent as the "face" body part by upData.
	 */
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeziliao);
		mContext = this;
		setLeftButtonEnable();
		setBarTitle("我的资料");
		MyApp.addActivity(this);
		setRightTextViewEnable();
		setRightText("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ifNull()) {
					upData();
				}
			}
		});
		loader = ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(mContext));
		IMAGE_PATH = null;
		initView();
		getData();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the screen comes back from the image picker. The preview and
		// file are updated only after an avatar tap and when IMAGE_PATH holds a non-empty path.
		if (is_icon == 1) {
			if (IMAGE_PATH != null && !IMAGE_PATH.isEmpty()) {
				iv_head.setImageURI(Uri.parse(IMAGE_PATH));
				file = new File(IMAGE_PATH);
			}
		}
	}

	private void initView() {
		uid = new SP_Utils(mContext, "uid").getData();
		chooseic = new ChooseIconDialog(mContext, 0);
		ll_xiugaipw = (LinearLayout) findViewById(R.id.ll_xiugaipw);
		ll_dizhi = (LinearLayout) findViewById(R.id.ll_dizhi);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		ll_bth = (LinearLayout) findViewById(R.id.ll_bth);
		iv_head = (MyImageView) findViewById(R.id.iv_head);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_bth = (TextView) findViewById(R.id.tv_bth);
		et_username = (EditText) findViewById(R.id.et_username);

		ll_xiugaipw.setOnClickListener(this);
		ll_dizhi.setOnClickListener(this);
		ll_head.setOnClickListener(this);
		ll_sex.setOnClickListener(this);
		ll_bth.setOnClickListener(this);
	}

	private void getData() {
		Log.i("myZiLiao", uid);
		HttpUtils http = new HttpUtils();
		// Sets a cache expiry for this request, so the library may answer a repeat GET of the same
		// URL from its cache within that window.
		http.configCurrentHttpCacheExpiry(300);
		http.send(HttpRequest.HttpMethod.GET, "https://api.example/index.php?s=/Home/api/user/uid/" + uid,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
						Log.i("myZiLiao_error", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (isFinishing()) {
							return;
						}
						dissRoundProcessDialog();
						Log.i("myZiLiao", arg0.result);
						RetBase retBase = JSON.parseObject(arg0.result,
								RetBase.class);
						// A non-zero error code shows nothing, leaving the name field empty and
						// the avatar unchanged.
						if (retBase.getError() == 0) {
							UserData userData = JSON.parseObject(
									retBase.getData(), UserData.class);
							et_username.setText(userData.getNickname());
							// The avatar URL is the host plus "/" plus the face path, and drawable
							// dc3 is shown if the load fails.
							Glide.with(mContext)
									.load("https://api.example/" + userData.getFace())
									.error(R.drawable.dc3).into(iv_head);
						}
					}
				});
	}

	/**
	 * Only the nickname is required. Sex, birthday and avatar are optional.
	 */
	private boolean ifNull() {
		boolean flag = false;
		sName = et_username.getText().toString();
		if (sName.equals("")) {
			ShowToast.showToast(mContext, "用户名不能为空");
		} else {
			flag = true;
		}
		return flag;
	}

	@SuppressLint("NewApi")
	private void upData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("nickname", sName);
		// 选过的性别和生日
		if (sexFlag != 3) {
			params.addBodyParameter("sex", sexFlag + "");
		}
		if (year != 0) {
			params.addBodyParameter("birthday", year + "-" + month + "-" + day);
		}
		if (is_icon == 1) {
			if (IMAGE_PATH != null && !IMAGE_PATH.isEmpty()) {
				params.addBodyParameter("face", file);
			}
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/user", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
						ShowToast.showToast(mContext, arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						RetBase retBase = JSON.parseObject(arg0.result,
								RetBase.class);
						if (retBase.getError() == 0) {
							finish();
						}
						ShowToast.showToast(mContext, retBase.getMsg());
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_head:
			// is_icon is set before the dialog opens, so the next onResume looks for a new path.
			// If the user cancels, the IMAGE_PATH checks keep an empty path from being used.
			is_icon = 1;
			chooseic.show(v, 0, 0);
			break;
		case R.id.ll_sex:
			showPw();
			break;
		case R.id.ll_bth:
			showBth();
			break;
		case R.id.ll_dizhi:
			mIntent = new Intent(mContext, DiZhiActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_xiugaipw:
			mIntent = new Intent(mContext, XiuGaiMiMaActivity.class);
			startActivity(mIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is switched on. RESULT_OK passes the request code and data to
		// ChooseIconDialog, and any other result, such as a cancel, is ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			chooseic.getStartPhotoZoom(requestCode, data);			
			break;
		}

	}

	private void showBth() {
		// The picker opens on today's date. Time.month is zero-based like DatePicker's month, and
		// monthDay is the day of the month starting at 1.
		Time time = new Time();
		time.setToNow();
		DatePickerDialog datePicker = new DatePickerDialog(mContext,new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						WoDeZiLiaoActivity.this.year = year;
						// DatePicker months are zero-based, so March arrives as 2 and is stored as
						// 3 for display and upload.
						month = monthOfYear + 1;
						day = dayOfMonth;
						handler.sendEmptyMessage(2);
					}

				}, time.year, time.month, time.monthDay);
		datePicker.show();
	}

	/**
	 * Opens the sex chooser. The AlertDialog's content is replaced with the dailog_sex layout
	 * after show(), and each option sets sexFlag, asks the handler to refresh the label, then
	 * closes the dialog.
	 */
	private void showPw() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dailog_sex,
				null);
		final Dialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		TextView tv_nan = (TextView) view.findViewById(R.id.tv_nan);
		TextView tv_nv = (TextView) view.findViewById(R.id.tv_nv);
		tv_nan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexFlag = 0;
				handler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});
		tv_nv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sexFlag = 1;
				handler.sendEmptyMessage(1);
				dialog.dismiss();
			}
		});
	}

	/**
	 * The handler is created during field initialisation on the main thread, so messages run
	 * there. Message 1 relabels the sex field, leaving it unchanged while sexFlag is 3. Message 2
	 * shows the birthday as "y/m/d", while upData sends it as "y-m-d".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (sexFlag == 0) {
					tv_sex.setText("男");
				} else if (sexFlag == 1) {
					tv_sex.setText("女");
				}
				break;
			case 2:
				tv_bth.setText(year + "/" + month + "/" + day);
				break;
			}
		};
	};
}
