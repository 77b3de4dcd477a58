/*
 * Shows a centered popup for a three-step region choice: one shared list and adapter feed three
 * stacked ListViews, and only one of them is visible at a time. Each tap stores the chosen id and
 * a preference entry, writes the growing name into the caller's TextView, clears the list and asks
 * the region endpoint for the children of that id. A success response refills the shared list;
 * start and finish toggle a loading dialog. All state is static, so each call of showPopupWindow
 * replaces the views, context and results of the previous call.
 */
package com.zalranex.cha.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.adapter.ListViewAapaterchoosead;
import com.zalranex.cha.entity.DiZhiLieBiao;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

public class ChooseAd {



	/**
	 * Static fields hold the current popup's views and results; results stay readable by other
	 * classes after the popup closes.
	 */
	private static PopupWindow mPopupWindow;

	private static Context mContext;
	static ListViewAapaterchoosead ad;
	static  TextView x;
	/**
	 * erji gets the first-level id and sanji the second-level id, and each is used as the parent
	 * id of the next request.
	 */
	public static  String erji;
	public static  String sanji;
	static TextView t_name;
	static TextView jia;
	static TextView  t;
	static TextView d;
	public static String id;
	/**
	 * The one data source behind all three ListViews, emptied before each level's request and
	 * refilled when the response arrives.
	 */
	static List<DiZhiLieBiao> list = new ArrayList<DiZhiLieBiao>();
	private static ListView listview;
	private static ListView listview2;
	private static ListView listview3;
	static TextView tv_ad;
	public static String one;
	public static String two;
	public static String name;
	private static Button b_ok;
	/**
	 * Final region id, set by the third-level tap.
	 */
	public static String last;
	public static final String action = "jason.broadcast.action"; 
	public Handler mHandler;  
	/**
	 * The context is kept statically and is also used for the loading dialog, so it must be able
	 * to host a dialog.
	 */
	public static PopupWindow showPopupWindow(Context context, View parent,TextView v) {
		mContext = context;
		tv_ad = v;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.menu_list_ad, null);
		// A single adapter is set on all three lists, so whichever list is visible shows the
		// current level.
		ad = new ListViewAapaterchoosead( mContext, list);
		b_ok = (Button)view.findViewById(R.id.b_ok);
		t_name = (TextView)view.findViewById(R.id.t_name);
		listview = (ListView)view.findViewById(R.id.list_school);
		listview2 = (ListView)view.findViewById(R.id.list_school2);
		listview3 = (ListView)view.findViewById(R.id.list_school3);
		// Cleared before the first request so entries from an earlier popup are not shown again.
		list.clear();
		t = (TextView)view.findViewById(R.id.ttt);
		d = (TextView)view.findViewById(R.id.ddd);
		x = (TextView)view.findViewById(R.id.xxx);
		listview.setAdapter(ad);
		listview2.setAdapter(ad);
		listview3.setAdapter(ad);
		jia = (TextView)view.findViewById(R.id.jia);
		getdizhi1();


