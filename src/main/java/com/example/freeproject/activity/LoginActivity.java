/*
 * Login screen: it validates account and password input, runs the login request off the main
 * thread through FreeAsyncTask, saves a successful result in the application, and moves on to
 * MainActivity. It also offers skip, forgot-password (a web page) and register paths, configures
 * forced Umeng update checks, and jumps straight to MainActivity when a stored token already
 * exists. A RegisterActivity result of RedisterSuccess also leads to MainActivity.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.LoginUserAo;
import com.gdtfair.app.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class LoginActivity extends BaseActivity {
	/**
	 * Result codes compared in onActivityResult; only RedisterSuccess is acted on here.
	 */
	public static int RedisterSuccess = 1821;
	public static int RedisterCancel = 1811;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);

		findViewById(R.id.login_activity_skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skip opens MainActivity without finishing this screen, so Back returns to the
				// login form.
				Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
				LoginActivity.this.startActivity(mainIntent);
			}
		});

		findViewById(R.id.login_activity_forgot_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("url", APIConstants.forgot_password_url);
				intent.putExtra("title", getString(R.string.forgot));
				LoginActivity.this.startActivity(intent);
			}
		});

		findViewById(R.id.login_activity_login_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account must be non-empty and the password at least 6 characters before any
				// request is sent.
				if (((EditText) findViewById(R.id.login_activity_account)).getText().toString().length() < 1) {
					Toast.makeText(LoginActivity.this, getString(R.string.register_email_hint), Toast.LENGTH_SHORT).show();
				} else if (((EditText) findViewById(R.id.login_activity_password)).getText().toString().length() < 6) {
					Toast.makeText(LoginActivity.this, getString(R.string.register_password_hint), Toast.LENGTH_SHORT).show();
				} else {
					FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(LoginActivity.this, true) {
						LoginUserAo login;

						@Override
						protected Object doInBackground() throws Exception {
							// Runs on the background thread, so a successful login is already
							// saved before doOnSuccess runs; the returned Object is only a
							// non-null marker.
							login = APIManager.getInstance().Login(((EditText) findViewById(R.id.login_activity_account)).getText().toString(),
									((EditText) findViewById(R.id.login_activity_password)).getText().toString());
							if (login.success) {
								((FreeApplication) getApplication()).saveLoginInformation(login);
							}
							return new Object();
						}

						@Override
						protected void doOnSuccess(Object object) {
							// Reads the login field set in doInBackground; a failed login leaves
							// the user on this screen.
							if (login.success) {
								Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
								LoginActivity.this.startActivity(mainIntent);
								LoginActivity.this.finish();
							}

						}
					};
					asyncTask.execute();
				}
			}
		});

		findViewById(R.id.login_activity_register_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				// Request code 0; the outcome arrives in onActivityResult.
				LoginActivity.this.startActivityForResult(intent, 0);
			}
		});

		UmengUpdateAgent.setDefault();
		
		UmengUpdateAgent.forceUpdate(this);// 强制更新
	
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setDownloadListener(null);
		UmengUpdateAgent.setDialogListener(null);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Statuses other than 0 fall through with no action.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(LoginActivity.this, updateInfo);
					break;

				}
			}
		});

		// A token longer than 10 characters skips the login form. HandlerActivity's threshold is
		// 2, so a token of 3 to 10 characters is routed here by HandlerActivity but does not pass
		// this check.
		if (((FreeApplication) getApplication()).token != null && ((FreeApplication) getApplication()).token.length() > 10) {
			Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
			LoginActivity.this.startActivity(mainIntent);
			LoginActivity.this.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RedisterSuccess) {
			Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
			LoginActivity.this.startActivity(mainIntent);
			LoginActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush's resume and pause hooks follow this activity's lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
