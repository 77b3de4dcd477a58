/*
 * Binds home-page product entries to rows showing a cover image, title and price. Each bind
 * derives the image height from the screen width, and upData swaps the list and triggers a redraw.
 */
package com.zalranex.cha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.Sy_Dangji;

import java.util.List;

public class ShouYeShangPinAdapter extends BaseAdapter {
    private Context mContext;
    private List<Sy_Dangji> list;

    private LayoutInflater inflater;

    public ShouYeShangPinAdapter(Context mContext, List<Sy_Dangji> list) {
        this.mContext = mContext;
        this.list = list;

        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the held list and notifies the view so it re-reads the count and rows.
     */
    public void upData(List<Sy_Dangji> list) {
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
        // 优化项
        ViewHolder vh;
        // A new row is inflated and its views cached in the tag; a recycled row reuses that
        // holder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_like, null);
            vh.img = (ImageView) convertView.findViewById(R.id.iv_shangping);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
            vh.tv_yishou = (TextView) convertView.findViewById(R.id.tv_yishou);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        Sy_Dangji tj = list.get(position);
        // 测量屏幕宽度
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams params = vh.img.getLayoutParams();
        // Height is three eighths of the screen width in integer maths: 1080 px gives 1080 / 8 =
        // 135, times 3 = 405; dividing first drops the remainder, so 1085 also gives 405.
        params.height = width / 8 * 3;
        vh.tv_name.setText(tj.getTitle());
        vh.tv_jiage.setText("¥" + tj.getPrice());
        // The cover path is appended to the site host after a slash, and Glide loads it over
        // whatever a recycled row showed.
        Glide.with(mContext).load("https://cha.example/" + tj.getCover()).into(vh.img);

        return convertView;
    }

    /**
     * Views of one row, looked up once and kept as the row's tag.
     */
    class ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_jiage;
        TextView tv_yishou;
    }
}
