/*
 * Stores every value as a string in the private "ralvetec" preferences file. setParam writes
 * String.valueOf(value) and commits synchronously. getParam always returns a String, falling back
 * to defaultValue's toString when the key is absent, so a stored Integer 5 comes back as "5".
 */
package com.ralvetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在应用 SharedPreferences 中的键值
 */
public class TSharedPreferences {
	private static final String FILE_NAME = "ralvetec";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, String.valueOf(value)).commit();
	}

	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// A null default returns null for an absent key.
		return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
	}
}
