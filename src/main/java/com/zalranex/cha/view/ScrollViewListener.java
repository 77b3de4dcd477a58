/*
 * Callback that MyScrollView calls on each scroll, with the new and old offsets.
 */
package com.zalranex.cha.view;

public interface ScrollViewListener {

	void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
