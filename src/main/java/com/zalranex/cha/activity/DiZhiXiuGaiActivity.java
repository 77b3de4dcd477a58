/*
 * Lets the user add a new shipping address or edit an existing one, and posts it to the server.
 * The intent extra "flag" picks the mode. When it is "1", the DiZhi from the "dizhi" extra fills
 * the form, and its province, city and area codes are written to the SP_Utils entries "yiji",
 * "erji" and "sanji". Any other value leaves the form empty. Pressing the save button runs ifNull,
 * which loads those entries and the text fields into the member fields. It then sends them through
 * xiuGai in edit mode or adddizhi otherwise, and onDestroy blanks the three entries.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.R;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.DiZhi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.view.ChooseAd;

/**
 * Form screen for one address that acts as its own click listener for the region-picker row and
 * the delete row.
 */
public class DiZhiXiuGaiActivity  extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rl_choosedizhi;
	private RelativeLayout rl_shanchu;
	private EditText et_name;
	private EditText et_phonenum;
	private TextView et_dizhi;
	private EditText et_dizhi1;
	private EditText et_youbian;
	private Context mContext;
	public static String province = null;
	public static String city = null;
	public static String area = null;
	private String id = null;
	/**
	 * Copied from the loaded DiZhi in edit mode and sent back as-is by xiuGai; it stays null when
	 * adding.
	 */
	private String status = null;
	/**
	 * Set only when flag is "1"; xiuGai and getDizhiInfo read its id.
	 */
	private DiZhi diZhi;
	//address 详细地址 cellphone 电话号码
	private String address;
	private String phone;
	private String name;
	private String youbian;
	private String uid;
	/**
	 * Mode from the intent: "1" means edit the passed address, anything else means add a new one.
	 */
	private String flag;
	private String come;
	/**
	 * Province, city and area codes, reloaded by ifNull from the SP_Utils entries with the same
	 * names right before a request is built.
	 */
	private String yiji;
	private String erji;
	private String sanji;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dizhixiugai);
		mContext=this;
		setLeftButtonEnable();
		setBarTitle("收货地址");
		setRightButtonEnable();		
		MyApp.addActivity(this);
		// ifNull both validates the input and fills the fields that xiuGai and adddizhi send, so
		// it must run before either request.
		setRightButton("保存", new View.OnClickListener() {
			public void onClick(View v) {
				if (ifNull()) {
					if (flag.equals("1")) {
						xiuGai();
					} else {
						adddizhi();
					}
				}	
			}
		});
		iniview();
		
	}
	private void iniview() {
		uid = new SP_Utils(mContext, "uid").getData();
		flag=getIntent().getStringExtra("flag");
		rl_choosedizhi = (RelativeLayout) findViewById(R.id.rl_choosedizhi);
		rl_shanchu = (RelativeLayout) findViewById(R.id.rl_shanchu);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_dizhi = (TextView) findViewById(R.id.et_dizhi);
		et_dizhi1 = (EditText) findViewById(R.id.et_dizhi1);
		et_youbian = (EditText) findViewById(R.id.et_youbian);
		
		// In edit mode, writing the codes to storage means saving without reopening the picker
		// still sends the address's original region.
		if (flag.equals("1")) {
			diZhi = (DiZhi) getIntent().getSerializableExtra("dizhi");
			setData();
		}
	
		rl_choosedizhi.setOnClickListener(this);
		rl_shanchu.setOnClickListener(this);
	}
	private void setData() {
		et_name.setText(diZhi.getRealname());
		et_phonenum.setText(diZhi.getCellphone());
		// Only the display names go into this TextView; the codes sent to the server come from the
		// stored entries written below.
		et_dizhi.setText(diZhi.getProvince_name()+" "+diZhi.getCity_name()+" "+diZhi.getArea_name());
		et_dizhi1.setText(diZhi.getAddress());
		et_youbian.setText(diZhi.getPost());
		status=diZhi.getStatus();
		SP_Utils sanji=new SP_Utils(mContext, "sanji");
		SP_Utils erji=new SP_Utils(mContext, "erji");
		SP_Utils yiji=new SP_Utils(mContext, "yiji");
		yiji.setData(diZhi.getProvince());
		erji.setData(diZhi.getCity());
		sanji.setData(diZhi.getArea());
	}
	
	/**
	 * Posts uid and the address id and shows a progress dialog while waiting; on success the reply
	 * is logged and parsed into RetBase.
	 */
	private void getDizhiInfo() {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", diZhi.getId());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/myAddressinfo", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showRoundProcessDialog(mContext);
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dissRoundProcessDialog();
			}	
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("dizhiInfo", arg0.result);
				dissRoundProcessDialog();
				RetBase retBase=JSON.parseObject(arg0.result, RetBase.class);
				retBase.getError();
			}
		});
	}
	/**
	 * Posts to the same endpoint as adddizhi with the same fields plus the address id and the
	 * stored status.
	 */
	private void xiuGai() {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("address", address);
		params.addBodyParameter("cellphone", phone);
		params.addBodyParameter("realname", name);
		params.addBodyParameter("id", diZhi.getId());
		params.addBodyParameter("province", yiji);
		params.addBodyParameter("city", erji);
		params.addBodyParameter("area", sanji);
		params.addBodyParameter("youbian", youbian);
		params.addBodyParameter("status", status);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/address", params, new RequestCallBack<String>() {
					
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
						ShowToast.showToast(mContext,arg1);
					}	
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						RetBase retBase=JSON.parseObject(arg0.result, RetBase.class);
						// Error code 0 closes the screen; the server's message is shown in either
						// case.
						if (retBase.getError()==0) {
							finish();
						}
						ShowToast.showToast(mContext,retBase.getMsg());
					}
				});
	
	}
	/**
	 * Posts a new address with no id or status; error code 0 shows a fixed success toast and
	 * closes, otherwise the server's message is shown.
	 */
	private void adddizhi() {
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("address", address);
		params.addBodyParameter("cellphone", phone);
		params.addBodyParameter("realname", name);
		params.addBodyParameter("province", yiji);
		params.addBodyParameter("city", erji);
		params.addBodyParameter("area", sanji);
		params.addBodyParameter("youbian", youbian);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/address", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dissRoundProcessDialog();
						ShowToast.showToast(mContext,arg1);
					}	
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dissRoundProcessDialog();
						Log.i("adddizhi", arg0.result);
						RetBase retBase=JSON.parseObject(arg0.result, RetBase.class);
						if (retBase.getError()==0) {
							ShowToast.showToast(mContext, "添加成功");
							finish();
						}else{
							ShowToast.showToast(mContext, retBase.getMsg());
						}
					}
				});
	}
	/**
	 * Returns true only when name, phone, area code and detailed address are all non-empty. They
	 * are checked in that order, and the first empty one gets a prompt and returns false. For
	 * example, with a name entered but phone and address empty, only the phone prompt appears. The
	 * postcode is collected but may be empty.
	 */
	private boolean ifNull() {
		// Read fresh on each save so the current stored codes are used, not ones cached when the
		// form opened.
		yiji=new SP_Utils(mContext, "yiji").getData();
		erji=new SP_Utils(mContext, "erji").getData();
		sanji=new SP_Utils(mContext, "sanji").getData();
		name=et_name.getText().toString();
		phone=et_phonenum.getText().toString();
		address=et_dizhi1.getText().toString();
		youbian=et_youbian.getText().toString();
		Log.i("sanji", sanji+"==");
		if (name.equals("")) {
			ShowToast.showToast(mContext, "请输入您的姓名");
		}else if (phone.equals("")) {
			ShowToast.showToast(mContext, "请输入您的电话号码");
		}else if (sanji.equals("")) {
			ShowToast.showToast(mContext, "请选择您的收货地址");
		}else if (address.equals("")) {
			ShowToast.showToast(mContext, "请输入您的收货地址");
		}else{
			return true;
		}
		return false;
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choosedizhi:
			// The popup is anchored to the clicked row and is given et_dizhi, the TextView that
			// shows the region.
			ChooseAd.showPopupWindow(mContext, v, et_dizhi);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SP_Utils sanji=new SP_Utils(mContext, "sanji");
		SP_Utils erji=new SP_Utils(mContext, "erji");
		SP_Utils yiji=new SP_Utils(mContext, "yiji");
		// Blanking the entries on exit keeps a later add screen from sending this address's
		// region, because ifNull reads the codes from storage.
		yiji.setData("");
		erji.setData("");
		sanji.setData("");
	}
}
