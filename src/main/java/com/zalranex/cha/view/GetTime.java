/*
 * Formats the current moment as year-month-day hour:minute text for display.
 */
package com.zalranex.cha.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 当前时间文本，XListView 的"最近更新"
 */
public class GetTime {

	public static String getDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}
}
