/*
 * Application subclass that starts the app's shared services and keeps the logged-in user's token,
 * name and id. onCreate initialises the tool and bitmap helpers, reads the device id, restores any
 * saved login from private SharedPreferences, then starts the API manager, the image loader and
 * JPush, and only then publishes itself as instance. saveLoginInformation and logoutInformation
 * write and clear the stored login, and the static token is what LoginFirst and the activities
 * test to decide whether a user is logged in.
 */
package com.example.freeproject;

import BitmapTools.BitmapTools;

import ImageLoader.ImageLoader;

import Tools.ScienTools;

import View.MessageAlert;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.ao.LoginUserAo;
import com.gdtfair.app.R;

public class FreeApplication extends Application {
	ImageLoader mImageLoader;
	/**
	 * Static and shared by the whole app; an empty string is what LoginFirst treats as not logged
	 * in.
	 */
	public static String token = "";// 用户注销时置为空
	public String deviceid = "";
	public String username = "";
	public String userid = "";
	public static FreeApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		ScienTools.init(this);
		BitmapTools.init();// 初始化bitmap
		deviceid = ScienTools.getInstance().getDeviceID();
		// Restores the session written by saveLoginInformation, so a previous login survives a
		// restart.
		LoginUserAo loginUserAo = getLoginInformation();
		if (loginUserAo != null) {
			token = loginUserAo.token;
			username = loginUserAo.user_name;
			userid = loginUserAo.user_id;
			Log.i("token", "recreate token");
		}
		APIManager.init(this);
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(FreeApplication.this);
		}

		JPushInterface.setDebugMode(false); // 关闭日志
		JPushInterface.init(this); // 初始化 JPush

		// Assigned last, so getAppContex returns null until onCreate has run to this point.
		instance = this;

	}

	public void saveLoginInformation(LoginUserAo object) {
		SharedPreferences settings = getSharedPreferences("shared_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The whole login object is serialized to one string under the key "FreeApplication";
		// getLoginInformation reverses this.
		editor.putString("FreeApplication", ScienTools.objectToString(object));
		editor.commit();

		token = object.token;
		username = object.user_name;
		userid = object.user_id;
		Log.i("token", "create token");
	}

	public void logoutInformation() {
		SharedPreferences settings = getSharedPreferences("shared_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove("FreeApplication");
		editor.commit();
		// Only token is cleared here; username and userid keep their old values in memory.
		token = "";
	}

	public LoginUserAo getLoginInformation() {
		SharedPreferences sharedPref = getSharedPreferences("shared_file", Context.MODE_PRIVATE);
		String savedLogin = sharedPref.getString("FreeApplication", null);
		if (savedLogin != null) {
			return (LoginUserAo) ScienTools.stringToObject(savedLogin);
		}
		return null;
	}

	public void DisplayImage(String url, ImageView imageView) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(FreeApplication.this);
		}
		// Clears the old bitmap first so the view does not keep showing a previous image while
		// this url loads.
		imageView.setImageBitmap(null);
		mImageLoader.DisplayImage(url, imageView, false, false);
	}

	public void DisplayImage(String url, ImageView imageView, boolean inscale) {
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(FreeApplication.this);
		}
		imageView.setImageBitmap(null);
		mImageLoader.DisplayImage(url, imageView, false, inscale);
	}

	public static FreeApplication getAppContex() {
		return instance;
	}

	/**
	 * Returns true when no token is set, after showing a prompt whose right button opens
	 * LoginActivity and finishes the caller; the left button has no listener, so it only
	 * dismisses. The context must be a MainActivity, because the click handler casts it.
	 */
	public static boolean LoginFirst(final Context context) {
		if (TextUtils.isEmpty(token)) {
			MessageAlert.getInstance().showMessageAlert(context.getString(R.string.please_login_first), context.getString(R.string.continue_to_use), null,
					context.getString(R.string.go_to_login), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainActivity mainActivity = (MainActivity) context;
							Intent intent = new Intent(mainActivity, LoginActivity.class);
							mainActivity.startActivity(intent);
							mainActivity.finish();
						}
					});
			return true;
		} else {
			return false;
		}
	}
}
