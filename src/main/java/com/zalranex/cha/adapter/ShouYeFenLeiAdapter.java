/*
 * Fills home category rows with each ShouYeFenLei's title and an icon that Glide loads from the
 * shop host. upData swaps in a new list and redraws. A ViewHolder kept in the row's tag lets
 * reused rows skip findViewById.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.ShouYeFenLei;

import java.util.List;

/**
 * 首页分类适配器
 */
public class ShouYeFenLeiAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShouYeFenLei> list;
	private LayoutInflater inflater;

	public ShouYeFenLeiAdapter(List<ShouYeFenLei> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Replaces the reference rather than merging. getCount calls size() on it, so the new list
	 * must not be null.
	 */
	public void upData(List<ShouYeFenLei> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_shouye_fenlei, null);
			vh.img = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShouYeFenLei fl = list.get(position);
		vh.tv_name.setText(fl.getTitle());
		Glide.with(mContext).load("https://shop.example/" + fl.getIcon()).into(vh.img);
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView tv_name;
	}
}
