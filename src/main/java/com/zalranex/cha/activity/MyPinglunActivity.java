/*
 * Lets the user review one item of an order. It takes a DingDanInfo under "ddd" and a position
 * string under "id", and adds a goods row with that item's cover, title, price and quantity to
 * rl_top1. Tapping a star redraws the stars through setstar and sets score. The submit button
 * needs non-empty text and a chosen score before pinlun posts uid, the order tag, the item's id
 * and goodid, the content and the score. On error 0 the screen finishes, and the server's msg is
 * toasted in every outcome.
 */
package com.zalranex.cha.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalranex.cha.entity.DingDanInfo;
import com.zalranex.cha.entity.RetBase;
import com.zalranex.cha.utils.SP_Utils;

/**
 * 
 * @Description: 我的评论
 */
public class MyPinglunActivity extends BaseActivity implements View.OnClickListener{
	
	private Button bt_jianyi;
	private LinearLayout rl_top1;
	/**评价  内容**/
	private EditText et_jianyi;
	private String uid;
	/**
	 * id is the item's position in goodsList, stored as a string. score stays null until a star is
	 * tapped, and the submit check relies on that.
	 */
	String id,score;
	private ImageView iv_s1,iv_s2,iv_s3,iv_s4,iv_s5;
	private ImageLoader loader;
	/**
	 * This default object is replaced in onCreate by the one from the intent.
	 */
	DingDanInfo info=new DingDanInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypinglun);
		// The loader is set up here, before initview calls displayImage on it.
		loader = ImageLoader.getInstance();
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		loader.init(config);
		
		setBarTitle("评价");
		setLeftButtonEnable();
		// This must run before initview, which indexes into info's goods list.
		info=(DingDanInfo) getIntent().getSerializableExtra("ddd");
		id=getIntent().getStringExtra("id");
		initview();
	}


	/**
	 * 初始化
	 */
	private void initview() {
		uid=new SP_Utils(this, "uid").getData();
		bt_jianyi=(Button)findViewById(R.id.bt_jianyi);
		et_jianyi=(EditText)findViewById(R.id.et_jianyi);
		rl_top1=(LinearLayout)findViewById(R.id.rl_top1);
		iv_s1=(ImageView)findViewById(R.id.iv_s1);
		iv_s2=(ImageView)findViewById(R.id.iv_s2);
		iv_s3=(ImageView)findViewById(R.id.iv_s3);
		iv_s4=(ImageView)findViewById(R.id.iv_s4);
		iv_s5=(ImageView)findViewById(R.id.iv_s5);
		
		iv_s1.setOnClickListener(this);
		iv_s2.setOnClickListener(this);
		iv_s3.setOnClickListener(this);
		iv_s4.setOnClickListener(this);
		iv_s5.setOnClickListener(this);
		bt_jianyi.setOnClickListener(this);
		// id must be a numeric string within the list's range; for example "0" picks the first
		// item, and a non-number throws NumberFormatException.
		int i=Integer.parseInt(id);
		View v= View.inflate(mContext, R.layout.view_goods, null);
		ImageView iv_shangpingtu=(ImageView)v.findViewById(R.id.iv_shangpingtu);
		TextView tv_gname=(TextView)v.findViewById(R.id.tv_gname);
		TextView tv_pri=(TextView)v.findViewById(R.id.tv_pri);
		TextView tv_num=(TextView)v.findViewById(R.id.tv_num);
		// The cover value is joined straight onto the host string, so it is expected to be a path
		// on that host.
		loader.displayImage("https://shop.example"+info.getGoodsList().get(i).getCover(), iv_shangpingtu);
		tv_gname.setText(info.getGoodsList().get(i).getTitle());
		tv_pri.setText(info.getGoodsList().get(i).getPrice()+"元");
		tv_num.setText("x"+info.getGoodsList().get(i).getNum());
		rl_top1.addView(v);
	}

	
	/**
	 *提交评论
	 */
	private void pinlun() {
		RequestParams params =  new RequestParams();
		params.addBodyParameter("uid", uid);//当前用户id
		params.addBodyParameter("tag", info.getOrderInfo().getTag());//订单号
		// id is parsed again here, so it picks the same item that initview displayed.
		params.addBodyParameter("id", info.getGoodsList().get(Integer.parseInt(id)).getId());//商品id
		params.addBodyParameter("content", et_jianyi.getText().toString());//评价的内容
		params.addBodyParameter("goodid", info.getGoodsList().get(Integer.parseInt(id)).getGoodid());//商品编号
		// score holds one of the strings set in onClick, never a raw star count.
		params.addBodyParameter("score", score);//评论得分
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/addComment", params, new RequestCallBack<String>(){
			@Override
			public void onStart() {
				showRoundProcessDialog(mContext);
				};
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				};
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dissRoundProcessDialog();
					Log.e("评论", responseInfo.result);
					RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
					// Only error 0 closes the screen; the toast below shows the server message for
					// success and for failure alike.
					if(base.getError() == 0){
						finish();
					}
					Toast.makeText(mContext, base.getMsg(), Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					dissRoundProcessDialog();
					Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
				}
		});
	}

	/**
	 * Lights the first num stars and dims the rest; for example 3 lights stars 1–3 and dims 4 and
	 * 5. Any value outside 1–5 leaves the stars as they are.
	 */
	private void setstar(int num)
	{
		if (num==1)
		{
			iv_s1.setBackgroundResource(R.drawable.star_yes);
			iv_s2.setBackgroundResource(R.drawable.star_no);
			iv_s3.setBackgroundResource(R.drawable.star_no);
			iv_s4.setBackgroundResource(R.drawable.star_no);
			iv_s5.setBackgroundResource(R.drawable.star_no);
		}else if (num==2)
		{
			iv_s1.setBackgroundResource(R.drawable.star_yes);
			iv_s2.setBackgroundResource(R.drawable.star_yes);
			iv_s3.setBackgroundResource(R.drawable.star_no);
			iv_s4.setBackgroundResource(R.drawable.star_no);
			iv_s5.setBackgroundResource(R.drawable.star_no);
			
		}else if (num==3)
		{
			iv_s1.setBackgroundResource(R.drawable.star_yes);
			iv_s2.setBackgroundResource(R.drawable.star_yes);
			iv_s3.setBackgroundResource(R.drawable.star_yes);
			iv_s4.setBackgroundResource(R.drawable.star_no);
			iv_s5.setBackgroundResource(R.drawable.star_no);
			
		}else if (num==4)
		{
			iv_s1.setBackgroundResource(R.drawable.star_yes);
			iv_s2.setBackgroundResource(R.drawable.star_yes);
			iv_s3.setBackgroundResource(R.drawable.star_yes);
			iv_s4.setBackgroundResource(R.drawable.star_yes);
			iv_s5.setBackgroundResource(R.drawable.star_no);
			
		}else if (num==5)
		{
			iv_s1.setBackgroundResource(R.drawable.star_yes);
			iv_s2.setBackgroundResource(R.drawable.star_yes);
			iv_s3.setBackgroundResource(R.drawable.star_yes);
			iv_s4.setBackgroundResource(R.drawable.star_yes);
			iv_s5.setBackgroundResource(R.drawable.star_yes);
			
		}
	}


	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Stars map to scores as 1→"1", 2→"1", 3→"2", 4→"3", 5→"3"; the star count is drawn
		// separately and is not what gets sent.
		case R.id.iv_s1:
			setstar(1);
			 score="1";
			break;
		case R.id.iv_s2:
			setstar(2);
			score="1";
			break;
		case R.id.iv_s3:
			setstar(3);
			score="2";
			break;
		case R.id.iv_s4:
			setstar(4);
			score="3";
			break;
		case R.id.iv_s5:
			setstar(5);
			score="3";
			break;
		case R.id.bt_jianyi:
			// Only empty text is rejected, and text made only of spaces passes. The score check
			// then makes sure a star was tapped before submitting.
			if (et_jianyi.getText().toString().length()<1) {
				Toast.makeText(mContext, "您还没有输入任何内容！", Toast.LENGTH_SHORT).show();
				return;
			}else if (score == null) {
				Toast.makeText(mContext, "请选择评分", Toast.LENGTH_SHORT).show();
				return;
			}else
			pinlun();
			
			break;
		}
	}

}
