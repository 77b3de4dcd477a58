/*
 * Shows a list of TiXianJiLu records, one row per record, each row filled from its price, time
 * text, total, nickname and level. getCount and getView read straight from the held list, so
 * callers change what is shown through upData, which swaps the list and asks the view to redraw.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.TiXianJiLu;

import java.util.List;

public class ListAdapterTiXianJiLu extends BaseAdapter{


    private LayoutInflater mInflater;
    private Context mContext;
    private List<TiXianJiLu> list;
    private int selectItem = -1;


    public ListAdapterTiXianJiLu(Context context ,List<TiXianJiLu> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;

    }
    /**
     * Replaces the held list reference and calls notifyDataSetChanged so the list view re-reads
     * getCount and getView; without the notify it keeps drawing rows from the old list.
     */
    public void upData(List<TiXianJiLu> list){
        this.list=list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id names a slot in the list, not a particular
        // record.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its text views looked up once, then cached as the row's tag; a
        // recycled row takes the holder from its tag instead of searching again.
        if (convertView  == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_tixian, null);
            holder.tv_tixian = (TextView) convertView.findViewById(R.id.tv_tixian);
            holder.tv_riqi = (TextView) convertView.findViewById(R.id.tv_riqi);
            holder.tv_shifu = (TextView) convertView.findViewById(R.id.tv_shifu);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_cengji = (TextView) convertView.findViewById(R.id.tv_cengji);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TiXianJiLu jiLu=list.get(position);
        // Every text is set on each bind, so a recycled row keeps nothing from its earlier record;
        // the price gets a leading plus, e.g. 20 shows as +20.
        holder.tv_tixian.setText("+"+jiLu.getPrice());
        holder.tv_riqi.setText(jiLu.getTime_txt());
        holder.tv_shifu.setText(jiLu.getPricetotal());
        holder.tv_name.setText("来自会员："+jiLu.getNickname());
        holder.tv_cengji.setText("层级："+jiLu.getLevel());


        return convertView;
    }
    public  void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    class ViewHolder {
        public TextView tv_con;
        public TextView tv_p;
        public TextView tv_time;
        public TextView tv_tixian;
        public TextView tv_riqi;
        public TextView tv_name;
        public TextView tv_shifu;
        public TextView tv_cengji;
    }
}
