/*
 * Binds each ShangPingAttribute's attr_value into an item_guige row. The text colour comes from
 * comparing the row's position with selectItem. A caller highlights a row by passing its index to
 * setSelectItem, which also redraws the list. Rows are reused without a holder, so the TextView is
 * looked up again on every bind.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.ShangPingAttribute;

import java.util.List;

/**
 * 规格适配器，选中的规格文字用主题色（商品页标记上次所选的规格，开始时是第一个）
 */
public class GuiGeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ShangPingAttribute> list;
	private LayoutInflater inflater;
	/**
	 * A position index. A value outside 0 to size-1, such as -1, highlights no row.
	 */
	private int selectItem = 0;

	public GuiGeAdapter(List<ShangPingAttribute> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_guige, null);
		}
		TextView tv_guige = (TextView) convertView.findViewById(R.id.tv_guige);
		tv_guige.setText(list.get(position).getAttr_value());
		// The colour is set on every bind because a reused row may still carry the theme colour
		// from the item it showed before.
		tv_guige.setTextColor(mContext.getResources().getColor(
				position == selectItem ? R.color.zhuti_color : R.color.black));
		return convertView;
	}
}
