/*
 * Shows a web page inside the navigation stack. The caller sets the address with setWebUrl before
 * the view is built, and onCreateView creates a transparent, JavaScript-enabled WebView and loads
 * that address. The inner client keeps every followed link inside the same view. The bottom bar is
 * hidden while the view exists and shown again in onDestroyView, and the WebView itself is
 * destroyed later, in onDestroy.
 */
package com.example.freeproject.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gdtfair.app.R;

public class AdWebViewFrament extends BaseFragment {
	WebView webView = null;
	String url = null;

	/**
	 * Must run before onCreateView, the only place url is loaded; a url set afterwards does not
	 * change the page already shown.
	 */
	public void setWebUrl(String url)
	{
		this.url = url;
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		webView = new WebView(getActivity());
		webView.setWebViewClient(new VSWebViewClient());
		webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		getArguments();
		getNavigationController().getBottonBar().setVisibility(View.GONE);
		Log.i("DWJ",String.valueOf(url));
		// With no url, the fragment shows an empty transparent WebView.
		if(url != null) {
			webView.loadUrl(url);
		}
		return webView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(webView != null) {
			webView.destroy();
		}
		webView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getNavigationController().getBottonBar().setVisibility(View.VISIBLE);
	}
	@Override
	public void setNavigation() {

		getNavigationController().reSetNavigationStart();


		setLeftButton(R.drawable.back,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});

		// Uses the ALLTITLE argument as the title text when present; with no arguments or no such
		// key, the icon is shown instead.
		if( getArguments() != null && getArguments().getString("ALLTITLE") != null)
			setCentreText(getArguments().getString("ALLTITLE"), null);
		else
			setCentreButton(R.drawable.icon, null);

		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
	}
	class VSWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps link clicks in this WebView instead
			// of handing them to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
