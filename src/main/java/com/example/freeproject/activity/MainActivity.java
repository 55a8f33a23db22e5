/*
 * Main screen host. On first launch it shows three guide images in a splash container, advancing
 * one per tap, and on the last tap stores a flag in preferences and installs the
 * NavigationController fragment; later launches install it straight away. Each creation also
 * registers the token as the JPush alias and refreshes advertisement images in the background,
 * recording their urls in preferences slot by slot. A static handler and static instance let push
 * messages set a badge on the navigation, Back routes through the navigation before offering to
 * exit, and showShare builds a one-key share panel.
 */
package com.example.freeproject.activity;

import BitmapTools.BitmapTools;

import View.MessageAlert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.fragment.NavigationController;
import com.gdtfair.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MainActivity extends BaseActivity {
	/**
	 * Three guide drawables shown in order as index goes 0, 1, 2; only guide taps advance index.
	 */
	private int[] mGuideImageIds = new int[3];
	private int index = 0;
	ImageView mImageView;
	NavigationController mNavigationController;
	static MainActivity instance;
	public OnekeyShare oks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FreeApplication app = (FreeApplication) getApplication();
		// When login was skipped the token is the empty string and is passed as is.
		JPushInterface.setAlias(this, app.token, null);
		setContentView(R.layout.activity_main);
		SharedPreferences settings = getSharedPreferences("First", Context.MODE_PRIVATE);
		String guideFlag = settings.getString("First", "");
		// An empty "First" value means the guide has never been completed, so it is shown.
		if (guideFlag.length() < 1) {
			mGuideImageIds[0] = R.drawable.guide_1;
			mGuideImageIds[1] = R.drawable.guide_2;
			mGuideImageIds[2] = R.drawable.guide_3;
			mImageView = new ImageView(this);
			((RelativeLayout) findViewById(R.id.activity_main_relativelayout)).setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash)).setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash)).addView(mImageView);
			// The view is already added to the RelativeLayout, so it has non-null params, which
			// are later cast to RelativeLayout.LayoutParams for the bottom-align rule.
			ViewGroup.LayoutParams chil = mImageView.getLayoutParams();
			chil.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			chil.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			mImageView.setLayoutParams(chil);
			mImageView.setImageResource(mGuideImageIds[index]);
			((RelativeLayout.LayoutParams) mImageView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The third tap (index 2) removes the guide, stores the flag so it is not
					// shown again, and creates the navigation; earlier taps show the next image,
					// e.g. index 0 -> 1 -> 2.
					if (index == 2) {
						((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash)).removeAllViews();
						((RelativeLayout) findViewById(R.id.activity_main_relativelayout_splash)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.activity_main_relativelayout)).setVisibility(View.VISIBLE);
						mImageView = null;
						SharedPreferences settings = getSharedPreferences("First", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("First", "First");
						editor.commit();
						goToMain();
					} else {
						index++;
						mImageView.setImageResource(mGuideImageIds[index]);
					}

				}
			});
		} else {
			goToMain();
		}
		// Runs on both paths, including while the guide is still showing.
		downloadADImage();
		instance = this;
	}

	private void goToMain() {
		// The fragment fills the main container; onKeyDown finds it there by container id, and
		// onActivityResult forwards to mNavigationController.
		mNavigationController = new NavigationController();
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_main_relativelayout, mNavigationController).commit();
		ShareSDK.initSDK(this);
	}

	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sets badge 1 on the navigation of the latest MainActivity; instance is assigned at
			// the end of onCreate, and mNavigationController only once goToMain has run.
			case 101:
				Log.i("cp-push", "msg:" + msg.arg1);
				instance.mNavigationController.showMessageBadage(1, true);
				break;
			}
		}

	};

	private void downloadADImage() {
		FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(MainActivity.this, true) {

			@Override
			protected void doOnSuccess(Object object) {
				// A non-null result is taken as a list of ad urls: the disk cache is cleared, then
				// each url is downloaded and recorded under its position.
				if (object != null) {
					ImageLoader.getInstance().clearDiskCache();
					List<String> urlStrings = (List<String>) object;
					for (int i = 0; i < urlStrings.size(); i++) {
						saveADImage(i, urlStrings.get(i));
					}
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				// Passes the stored update time to getADImages, but blanks it if any of the first
				// image_total slots holds an empty url, because saveADImage leaves a slot empty
				// until its download completes.
				SharedPreferences settings = getSharedPreferences("ADIMAGE", Context.MODE_PRIVATE);
				String updateTimeString = settings.getString("update_time", "");
				int imageTotal = settings.getInt("image_total", 0);
				for (int i = 0; i < imageTotal; i++) {
					String imageUrl = settings.getString("ad_image_" + i, "");
					if (imageUrl.length() < 1) {
						updateTimeString = "";
						break;
					}
				}
				return APIManager.getInstance().getADImages(updateTimeString);
			}
		};
		asyncTask.execute();
	}

	private void saveADImage(final int position,  String urlString) {
		final SharedPreferences settings = getSharedPreferences("ADIMAGE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Marks the slot empty before loading, so an unfinished download is caught by the check in
		// downloadADImage on a later run.
		editor.putString("ad_image_" + position, "");
		editor.commit();

		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
		// Loads into the disk cache with no target view; only onLoadingComplete writes the url
		// back, so a failure or cancel leaves the slot empty.
		ImageLoader.getInstance().loadImage(urlString, displayImageOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Log.e("DWJ", "onLoadingStarted" + position);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Log.e("DWJ", "onLoadingFailed" + position);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				Log.e("DWJ saveADImage", "onLoadingComplete" + position);
				Log.e("DWJ saveADImage", imageUri);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("ad_image_" + position, imageUri);
				editor.commit();
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				Log.e("DWJ", "onLoadingCancelled" + position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled here; repeat events fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// While LoadingIsExist() reports true, Back is consumed with no other effect.
			if (LoadingIsExist()) {
				return true;
			} else {
				// The exit confirmation appears when handlerBack() returns true, or while the
				// first-launch guide shows and no navigation exists yet. In every branch the Back
				// key is consumed.
				NavigationController navigationController = (NavigationController) getSupportFragmentManager().findFragmentById(R.id.activity_main_relativelayout);
				if (navigationController == null || navigationController.handlerBack()) {
					MessageAlert.getInstance().showMessageAlert(getResources().getString(R.string.alert_out_app),
							getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									finish();
									// After finishing, the process is killed so nothing of the app
									// keeps running in it.
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}, getResources().getString(R.string.alert_cancle), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
				}
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Null until goToMain runs, i.e. while the first-launch guide is showing.
		if (mNavigationController != null) {
			mNavigationController.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds a fresh OnekeyShare on each call and shows it. The QR logo entry is always added, the
	 * jb entry only when jbListener is non-null, and a non-null platform fixes the target
	 * platform.
	 */
	public void showShare(String tag, String platform, String title, String text, String shareUrl, View.OnClickListener jbListener, View.OnClickListener qrListener) {
		oks = new OnekeyShare();
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		oks.setAddress("");
		oks.setTitle(title);
		oks.setTitleUrl("http://app.tradeshow.example/");
		// The share url is appended directly to the text, with no separator.
		oks.setText(text + shareUrl);
		oks.setUrl(shareUrl);
		oks.setImageUrl("http://cdn.tradeshow.example/default/logo.jpg");
		oks.setComment("分享");
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(false);
		oks.setCustomerLogo(BitmapTools.getInstance().getBitmapFromSawResourceById(this, R.drawable.logo_qr), getString(R.string.logo_text_qr), qrListener);
		if (jbListener != null) {
			oks.setCustomerLogo(BitmapTools.getInstance().getBitmapFromSawResourceById(this, R.drawable.logo_jb), getString(R.string.logo_text_jb), jbListener);
		}

		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setShareContentCustomizeCallback(null);

		oks.show(this);
	}

}
