/*
 * Hosts the order list as three fragments in a MyViewPager, with a tab row of three
 * RelativeLayouts, each with its own indicator view. Tapping a tab moves the pager. onPageSelected
 * then calls check, which shows that tab's indicator and hides the other two, so taps and swipes
 * update the indicator through the same path. The intent extras "id" and "flag" are copied into
 * public static fields. A flag of "0" makes both the top-left button and Back open HomeActivity
 * before finishing; any other value just finishes.
 */
package com.zalranex.cha.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalranex.cha.adapter.MyAdapter;
import com.zalranex.cha.app.MyApp;
import com.zalranex.cha.fragment.DaishouhuoFrament;
import com.zalranex.cha.fragment.WanchengFrament;
import com.zalranex.cha.fragment.WeifukuanFrament;
import com.zalranex.cha.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description:我的订单
 */
public class MyDingDanActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener,View.OnClickListener {
	
	private List<Fragment> fragments;
	private MyViewPager viewPager;
	private TextView base_title;
	private Button left_button;
	private RelativeLayout rl_1,rl_2,rl_3;
	private View v_1,v_2,v_3;
	private Activity act;
	int score=0;
	/**
	 * These are static, so they outlive this instance and each new launch overwrites them. flag
	 * must be non-null, because both exit paths call flag.equals.
	 */
	public static String id,flag;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mydingdan);
		id=getIntent().getStringExtra("id");
		initview();
		MyApp.addActivity(this);
		// This must come after initview, which is where base_title is looked up.
		base_title.setText("我的订单");
		act=this;
	}
	private void initview() {
		// The launching intent must carry extras with a "flag" entry; without it the exit paths
		// would throw on flag.equals.
		flag=getIntent().getExtras()
				.getString("flag");
		// The order of adding sets the pages 0, 1 and 2 that the tabs and check refer to.
		fragments = new ArrayList<Fragment>();
		fragments.add(new WeifukuanFrament());
		fragments.add(new DaishouhuoFrament());
		fragments.add(new WanchengFrament());
		FragmentManager fragmentManager = getSupportFragmentManager();
		viewPager = (MyViewPager) findViewById(R.id.myviewpager);
		viewPager.setAdapter(new MyAdapter(fragmentManager,
				fragments));
		viewPager.setOnPageChangeListener(this);
		viewPager.setOffscreenPageLimit(2);// 三页都先建好, 直接点"已完成"时该页已有视图和uid再加载
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		left_button = (Button) findViewById(R.id.left_button);
		base_title = (TextView) findViewById(R.id.base_title);
		v_1 = findViewById(R.id.v_1);
		v_2 = findViewById(R.id.v_2);
		v_3 = findViewById(R.id.v_3);
		left_button.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		
	}
	private void check(int index) {
		// Shows only the indicator for the page. For example, index 1 shows v_2 and hides v_1 and
		// v_3; any index outside 0–2 changes nothing.
		switch (index) {
		case 0:
			v_1.setVisibility(View.VISIBLE);
			v_2.setVisibility(View.GONE);
			v_3.setVisibility(View.GONE);
			break;
		case 1:
			v_1.setVisibility(View.GONE);
			v_2.setVisibility(View.VISIBLE);
			v_3.setVisibility(View.GONE);

			break;
		case 2:
			v_1.setVisibility(View.GONE);
			v_2.setVisibility(View.GONE);
			v_3.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			// "0" sends the user to HomeActivity and finishes; any other flag only finishes.
			if (flag.equals("0")) {
				Intent intent= new Intent(act,HomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		
		break;
		case R.id.rl_1:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rl_2:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rl_3:
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}

	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Both swipes and tab taps end up here, so the indicator is updated in one place only.
		check(position);
	}
	@Override
	public void onBackPressed() {
		// Mirrors the top-left button, so the system Back key and the bar button leave the screen
		// the same way.
		if (flag.equals("0")) {
			Intent intent= new Intent(act,HomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

}
