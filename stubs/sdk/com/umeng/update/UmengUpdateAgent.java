// Stand-in for the Umeng update SDK's UmengUpdateAgent: no update server exists, so every check answers status 1 (this is the latest version).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static boolean updateOnlyWifi = true;
	public static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setDefault() {
		updateOnlyWifi = true;
		updateAutoPopup = true;
		updateListener = null;
	}

	/**
	 * Answers later on the main thread, through the listener in force by then, so a listener set
	 * right after this call gets the answer.
	 */
	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	/**
	 * The app passes null (the SDK's download listener).
	 */
	public static void setDownloadListener(Object listener) {
	}

	/**
	 * The app passes null (the SDK's dialog button listener).
	 */
	public static void setDialogListener(Object listener) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * No update is ever offered, so there is no dialog to show.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
