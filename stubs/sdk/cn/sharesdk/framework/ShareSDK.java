// Stand-in for ShareSDK's ShareSDK class: the social platforms are not rebuilt, so it only keeps the context.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static Context context;

	public static void initSDK(Context c) {
		context = c;
	}
}
