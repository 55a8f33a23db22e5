// Stand-in for the JPush push SDK's JPushInterface: no push server exists, so it keeps what it is given and sends nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** The broadcast actions with which the SDK hands a push to the app's receiver. */
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static boolean debugMode;
	public static Context context;
	public static String alias;
	public static boolean resumed;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context c) {
		context = c;
	}

	/**
	 * The app passes null for the third argument (the SDK's alias callback).
	 */
	public static void setAlias(Context c, String a, Object callback) {
		alias = a;
	}

	public static void onResume(Context c) {
		resumed = true;
	}

	public static void onPause(Context c) {
		resumed = false;
	}
}
