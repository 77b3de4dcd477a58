/*
 * Starts a WeChat payment in two steps. pay first posts the uid and tag to the wxPay endpoint. The
 * reply is parsed as RetBase, and a non-zero error is shown as a toast. Otherwise the data string
 * is read as JSON, its seven fields are copied into a PayReq, and the request is sent through an
 * IWXAPI created and registered with the app id from KeyLibs.
 */
package com.zalranex.cha.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zalranex.cha.entity.RetBase;

/**
 * 微信支付: 向服务器取订单的支付参数, 再把支付请求发给微信 (结果回到 WXPayEntryActivity)
 */
public class WxPay {

	public static void pay(final Context context, String uid, String tag) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("tag", tag);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://shop.example/index.php?s=/Home/api/wxPay", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// A network failure is only logged; the user sees no toast.
						Log.i("wxpay_error", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("wxpay", responseInfo.result);
						RetBase base = JSON.parseObject(responseInfo.result, RetBase.class);
						// Error 0 means success here; any other value stops before a payment
						// request is built.
						if (base.getError() != 0) {
							ShowToast.showToast(context, base.getMsg());
							return;
						}
						JSONObject data = JSON.parseObject(base.getData());
						PayReq req = new PayReq();
						req.appId = data.getString("appid");
						req.partnerId = data.getString("partnerid");
						req.prepayId = data.getString("prepayid");
						req.nonceStr = data.getString("noncestr");
						req.timeStamp = data.getString("timestamp");
						// The JSON key is package, but the field is packageValue because package
						// is a Java keyword.
						req.packageValue = data.getString("package");
						req.sign = data.getString("sign");
						IWXAPI api = WXAPIFactory.createWXAPI(context, KeyLibs.weixin_appId);
						// registerApp runs before sendReq, the order the WeChat SDK expects.
						api.registerApp(KeyLibs.weixin_appId);
						api.sendReq(req);
					}
				});
	}
}
