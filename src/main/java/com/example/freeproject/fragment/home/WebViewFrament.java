/*
 * Shows the page at the URL passed to setWebUrl in a WebView that makes up the whole view, with
 * JavaScript on and tapped links followed inside that same view. setWebUrl must run before
 * onCreateView; with a null url the WebView stays empty. A true "home_web" argument hides the
 * bottom bar, which onDestroyView shows again, and the title comes from the "ALLTITLE" argument or
 * is an icon when that argument is absent.
 */
package com.example.freeproject.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

public class WebViewFrament extends BaseFragment {
	WebView webView = null;
	String url = null;

	public void setWebUrl(String url) {
		this.url = url;
	}

	class VSWebViewClient extends WebViewClient {

		/**
		 * Loading the URL here and returning true keeps tapped links in this WebView instead of
		 * handing them to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		webView = new WebView(getActivity());
		webView.setWebViewClient(new VSWebViewClient());
		webView.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			boolean hideBottomBar = bundle.getBoolean("home_web");
			if (hideBottomBar) {
				getNavigationController().getBottonBar().setVisibility(
						View.GONE);
			}
		}
		Log.i("DWJ", String.valueOf(url));
		if (url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// onDestroyView has already run by this point, so the WebView is no longer on screen when
		// it is destroyed.
		webView.destroy();
		webView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs whether or not home_web hid the bar, so the bar is visible again once this view is
		// gone.
		getNavigationController().getBottonBar().setVisibility(View.VISIBLE);
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		if (getArguments() != null && getArguments().getString("ALLTITLE") != null) {
			setCentreText(getArguments().getString("ALLTITLE"), null);
		} else {
			setCentreButton(R.drawable.icon, null);
		}
		getNavigationController().reSetNavigationEnd();
	}
}
