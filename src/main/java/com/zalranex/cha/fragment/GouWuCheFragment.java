/*
 * Shows the user's shopping cart, with select-all, deletion of selected items and order creation.
 * The cart loads whenever the fragment becomes visible, through a GET with the uid in the path.
 * The response is parsed into Car objects that fill the list shared with CarAdapter. Delete and
 * checkout first copy the adapter's selected ids into the ids field. Delete then sends a GET that
 * reloads the cart on success, and checkout sends a POST whose result opens TianXieZiLiaoActivity.
 * Every request shows a loading dialog in onStart and dismisses it in onSuccess or onFailure.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.TianXieZiLiaoActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.adapter.CarAdapter;
import com.zalranex.cha.entity.Car;
import com.zalranex.cha.entity.Getdingdan;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.DiZhiList;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

public class GouWuCheFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Activity activity;
	private Dialog mDialog;

	private ListView list_car;
	private CarAdapter adapter;
	/**
	 * This same list instance is given to CarAdapter and is cleared and refilled in place by
	 * getCar.
	 */
	private List<Car> cars = new ArrayList<Car>();

	private LinearLayout ll_ok;
	private TextView tv_jiage;
	private TextView tv_shanchu;
	private ImageView iv_quanxuan;
	/**
	 * Select-all state, "0" for off and "1" for on, kept in step with the iv_quanxuan image.
	 */
	private String IsAll = "0";
	private String uid;
	/**
	 * Selected item ids, set in onClick just before shanChu or chuangjianDingdan reads it.
	 */
	private String ids = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_gouwuche, null);
		initView();


		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rebinds the price TextView to the adapter and resets select-all to off, with the
		// matching tab22 image, whenever the fragment resumes.
		adapter.intview(tv_jiage);
		adapter.getPic();
		IsAll = "0";
		iv_quanxuan.setBackgroundResource(R.drawable.tab22);
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The cart is fetched only when the page becomes visible, and the uid is read again first.
		if(isVisibleToUser){
			uid = new SP_Utils(activity, "uid").getData();
			getCar();
		}
	}
	private void initView() {

		uid = new SP_Utils(activity, "uid").getData();
		adapter = new CarAdapter(activity, cars);
		list_car = (ListView) view.findViewById(R.id.list_car);
		list_car.setAdapter(adapter);
		ll_ok = (LinearLayout) view.findViewById(R.id.ll_ok);
		tv_jiage = (TextView) view.findViewById(R.id.tv_jiage);
		tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
		iv_quanxuan = (ImageView) view.findViewById(R.id.iv_quanxuan);
		ll_ok.setOnClickListener(this);
		iv_quanxuan.setOnClickListener(this);
		tv_shanchu.setOnClickListener(this);
	}

	private void getCar() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// Limits the reuse of a cached GET response for the same URL to 500 ms, so a reload right
		// after a delete fetches fresh data.
		http.configCurrentHttpCacheExpiry(500);
		http.send(
				HttpRequest.HttpMethod.GET,
				"https://shop.example/index.php?s=/Home/api/cart/uid/" + uid,
				params,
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
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						try {
							Log.e("getcar", responseInfo.result);
							RetBase base = JSON.parseObject(responseInfo.result,
									RetBase.class);
							// The list is cleared before the error code is checked, so an error
							// response or a missing list shows an empty cart.
							cars.clear();
							if (base.getError() == 0) {
								DiZhiList c = JSON.parseObject(base.getData(),
										DiZhiList.class);
								// A null list means an empty cart: the adapter is refreshed with
								// the cleared list and the method returns early.
								if (c.getList() == null) {
									adapter.upData(cars);
									return;
								}
								cars.addAll(JSON.parseArray(c.getList(),
										Car.class));
							} else {
								ShowToast.showToast(activity, base.getMsg());
							}
							adapter.upData(cars);
						} catch (Exception e) {
							// On any parse failure the adapter still gets whatever the list holds
							// at that point, and a toast is shown.
							adapter.upData(cars);
							ShowToast.showToast(activity, "数据获取失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getcar_error", msg);
						dissRoundProcessDialog();
					}
				});
	}

	private void shanChu() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		// The ids string from the adapter is placed directly into the request path after "/id/".
		http.send(HttpRequest.HttpMethod.GET, "https://shop.example/index.php?s=/Home/api/goodsDelete/uid/" + uid
				+ "/id/" + ids, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showRoundProcessDialog(activity);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissRoundProcessDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissRoundProcessDialog();
				Log.i("shanchu", responseInfo.result);
				RetBase base = JSON
						.parseObject(responseInfo.result, RetBase.class);
				if (base.getError() == 0) {
					// Success reloads the cart. Failure only hides the dialog.
					getCar();
				}
			}
		});
	}

	/**
	 * The total price zj is only written to the log. The request itself carries uid, ids and a
	 * fixed num of "1".
	 */
	private void chuangjianDingdan(String zj) {
		Log.i("gouwuche", "uid=" + uid + "--ids=" + ids + "--total_price=" + zj);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("num", "1");
		utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/getOrderInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(activity);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.i("chuangjia", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						if (base.getError() == 0) {
							Getdingdan g = new Getdingdan();
							g = JSON.parseObject(base.getData(),Getdingdan.class);
							Intent intent = new Intent(getActivity(),TianXieZiLiaoActivity.class);
							// The tag from the parsed order data is passed to the next screen as
							// the extra "num".
							intent.putExtra("num", g.getTag());
							startActivity(intent);
						} else {
							Toast.makeText(activity, base.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_quanxuan:
			// Each tap flips between select-all and select-none, updates the image and the
			// adapter's selection, then refreshes the adapter and the list.
			if (IsAll.equals("0")) {
				IsAll = "1";
				iv_quanxuan.setBackgroundResource(R.drawable.tab11);
				adapter.setAll();
				adapter.getPic();
				adapter.notifyDataSetChanged();
			} else {
				IsAll = "0";
				iv_quanxuan.setBackgroundResource(R.drawable.tab22);
				adapter.setNoAll();
				adapter.getPic();
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.tv_shanchu:
			ids = adapter.getId();
			// An empty or null selection stops the delete with a toast instead of sending a
			// request.
			if (ids == null || ids.equals("")) {
				ShowToast.showToast(activity, "请选择您要删除的商品");
			} else {
				shanChu();
			}
			break;
		case R.id.ll_ok:
			ids = adapter.getId();
			// The same selection check as delete, with its own toast, before an order is created.
			if (ids == null || ids.equals("")) {
				ShowToast.showToast(activity, "请选择您要购买的商品");
			} else {
				String zj = adapter.getZongJia();
				chuangjianDingdan(zj);
			}
			break;

		}
	}

	/**
	 * Message code 1 refreshes the adapter and resets the select-all image. It does not reset
	 * IsAll, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.getPic();
				iv_quanxuan.setBackgroundResource(R.drawable.tab22);
				break;
			}
		}
	};

	public void showRoundProcessDialog(Context mContext) {
		// Consumes the HOME and SEARCH keys while the dialog is shown. Other keys return false, so
		// the dialog's default key handling applies.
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
		// Each call creates a new dialog and overwrites mDialog, so a later dismiss only reaches
		// the most recent dialog.
		mDialog = new Dialog(mContext, R.style.NobackDialog);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	}

	public void dissRoundProcessDialog() {
		// The null check covers a dismiss that comes before any dialog has been shown.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
