/*
 * Hosts the main screen: four fragments in a ViewPager, switched by a bottom bar. Tabs 1 to 3 open
 * only when the "isLogin" preference equals "yes"; otherwise a tap starts LoginActivity and the
 * page stays put. check restyles the bottom bar on every page change and shows the title bar only
 * for tabs 1 and 2. onResume jumps back to the first tab once when the "tuichu" preference is
 * "yes". Back from another tab returns to the first tab; on the first tab, two presses within 2000
 * ms call MyApp.exit.
 */
package com.zalranex.cha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalranex.cha.adapter.MyAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.fragment.GouWuCheFragment;
import com.zalranex.cha.fragment.ShouYeFragment;
import com.zalranex.cha.fragment.WodeFagment;
import com.zalranex.cha.fragment.WodefenxiaoFrament;
import com.zalranex.cha.utils.SP_Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 首页
 */
public class HomeActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private LinearLayout ll_b1, ll_b2, ll_b3, ll_b4;
	private TextView tv1, tv2, tv3, tv4;
	private ImageView iv1, iv2, iv3, iv4;
	private int mCurr;
	private TextView base_title;
	Context con;
	private RelativeLayout RelativeLayoutbar;

	/**
	 * Static handle to the most recently created instance, set in onCreate so other code can call
	 * into this screen.
	 */
	public static HomeActivity home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform rejects it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_home1);

		MyApp.addActivity(this);
		con = this;
		home = this;

		initView();
	}

	private void initView() {
		iv1 = (ImageView) findViewById(R.id.iv1);
		iv2 = (ImageView) findViewById(R.id.iv2);
		iv3 = (ImageView) findViewById(R.id.iv3);
		iv4 = (ImageView) findViewById(R.id.iv4);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		base_title = (TextView) findViewById(R.id.base_title);
		viewPager = (ViewPager) findViewById(R.id.myviewpager);
		// The order of this list fixes the page indices 0 to 3 that onClick, check and
		// onBackPressed rely on.
		fragments = new ArrayList<Fragment>();
		fragments.add(new ShouYeFragment());
		fragments.add(new WodefenxiaoFrament());
		fragments.add(new GouWuCheFragment());
		fragments.add(new WodeFagment());
		FragmentManager manager = getSupportFragmentManager();
		viewPager.setAdapter(new MyAdapter(manager, fragments));
		viewPager.setOnPageChangeListener(this);
		RelativeLayoutbar = (RelativeLayout) findViewById(R.id.RelativeLayoutbar);
		ll_b1 = (LinearLayout) findViewById(R.id.ll_b1);
		ll_b2 = (LinearLayout) findViewById(R.id.ll_b2);
		ll_b3 = (LinearLayout) findViewById(R.id.ll_b3);
		ll_b4 = (LinearLayout) findViewById(R.id.ll_b4);
		ll_b1.setOnClickListener(this);
		ll_b2.setOnClickListener(this);
		ll_b3.setOnClickListener(this);
		ll_b4.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// One-shot signal: once seen as "yes" it is cleared to "" so later resumes do not jump
		// again.
		SP_Utils utils = new SP_Utils(con, "tuichu");
		String value = utils.getData();
		if (value.equals("yes")) {
			viewPager.setCurrentItem(0);
			utils.setData("");
		}
	}

	/**
	 * Starts the given intent and, if asked, finishes this activity afterwards.
	 */
	public void turnToActivityForIntent(Intent intent, boolean isfinish) {
		startActivity(intent);
		finishWithAnim(isfinish);
	}

	public void finishWithAnim(boolean isfinish) {
		if (isfinish)
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first tab is the only one that needs no login check.
		case R.id.ll_b1:
			viewPager.setCurrentItem(0);
			mCurr = 0;
			break;
		case R.id.ll_b2:

			// Login state is read from preferences on every tap, so logging in elsewhere takes
			// effect on the next tap.
			SP_Utils s1 = new SP_Utils(con, "isLogin");
			String str1 = s1.getData();
			if (str1.equals("yes")) {
				viewPager.setCurrentItem(1);
				mCurr = 1;
			} else {
				Intent i1 = new Intent(con, LoginActivity.class);
				startActivity(i1);
			}
			break;
		case R.id.ll_b3:

			SP_Utils s2 = new SP_Utils(con, "isLogin");
			String str2 = s2.getData();
			if (str2.equals("yes")) {
				viewPager.setCurrentItem(2);
				mCurr = 2;
			} else {
				Intent i1 = new Intent(con, LoginActivity.class);
				startActivity(i1);
			}
			break;
		case R.id.ll_b4:

			SP_Utils s4 = new SP_Utils(con, "isLogin");
			String str4 = s4.getData();
			if (str4.equals("yes")) {
				viewPager.setCurrentItem(3);
				mCurr = 3;
			} else {
				Intent i1 = new Intent(con, LoginActivity.class);
				startActivity(i1);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Highlights the text colour and icon of the selected tab and resets the other three; tabs 0
	 * and 3 hide the title bar, while 1 and 2 show it with their own title.
	 */
	private void check(int position) {
		switch (position) {
		case 0:
			RelativeLayoutbar.setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.home_b_yes));
			tv2.setTextColor(getResources().getColor(R.color.home_b_no));
			tv3.setTextColor(getResources().getColor(R.color.home_b_no));
			tv4.setTextColor(getResources().getColor(R.color.home_b_no));
			iv1.setBackgroundResource(R.drawable.home_11);
			iv2.setBackgroundResource(R.drawable.home_2);
			iv3.setBackgroundResource(R.drawable.home_3);
			iv4.setBackgroundResource(R.drawable.homg_4);
			break;
		case 1:
			RelativeLayoutbar.setVisibility(View.VISIBLE);
			base_title.setText("我的分销");
			tv1.setTextColor(getResources().getColor(R.color.home_b_no));
			tv2.setTextColor(getResources().getColor(R.color.home_b_yes));
			tv3.setTextColor(getResources().getColor(R.color.home_b_no));
			tv4.setTextColor(getResources().getColor(R.color.home_b_no));
			iv1.setBackgroundResource(R.drawable.home_1);
			iv2.setBackgroundResource(R.drawable.home_22);
			iv3.setBackgroundResource(R.drawable.home_3);
			iv4.setBackgroundResource(R.drawable.homg_4);
			break;
		case 2:
			RelativeLayoutbar.setVisibility(View.VISIBLE);
			base_title.setText("购物车");
			tv1.setTextColor(getResources().getColor(R.color.home_b_no));
			tv2.setTextColor(getResources().getColor(R.color.home_b_no));
			tv3.setTextColor(getResources().getColor(R.color.home_b_yes));
			tv4.setTextColor(getResources().getColor(R.color.home_b_no));
			iv1.setBackgroundResource(R.drawable.home_1);
			iv2.setBackgroundResource(R.drawable.home_2);
			iv3.setBackgroundResource(R.drawable.home_33);
			iv4.setBackgroundResource(R.drawable.homg_4);
			break;
		case 3:
			RelativeLayoutbar.setVisibility(View.GONE);
			tv1.setTextColor(getResources().getColor(R.color.home_b_no));
			tv2.setTextColor(getResources().getColor(R.color.home_b_no));
			tv3.setTextColor(getResources().getColor(R.color.home_b_no));
			tv4.setTextColor(getResources().getColor(R.color.home_b_yes));
			iv1.setBackgroundResource(R.drawable.home_1);
			iv2.setBackgroundResource(R.drawable.home_2);
			iv3.setBackgroundResource(R.drawable.home_3);
			iv4.setBackgroundResource(R.drawable.home_44);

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

	@Override
	public void onPageSelected(int position) {
		check(position);
		mCurr = position;
	}

	/**
	 * Time of the last back press that showed the exit hint; it starts at 0, so the first press
	 * always shows the hint.
	 */
	private long firstTime;

	@Override
	public void onBackPressed() {
		if (mCurr == 0) {
			long secondTime = System.currentTimeMillis();
			// Example: a press at 10000 ms after one at 8500 ms exits, because the gap of 1500 is
			// not over 2000; a press at 10600 ms shows the hint again and restarts the window.
			if (secondTime - firstTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
			} else {
				MyApp.exit();
			}
		} else {
			viewPager.setCurrentItem(0);
			// check is also called directly, so the bar is restyled even when the pager does not
			// report a page change.
			check(0);
		}
	}

}
