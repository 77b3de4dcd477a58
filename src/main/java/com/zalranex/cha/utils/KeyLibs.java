package com.zalranex.cha.utils;

public class KeyLibs {

	// 微信 AppID (占位值)
	public static final String weixin_appId = "wx_app_id_placeholder";
}
