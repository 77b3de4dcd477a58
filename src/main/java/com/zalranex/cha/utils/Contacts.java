/*
 * Static helpers that give the screen width in pixels, report whether external storage is mounted,
 * and build the fixed icon folder path on it.
 */
package com.zalranex.cha.utils;

import android.content.Context;
import android.os.Environment;

public class Contacts {

	// 屏幕宽度(px)
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// SD卡是否可用
	public static boolean isExistSD() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	// 头像存放的目录
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/cha/icon";
	}
}
