/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * both trees recursively and formats the byte count. clearAllCache deletes everything inside both
 * trees but leaves the two directories themselves.
 */
package com.zalranex.cha.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 应用缓存目录的大小与清理
 */
public class DataCleanManager2 {

	public static String getTotalCacheSize(Context context) {
		// getExternalCacheDir can return null when external storage is unavailable; getFolderSize
		// counts a null or missing file as 0.
		long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			// Children are emptied first because File.delete fails on a non-empty directory.
			f.delete();
		}
	}

	// 0.0Byte, 12.5KB, 1.2MB, 1.0GB
	private static String getFormatSize(double size) {
		String[] units = { "KB", "MB", "GB" };
		if (size < 1024) {
			// Below 1024 the double prints with its decimal, for example 512.0Byte.
			return size + "Byte";
		}
		// Each pass divides by 1024 and moves one unit up. For example, 1536 divides once to 1.5
		// with i = 0, giving 1.5KB. The loop stops at GB, so larger sizes stay in GB.
		int i = -1;
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new BigDecimal(size).setScale(1, RoundingMode.HALF_UP).toPlainString() + units[i];
	}
}
