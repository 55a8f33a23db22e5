package com.example.freeproject.util;

import android.content.Context;

public class DensityUtil {
	/**
	 * Converts dp to px for the screen's density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
