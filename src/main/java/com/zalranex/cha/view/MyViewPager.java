/*
 * A ViewPager whose height becomes the tallest child's measured height whenever the parent does
 * not fix it exactly.
 */
package com.zalranex.cha.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 高度随页面变化的 ViewPager（放在 ScrollView 里）：未给定确切高度时取最高一页的高度
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				// Each child is measured with the incoming specs, so its wrap_content height is
				// known before the max is taken.
				getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			}
			// Forcing EXACTLY with the max makes every page share one height. For example, pages
			// of 300 and 450 px give 450.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
