/*
 * An ImageView subclass that adds no behaviour and only passes its XML attributes to ImageView.
 */
package com.zalranex.cha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
