/*
 * Shows a full-screen splash, then after three seconds either goes to LoginActivity or shows a
 * pager of stored ad images. The choice reads the "ADIMAGE" preferences. On the first run, or when
 * no usable URL is stored, it goes to login. Otherwise the URLs fill mUrlsStrings, which sets both
 * the number of indicator dots and MyAdapter's page count. Page changes move the highlighted dot,
 * and tapping the last page goes to login. JPush is told of each resume and pause.
 */
package com.example.freeproject.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.gdtfair.app.R;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity{
	ViewPager mViewPager;
	private ImageView[] mImageViews = new ImageView[3];
	/**
	 * Filled once in the delayed run, before setAdapter. Its size is both the page count and the
	 * dot count, so it must not change afterwards.
	 */
	final List<String> mUrlsStrings = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉Activity上面的状态栏  
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
	    
		this.setContentView(R.layout.splash_activity);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		// ImageLoader must be initialised before displayImage is called in
		// MyAdapter.instantiateItem.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(configuration);
		
		// The Handler is created on the main thread, so this run executes there after 3000 ms and
		// may change views.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences settings = getSharedPreferences("ADIMAGE", Context.MODE_PRIVATE);
				// A missing key counts as the first run. The flag is cleared at once, so ads can
				// only be shown from the second launch on.
				Boolean isFirstRunning = settings.getBoolean("FirstRunning", true);
				if (isFirstRunning) {
					Log.e("DWJ","first");
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("FirstRunning", false);
					editor.commit();
					goToMain();
				}else{
					Log.e("DWJ","first not");
					// Reads the keys ad_image_0 up to ad_image_(total-1) and skips values of
					// length 0 or 1. For example, a total of 3 with ad_image_1 empty gives two
					// pages. A total of 0 sends the user straight to login.
					final int imageTotal = settings.getInt("image_total", 0);
					Log.e("DWJ","image_total = "+imageTotal);
					for (int i = 0; i < imageTotal; i++) {
						String urlString = settings.getString("ad_image_"+i, "");
						
						if (urlString.length()>1) {
							mUrlsStrings.add(urlString);
						}
					}
					
					if (mUrlsStrings.size()<1) {
						goToMain();
						Log.e("DWJ","goToMain");
					}else {
						LinearLayout circleLayout = (LinearLayout)findViewById(R.id.splash_circle);

						// One dot per page, with the first highlighted to match page 0.
						for (int i = 0; i < mUrlsStrings.size(); i++) {
							ImageView circleView = new ImageView(SplashActivity.this);

							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							// The margins are in pixels, 15 on the left and right of each dot.
							layoutParams.setMargins(15, 0, 15, 0);

							circleView.setLayoutParams(layoutParams);

							if (i == 0) {
								circleView.setBackgroundResource(R.drawable.circle_highlight);
							}else {
								circleView.setBackgroundResource(R.drawable.circle_gray);
							}

							circleLayout.addView(circleView);
						}
						mViewPager.setAdapter(new MyAdapter());
						mViewPager.setVisibility(View.VISIBLE);
						mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int arg0) {

								// Relies on child i of splash_circle being the dot for page i, as
								// built in the loop above.
								LinearLayout circleLayout = (LinearLayout)findViewById(R.id.splash_circle);

								for (int i = 0; i < mUrlsStrings.size(); i++) {
									ImageView circleView = (ImageView)circleLayout.getChildAt(i);
									if (i == arg0) {
										circleView.setBackgroundResource(R.drawable.circle_highlight);
									}else {
										circleView.setBackgroundResource(R.drawable.circle_gray);
									}
								}
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
					}
				}
			}
		}, 3000);
	}
	
	/**
	 * The finish call removes the splash from the back stack, so pressing back in LoginActivity
	 * does not return here.
	 */
	private void goToMain(){
		Intent intent = new Intent(this, LoginActivity.class);
		this.startActivity(intent);
		this.finish();
	}

	/**
	 * Builds one ImageView per URL on demand. The page object is the view itself, so
	 * isViewFromObject compares by identity and destroyItem removes that view.
	 */
	public class MyAdapter extends PagerAdapter{
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public int getCount() {
			return mUrlsStrings.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public Object instantiateItem(View container, final int position) {
			ImageView imageView = new ImageView(SplashActivity.this);
			// Only the last page gets the click listener. With 3 URLs that is position 2, and
			// tapping it opens LoginActivity.
			if (position == this.getCount()-1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToMain();
					}
				});
			}
			
			final String urlString = mUrlsStrings.get(position);
			// The listener only logs each load stage with the page position. A failed load leaves
			// the page empty but still shown.
			ImageLoader.getInstance().displayImage(urlString, imageView,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					Log.e("DWJ get", "onLoadingStarted"+position);
				}
				
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					Log.e("DWJ get", "onLoadingFailed"+position);
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					Log.e("DWJ get", "onLoadingComplete"+position);
				}
				
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					Log.e("DWJ get", "onLoadingCancelled"+position);
				}
			});
			((ViewPager)container).addView(imageView,0);
			
			return imageView;
		}
	}
	
	/**
	 * Reports this screen's resume and pause to JPush, keeping the two calls paired with the
	 * activity lifecycle.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(SplashActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(SplashActivity.this);
	}

	
	
}
