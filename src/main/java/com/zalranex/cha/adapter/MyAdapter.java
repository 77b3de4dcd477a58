/*
 * Feeds the ViewPager pages directly from the caller's Fragment list, position by position. The
 * count is the list's current size.
 */
package com.zalranex.cha.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 页面适配器：页面取自传入的列表，列表后来加入的页面在 notifyDataSetChanged 后显示
 */
public class MyAdapter extends FragmentPagerAdapter {

	/**
	 * The same list object the caller passed in.
	 */
	private List<Fragment> fragments;

	public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
