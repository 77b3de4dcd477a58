/*
 * Measures a view with no size limits and returns its natural width and height as {w, h}.
 */
package com.zalranex.cha.utils;

import android.view.View;

public class Utils {

	// 控件测量后的宽高 {w, h}
	public static int[] getWidgetWidthAndHeight(View view) {
		// UNSPECIFIED with size 0 lets the view take whatever size its content asks for.
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}
}