		//第一级
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long rowId) {
				// The position indexes the shared list, which at this point still holds
				// first-level entries.
				erji = list.get(position).getId();
				SP_Utils s = new SP_Utils(mContext, "yiji");
				if(s.setData(erji)){
					Log.i("DiZhi_id1", erji);
				}
				one = list.get(position).getRegion_name();
				tv_ad.setText(one);
				// Clearing before getdizhi2 empties the view at once; the second-level entries
				// arrive asynchronously in onSuccess.
				list.clear();
				getdizhi2();
				view.findViewById(R.id.ttt).setVisibility(View.GONE);

				view.findViewById(R.id.list_school).setVisibility(View.GONE);
				view.findViewById(R.id.ddd).setVisibility(View.VISIBLE);
				view.findViewById(R.id.list_school2).setVisibility(View.VISIBLE);
			}
		});
		//第二级
		listview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long rowId) {
				// Same pattern as level one, stored under the preference key "erji" and used as
				// the parent id for getdizhi3.
				sanji = list.get(position).getId();
				SP_Utils s = new SP_Utils(mContext, "erji");
				if(s.setData(sanji)){
					Log.i("DiZhi_id2", sanji);
				}
				two = list.get(position).getRegion_name();
				// Example: first name "A" and second name "B" give "A B" in the caller's TextView.
				name = one+" "+two;
				tv_ad.setText(name);
				b_ok.setVisibility(View.VISIBLE);
				list.clear();
				getdizhi3();
				view.findViewById(R.id.ddd).setVisibility(View.GONE);
				view.findViewById(R.id.list_school2).setVisibility(View.GONE);
				view.findViewById(R.id.xxx).setVisibility(View.VISIBLE);
				view.findViewById(R.id.list_school3).setVisibility(View.VISIBLE);

			}
		});
		//第三级
		listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long rowId) {
				// The third tap ends the choice: the id goes to last and the full three-part name
				// to the TextView, then the popup closes.
				last = list.get(position).getId();
				SP_Utils s = new SP_Utils(mContext, "sanji");
				if(s.setData(last)){
					Log.i("DiZhi_id3", last);
				}
				name = one+" "+two+" "+list.get(position).getRegion_name();
				tv_ad.setText(name);
				mPopupWindow.dismiss();
			}
		});
		// 既然是popupwindow就要直接点击外部或者是返回键可退出
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The window is focusable through the constructor flag; a background plus outside touch
		// lets a tap outside close it without a choice.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);

		// 居中显示 Gravity 表示显示位置
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return mPopupWindow;
	}

	public static void setTitle(){
	}

	/**
	 * Only one dialog reference is held; each show replaces it, so dismiss reaches the most
	 * recently shown dialog.
	 */
	private static Dialog mDialog;

	/**
	 * Fetches the top-level regions with a plain GET; onStart opens the loading dialog and both
	 * outcomes close it.
	 */
	private static void getdizhi1(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "https://api.example/index.php?s=/Home/api/region",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.e("dizhi1", responseInfo.result);
						jia.setVisibility(View.GONE);//加号图标隐藏
						// The response is an envelope: error 0 means data holds a JSON array of
						// regions; any other value shows the envelope's message and leaves the
						// list empty.
						RetBase bean = JSON.parseObject(responseInfo.result, RetBase.class);
						if (bean.getError()==0) {
							// addAll plus notifyDataSetChanged refreshes the visible list in
							// place; the add icon is hidden on any successful response.
							list.addAll(JSON.parseArray(bean.getData(), DiZhiLieBiao.class));
							ad.notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
					}
				});
	}


	/**
	 * The first-level id in erji is appended to the request path as the parent id.
	 */
	private static void getdizhi2(){
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		Log.i("erid", erji);
		http.send(HttpRequest.HttpMethod.GET, "https://api.example/index.php?s=/Home/api/region/pid/"+erji, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.e("dizhi2", responseInfo.result);
						jia.setVisibility(View.GONE);//加号图标隐藏
						RetBase bean = JSON.parseObject(responseInfo.result, RetBase.class);
						if (bean.getError()==0) {
							list.addAll(JSON.parseArray(bean.getData(), DiZhiLieBiao.class));
							ad.notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
					}
				});
	}


	/**
	 * Second-level id goes both into the path and into a POST body parameter named pid.
	 */
	private static void getdizhi3(){
		Log.i("erid_3", sanji);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", sanji);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?s=/Home/api/region/pid/"+sanji, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.e("dizhi3", responseInfo.result);
						jia.setVisibility(View.GONE);//加号图标隐藏
						RetBase bean = JSON.parseObject(responseInfo.result, RetBase.class);
						if (bean.getError()==0) {
							list.addAll(JSON.parseArray(bean.getData(), DiZhiLieBiao.class));
							ad.notifyDataSetChanged();
						} else {
							Toast.makeText(mContext, bean.getMsg(), Toast.LENGTH_SHORT).show();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
					}
				});
	}



	public static void showRoundProcessDialog(Context mContext) {


		// Consumes only the home and search keys; returning false lets every other key, back
		// included, take its default handling.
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

		// Created from the passed context and shown before its content layout is set.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		mDialog = builder.create();
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// 注意此处要放在show之后 否则会报异常
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	}

	public static void dissRoundProcessDialog() {
		// Safe to call before any dialog was shown, since the null check covers that case.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
