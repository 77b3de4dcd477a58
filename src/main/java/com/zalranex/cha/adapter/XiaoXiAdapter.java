/*
 * Lists messages with an optional selection mode. Each row shows title, content and time, and
 * titles with status "0" are drawn in the theme colour. setgl turns selection mode on and setmr
 * turns it off. While it is on, a row tap toggles that message's id in checked and redraws. setAll
 * and setNoAll fill or empty the set, and getId turns the selection into a comma-separated string
 * in row order. setgl, setmr, setAll and setNoAll only change state, so the screen updates once
 * notifyDataSetChanged runs.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.XiaoXi;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 消息列表适配器；编辑模式下每行有选择框，点行切换
 */
public class XiaoXiAdapter extends BaseAdapter {

	private Context mContext;
	private List<XiaoXi> list;
	private LayoutInflater inflater;
	private boolean isGl;// 编辑模式
	/**
	 * Keyed by message id rather than position, so a selection survives upData for messages that
	 * keep their id. Two rows with the same id are selected together.
	 */
	private Set<String> checked = new HashSet<String>();// 选中消息的 id

	public XiaoXiAdapter(Context mContext, List<XiaoXi> list) {
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	public void upData(List<XiaoXi> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setgl() {
		isGl = true;
	}

	public void setmr() {
		isGl = false;
	}

	/**
	 * Adds every current id without redrawing.
	 */
	public void setAll() {
		for (XiaoXi xx : list) {
			checked.add(xx.getId());
		}
	}

	public void setNoAll() {
		checked.clear();
	}

	/** 选中消息的 id，以","分隔 */
	public String getId() {
		// Walks the list rather than the set, so ids come out in row order and ids no longer in
		// the list are skipped. With rows "7", "3", "9" and 9 and 7 checked, the result is "7,9".
		// With nothing selected, it is "".
		StringBuilder ids = new StringBuilder();
		for (XiaoXi xx : list) {
			if (checked.contains(xx.getId())) {
				// The comma goes in front of every id except the first.
				ids.append(ids.length() == 0 ? "" : ",").append(xx.getId());
			}
		}
		return ids.toString();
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
			convertView = inflater.inflate(R.layout.item_xiaoxi, null);
			vh.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final XiaoXi xx = list.get(position);
		vh.tv_title.setText(xx.getTitle());
		// 未读标题用主题色
		vh.tv_title.setTextColor(mContext.getResources().getColor(
				"0".equals(xx.getStatus()) ? R.color.zhuti_color : R.color.black));
		vh.tv_content.setText(xx.getContent());
		vh.tv_time.setText(xx.getTime());
		// Hidden outside selection mode. The checked set still keeps its ids while hidden.
		vh.iv_choose.setVisibility(isGl ? View.VISIBLE : View.GONE);
		vh.iv_choose.setBackgroundResource(checked.contains(xx.getId()) ? R.drawable.tab11 : R.drawable.tab22);
		// A new listener is attached on every bind so it captures this row's current XiaoXi, which
		// changes when the row is reused. Outside selection mode a tap does nothing here.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isGl) {
					// remove returns false when the id was not in the set, and only then is the id
					// added, so each tap flips the state.
					if (!checked.remove(xx.getId())) {
						checked.add(xx.getId());
					}
					notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_choose;
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
	}
}
