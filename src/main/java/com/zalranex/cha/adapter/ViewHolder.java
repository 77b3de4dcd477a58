/*
 * Package-private holder of one row's text and image views, cached by an adapter to avoid repeated
 * lookups.
 */
package com.zalranex.cha.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView tv_name;
    TextView tv_pic;
    TextView tv_num;
    ImageView iv_shangpingtu;
    ImageView iv_jia;
    ImageView iv_jian;
    ImageView iv_choose;
}
