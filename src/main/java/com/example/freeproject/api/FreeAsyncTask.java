/*
 * Runs a request off the UI thread for a BaseActivity and routes its outcome. Subclasses put the
 * work in the no-argument doInBackground and the result handling in doOnSuccess. The framework
 * doInBackground turns any thrown exception into the result, and onPostExecute sends plain results
 * to doOnSuccess and exceptions to dialogs, a restart or a logout. isShowLoding brackets the whole
 * run with the activity's loading indicator.
 */
package com.example.freeproject.api;

import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.gdtfair.app.R;

import org.json.JSONException;

/**
 * Result is not passed to the superclass. The task yields Object so that either a value or an
 * Exception can reach onPostExecute.
 */
public abstract class FreeAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Object> {
	boolean isShowLoding;
	BaseActivity baseActivity;

	public FreeAsyncTask(BaseActivity baseActivity, boolean isShowLoding) {
		this.baseActivity = baseActivity;
		this.isShowLoding = isShowLoding;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (isShowLoding) {
			baseActivity.showLoading();
		}

	}

	@Override
	protected Object doInBackground(Params... params) {

		long startTime = System.currentTimeMillis();

		Object tempResult = null;

		try {
			tempResult = doInBackground();
		} catch (Exception e) {
			tempResult = e;
		}

		// let the task take at least 500 ms
		long endTime = System.currentTimeMillis();
		// Work taking 120 ms sleeps a further 380 ms, while work taking 500 ms or more returns at
		// once.
		if (endTime - startTime < 500) {
			try {
				Thread.sleep(500 - (endTime - startTime));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return tempResult;
	}

	protected abstract Object doInBackground() throws Exception;

	/**
	 * Override this to handle an ScException yourself; returning true skips every default reaction
	 * to it.
	 */
	public boolean handlerException(ScException scException) {
		return false;

	}

	protected abstract void doOnSuccess(Object result);

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (result == null) {
				doOnSuccess(result);
				return;
			}
			if (!(result instanceof Exception)) {
				doOnSuccess(result);
				return;
			}

			if (result instanceof ScException) {
				if (handlerException((ScException) result)){
					return;
				}
			}

			// For results that are not ScException: connection, network and JSON errors show a
			// dialog, IllegalStateException is only printed, NullPointerException restarts
			// MainActivity, and anything else shows its own text.
			if (!(result instanceof ScException)) {
				if (result instanceof ConnectionException) {

					baseActivity
							.showMessageDialog(baseActivity.getResources()
									.getString(R.string.error_connection));
					return;
				} else if (result instanceof InvalidNetworkException) {

					baseActivity
							.showMessageDialog(baseActivity.getResources()
									.getString(R.string.error_connection));
					return;
				} else if (result instanceof JSONException) {
					((Exception) result).printStackTrace();
					Log.i("ysc", result.toString());
					baseActivity.showMessageDialog(baseActivity.getResources()
							.getString(R.string.error_json));
					return;
				} else if (result instanceof IllegalStateException) {
					((Exception) result).printStackTrace();
					return;
				} else if (result instanceof NullPointerException) {
					Intent intent = new Intent(baseActivity, MainActivity.class);
					baseActivity.startActivity(intent);
					baseActivity.finish();
					return;
				} else if (result instanceof Exception) {
					((Exception) result).printStackTrace();
					baseActivity
							.showMessageDialog(((Exception) result).toString());
				}
				return;
			}

			// Only code 99006 falls through to the logout below; every other code shows the
			// server's message.
			if (((ScException) result).getErrID() != 99006) {

				baseActivity.showMessageDialog(((ScException) result)
						.getErrMessage());
				return;
			}

			// 99006: login expired, clear the session and go to the login screen
			Toast.makeText(baseActivity,
					baseActivity.getString(R.string.tips_login_timeout),
					Toast.LENGTH_SHORT).show();

			FreeApplication application = (FreeApplication) baseActivity
					.getApplication();
			// Clearing token, userid and username drops the session before LoginActivity replaces
			// this screen.
			FreeApplication.token = null;
			((FreeApplication) baseActivity.getApplication()).userid=null;
			((FreeApplication) baseActivity.getApplication()).username=null;

			baseActivity.startActivity(new Intent(baseActivity,
					LoginActivity.class));
			baseActivity.finish();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because this sits in finally, it closes the indicator on every path, including each
			// early return.
			if (isShowLoding) {
				baseActivity.closeLoading();
			}
		}
	}

}
