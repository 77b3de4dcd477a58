/*
 * Backs the shopping-cart list, where each Car row carries a choose flag held as the string "1" or
 * "0". The plus and minus buttons send the new quantity to the server. When minus would drop the
 * quantity below 1, a delete request is sent instead. Rows and list change only when the reply's
 * error is 0. getPic writes the total of chosen price times quantity into the TextView passed to
 * intview, so intview must be called before any toggle or quantity change. getZongJia returns the
 * same total as text, and getId joins the chosen goods ids. Each request is covered by one shared
 * loading dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.ShangPinInfoActivity;
import com.zalranex.cha.entity.Car;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 购物车适配器
 * 
 */
public class CarAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Car> list;
	private ViewHolder vh = null;
	/**
	 * Read once from the "uid" preference at construction and put into every request path, so a
	 * later change of user needs a new adapter.
	 */
	private String uid;
	/**
	 * Total label; stays null until intview is called, and getPic writes into it.
	 */
	private TextView tv;
	/**
	 * Loading dialog shared by both requests; showRoundProcessDialog dismisses the previous one
	 * before building the next.
	 */
	private Dialog mDialog;

	public CarAdapter(Context mContext, List<Car> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		uid = new SP_Utils(mContext, "uid").getData();
	}

	/**
	 * Keeps the given list itself as the backing data and redraws.
	 */
	public void upData(List<Car> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void intview(TextView v) {
		tv = v;
	}

	/**
	 * Only flips the flags. Neither rows nor the total are refreshed here, so callers follow with
	 * notifyDataSetChanged and getPic as needed.
	 */
	public void setAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIschoose("1");
		}
	}

	public void setNoAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIschoose("0");
		}
	}

	/**
	 * Joins goods ids of chosen rows with commas. The counter j puts a comma only before the
	 * second and later ids: chosen ids 12 and 30 give "12,30". With nothing chosen the result is
	 * "".
	 */
	public String getId() {
		StringBuffer sb = new StringBuffer();
		int j = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIschoose().equals("1")) {
				j = j + 1;
				if (j == 1) {
					sb.append(list.get(i).getGoodid());
				} else {
					sb.append("," + list.get(i).getGoodid());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Sums price times quantity over chosen rows, both parsed from strings with parseFloat. For
	 * example, "9.5"×"2" plus "3"×"1" gives 22.0, shown as "¥22.00". The pattern keeps at least
	 * one integer digit, so an empty choice shows "¥0.00".
	 */
	public void getPic() {
		float zongjia = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIschoose().equals("1")) {
				float danjia = Float.parseFloat(list.get(i).getPrice());
				float shuliang = Float.parseFloat(list.get(i).getNum());
				zongjia = zongjia + danjia * shuliang;
			}
		}
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");// 格式化小数
		String u = decimalFormat.format(zongjia);// 返回的是String类型的
		tv.setText("¥" + u);
	}

	/**
	 * Same total as getPic, returned without the ¥ sign, e.g. "22.00".
	 */
	public String getZongJia() {
		float zongjia = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIschoose().equals("1")) {
				float danjia = Float.parseFloat(list.get(i).getPrice());
				float shuliang = Float.parseFloat(list.get(i).getNum());
				zongjia = zongjia + danjia * shuliang;
			}
		}
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");// 格式化小数
		String u = decimalFormat.format(zongjia);// 返回的是String类型的
		return u;
	}

	@Override
	public int getCount() {

		return list.size();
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

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_car, null);
			vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			vh.iv_shangpingtu = (ImageView) convertView
					.findViewById(R.id.iv_shangpingtu);
			vh.iv_jia = (ImageView) convertView.findViewById(R.id.iv_jia);
			vh.iv_jian = (ImageView) convertView.findViewById(R.id.iv_jian);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_pic = (TextView) convertView.findViewById(R.id.tv_pic);
			vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Looked up from this row's own view, so the plus and minus listeners below read and write
		// this row's quantity.
		final TextView tv_num = (TextView) convertView
				.findViewById(R.id.tv_num);
		final Car car = list.get(position);
		vh.tv_name.setText(car.getTitle());
		vh.tv_pic.setText("¥" + car.getPrice());
		vh.tv_num.setText(car.getNum());
		Glide.with(mContext)
				.load("https://shop.example/" + car.getCover())
				.into(vh.iv_shangpingtu);
		// "0" means not chosen and shows tab22. Any other value shows tab11.
		if (car.getIschoose().equals("0")) {
			vh.iv_choose.setBackgroundResource(R.drawable.tab22);
		} else {
			vh.iv_choose.setBackgroundResource(R.drawable.tab11);
		}
		vh.iv_shangpingtu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ShangPinInfoActivity.class);
				intent.putExtra("id", car.getGoodid());
				intent.putExtra("icon", car.getCover());
				mContext.startActivity(intent);
			}
		});

		// Flips the row's flag, redraws all rows so the icon follows the flag, then recomputes the
		// total.
		vh.iv_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (car.getIschoose().equals("0")) {
					Log.i("position", "position=" + position);
					vh.iv_choose.setBackgroundResource(R.drawable.tab11);
					list.get(position).setIschoose("1");
					notifyDataSetChanged();
				} else {
					Log.i("position2", "position=" + position);
					vh.iv_choose.setBackgroundResource(R.drawable.tab22);
					list.get(position).setIschoose("0");
					notifyDataSetChanged();
				}
				getPic();
			}
		});
		vh.iv_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new quantity is based on the displayed text, not the Car object. For
				// example, "3" becomes 4.
				String sNum = tv_num.getText().toString();
				int num = Integer.parseInt(sNum) + 1;
				xiuGaiData(car.getId() + "", num + "", tv_num, car, position);
			}
		});

		vh.iv_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sNum = tv_num.getText().toString();
				int num = Integer.parseInt(sNum) - 1;
				// Going from a shown quantity of 1 gives 0, which deletes the cart entry instead
				// of storing 0.
				if (num < 1) {
					shanChu(car.getId() + "", position);
				} else {
					xiuGaiData(car.getId() + "", num + "", tv_num, car,
							position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Sends the quantity as a GET with uid, cart id and num in the path; the params object carries
	 * nothing. Only a reply with error 0 changes the row text, the Car and the total.
	 */
	private void xiuGaiData(String id, final String num,
			final TextView tv_num, final Car car, final int position) {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET,
				"https://shop.example/index.php?s=/Home/api/goodsUpdate/uid/"
						+ uid + "/id/" + id + "/num/" + num, params,
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showRoundProcessDialog(mContext);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dissRoundProcessDialog();
				Log.e("carnum", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result,
						RetBase.class);
				if (base.getError() == 0) {
					tv_num.setText(num + "");
					Car cars = new Car();
					// The fresh Car is dropped at once, so the existing entry is the object whose
					// num is updated.
					cars = car;
					cars.setNum(num + "");
					list.set(position, cars);
					getPic();
				} else {
					Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dissRoundProcessDialog();
			}
		});

	}

	/**
	 * Deletes the cart entry by id. On error 0 it removes the row at the position captured when
	 * the row was bound and recomputes the total. The server message is toasted and the list
	 * redrawn either way.
	 */
	private void shanChu(String id, final int pos) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		http.send(HttpRequest.HttpMethod.GET,
				"https://shop.example/index.php?s=/Home/api/goodsDelete/uid/"
						+ uid + "/id/" + id,
				new RequestCallBack<String>() {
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
						Log.i("shanchu", arg0.result);
						RetBase base = JSON.parseObject(arg0.result,
								RetBase.class);

						if (base.getError() == 0) {
							list.remove(pos);
							getPic();
						}
						ShowToast.showToast(mContext, base.getMsg());
						notifyDataSetChanged();
					}

				});
	}

	/**
	 * Opens a loading dialog. Its key listener consumes HOME and SEARCH and lets every other key
	 * take the dialog's normal handling.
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

		// Any dialog still open from an earlier request is closed before the field is overwritten.
		dissRoundProcessDialog();
		mDialog = new Dialog(mContext,
				R.style.NobackDialog);
		mDialog.setOnKeyListener(keyListener);
		mDialog.show();
		// The content view is set after show.
		mDialog.setContentView(R.layout.loading_process_dialog_anim);
	}

	public void dissRoundProcessDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

}
