package com.example.freeproject.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.example.freeproject.util.SPUtils;

/**
 * Takes the pushes that the JPush SDK broadcasts to the app. A received notification or message
 * adds one to the stored "messageCount" and, while MainActivity's tabs are up, lights the Message
 * tab's badge; an opened notification starts HandlerActivity.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent handlerIntent = new Intent(context, HandlerActivity.class);
			handlerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(handlerIntent);
			return;
		}
		int count = SPUtils.getInt(context, "messageCount", 0) + 1;
		SPUtils.putInt(context, "messageCount", count);
		// The handler needs the navigation controller, which is null before MainActivity exists and while its guide shows.
		if (MainActivity.instance != null && MainActivity.instance.mNavigationController != null) {
			MainActivity.handler.obtainMessage(101, count, 0).sendToTarget();
		}
	}
}
