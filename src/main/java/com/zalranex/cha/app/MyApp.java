/*
 * Keeps a process-wide list of activities that called addActivity. exit finishes each one and
 * empties the list.
 */
package com.zalranex.cha.app;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用: 记下打开的每个界面, 退出时全部关闭
 */
public class MyApp extends Application {

	/**
	 * Static and shared by every screen. Entries are removed only by exit.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
