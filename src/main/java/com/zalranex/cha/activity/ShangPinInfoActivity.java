/*
 * Shows one product. onCreate reads the product id and icon from the Intent, posts the id to the
 * goodsInfo endpoint, and on success fills the title, sale count, price, HTML description, spec
 * list and a picture pager with one dot per picture. A background thread wakes the handler every 3
 * seconds to advance the pager, and onPageSelected repaints the dots to follow the page. The buy
 * and add-to-cart buttons open a bottom dialog only when the stored login flag is "yes". The
 * dialog's confirm button sends an order or cart request carrying uid, the count and the chosen
 * spec id.
 */
package com.zalranex.cha.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zalranex.cha.R;
import com.zalranex.cha.adapter.GuiGeAdapter;
import com.zalranex.cha.adapter.ViewPagerAdp;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.Getdingdan;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.ShangPing;
import com.zalranex.cha.entity.ShangPingAttribute;
import com.zalranex.cha.utils.Contacts;
import com.zalranex.cha.utils.SP_Utils;
import com.zalranex.cha.utils.ShowToast;
import com.zalranex.cha.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handling serves the two bottom buttons, and page-change handling keeps the dot row in step
 * with the picture shown.
 */
public class ShangPinInfoActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private Context mContext;
	// 图片地址
	private String icon;
	/**
	 * Relative picture paths from the server, prefixed with the site address when loaded; stays
	 * null until goodsInfo succeeds, which the handler checks.
	 */
	private String[] img;
	/**
	 * Null until goodsInfo returns error 0, and showDiaLog returns early while it is null.
	 */
	private ShangPing info;
	private boolean isLoaded = false;
	/**
	 * One full-size ImageView per picture, handed to ViewPagerAdp; the dots are separate views in
	 * ll_add_four.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Replaced by the server's attribute list on load; the dialog's spec grid and the price lookup
	 * index into it by grid position.
	 */
	private List<ShangPingAttribute> attributes = new ArrayList<ShangPingAttribute>();
	/**
	 * uid and isLogin are re-read from SP_Utils in onResume, so a login done in LoginActivity is
	 * seen on return.
	 */
	private String uid;
	private String isLogin;
	/**
	 * Set in onDestroy; the handler checks it and stops scheduling the next 3-second timer.
	 */
	private boolean destroyed;
	// 图片轮替使用的handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick moves one page forward and wraps at img.length, so 3 pictures go 0,1,2,0.
			// It starts the next 3-second timer before moving the page, which keeps the rotation
			// going until the screen is destroyed.
			case 1:
				if (destroyed) {
					break;
				}
				location++;
				// Before the pictures arrive the page stays at 0 and the next timer still starts.
				if (img != null) {
					if (location == img.length) {
						location = 0;
					}
					// 开始执行轮替
					startAutoScroll();
					// 设置viewager当前项为第location个项
					ad_vp.setCurrentItem(location);
				} else {
					location = 0;
					startAutoScroll();
				}
				break;

			default:
				break;
			}
		};
	};
	private String id;
	private int width;
	private TextView tv_huohao;
	private TextView tv_jiage;
	private WebView web_info;
	private TextView tv_title;
	private ViewPagerAdp pagerAdapter;
	private ViewPager ad_vp;
	private LinearLayout ll_add_four;
	private TextView tv_yishou;
	private Button btn_addcar;
	private Button btn_buy;
	/**
	 * Grid position of the selected spec, kept across dialogs so a reopened dialog highlights the
	 * same spec; starts at the first entry.
	 */
	private int carFlag = 0;
	/**
	 * Unit price shown in the dialog: the first spec's price after load, or the product price when
	 * there are no specs, then whichever spec was last clicked.
	 */
	private String price;
	private String yunfei;
	private TextView tv_num;
	private GuiGeAdapter adapter;
	/**
	 * Spec id sent as attrid; stays null for products without specs, so both requests leave the
	 * field out.
	 */
	private String guigeId = null;
	/**
	 * Last count computed by jia or jian; the requests read tv_num instead.
	 */
	private int num;
	// 购买和加入购物车
	private int chooseFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_pin_info);
		mContext = this;
		setLeftButtonEnable();
		setBarTitle("商品详情");
		MyApp.addActivity(this);
		initView();
		// getInfo is asynchronous, so the first tick may fire before pictures arrive, which the
		// handler's null check covers.
		getInfo();
		startAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs after onCreate and again after returning from LoginActivity, so the
		// request fields hold the current login.
		isLogin = new SP_Utils(mContext, "isLogin").getData();
		uid = new SP_Utils(mContext, "uid").getData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止图片轮替
		destroyed = true;
	}

	private void initView() {
		id = getIntent().getStringExtra("id");
		icon = getIntent().getStringExtra("icon");
		WindowManager manager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = manager.getDefaultDisplay().getWidth();
		tv_huohao = (TextView) findViewById(R.id.tv_huohao);
		tv_yishou = (TextView) findViewById(R.id.tv_yishou);
		tv_jiage = (TextView) findViewById(R.id.tv_jiage);
		tv_title = (TextView) findViewById(R.id.tv_title);
		web_info = (WebView) findViewById(R.id.web_info);
		btn_addcar = (Button) findViewById(R.id.btn_addcar);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		ll_add_four = (LinearLayout) findViewById(R.id.ll_add_four);
		ad_vp = (ViewPager) findViewById(R.id.ad_vp);
		ViewGroup.LayoutParams params = ad_vp.getLayoutParams();
		// Pager height is three quarters of the screen width: 1080 px gives 1080/4*3 = 810;
		// integer division comes first, so 1081 also gives 810.
		params.height = width / 4 * 3;

		ad_vp.setOnPageChangeListener(this);
		btn_addcar.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
	}

	// 网络请求
	private void getInfo() {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// id is the Intent extra read in initView, which must run before this call.
		params.addBodyParameter("id", id);
		utils.send(HttpRequest.HttpMethod.POST,
				"https://cha.example/index.php?s=/Home/api/goodsInfo", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response can arrive after the user has left; returning here keeps
						// the finishing screen's views untouched.
						if (isFinishing()) {
							return;
						}
						dissRoundProcessDialog();
						Log.i("info", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						// Only error 0 fills the screen; other codes just hide the progress
						// dialog.
						if (base.getError() == 0) {
							info = JSON.parseObject(base.getData(),
									ShangPing.class);
							tv_title.setText(info.getTitle());
							tv_yishou.setText("已售:" + info.getSale());
							tv_jiage.setText("¥" + info.getPrice());
							web_info.getSettings()
									.setLayoutAlgorithm(
											WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
							web_info.getSettings().setLoadWithOverviewMode(true);
							// A style rule appended to the description stretches images to the
							// WebView width; the base URL lets relative links in the content
							// resolve against the site.
							web_info.loadDataWithBaseURL(
									"https://cha.example",
									info.getContent()
											+ "<style>img{width:100%;height:auto;}</stye>",
									"text/html", "utf-8", null);
							attributes.clear();
							// From here attributes refers to the server's list, which the adapter
							// and spec clicks read.
							attributes = info.getAttribute();
							tv_huohao.setText("商品编号：" + info.getSku());
							// With specs the first one is preselected, matching carFlag's starting
							// value of 0.
							if (attributes.size() > 0) {
								guigeId = attributes.get(0).getAttrid();
								price = attributes.get(0).getPrice();
							} else {
								price = info.getPrice();
							}
							// 将数据的图片地址加入到viewpager中
							img = info.getPics();
							// Clearing both collections before rebuilding keeps pictures and dots
							// one-to-one if the data is loaded again.
							imageViews.clear();
							ll_add_four.removeAllViews();
							for (int i = 0; i < img.length; i++) {
								ImageView imageView = new ImageView(mContext);
								imageView.setScaleType(ImageView.ScaleType.FIT_XY);
								Glide.with(mContext)
										.load("https://cha.example/" + img[i])
										.into(imageView);
								ImageView image;
								// The first dot starts red to match page 0 shown by the new
								// adapter.
								if (i == 0) {
									image = new ImageView(mContext);
									image.setBackgroundResource(R.drawable.dot_red);
								} else {
									image = new ImageView(mContext);
									image.setBackgroundResource(R.drawable.dot_white);
								}
								// 设置图片的位置
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								// 设置图片外边距
								params.setMargins(12, 0, 12, 0);
								image.setLayoutParams(params);
								imageViews.add(imageView);
								ll_add_four.addView(image);
							}
							pagerAdapter = new ViewPagerAdp(imageViews,
									mContext);
							ad_vp.setAdapter(pagerAdapter);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addcar:
			// The login flag is read fresh from SP_Utils here; any value other than "yes" sends
			// the user to LoginActivity.
			if (!new SP_Utils(mContext, "isLogin").getData().equals("yes")) {
				// 没有登录，进入登录界面
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				chooseFlag = 2;
				showDiaLog();

			}

			break;
		case R.id.btn_buy:
			if (!new SP_Utils(mContext, "isLogin").getData().equals("yes")) {
				// 没有登录，进入登录界面
				Intent intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
			} else {
				chooseFlag = 1;
				showDiaLog();
			}
			break;

		default:
			break;
		}
	}

	// 显示购买对话框
	private void showDiaLog() {
		// 商品信息还没有取到
		if (info == null) {
			return;
		}
		// A new dialog is built on every click, so the count starts fresh; the highlight marks the last chosen spec.
		// tv_num then points at this dialog's count, which jia, jian and the requests read.
		View view = LayoutInflater.from(mContext).inflate(R.layout.pw_buy, null);
		final Dialog dialog = new Dialog(this, R.style.dialog);

		dialog.setContentView(view);
		dialog.show();

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// 设置宽度
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog spans the width from Contacts.getWidth and sits at the bottom of the screen.
		lp.width = Contacts.getWidth(mContext);
		window.setAttributes(lp);

		// 商品信息
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		ImageView iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
		ImageView iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		ImageView iv_diss = (ImageView) view.findViewById(R.id.iv_diss);
		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		TextView tv_huohao = (TextView) view.findViewById(R.id.tv_huohao);
		TextView tv_kucun = (TextView) view.findViewById(R.id.tv_kucun);
		final TextView tv_jiage = (TextView) view.findViewById(R.id.tv_jiage);
		TextView tv_qigou = (TextView) view.findViewById(R.id.tv_qigou);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_num = (TextView) view.findViewById(R.id.tv_num);

		// The header picture is the icon passed in the Intent, not the first pager picture.
		Glide.with(mContext).load("https://cha.example/" + icon).into(iv_icon);
		tv_huohao.setText("商品编号：" + info.getSku());
		tv_kucun.setText("库存:" + info.getStock());
		tv_jiage.setText("¥" + price);
		tv_name.setText(info.getTitle());

		MyGridView gv_guige = (MyGridView) view.findViewById(R.id.gv_guige);
		adapter = new GuiGeAdapter(attributes, mContext);
		gv_guige.setAdapter(adapter);
		// Highlights the last chosen spec, or 0 on a freshly opened screen.
		adapter.setSelectItem(carFlag);
		// 点击规格
		gv_guige.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long itemId) {
				// Updating carFlag, guigeId and price here makes the confirm request and later
				// dialogs use this spec.
				carFlag = position;
				adapter.setSelectItem(position);
				guigeId = attributes.get(position).getAttrid();
				price = attributes.get(position).getPrice();
				tv_jiage.setText("¥" + price);
				handler.sendEmptyMessage(2);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chooseFlag == 1) {// 点击了购买的
					// The request reads tv_num while building its parameters, before the dialog is
					// dismissed.
					dingdanone();
					dialog.dismiss();
				} else if (chooseFlag == 2) {
					addcar();
					dialog.dismiss();
				}
			}

		});

		iv_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jia();
			}
		});
		iv_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				jian();
			}
		});
		iv_diss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Adds one to the shown count, so 3 becomes 4; the text must parse as an integer.
	 */
	private void jia() {
		String sNum = tv_num.getText().toString();
		num = Integer.parseInt(sNum) + 1;
		tv_num.setText(num + "");
	}

	/**
	 * Keeps the shown count at least 1: from 2 it shows 1, while from 1 the toast appears, the
	 * text stays 1 and num holds 0.
	 */
	private void jian() {
		String sNum = tv_num.getText().toString();
		num = Integer.parseInt(sNum) - 1;
		if (num < 1) {
			ShowToast.showToast(mContext, "最低购买1件");
		} else {
			tv_num.setText(num + "");
		}
	}

	// 直接购买
	private void dingdanone() {
		// The count comes from the dialog text, not from num.
		String numStr = tv_num.getText().toString().trim();
		Log.i("infoData", id + "==" + numStr + "==" + guigeId);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("ids", id);
		params.addBodyParameter("num", numStr);
		params.addBodyParameter("f", "f");
		// attrid is sent only when the product has a spec selected.
		if (guigeId != null) {
			params.addBodyParameter("attrid", guigeId);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://cha.example/index.php?s=/Home/api/getOrderInfo", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
						Log.e("dingdan2", msg);
						showToask(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.e("dingdan1", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						// On success the parsed order opens TianXieZiLiaoActivity. The server message is
						// shown as a toast in every case.
						if (base.getError() == 0) {
							// The tag of the parsed order goes to TianXieZiLiaoActivity as the
							// "num" extra.
							Getdingdan g = new Getdingdan();
							g = JSON.parseObject(base.getData(),
									Getdingdan.class);
							Intent intent = new Intent(mContext,
									TianXieZiLiaoActivity.class);
							intent.putExtra("num", g.getTag());
							startActivity(intent);
						}
						showToask(base.getMsg());
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
	}

	// 添加到购物车
	private void addcar() {
		// Same body as dingdanone except the product id goes under "id" and there is no f
		// parameter.
		String numStr = tv_num.getText().toString().trim();
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", id);
		params.addBodyParameter("num", numStr);
		if (guigeId != null) {
			params.addBodyParameter("attrid", guigeId);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://cha.example/index.php?s=/Home/api/cart", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showRoundProcessDialog(mContext);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dissRoundProcessDialog();
						Log.i("addcar_erro", msg);
						showToask(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dissRoundProcessDialog();
						Log.e("addcar", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result,
								RetBase.class);
						// Success shows a fixed toast; any other code shows the server message.
						if (base.getError() == 0) {
							showToask("添加成功");
						} else {
							showToask(base.getMsg());
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
				});
	}

	// viewpager开始是实现的滚动(线程)
	private void startAutoScroll() {
		// Each call starts a new thread that sleeps 3 seconds and then posts message 1 to the
		// handler created with the activity; an interrupt only shortens the wait.
		new Thread() {
			public void run() {
				try {
					// 暂停的时间
					sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	// 下标
	private int location;

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	// 修改小圆点
	@Override
	public void onPageSelected(int position) {
		// A swipe updates location, so the next tick moves on from the swiped page.
		location = position;
		// 循环有几个item
		for (int i = 0; i < ll_add_four.getChildCount(); i++) {
			if (i == location) {
				((ImageView) ll_add_four.getChildAt(i))
						.setBackgroundResource(R.drawable.dot_red);
			} else {
				((ImageView) ll_add_four.getChildAt(i))
						.setBackgroundResource(R.drawable.dot_white);
			}
		}

	}
}
