/*
 * Builds the shop home screen. When its view is created it sends five POST requests: banner
 * slides, two ad images, categories, four product lists and videos. Each response is parsed as a
 * RetBase and used only when its error code is 0, and its data then fills the pager pages, grids
 * and images. A daemon Timer posts message 1 to a Handler every 3 seconds, and the Handler
 * advances the banner pager. onPageSelected keeps the shared location index and the indicator dots
 * in step with the page shown. onAttach must run before onCreateView, and initView must run before
 * the requests, because the callbacks use the context, views and adapters it sets up.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.activity.FenLeiActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.ShangPinInfoActivity;
import com.zalranex.cha.activity.ShiPingActivity;
import com.zalranex.cha.activity.ShouYeBannerActivity;
import com.zalranex.cha.activity.SoushuoActivity;
import com.zalranex.cha.adapter.ShouYeFenLeiAdapter;
import com.zalranex.cha.adapter.ShouYeShangPinAdapter;
import com.zalranex.cha.adapter.ViewPagerAdp;
import com.zalranex.cha.entity.Banner;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.ShouYeBanner;
import com.zalranex.cha.entity.ShouYeFenLei;
import com.zalranex.cha.entity.ShouYeTuiJian;
import com.zalranex.cha.entity.Sy_Dangji;
import com.zalranex.cha.entity.Sy_ShiPin;
import com.zalranex.cha.view.MyGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShouYeFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	/**
	 * Category list shared with fenLeiAdapter; getFenLei clears and refills this same list instead
	 * of replacing it.
	 */
	private List<ShouYeFenLei> fenLeis = new ArrayList<ShouYeFenLei>();
	private Intent mIntent;
	/**
	 * Banner slide data; its size sets where the auto-advance wraps back to the first page.
	 */
	private List<Banner> banners = new ArrayList<Banner>();
	private View view;
	private View view1;
	private View view2;
	/**
	 * Stored in onAttach and used as the Context for adapters, Glide loads, inflation and intents.
	 */
	private Activity activity;
	/**
	 * Screen width in pixels, set in initView; the ad images, banner pager and video pager heights
	 * are all derived from it.
	 */
	private int width;// 当前屏幕宽度

	private VideoView vitamio;// 视频

	private LinearLayout ll_ss;// 搜索
	private ImageView iv_banner1, iv_banner2;// 广告布局

	private LinearLayout ll_add_four;// 广告页面下标组成的线性布局

	// 视屏
	private LinearLayout ll_video;// 视频下标组成的线性布局
	/**
	 * Video pager; its pages and the dots in ll_video are rebuilt by getVedio.
	 */
	private ViewPager ap_video;
	// 轮播
	private ViewPager ad_vp;

	private ViewPagerAdp pagerAdapter;
	private ViewPagerAdp pagerAdapter2;
	private ArrayList<View> views1 = new ArrayList<View>();
	private ArrayList<View> views2 = new ArrayList<View>();
	/**
	 * Page views handed to ViewPagerAdp: mImageViews for the banner pager, mImageViews2 for the
	 * video pager.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private List<ImageView> mImageViews2 = new ArrayList<ImageView>();
	private boolean userVisible = false;

	// 展示商品
	private MyGridView gv_tuijian, gv_remen, gv_jingpin, gv_tegong, gv_fenlei;
	/**
	 * Each adapter is bound to one grid and to one of the lists dangji, remen, jingpin, tegong.
	 */
	private ShouYeShangPinAdapter djAdapter, rmAdapter, jpAdapter, tgAdapter;

	private ShouYeFenLeiAdapter fenLeiAdapter;
	private List<ShouYeTuiJian> tuijian = new ArrayList<ShouYeTuiJian>();

	/**
	 * getTuiJian replaces these references with the lists parsed from the response, so the grid
	 * click listeners read the field at click time to see the current list.
	 */
	private List<Sy_Dangji> dangji = new ArrayList<Sy_Dangji>();
	private List<Sy_Dangji> remen = new ArrayList<Sy_Dangji>();
	private List<Sy_Dangji> jingpin = new ArrayList<Sy_Dangji>();
	private List<Sy_Dangji> tegong = new ArrayList<Sy_Dangji>();
	private List<ShouYeBanner> sy_banner = new ArrayList<ShouYeBanner>();
	/**
	 * Rebuilt by initTimerTask, because a TimerTask instance can be scheduled only once.
	 */
	private TimerTask task;
	/**
	 * Daemon timer; a cancelled Timer cannot be reused, so setUserVisibleHint creates a new one
	 * each time the page becomes visible.
	 */
	private Timer timer = new Timer(true);
	/**
	 * Index of the banner page currently shown; written by onPageSelected and by the Handler tick.
	 */
	private int location;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root is not attached here; the framework
		// attaches the returned view.
		view = inflater.inflate(R.layout.fragment_shouye1, null);
		// Must run before the requests below, because their asynchronous callbacks write into the
		// views and adapters created there; the responses may arrive in any order.
		initView();
		// 轮播
		getBanner();
		// 显示广告
		getGuangGao();
		// 分类
		getFenLei();
		// 推荐
		getTuiJian();
		// 视频
		getVedio();

		return view;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			userVisible = true;
			location = 0;
			timer = new Timer(true);
			initTimerTask();
			timer.schedule(task, 3000, 3000);
		} else {
			userVisible = false;
			timer.cancel();
			timer.purge();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so it no longer posts messages once the fragment is gone.
		timer.cancel();
	}

	private void initView() {
		WindowManager wm = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// 视频
		vitamio = (VideoView) view.findViewById(R.id.vitamio);

		// 商品初始化
		djAdapter = new ShouYeShangPinAdapter(activity, dangji);
		rmAdapter = new ShouYeShangPinAdapter(activity, remen);
		jpAdapter = new ShouYeShangPinAdapter(activity, jingpin);
		tgAdapter = new ShouYeShangPinAdapter(activity, tegong);

		iv_banner1 = (ImageView) view.findViewById(R.id.iv_banner1);
		iv_banner2 = (ImageView) view.findViewById(R.id.iv_banner2);
		ViewGroup.LayoutParams layoutParams = iv_banner1.getLayoutParams();
		// The ad images are half as tall as the screen is wide, e.g. 1080 px wide gives 540 px.
		layoutParams.height = this.width / 2;
		ViewGroup.LayoutParams layoutParams2 = iv_banner2.getLayoutParams();
		layoutParams2.height = this.width / 2;

		fenLeiAdapter = new ShouYeFenLeiAdapter(fenLeis, activity);

		ll_ss = (LinearLayout) view.findViewById(R.id.ll_ss);
		ll_add_four = (LinearLayout) view.findViewById(R.id.ll_add_four);
		ad_vp = (ViewPager) view.findViewById(R.id.ad_vp);

		ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
		ap_video = (ViewPager) view.findViewById(R.id.ap_video);

		// 商品网格
		gv_tuijian = (MyGridView) view.findViewById(R.id.gv_tuijian);
		gv_remen = (MyGridView) view.findViewById(R.id.gv_remen);
		gv_jingpin = (MyGridView) view.findViewById(R.id.gv_jingpin);
		gv_tegong = (MyGridView) view.findViewById(R.id.gv_tegong);
		gv_fenlei = (MyGridView) view.findViewById(R.id.gv_fenlei);

		gv_tuijian.setAdapter(djAdapter);
		gv_remen.setAdapter(rmAdapter);
		gv_jingpin.setAdapter(jpAdapter);
		gv_tegong.setAdapter(tgAdapter);
		gv_fenlei.setAdapter(fenLeiAdapter);

		// Opens the product detail screen with the tapped item's id and cover, taken from the list
		// at that grid position.
		gv_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ShangPinInfoActivity.class);
				intent.putExtra("id", dangji.get(position).getId());
				intent.putExtra("icon", dangji.get(position).getCover());
				startActivity(intent);

			}
		});

		gv_remen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ShangPinInfoActivity.class);
				intent.putExtra("id", remen.get(position).getId());
				intent.putExtra("icon", remen.get(position).getCover());
				startActivity(intent);
			}
		});

		gv_jingpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ShangPinInfoActivity.class);
				intent.putExtra("id", jingpin.get(position).getId());
				intent.putExtra("icon", jingpin.get(position).getCover());
				startActivity(intent);
			}
		});

		gv_tegong.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ShangPinInfoActivity.class);
				intent.putExtra("id", tegong.get(position).getId());
				intent.putExtra("icon", tegong.get(position).getCover());
				startActivity(intent);
			}
		});

		// 分类
		gv_fenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("fenlei", "====");
				mIntent = new Intent(activity, FenLeiActivity.class);
				// The category screen receives the cell position as a string, e.g. the third cell
				// sends "2".
				mIntent.putExtra("flag", position + "");
				startActivity(mIntent);
			}

		});

		// This fragment listens to banner page changes to move the red dot and sync location.
		ad_vp.setOnPageChangeListener(this);
		// 监听事件
		iv_banner1.setOnClickListener(this);
		iv_banner2.setOnClickListener(this);
		ll_ss.setOnClickListener(this);
	}

	/**
	 * 视频
	 */

	private void getVedio() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/index.php?s=/Home/api/indexVideo",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, final String arg1) {
						Log.i("vdieo_error", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The response can arrive after the fragment has been detached, when the
						// activity and views must not be touched.
						if (!isAdded()) {
							return;
						}
						Log.i("vdieo", arg0.result);

						final List<Sy_ShiPin> shiPins = new ArrayList<Sy_ShiPin>();
						RetBase base = JSON.parseObject(arg0.result,
								RetBase.class);
						if (base.getError() == 0) {
							shiPins.addAll(JSON.parseArray(base.getData(),
									Sy_ShiPin.class));
						} else {
							return;
						}

						// Cleared before rebuilding so a repeated load does not duplicate pages or
						// dots.
						mImageViews2.clear();
						ll_video.removeAllViews();
						views2 = new ArrayList<View>();
						views2.clear();
						for (int i = 0; i < shiPins.size(); i++) {
							final Sy_ShiPin lunBo = shiPins.get(i);
							ImageView image = new ImageView(activity);
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							Glide.with(activity)
									.load("https://shop.example/"
											+ lunBo.getCover_path())
									.into(image);

							view2 = View.inflate(activity, R.layout.linshiview,
									null);
							views2.add(view2);
							ImageView imageView;
							// Only the first dot starts red, marking page 0; only the banner pager
							// has a page listener, so these video dots keep their first colours.
							if (i == 0) {
								imageView = new ImageView(activity);
								imageView.setBackgroundResource(R.drawable.dot_red);
							} else {
								imageView = new ImageView(activity);
								imageView.setBackgroundResource(R.drawable.dot_white);
							}
							LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							// 12 px on each side spaces the dots apart.
							layoutParams2.setMargins(12, 0, 12, 0);
							imageView.setLayoutParams(layoutParams2);
							mImageViews2.add(image);
							ll_video.addView(imageView);
							image.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											ShiPingActivity.class);
									intent.putExtra("url",
											lunBo.getVideo_path());
									startActivity(intent);
								}
							});

						}

						ViewGroup.LayoutParams layoutParams = ap_video
								.getLayoutParams();
						// Integer division happens first: 1080 px wide gives 1080/5 = 216, times 2
						// = 432 px tall.
						layoutParams.height = width / 5 * 2;
						pagerAdapter2 = new ViewPagerAdp(mImageViews2, activity);
						ap_video.setAdapter(pagerAdapter2); // 图片
					}
				});
	}

	/**
	 * 轮播
	 */

	private void getBanner() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/index.php?s=/Home/api/slide", new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, final String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!isAdded()) {
							return;
						}
						Log.i("guanggao", arg0.result);
						RetBase base = JSON.parseObject(arg0.result,
								RetBase.class);
						if (base.getError() == 0) {
							mImageViews.clear();
							ll_add_four.removeAllViews();
							views1 = new ArrayList<View>();
							views1.clear();
							// Refilled in place so the Handler and onPageSelected see the new
							// count.
							banners.clear();
							banners.addAll(JSON.parseArray(base.getData(),
									Banner.class));

							for (int i = 0; i < banners.size(); i++) {
								final Banner lunBo = banners.get(i);
								ImageView image = new ImageView(activity);
								image.setScaleType(ImageView.ScaleType.FIT_XY);
								Glide.with(activity)
										.load("https://shop.example/" + lunBo.getIcon())
										.into(image);

								view1 = View.inflate(activity,
										R.layout.linshiview, null);
								views1.add(view1);
								ImageView imageView;
								if (i == 0) {
									imageView = new ImageView(activity);
									imageView
											.setBackgroundResource(R.drawable.dot_red);
								} else {
									imageView = new ImageView(activity);
									imageView
											.setBackgroundResource(R.drawable.dot_white);
								}
								LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT);
								layoutParams2.setMargins(12, 0, 12, 0);
								imageView.setLayoutParams(layoutParams2);
								mImageViews.add(image);
								ll_add_four.addView(imageView);

							}
						}

						ViewGroup.LayoutParams layoutParams = ad_vp
								.getLayoutParams();
						// Three fifths of the width, e.g. 1080 px gives 216 * 3 = 648 px.
						layoutParams.height = width / 5 * 3;
						pagerAdapter = new ViewPagerAdp(mImageViews, activity);
						ad_vp.setAdapter(pagerAdapter); // 图片
					}
				});
	}

	/**
	 * 首页分类
	 */
	private void getFenLei() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/index.php?s=/Home/api/indexCategory", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, final String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("fenlei", arg0.result);
				RetBase base = JSON.parseObject(arg0.result, RetBase.class);
				fenLeis.clear();
				if (base.getError() == 0) {
					fenLeis.addAll(JSON.parseArray(base.getData(),
							ShouYeFenLei.class));
				}
				fenLeiAdapter.upData(fenLeis);

			}
		});
	}

	/**
	 * 四种商品展示
	 */

	private void getTuiJian() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/index.php?s=/Home/api/pushGoodsList", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, final String arg1) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tuijian", arg0.result);
				RetBase base = JSON.parseObject(arg0.result, RetBase.class);
				dangji.clear();
				remen.clear();
				jingpin.clear();
				tegong.clear();
				if (base.getError() == 0) {
					ShouYeTuiJian tuiJian = JSON.parseObject(base.getData(),
							ShouYeTuiJian.class);

					dangji = tuiJian.getDangji();
					remen = tuiJian.getRenmen();
					jingpin = tuiJian.getJingpin();
					tegong = tuiJian.getTegong();
				}

				djAdapter.upData(dangji);
				rmAdapter.upData(remen);
				jpAdapter.upData(jingpin);
				tgAdapter.upData(tegong);
			}
		});
	}

	/**
	 * 广告两张
	 */
	private void getGuangGao() {
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/index.php?s=/Home/api/indexAd", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("iv_banner_errror", arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!isAdded()) {
					return;
				}
				Log.i("iv_banner", arg0.result);
				sy_banner.clear();
				RetBase base = JSON.parseObject(arg0.result, RetBase.class);
				sy_banner.clear();
				if (base.getError() == 0) {

					sy_banner.addAll(JSON.parseArray(base.getData(),
							ShouYeBanner.class));
					if (sy_banner.size() > 0) {
						Glide.with(activity)
								.load("https://shop.example/"
										+ sy_banner.get(0).getPath())
								.into(iv_banner1);
						if (sy_banner.size() > 1) {
							Glide.with(activity)
									.load("https://shop.example/"
											+ sy_banner.get(1).getPath())
									.into(iv_banner2);
						}
					}

				}

			}

		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_ss:
			Intent intent1 = new Intent(activity, SoushuoActivity.class);
			startActivity(intent1);
			break;
		case R.id.iv_banner1:
			// 广告尚未加载时不跳转
			if (sy_banner.size() < 1) {
				break;
			}
			String url1 = sy_banner.get(0).getUrl();

			Intent intent2 = new Intent(activity, ShouYeBannerActivity.class);
			intent2.putExtra("url", url1);
			startActivity(intent2);

			break;
		case R.id.iv_banner2:
			if (sy_banner.size() < 2) {
				break;
			}
			String url2 = sy_banner.get(1).getUrl();

			Intent intent3 = new Intent(activity, ShouYeBannerActivity.class);
			intent3.putExtra("url", url2);
			startActivity(intent3);

			break;

		}
	}

	/***
	 * viewpager动态
	 */
	// 监听事件
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		location = arg0;
		if (arg0 == banners.size() - 1) {
			Log.i("===arg0", arg0 + "");
		}

		for (int i = 0; i < ll_add_four.getChildCount(); i++) {
			location = arg0;
			if (i == location) {
				((ImageView) ll_add_four.getChildAt(i))
						.setBackgroundResource(R.drawable.dot_red); // 选中时高亮
			} else {
				((ImageView) ll_add_four.getChildAt(i))
						.setBackgroundResource(R.drawable.dot_white); // 没选中时
			}
		}
	}

	// 定时切换轮播页
	private Handler handler = new Handler() {

		// The Handler is bound to the looper of the thread that built the fragment, so the pager
		// is changed there and not on the Timer thread. Message 1 moves to the next page and wraps
		// to 0 when location reaches banners.size(), e.g. with 3 banners: 0, 1, 2, 0.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				location++;
				if (location == banners.size()) {
					location = 0;
				}
				ad_vp.setCurrentItem(location);

				initTimerTask();

				break;
			default:
				break;
			}

		};
	};

	/**
	 * Wraps a single post of message 1 to the Handler; a new task is needed for each new schedule
	 * because a TimerTask cannot be scheduled twice.
	 */
	private void initTimerTask() {
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}
}
