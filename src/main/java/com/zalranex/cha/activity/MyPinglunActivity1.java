/*
 * Shows a read-only summary of one order's goods, taken from the Serializable extra "ddd", as one
 * inflated row per item under rl_top1. Each row shows the cover image, title, price and quantity.
 * Tapping a row's top area opens MyPinglunActivity with the same order and that row's position.
 */
package com.zalranex.cha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.entity.DingDanInfo;

public class MyPinglunActivity1 extends BaseActivity {
	DingDanInfo info = new DingDanInfo();
	private LinearLayout rl_top1;
	private ImageLoader loader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypinlun1);
		// The shared ImageLoader is initialised with a default configuration here, before initview
		// issues any displayImage call.
		loader=ImageLoader.getInstance();
		loader.init(ImageLoaderConfiguration.createDefault(mContext));
		setBarTitle("评价");
		setLeftButtonEnable();
		// Replaces the placeholder DingDanInfo set on the field; initview then reads the goods
		// list from this object.
		info = (DingDanInfo) getIntent().
				getSerializableExtra("ddd");
		initview();
	}
	private void initview() {
		rl_top1 = (LinearLayout) findViewById(R.id.rl_top1);
		// One view_goods row is inflated and appended per entry, in list order, so row i matches
		// goods entry i.
		for (int i = 0; i < info.getGoodsList().size(); i++) {
			// The anonymous click listener below needs a final copy of the loop counter, so each
			// row keeps its own position.
			final int index=i;
			View v=View.inflate(mContext, R.layout.view_goods, null);
			ImageView iv_shangpingtu = (ImageView) v.
					findViewById(R.id.iv_shangpingtu);
			TextView tv_gname=(TextView) v.findViewById(R.id.tv_gname);
			TextView tv_pri=(TextView) v.findViewById(R.id.tv_pri);
			TextView tv_num=(TextView) v.findViewById(R.id.tv_num);
			RelativeLayout rl_top=(RelativeLayout) v.findViewById(R.id.rl_top);
			// The cover value is a relative path, joined to a fixed host prefix to form the image
			// URL.
			loader.displayImage("https://shop.example"+info.getGoodsList().get(i).getCover(), iv_shangpingtu);
			tv_gname.setText(info.getGoodsList().get(i).getTitle());
			tv_pri.setText(info.getGoodsList().get(i).getPrice()+"元");
			tv_num.setText("x"+info.getGoodsList().get(i).getNum());
			rl_top.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in=new Intent(mContext,MyPinglunActivity.class);
					in.putExtra("ddd", info);
					// The position is sent as a String, for example the third row sends "2",
					// together with the whole order object.
					in.putExtra("id", index+"");
					startActivity(in);
				}
			});
			rl_top1.addView(v);
		}
	}

}
