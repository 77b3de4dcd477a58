/*
 * Shows each DiZhiLieBiao's region_name in an item_choosead row. getItem returns the whole
 * DiZhiLieBiao, so callers receive its id as well as the name shown.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.DiZhiLieBiao;

import java.util.List;

/**
 * 地区列表适配器
 */
public class ListViewAapaterchoosead extends BaseAdapter {

	/**
	 * The caller's list object is kept, and there is no update method. Changes to that list appear
	 * only after the caller calls notifyDataSetChanged.
	 */
	private List<DiZhiLieBiao> list;
	private LayoutInflater inflater;

	public ListViewAapaterchoosead(Context mContext, List<DiZhiLieBiao> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choosead, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getRegion_name());
		return convertView;
	}
}
