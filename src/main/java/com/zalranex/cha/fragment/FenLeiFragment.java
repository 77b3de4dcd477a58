/*
 * Fragment showing a grid of goods for one category, whose id comes from the fragment arguments.
 * Each time it becomes visible it resets pageIndex to 1 and fetches with refresh "yes", which
 * clears the shared list before adding results; the public getData2 fetches further pages with
 * "no", which appends. Responses are parsed with fastjson into Sy_Dangji items and pushed to the
 * adapter through upData, while a loading dialog covers each request. Tapping a grid cell opens
 * ShangPinInfoActivity for that item.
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
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.ShangPinInfoActivity;
import com.zalranex.cha.adapter.FenLeiAdapter;
import com.zalranex.cha.entity.Sy_Dangji;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类界面
 */
public class FenLeiFragment extends Fragment {

	private View view;
	private Activity activity;

	private MyGridView gv_fenlei;

	private List<Sy_Dangji> list = new ArrayList<Sy_Dangji>();

	private FenLeiAdapter spAdapter;

	private Dialog mDialog;
	private int pageIndex = 1;
	private int loadState = 2;
	private int getLastVisiblePosition = 0;
	private int lastVisiblePositionY = 0;
	int loadCounter = 1;

	private String id;

	public FenLeiFragment() {
	}

	/**
	 * Storing id in the arguments Bundle as well as the field lets it survive recreation through
	 * the no-argument constructor, since onAttach reads it back from the arguments.
	 */
	public FenLeiFragment(String id) {
		super();
		this.id = id;
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Assumes arguments were set; a fragment built with the no-argument constructor and no
		// setArguments call gets a null Bundle here and throws.
		id = getArguments().getString("id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_fenlei, null);
		initView();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			pageIndex = 1;
			getShangping("yes", pageIndex);
		}
	}

	private void initView() {
		spAdapter = new FenLeiAdapter(activity, list);
		gv_fenlei = (MyGridView) view.findViewById(R.id.gv_fenlei);
		gv_fenlei.setAdapter(spAdapter);
		gv_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				Intent intent = new Intent(activity,ShangPinInfoActivity.class);
				// position indexes straight into list, which the adapter also displays, so the
				// tapped cell's id and cover are passed as the id and icon extras.
				intent.putExtra("id", list.get(position).getId());
				intent.putExtra("icon", list.get(position).getCover());
				startActivity(intent);
			}
		});
		
		
		
	}

	// 获取分类下的商品列表
	private void getShangping(final String refresh, int page) {
		// Category id and page travel in the URL path of the GET request, ending in
		// /category_id/7/p/2 for id 7 and page 2.
		String url = "https://shop.example/index.php?s=/Home/api/goodsListByCategory/category_id/" + id + "/p/" + page;
		RequestParams params = new RequestParams();
		params.addBodyParameter("category_id", id);
		HttpUtils http = new HttpUtils();

		http.configCurrentHttpCacheExpiry(300);

		http.send(HttpRequest.HttpMethod.GET,url, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRoundProcessDialog(activity);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				dissRoundProcessDialog();
				Log.i("shangpin",result.result);
				
				RetBase base = JSON
						.parseObject(result.result, RetBase.class);

				// On a refresh the list is cleared before the error code is checked, so a failed
				// first page leaves the grid empty.
				if(refresh.equals("yes"))
				{
					list.clear();
				}
				
				if (base.getError() == 0) {

					List<Sy_Dangji> list2 = JSON.parseArray(
							base.getData(), Sy_Dangji.class);
					list.addAll(list2);
					loadState = 2;
					if (list.size() < 10) {
						loadState = 1;
					}

				}
				else {
					if(refresh.equals("yes"))
					{
						list.clear();
					}else {
						loadState = 1;
					}
					
					ShowToast.showToast(activity, base.getMsg());
				}

				// Runs on both branches, so the adapter always receives the current list after a
				// response, even an error.
				spAdapter.upData(list);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the dialog is dismissed and the message logged; list, pageIndex and the
				// adapter are left as they were.
				dissRoundProcessDialog();
				Log.i("shangpin_error",msg);
			}
		});
	}
	
	public void getData2() {
		// Starting at 1, the first call makes the counter 2 and, with at least 10 items loaded,
		// requests the next page and resets it to 0; after that, a page is requested on every
		// second call.
		loadCounter++;
		if (loadCounter == 2) {
			if (list.size() >= 10) {
				pageIndex++;
				getShangping("no", pageIndex);
				loadCounter = 0;
			}

		}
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
				if (keyCode == KeyEvent.KEYCODE_HOME
						|| keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		};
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

}
