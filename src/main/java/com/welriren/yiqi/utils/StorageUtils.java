/*
 * Keeps one process-wide default SharedPreferences. initSharePreferences must run first, or
 * getSharedPreferences returns null; close does nothing.
 */
package com.welriren.yiqi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StorageUtils {
	private static SharedPreferences sharedPreferences;

	public static void initSharePreferences(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public static void close() {
	}
}
