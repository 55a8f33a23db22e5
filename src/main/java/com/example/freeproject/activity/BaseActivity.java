package com.example.freeproject.activity;

import View.LoadingView;
import View.MessageAlert;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.gdtfair.app.R;

/**
 * Base of every activity: the loading indicator, message dialogs and keyboard helpers.
 */
public class BaseActivity extends FragmentActivity {
	private Dialog loadingDialog;
	private LoadingView loadingView;
	/**
	 * Server tasks can overlap, so the indicator stays until every showLoading has been closed.
	 */
	private int loadingCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// The alert is built on the context given to init, so it follows the activity in front.
		MessageAlert.init(this, getResources().getDrawable(R.drawable.icon), getString(R.string.app_name));
	}

	public void showLoading() {
		loadingCount++;
		if (loadingCount == 1) {
			loadingView = new LoadingView(this);
			loadingDialog = new Dialog(this);
			loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog.setContentView(loadingView);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
			loadingView.startAnimation();
		}
	}

	public void closeLoading() {
		if (loadingCount > 0) {
			loadingCount--;
			if (loadingCount == 0) {
				loadingView.stopAnimation();
				loadingDialog.dismiss();
				loadingDialog = null;
				loadingView = null;
			}
		}
	}

	public boolean LoadingIsExist() {
		return loadingCount > 0;
	}

	public void showMessageDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(getString(R.string.alert_ok), null).show();
	}

	public void KeyBoardCancle() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
