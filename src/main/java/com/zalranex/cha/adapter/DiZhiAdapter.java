/*
 * Binds address rows, each showing name, phone, the province, city, area and street joined into
 * one text, and a default marker. Delete sends a GET with uid and id in the path and removes the
 * row when the reply's error is 0. Set-default POSTs uid and id and, on error 0, asks the owning
 * DiZhiActivity to reload through getDiZhi. Edit opens DiZhiXiuGaiActivity with flag "1" and the
 * whole DiZhi as an extra. Both requests show a loading dialog and toast the server message
 * whatever the outcome.
 */
package com.zalranex.cha.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.DiZhiActivity;
import com.zalranex.cha.activity.DiZhiXiuGaiActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.DiZhi;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

import java.util.List;

/**
 * 地址列表适配器
 * 
 *
 */
public class DiZhiAdapter extends BaseAdapter{

	private List<DiZhi> list;
	private Context mContext;
	private String uid;
	private LayoutInflater inflater;
	private ViewHolder holder = null;
	private Dialog mDialog;
	/**
	 * Owning screen, called back after a default change so it can fetch the list again.
	 */
	private DiZhiActivity activity;
	
	public DiZhiAdapter(List<DiZhi> list, Context mContext, DiZhiActivity diZhiActivity) {
		this.list = list;
		this.mContext = mContext;
		this.activity = diZhiActivity;
		this.inflater = LayoutInflater.from(mContext);
		// Read once at construction and used by both requests.
		uid = new SP_Utils(mContext, "uid").getData();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	public void upData(List<DiZhi> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_dizhi, null);
			holder.tv_uName = (TextView) convertView.findViewById(R.id.tv_uName);
			holder.tv_uPhoe = (TextView) convertView.findViewById(R.id.tv_uPhoe);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			
			holder.ll_moren = (LinearLayout) convertView.findViewById(R.id.ll_moren);
			holder.ll_shanchu = (LinearLayout) convertView.findViewById(R.id.ll_shanchu);
			holder.ll_bianji = (LinearLayout) convertView.findViewById(R.id.ll_bianji);
			holder.iv_moren = (ImageView) convertView.findViewById(R.id.iv_moren);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final DiZhi dz = list.get(position);
		holder.tv_uName.setText(dz.getRealname());
		holder.tv_uPhoe.setText(dz.getPhone());
		holder.tv_address.setText(dz.getProvince_name() + dz.getCity_name() + dz.getArea_name() + dz.getAddress());
		// Status "1" marks the default address with tab11. Any other value shows tab22.
		if (dz.getStatus().equals("1")) {
			holder.iv_moren.setBackgroundResource(R.drawable.tab11);
		} else {
			holder.iv_moren.setBackgroundResource(R.drawable.tab22);
		}
		
		holder.ll_moren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setMoRen(dz.getId());
			}
		});
		holder.ll_shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The position captured at bind time is the index removed after a successful
				// delete.
				deleteAddress(dz.getId(),position);
			}
		});
		holder.ll_bianji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, DiZhiXiuGaiActivity.class);
				intent.putExtra("flag", "1");
				// Passing the DiZhi as an extra compiles only because it is Serializable or
				// Parcelable.
				intent.putExtra("dizhi", dz);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_uName;
		TextView tv_uPhoe;
		TextView tv_address;
		LinearLayout ll_moren;
		LinearLayout ll_shanchu;
		LinearLayout ll_bianji;
		ImageView iv_moren;
	}
	
	/**
	 * uid and id go both into the path and into the params object. On error 0 the row at pos is
	 * dropped locally, with no reload from the server.
	 */
	private void deleteAddress(String id, final int pos) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", id);
		utils.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/addressDelete/uid/" + uid + "/id/" + id, params, new RequestCallBack<String>() {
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
				dissRoundProcessDialog();
				Log.i("deleteAddress", arg0.result);
				RetBase base = JSON.parseObject(arg0.result, RetBase.class);

				if (base.getError() == 0) {
					list.remove(pos);
				}
				ShowToast.showToast(mContext, base.getMsg());
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Nothing in the local list changes here. The new default shows once activity.getDiZhi reloads
	 * the data; the notify below only redraws the current rows.
	 */
	private void setMoRen(String id) {
		HttpUtils utils= new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", id);
		utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/setAddressStatus", params, new RequestCallBack<String>() {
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
				dissRoundProcessDialog();
				Log.i("deleteAddress", arg0.result);
				RetBase base = JSON.parseObject(arg0.result, RetBase.class);

				if (base.getError() == 0) {
					activity.getDiZhi();
				}
				ShowToast.showToast(mContext, base.getMsg());
				notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Key handling matches CarAdapter: HOME and SEARCH are consumed, other keys pass through.
	 */
	public void showRoundProcessDialog(Context mContext) {
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_SEARCH) {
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
	
	public void dissRoundProcessDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
