/*
 * Lists orders and gives each row the action its state allows: payment and cancel, a review, or a
 * receipt confirmation. getView picks the buttons from ispay and status and wires each one either
 * to opening DingDanInfoActivity with the order tag and a flag, or to a POST that carries the
 * stored uid. When the server answers a cancel or confirm with error 0, the order is removed from
 * the shared list and the list redraws. While a request runs, one loading dialog held in mDialog
 * is shown from onStart and dismissed in onSuccess or onFailure.
 */
package com.zalranex.cha.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.activity.DingDanInfoActivity;
import com.zalranex.cha.activity.R;
import com.zalranex.cha.entity.Dingdanlist;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListAdapterdingdan extends BaseAdapter {


    private LayoutInflater mInflater;
    private List<Dingdanlist> mData;
    private Context mContext;
    private ImageLoader loader;
    private int selectItem = -1;
    /**
     * User id read once in the constructor and sent as the uid body parameter of both the cancel
     * and the confirm-receipt requests.
     */
    private String uid;
    /**
     * Flag of the row being bound, overwritten by every getView call: "1" for unpaid orders, "2"
     * otherwise; each row copies it into itemFlag because by click time this field holds a later
     * row's value.
     */
    private String flag;
    private int idid = -1;
    private Activity act;
    /**
     * The loading dialog currently shown, if any; showRoundProcessDialog replaces it and
     * dissRoundProcessDialog dismisses it.
     */
    private Dialog mDialog;

    /**
     * The list is kept by reference, so orders removed after a successful request also disappear
     * from the caller's list; uid is fetched once here and later changes to the stored value are
     * not seen.
     */
    public ListAdapterdingdan(Context context, List<Dingdanlist> vector, Activity act) {
        mInflater = LayoutInflater.from(context);
        this.mData = vector;
        this.mContext = context;
        this.act = act;
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(mContext));
        uid = new SP_Utils(context, "uid").getData();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mData.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;


        // A new row is inflated and its views looked up once, then cached as the tag; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dingdan_item, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_jiage = (TextView) convertView.findViewById(R.id.tv_jiage);
            holder.iv_shangpingtu = (ImageView) convertView.findViewById(R.id.iv_shangpingtu);
            holder.bt_queren_buy = (Button) convertView.findViewById(R.id.bt_queren_buy);
            holder.bt_quxiao = (Button) convertView.findViewById(R.id.bt_quxiao);
            holder.bt_wuliu = (Button) convertView.findViewById(R.id.bt_wuliu);
            holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            // 设置数据
        final Dingdanlist data = mData.get(position);
        // One good gives its title; several give the first title plus the count, e.g. three goods
        // headed by Tea show as Tea等3商品. A null list clears the text so a recycled row doesn't
        // show another order's name.
        if (data.getGoodsList()!=null){
            if (data.getGoodsList().size()==1){
                holder.tv_name.setText(data.getGoodsList().get(0).getTitle());
            }else {
                holder.tv_name.setText(data.getGoodsList().get(0).getTitle()+"等"+data.getGoodsList().size()+"商品");
            }

        }else {
            holder.tv_name.setText("");
        }
        // The total is parsed to a float and printed back, so "12.50" becomes 12.5 in both labels;
        // a non-numeric total throws NumberFormatException.
        float total= Float.parseFloat(data.getTotal());
        holder.tv_money.setText(total+"元");
        holder.tv_jiage.setText("¥  " + total + "元");
        // Reset before branching because the row may be recycled: the main button starts visible
        // and cancel hidden, and only the unpaid branch shows cancel again.
        holder.bt_queren_buy.setVisibility(View.VISIBLE);
        holder.bt_quxiao.setVisibility(View.GONE);
        // ispay equal to "1" selects pay and cancel; any other value goes to the status checks.
        // equals is called on the returned value, so it must not be null.
        if (data.getIspay().equals("1")) {
            holder.bt_queren_buy.setText("付款");
            holder.bt_quxiao.setVisibility(View.VISIBLE);
            holder.bt_wuliu.setVisibility(View.GONE);
            flag = "1";
            holder.bt_queren_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("======tag",data.getTag());
                    Intent intent = new Intent(mContext, DingDanInfoActivity.class);
                    intent.putExtra("orderid", data.getTag());
                    intent.putExtra("flag", "1");
                    startActivityForResult(intent, 0);
                }

                // Local helper shadowing the Activity method: it ignores requestCode and calls
                // startActivity, so no result is delivered back to the screen hosting the list.
                private void startActivityForResult(Intent intent, int requestCode) {
                    mContext.startActivity(intent);
                }
            });
            holder.bt_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the order by tag for the stored uid; the row is removed only after
                    // the server answers with error 0.
                    RequestParams param = new RequestParams();
                    param.addBodyParameter("uid", uid);
                    param.addBodyParameter("tag", data.getTag());
                    Log.i("quxiaodingdan", "uid="+"||tag="+data.getTag());
                    HttpUtils http = new HttpUtils();
                    http.send(HttpRequest.HttpMethod.POST, "https://cha.example/index.php?s=/Home/api/cancel", param, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // onStart runs before the request is sent, so the dialog covers the
                            // whole round trip until onSuccess or onFailure dismisses it.
                            showRoundProcessDialog(mContext);

                        }
                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            dissRoundProcessDialog();
                            Log.e("quxiaodingdan", arg0.result);
                            // The body is parsed into RetBase; error 0 means success, any other
                            // value shows the server's msg and leaves the row in place.
                            RetBase retBase = JSON.parseObject(arg0.result, RetBase.class);

                            if (retBase.getError() == 0) {
                                // remove(Object) drops this exact order from the shared list, then
                                // notifyDataSetChanged rebinds the rest; every later row moves up
                                // one position.
                                mData.remove(data);
                                notifyDataSetChanged();
                                Toast.makeText(mContext,"取消成功",Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext,retBase.getMsg(),Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dissRoundProcessDialog();
                            Log.e("quxiaodingdan_error", arg1);
                            Toast.makeText(mContext,"取消失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else {
            // Status "3" offers a review, "1" hides the button with INVISIBLE so it still keeps
            // its space, and any other status offers confirm receipt.
            flag = "2";
            if (data.getStatus().equals("3")) {
                holder.bt_queren_buy.setVisibility(View.VISIBLE);
                holder.bt_queren_buy.setText("评价");
                holder.bt_queren_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, DingDanInfoActivity.class);
                        in.putExtra("orderid", data.getTag());
                        in.putExtra("flag", "2");
                        startActivityForResult(in, 0);
                    }

                    private void startActivityForResult(Intent intent, int requestCode) {
                        mContext.startActivity(intent);
                    }
                });
            } else if (data.getStatus().equals("1")) {
                holder.bt_queren_buy.setVisibility(View.INVISIBLE);
            } else {
                Log.i("==",data.getStatus());
                holder.bt_queren_buy.setText("确认收货");
                holder.bt_wuliu.setVisibility(View.GONE);
                holder.bt_queren_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the same uid and tag as cancel, to the complete endpoint; on error
                        // 0 the order leaves the list without a toast, otherwise the server's msg
                        // is shown.
                        RequestParams param = new RequestParams();
                        param.addBodyParameter("uid", uid);
                        param.addBodyParameter("tag", data.getTag());
                        HttpUtils http = new HttpUtils();
                        http.send(HttpRequest.HttpMethod.POST, "https://cha.example/index.php?s=/Home/api/complete", param, new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                showRoundProcessDialog(mContext);

                            }
                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {

                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                dissRoundProcessDialog();
                                Log.e("querenshouhuo", arg0.result);
                                RetBase retBase = JSON.parseObject(arg0.result, RetBase.class);

                                if (retBase.getError() == 0) {
                                    mData.remove(data);
                                    notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext,retBase.getMsg(),Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                dissRoundProcessDialog();
                                Log.e("querenshouhuo_error", arg1);
                                Toast.makeText(mContext,"确认收货失败",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
        // The thumbnail is the first good's cover appended to the site host; with no goods list
        // Glide.clear empties the view so a recycled row loses its old image.
        if (data.getGoodsList()!=null){
            Glide.with(mContext).load("https://cha.example"+data.getGoodsList().get(0).getCover()).into(holder.iv_shangpingtu);
        } else {
            Glide.clear(holder.iv_shangpingtu);
        }
        // 记下本行的标记，点击时使用
        final String itemFlag = flag;
        // Tapping anywhere on the row opens the detail screen with this order's tag and the flag
        // captured at bind time.
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DingDanInfoActivity.class);
                intent.putExtra("orderid", data.getTag());
                intent.putExtra("flag", itemFlag);
                startActivityForResult(intent, 0);
            }

            private void startActivityForResult(Intent intent, int requestCode) {
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
    /**
     * Dismisses any open dialog before building a new one, so only one stays referenced by
     * mDialog. The key listener consumes HOME and SEARCH by returning true and lets other keys,
     * BACK included, fall through to default handling. The layout is set after show(), replacing
     * the alert's default content with the loading animation.
     */
    public void showRoundProcessDialog(Context mContext) {
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_HOME
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };
        dissRoundProcessDialog();
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.setOnKeyListener(keyListener);
        mDialog.show();
        mDialog.setContentView(R.layout.loading_process_dialog_anim);
    }

    /**
     * Does nothing before the first dialog is created; afterwards mDialog still points at the
     * dismissed dialog.
     */
    public void dissRoundProcessDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Cached views of one order row, stored as that row's tag.
     */
    class ViewHolder {


        public TextView tv_name;
        public TextView tv_money;
        public TextView tv_jiage;
        public ImageView iv_shangpingtu;
        public Button bt_queren_buy;
        public Button bt_quxiao;
        public Button bt_wuliu;
        public LinearLayout ll_all;
    }

    /**
     * Reads the string as seconds since the epoch and formats it as "yyyy-MM-dd HH:mm" in the
     * default time zone, e.g. "60" becomes 60000 ms, one minute past the epoch. An empty string
     * returns an empty string; a non-numeric one throws NumberFormatException from Long.valueOf.
     */
    public String getStrTime(String cc_time) {
        String re_StrTime = null;
        if (cc_time.equals(""))
            re_StrTime = "";
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            long loc_time = Long.valueOf(cc_time);
            re_StrTime = sdf.format(new Date(loc_time * 1000));
        }

        return re_StrTime;
    }


    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
