/*
 * Lets the user sign in with phone and password, and opens the password-recovery and registration
 * screens. The login button first runs ifNull, which copies both fields into sPhone and sPw and
 * toasts for the first empty one; login posts them only when both are filled. On error 0 the
 * nested data is parsed into Login, each of its fields and an isLogin flag of "yes" is saved under
 * its own SP_Utils key, and the screen closes; other codes toast the server message. The activity
 * overrides the loading dialog with one that swallows Home and Search keys.
 */
package com.zalranex.cha.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.Login;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

/**
 * 登陆界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tv_denglu, tv_wjpw, tv_zhuce;
	private EditText et_phone, et_pw;
	private String sPhone,sPw;
	/**
	 * One field is reused for both navigation targets; it is reassigned before each startActivity.
	 */
	private Intent intent;
	private Context mContext;
	/**
	 * Holds the most recently shown loading dialog; dissRoundProcessDialog can dismiss only this
	 * one.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		setLeftButtonEnable();
		MyApp.addActivity(this);
		setBarTitle("登录");
		// 初始化控件
		initView();

	}

	private void initView()
	{
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pw = (EditText) findViewById(R.id.et_pw);
		tv_denglu = (TextView) findViewById(R.id.tv_denglu);
		tv_wjpw = (TextView) findViewById(R.id.tv_wjpw);
		tv_zhuce = (TextView) findViewById(R.id.tv_zhuce);

		tv_denglu.setOnClickListener(this);
		tv_wjpw.setOnClickListener(this);
		tv_zhuce.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_denglu:
				if (ifNull())
				{
					login();
				}
				
				break;
			case R.id.tv_wjpw:
				intent = new Intent(mContext, WangJiMiMAActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_zhuce:
				intent = new Intent(mContext, ZhuCeActivity.class);
				startActivity(intent);
				break;
		}
	}

	// 判断填写手机号或密码不为空
	private boolean ifNull()
	{
		// Starts as false, so any empty field makes the method return false.
		boolean result = false;
		sPhone = et_phone.getText().toString();
		sPw = et_pw.getText().toString();
		
		// The phone is checked first, so if both fields are empty only the phone prompt appears.
		if (sPhone.equals(""))
		{
			Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			
		}else if (sPw.equals(""))
		{
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
		}else
		{
			result = true;
		}
		return result;

	}

	// 登录
	private void login()
	{
		HttpUtils http = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addBodyParameter("phone", sPhone);
		rp.addBodyParameter("password", sPw);
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/login", rp,
				new RequestCallBack<String>()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1)
					{
						dissRoundProcessDialog();
						// A failed request is only logged: the loading dialog closes and no
						// message is shown to the user.
						Log.i("login_error", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						dissRoundProcessDialog();
						Log.i("login", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if (base.getError() == 0)
						{

							Login login = JSON.parseObject(base.getData(), Login.class);
							// Each value goes under its own key. "uid" is the key that
							// KeFuActivity and MyPinglunActivity read back.
							SP_Utils sp1 = new SP_Utils(mContext, "uid");
							sp1.setData(login.getUid());
							SP_Utils sp2 = new SP_Utils(mContext, "phone");
							sp2.setData(login.getPhone());
							SP_Utils sp3 = new SP_Utils(mContext, "nickname");
							sp3.setData(login.getNickname());
							SP_Utils sp4 = new SP_Utils(mContext, "user_type");
							sp4.setData(login.getUser_type());
							SP_Utils sp5 = new SP_Utils(mContext, "score");
							sp5.setData(login.getScore());
							SP_Utils sp6 = new SP_Utils(mContext, "isLogin");
							// The isLogin flag is written last, after all the user fields have
							// been stored.
							sp6.setData("yes");
							ShowToast.showToast(mContext, "登录成功");
							finish();
							
							
						} else
						{
							ShowToast.showToast(mContext, base.getMsg());
						}
					}
				});
	}

	@Override
	public void showRoundProcessDialog(Context mContext)
	{
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event)
			{
				// Returning true consumes Home and Search while loading; every other key, Back
				// included, returns false and gets the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH)
				{
					return true;
				} else
				{
					return false; // 默认返回 false
				}
			}
		};

		// Each call builds a new dialog and replaces the reference in mDialog.
		mDialog = new Dialog(mContext, R.style.NobackDialog);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);

	}

	@Override
	public void dissRoundProcessDialog()
	{
		// Guards the case where no loading dialog has been created yet.
		if (mDialog != null)
		{
			mDialog.dismiss();
		}

	}

	private long firstTime;
}
