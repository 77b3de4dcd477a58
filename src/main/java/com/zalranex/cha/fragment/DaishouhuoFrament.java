/*
 * Fragment that shows a paged list of the user's orders, fetched with status 2 from the orderList
 * endpoint. Becoming visible or a pull-to-refresh sets pageIndex to 1 and requests with the "OK"
 * flag, which replaces the list contents; pull-to-load-more increments pageIndex and requests with
 * "NO", which appends. The list is shared with the adapter, so each response mutates it in place
 * and then notifies the adapter. loadState and the load-more switch are updated from the size of
 * each page, and a modal loading dialog covers every request.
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

public class DaishouhuoFrament extends Fragment {
	private Activity activity;
	private XListView sl_ping;
	private Dialog mDialog;
	private String uid;
	private ListAdapterdingdan adapter;
	List<Dingdanlist> list = new ArrayList<Dingdanlist>();
	private int pageIndex = 1;
	/**
	 * 1 means the last page came back with fewer than 10 items, so load-more is refused; 2 means
	 * another page may exist.
	 */
	private int loadState = 2;
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View sever_view = inflater.inflate(
				R.layout.fragment_pinglun, null);
		initview(sever_view);
		return sever_view;
	};

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			pageIndex = 1;
			getdingdan(1, "OK");
		}
	}

	private void initview(View v) {
		// uid is read once here from SP_Utils and sent with every request this fragment makes.
		uid = new SP_Utils(activity, "uid").getData();
		sl_ping = (XListView) v.findViewById(R.id.sl_ping);
		adapter = new ListAdapterdingdan(activity, list,activity);
		sl_ping.setAdapter(adapter);
		sl_ping.setPullLoadEnable(false);
		sl_ping.setPullRefreshEnable(true);
		sl_ping.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				pageIndex = 1;
				getdingdan(1, "OK");
				// The request is asynchronous, so these stop calls run right after it is queued,
				// not when the response arrives.
				sl_ping.stopRefresh();
				sl_ping.stopLoadMore();
				sl_ping.setRefreshTime(GetTime.getDate());
			}

			public void onLoadMore() {
				if (loadState == 1) {
					sl_ping.stopLoadMore();
					Toast.makeText(activity, "没有更多了", Toast.LENGTH_SHORT).show();
				} else {
					// pageIndex is raised before the call because getdingdan sends the field, not
					// its p argument. onFailure lowers it again for NO requests, so a retry asks
					// for the same page.
					pageIndex++;
					getdingdan(pageIndex, "NO");
					sl_ping.stopLoadMore();
				}
			}
		});
	}

	/**
	 * 加载对话框
	 */
	public void showRoundProcessDialog(Context mContext) {
		// 屏蔽Home键和搜索键
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes Home and Search key events while the dialog is shown;
				// every other key falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
		// Each call creates a new Dialog and overwrites mDialog, so dissRoundProcessDialog can
		// only dismiss the most recently shown one.
		mDialog = new Dialog(mContext, R.style.NobackDialog);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	}

	/*
	 * 关闭对话框
	 */
	public void dissRoundProcessDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	// 获取待收货订单列表
	private void getdingdan(int p, final String judge) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("p", pageIndex + "");
		params.addBodyParameter("status", "2");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/orderList", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showRoundProcessDialog(activity);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						dissRoundProcessDialog();
						Log.e("dingdandaishouhuo", result.result);
						RetBase base = JSON.parseObject(result.result,
								RetBase.class);
						DiZhiList dizhi = JSON.parseObject(base.getData(),
								DiZhiList.class);
						if (base.getError() == 0) {
							if (judge.equals("OK")) {
								list.clear();
							}
							// The data payload is parsed as DiZhiList, and its list text is parsed
							// a second time into Dingdanlist items.
							List<Dingdanlist> list2 = JSON
									.parseArray(dizhi.getList(),
											Dingdanlist.class);
							list.addAll(list2);
							loadState = 2;
							sl_ping.setPullLoadEnable(true);
							// Fewer than 10 items in this page ends paging. With 25 orders, pages
							// 1 and 2 return 10 each and keep load-more on; page 3 returns 5 and
							// sets loadState to 1.
							if (list2.size() < 10) {
								loadState = 1;
								sl_ping.setPullLoadEnable(false);
							}
							adapter.notifyDataSetChanged();
						} else {
							if (judge.equals("OK")) {
								list.clear();
							}
							adapter.notifyDataSetChanged();
							Toast.makeText(activity, base.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
						if (judge.equals("NO")) {
							pageIndex--;
						}
						Toast.makeText(activity, "数据获取失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
