/*
 * A ScrollView that forwards each scroll change, with new and old offsets, to one optional
 * ScrollViewListener.
 */
package com.zalranex.cha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 报告每次滚动的 ScrollView
 */
public class MyScrollView extends ScrollView {

	/**
	 * Holds at most one listener. Setting another replaces it, and null turns reporting off.
	 */
	private ScrollViewListener scrollViewListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The superclass runs first, so the listener sees the offsets after the view has already
		// moved.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
