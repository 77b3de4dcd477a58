/*
 * Wraps one key in the private preferences file named cha. getData reads the key and returns an
 * empty string when it is unset; setData writes the key and waits for the write to finish.
 */
package com.zalranex.cha.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 一个键对应的一个字符串, 存在应用的 SharedPreferences 里
 */
public class SP_Utils {

	private static final String NAME = "cha";
	private SharedPreferences sp;
	private String key;

	public SP_Utils(Context context, String key) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		this.key = key;
	}

	public String getData() {
		return sp.getString(key, "");
	}

	public boolean setData(String value) {
		// commit writes to disk before returning and reports success as a boolean, unlike apply.
		return sp.edit().putString(key, value).commit();
	}
}
