/*
 * Shows a four-tab category screen whose tabs, icons and titles come from a category list fetched
 * over HTTP. onCreate wires the views, binds the still-empty fragments list to the pager through
 * the adapter, then posts the request; the success callback fills four fragments from the first
 * four entries and refreshes the adapter. The tab to open comes from the "flag" intent extra and
 * is applied in onResume and again once data arrives, because the request finishes after onResume.
 * mCurr is set by taps, swipes and the flag, and the scroll listener uses it to pick which
 * fragment loads its next page.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalranex.cha.adapter.MyAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.entity.ShouYeFenLei;
import com.zalranex.cha.fragment.FenLeiFragment;
import com.zalranex.cha.view.MyScrollView;
import com.zalranex.cha.view.MyViewPager;
import com.zalranex.cha.view.ScrollViewListener;

import java.util.ArrayList;
import java.util.List;

public class FenLeiActivity extends FragmentActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {
	private ImageView iv_1, iv_2, iv_3, iv_4;
	private TextView tv1, tv2, tv3, tv4;
	private MyViewPager pager;
	/**
	 * Shared with the adapter by reference and filled only in the success callback of getFenLei,
	 * so the pager has no pages until the category request returns.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private MyAdapter adapter;
	/**
	 * Expected to hold a tab index written as text, "0" to "3"; any other value leaves the pager
	 * where it is.
	 */
	private String flag;
	private RelativeLayout rl1, rl2, rl3, rl4;
	private View v1, v2, v3, v4;
	private MyScrollView sv_view;
	private Button left_button;

	private List<ShouYeFenLei> fenLeis = new ArrayList<ShouYeFenLei>();
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fenlei);
		MyApp.addActivity(this);
		mContext = this;
		initView();
		// Runs asynchronously, so onResume has already run by the time the callback fills the
		// tabs.
		getFenLei();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the pager goes back to the tab named by the flag
		// extra each time.
		setFlagTab();
	}

	/**
	 * Maps the flag text to a page index and keeps mCurr in step with it, the same way onClick
	 * does for taps.
	 */
	private void setFlagTab() {
		if (flag.equals("0")) {
			pager.setCurrentItem(0);
			mCurr = 0;
		} else if (flag.equals("1")) {
			pager.setCurrentItem(1);
			mCurr = 1;
		} else if (flag.equals("2")) {
			pager.setCurrentItem(2);
			mCurr = 2;
		} else if (flag.equals("3")) {
			pager.setCurrentItem(3);
			mCurr = 3;
		}

	}

	private void initView() {
		flag = getIntent().getStringExtra("flag");
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		pager = (MyViewPager) findViewById(R.id.pager);
		FragmentManager manager = getSupportFragmentManager();
		adapter = new MyAdapter(manager, fragments);
		pager.setAdapter(adapter);
		sv_view = (MyScrollView) findViewById(R.id.sv_view);
		left_button = (Button) findViewById(R.id.left_button);
		rl1 = (RelativeLayout) findViewById(R.id.rl1);
		rl2 = (RelativeLayout) findViewById(R.id.rl2);
		rl3 = (RelativeLayout) findViewById(R.id.rl3);
		rl4 = (RelativeLayout) findViewById(R.id.rl4);
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		v4 = findViewById(R.id.v4);
		// mCurr is declared further down the class, but as a field it is already in scope inside
		// this listener.
		sv_view.setScrollViewListener(new ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				// At the top of the scroll range only a log line is written; nothing is loaded.
				if (scrollView.getScrollY() == 0) {
					Log.i("ScrollViewListener", "1111111");

				} else {
					// scrolled to the bottom: load the next page of the current tab
					if (scrollView.getScrollY()
							+ scrollView.getHeight()
							- scrollView.getPaddingTop()
							- scrollView.getPaddingBottom() == scrollView
							.getChildAt(0).getHeight()) {
						// The cast relies on the list holding only FenLeiFragment pages, which
						// getFenLei guarantees.
						FenLeiFragment fragment = (FenLeiFragment) fragments
								.get(mCurr);
						fragment.getData2();
					}
				}
			}
		});
		pager.setOnPageChangeListener(this);
		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		left_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			finish();
			break;
		case R.id.rl1:
			pager.setCurrentItem(0);
			mCurr = 0;
			break;
		case R.id.rl2:
			pager.setCurrentItem(1);
			mCurr = 1;
			break;
		case R.id.rl3:
			pager.setCurrentItem(2);
			mCurr = 2;
			break;
		case R.id.rl4:
			pager.setCurrentItem(3);
			mCurr = 3;
			break;

		default:
			break;
		}
	}

	private void getFenLei() {
		final HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/indexCategory", new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Skips all view updates if the activity is already closing when the response
				// arrives.
				if (isFinishing()) {
					return;
				}
				Log.i("fenlei", responseInfo.result);
				RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
				// The old list is cleared even when the server reports an error, but the fragments
				// and headers are then left unchanged.
				fenLeis.clear();
				// An error value of 0 means success; data is itself a JSON array string that is
				// parsed a second time.
				if (base.getError() == 0) {
					fenLeis.addAll(JSON.parseArray(base.getData(), ShouYeFenLei.class));
					fragments.clear();
					// Only the first four categories are used, one per tab, and each fragment
					// receives that category's id.
					fragments.add(new FenLeiFragment(fenLeis.get(0).getId()));
					fragments.add(new FenLeiFragment(fenLeis.get(1).getId()));
					fragments.add(new FenLeiFragment(fenLeis.get(2).getId()));
					fragments.add(new FenLeiFragment(fenLeis.get(3).getId()));
					// The icon field is a path that is appended to the site root to form the image
					// URL.
					Glide.with(mContext).load("https://shop.example/" + fenLeis.get(0).getIcon()).into(iv_1);
					Glide.with(mContext).load("https://shop.example/" + fenLeis.get(1).getIcon()).into(iv_2);
					Glide.with(mContext).load("https://shop.example/" + fenLeis.get(2).getIcon()).into(iv_3);
					Glide.with(mContext).load("https://shop.example/" + fenLeis.get(3).getIcon()).into(iv_4);
					tv1.setText(fenLeis.get(0).getTitle());
					tv2.setText(fenLeis.get(1).getTitle());
					tv3.setText(fenLeis.get(2).getTitle());
					tv4.setText(fenLeis.get(3).getTitle());
				}
				// The adapter is notified after the list is replaced, and the flag tab is
				// reapplied now that the pages exist.
				adapter.notifyDataSetChanged();
				setFlagTab();
			}

		});
	}

	/**
	 * Shows the underline under the selected tab and hides the other three; positions outside 0 to
	 * 3 change nothing.
	 */
	private void check(int position) {
		switch (position) {
		case 0:
			v1.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			v3.setVisibility(View.INVISIBLE);
			v4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			v2.setVisibility(View.VISIBLE);
			v1.setVisibility(View.INVISIBLE);
			v3.setVisibility(View.INVISIBLE);
			v4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			v3.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			v1.setVisibility(View.INVISIBLE);
			v4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			v4.setVisibility(View.VISIBLE);
			v2.setVisibility(View.INVISIBLE);
			v3.setVisibility(View.INVISIBLE);
			v1.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Index of the visible tab, 0 until a tab is chosen.
	 */
	private int mCurr;

	@Override
	public void onPageSelected(int position) {
		// Keeps the underline and mCurr in step when the user swipes between pages.
		check(position);
		mCurr = position;
	}
}
