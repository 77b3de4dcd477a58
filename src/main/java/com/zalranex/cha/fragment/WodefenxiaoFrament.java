/*
 * Hosts two child fragments in a ViewPager and keeps a two-button radio group in step with it.
 * Checking a button selects the matching page, colours that label and shows its indicator line.
 * Swiping calls onPageSelected, which checks the button at the same index and so runs that
 * listener too. onResume checks the first button each time.
 */
package com.zalranex.cha.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的分销 切换 Fragment
 *
 */
public class WodefenxiaoFrament extends Fragment implements ViewPager.OnPageChangeListener{
	private Activity activity;
	private RadioGroup mRg_fenxiao;
	/**
	 * Pages in index order; initview clears it before adding, so rebuilding the view does not
	 * leave duplicate pages.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View server_view = inflater.inflate(R.layout.fragment_wodefenxiao, null);

		initview(server_view);
		
		return server_view;
	}

	private void initview(View server_view) {
		mRg_fenxiao = (RadioGroup) server_view.findViewById(R.id.rg_wodefenxiao);
		final View v1 = server_view.findViewById(R.id.v1);
		final View v2 = server_view.findViewById(R.id.v2);

		fragments.clear();
		fragments.add(new FenXiaoGuanLiFragment());
		fragments.add(new ZiChanGuanLiFreagment());
		final ViewPager mVpFenxiao = (ViewPager)server_view.findViewById(R.id.fenxiao_vp);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mVpFenxiao.setAdapter(new MyAdapter(getChildFragmentManager(),fragments));
		
		mRg_fenxiao.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Assumes the group's first two children are the buttons for page 0 and page 1, in
				// that order.
				RadioButton rb0 = (RadioButton) group.getChildAt(0);
				RadioButton rb1 = (RadioButton) group.getChildAt(1);
				if (rb0.isChecked()) {
					rb0.setTextColor(getResources().getColor(R.color.zhuti_color));
					rb1.setTextColor(getResources().getColor(R.color.black));
					mVpFenxiao.setCurrentItem(0);
					v1.setVisibility(View.VISIBLE);
					v2.setVisibility(View.GONE);
				}else if(rb1.isChecked()){
					rb1.setTextColor(getResources().getColor(R.color.zhuti_color));
					rb0.setTextColor(getResources().getColor(R.color.black));
					mVpFenxiao.setCurrentItem(1);
					v2.setVisibility(View.VISIBLE);
					v1.setVisibility(View.GONE);
				}
			}
		}); 
		
		// Registered after the radio listener so that swipes drive the buttons and the buttons
		// drive the pager.
		mVpFenxiao.setOnPageChangeListener(this);
	}


	/**
	 * Each resume returns to the first tab; if that button is already checked, setChecked changes
	 * nothing and no callback runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((RadioButton)mRg_fenxiao.getChildAt(0)).setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * The page index doubles as the radio child index, so page count and button order must match.
	 * Checking the button fires onCheckedChanged, whose setCurrentItem targets the page already
	 * shown.
	 */
	@Override
	public void onPageSelected(int id) {
		((RadioButton)mRg_fenxiao.getChildAt(id)).setChecked(true);
		
	}
	
}
