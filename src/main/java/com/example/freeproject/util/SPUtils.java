package com.example.freeproject.util;

import android.content.Context;

public class SPUtils {
	/**
	 * Reads from "shared_file", the preferences file in which FreeApplication saves the app's
	 * values.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return context.getSharedPreferences("shared_file", Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		context.getSharedPreferences("shared_file", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
