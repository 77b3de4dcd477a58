/*
 * Lists orders with status "1" in a pull-to-refresh list and reloads the first page each time the
 * fragment resumes. onResume and pull-to-refresh reset pageNo to 1 and pass "OK", so the response
 * replaces the shared list. Pull-up advances pageNo and passes "NO", so the rows are appended.
 * Each successful response sets loadMoreFlag and the footer from the page size, and a failed
 * load-more restores pageNo.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.adapter.ListAdapterdingdan;
import com.zalranex.cha.entity.DiZhiList;
import com.zalranex.cha.entity.Dingdanlist;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.view.GetTime;
import com.zalranex.cha.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class WeifukuanFrament extends Fragment {

	private Activity activity;
	private XListView sl_ping; // 未付款
	private ListAdapterdingdan adapter;
	private String uid;
	/**
	 * Same list instance the adapter was built with; the rows are cleared or appended in place,
	 * then notifyDataSetChanged redraws them.
	 */
	List<Dingdanlist> list = new ArrayList<Dingdanlist>();
	/**
	 * Page number read by getdingdan when it builds the request.
	 */
	private int pageNo =1;
	private int loadMoreFlag = 2;// 1无更多，2有更多
	private Dialog mDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View server_view = inflater.inflate(R.layout.fragment_pinglun, null);
		initview(server_view);
		
		return server_view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first one after onCreateView, starts again at page 1, so the
		// data is reloaded when the user returns from another screen.
		pageNo =1;
		getdingdan(1, "OK");
	}

	private void initview(View v) {
		// uid is read from saved preferences once per view creation and is posted with each
		// request.
		uid = new SP_Utils(activity, "uid").getData();
		sl_ping=(XListView) v.findViewById(R.id.sl_ping);
		adapter=new ListAdapterdingdan(activity, list, activity);
		sl_ping.setAdapter(adapter);
		// Pull-up is disabled until a response returns at least 10 rows.
		sl_ping.setPullLoadEnable(false);
		sl_ping.setPullRefreshEnable(true);
		sl_ping.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageNo = 1;
				getdingdan(1, "OK");
				// The request runs asynchronously, so the header is collapsed immediately and the
				// loading dialog signals the pending load.
				sl_ping.stopRefresh();
				sl_ping.stopLoadMore();
				sl_ping.setRefreshTime(GetTime.getDate());
			}
			
			@Override
			public void onLoadMore() {
				if (loadMoreFlag == 1) {// 无更多
					sl_ping.stopLoadMore();
					Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Raise the page first; if the request fails, onFailure lowers it again.
					pageNo = pageNo + 1;
					getdingdan(pageNo, "NO");
					sl_ping.stopLoadMore();
				}
			}
		});
		
	}
	/**
	 * Shows a loading dialog whose key listener swallows HOME and SEARCH and leaves every other
	 * key to the dialog.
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
		// Dismiss any dialog still open from an earlier request before replacing mDialog, because
		// the old reference is lost once it is overwritten.
		dissRoundProcessDialog();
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

	/**
	 * Posts uid, the pageNo field and status "1"; judge decides whether the response replaces
	 * ("OK") or extends ("NO") the list.
	 */
	private void getdingdan(int p, final String judge) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("p",pageNo+"");
		params.addBodyParameter("status","1");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/orderList", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				showRoundProcessDialog(activity);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissRoundProcessDialog();
				Log.e("dingdanweifukuang", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
				// data is itself a JSON string holding a DiZhiList, whose list field is another
				// JSON string of Dingdanlist rows.
				DiZhiList dizhi = JSON.parseObject(base.getData(), DiZhiList.class);
				if (base.getError() == 0) {
					if ((judge.equals("OK"))) {
						list.clear();
					}
					List<Dingdanlist> list2 = JSON.parseArray(dizhi.getList(),Dingdanlist.class);
					list.addAll(list2);
					// Example: if page 3 returns 4 rows, the flag becomes 1 and pull-up is hidden,
					// while 10 rows leave it at 2 with pull-up shown.
					loadMoreFlag = 2;
					sl_ping.setPullLoadEnable(true);
					if (list2.size()<10) {//本页条数小于10的话说明没有更多了，就设置不能上拉加载
						loadMoreFlag = 1;
						sl_ping.setPullLoadEnable(false);
					}
					adapter.notifyDataSetChanged();
				} else {
					// A refresh that gets an error code shows an empty list; a load-more error
					// keeps what is already shown.
					if ((judge.equals("OK"))) {
						list.clear();
					}
					adapter.notifyDataSetChanged();
					Toast.makeText(activity, base.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissRoundProcessDialog();
				Log.e("dingdanweifukuang_error", msg);
				// Undo the increment from onLoadMore, e.g. 4 back to 3, so a retry requests the
				// same page.
				if (judge.equals("NO")) {
					pageNo = pageNo - 1;
				}
				
				Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
