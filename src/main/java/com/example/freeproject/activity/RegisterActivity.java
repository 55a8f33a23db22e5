/*
 * Collects a role, user name, account and password, checks them in a fixed order, and sends a
 * registration request through FreeAsyncTask. When the reply's success flag is true, it stores the
 * returned token and the user name in the application and opens RegisterContentActivity for a
 * result. Three role buttons each write their label into tags, call resetTagsButton to repaint all
 * three plain, and then highlight themselves. The register button is shown only while the privacy
 * box is checked. A RedisterSuccess reply from the profile screen sets registerSuccess, and finish
 * passes that result, or RedisterCancel, back to the caller.
 */
package com.example.freeproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.gdtfair.app.R;

import java.util.Locale;

public class RegisterActivity extends BaseActivity{
	EditText register_username,register_useraccount,register_password;
	/**
	 * Stays empty until a role button is pressed. It then holds the localized label of the last
	 * role chosen, which is sent unchanged to Register.
	 */
	String tags = "";
	/**
	 * Set only in onActivityResult. The finish method reads it to choose between RedisterSuccess
	 * and RedisterCancel.
	 */
	boolean registerSuccess = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_activity);
		register_username = (EditText)this.findViewById(R.id.register_username);
		register_useraccount = (EditText)this.findViewById(R.id.register_useraccount);
		register_password = (EditText)this.findViewById(R.id.register_password);
		
		((CheckBox)this.findViewById(R.id.privacy_checkBox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// With GONE the button takes no space and cannot be pressed, so unchecking the
				// privacy box blocks submission until it is checked again.
				if (isChecked) {
					RegisterActivity.this.findViewById(R.id.register_activity_register_content_button).setVisibility(View.VISIBLE);
				}else{
					RegisterActivity.this.findViewById(R.id.register_activity_register_content_button).setVisibility(View.GONE);
				}
			}
		});
		
		this.findViewById(R.id.privacy_textview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Picks the privacy page from the app's current locale. "en" appends "3" to
				// APIConstants.privacy and any other language appends "1", so a French locale
				// opens privacy+"1".
				Locale locale = getApplication().getResources().getConfiguration().locale;
				String language = locale.getLanguage();
				String string_language = "1";
				if ("en".equals(language)) {
					string_language = "3";
				}
				Intent intent = new Intent(RegisterActivity.this,WebViewActivity.class);
				intent.putExtra("url", APIConstants.privacy+string_language);
				intent.putExtra("title", RegisterActivity.this.getString(R.string.more_privacy));
				RegisterActivity.this.startActivity(intent);
			}
		});
		
		// Goes back to the caller. The finish override reports RedisterCancel here, because
		// registerSuccess is still false.
		this.findViewById(R.id.login_activity_register_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
		this.findViewById(R.id.register_activity_register_content_button).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("DWJ", tags);
				// Checks run in this order and only the first failure is shown: role, user name,
				// account, then a password of at least 6 characters.
				if (tags.length()<1) {
					Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_tags_hint), Toast.LENGTH_SHORT).show();
				}
				else if (register_username.getText().toString().length()<1) {
					Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_username_hint), Toast.LENGTH_SHORT).show();
				}else if (register_useraccount.getText().toString().length()<1) {
					Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_email_hint), Toast.LENGTH_SHORT).show();
				}else if (register_password.getText().toString().length()<6) {
					Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.register_password_hint), Toast.LENGTH_SHORT).show();
				}else {
					FreeAsyncTask<Void, Void, Object> myAsyncTask = new FreeAsyncTask<Void, Void, Object>(RegisterActivity.this, true) {
						@Override
						protected Object doInBackground() throws Exception {
							// The arguments go in the order tags, account, password, user name,
							// which differs from the field order. Keep it matched to
							// APIManager.Register.
							return APIManager.getInstance().Register(tags, register_useraccount.getText().toString(), register_password.getText().toString(),register_username.getText().toString());
						}
						@Override
						protected void doOnSuccess(Object object) {
							// Only a BaseAo with success true goes on. The token goes to the
							// static FreeApplication.token, and the name goes to the application
							// instance, where RegisterContentActivity reads it as username for its
							// upload.
							if (((BaseAo)object).success) {
								FreeApplication.token = ((BaseAo)object).token;
								((FreeApplication)getApplication()).username = register_username.getText().toString();
								// Request code 0 is not checked in onActivityResult, so only the
								// result code decides what happens.
								RegisterActivity.this.startActivityForResult(new Intent(RegisterActivity.this, RegisterContentActivity.class), 0);
							}
						}
					};
					myAsyncTask.execute();
				}
			}
		});
		
		this.findViewById(R.id.register_activity_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
		this.findViewById(R.id.button_buyer).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Overwrites any earlier choice, so only the last role pressed is sent.
				tags = RegisterActivity.this.getString(R.string.register_buyer);
				
				// The reset must run before the highlight. Otherwise this button would be
				// repainted plain along with the others.
				RegisterActivity.this.resetTagsButton();
				
				((Button)RegisterActivity.this.findViewById(R.id.button_buyer)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.theme_button));
				((Button)RegisterActivity.this.findViewById(R.id.button_buyer)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
			}
		});
		
		this.findViewById(R.id.button_seller).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the buyer button, for the seller role.
				tags = RegisterActivity.this.getString(R.string.register_seller);
				RegisterActivity.this.resetTagsButton();
				
				((Button)RegisterActivity.this.findViewById(R.id.button_seller)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.theme_button));
				((Button)RegisterActivity.this.findViewById(R.id.button_seller)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
			}
		});
		
		this.findViewById(R.id.button_provider).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the buyer button, for the provider role.
				tags = RegisterActivity.this.getString(R.string.register_provider);
				RegisterActivity.this.resetTagsButton();
				
				((Button)RegisterActivity.this.findViewById(R.id.button_provider)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.theme_button));
				((Button)RegisterActivity.this.findViewById(R.id.button_provider)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
			}
		});
	}
	
	/**
	 * Sets all three role buttons to a white background and gray text. Each role handler then
	 * highlights its own button, so after any role press exactly one button looks selected.
	 */
	private void resetTagsButton(){
		((Button)RegisterActivity.this.findViewById(R.id.button_buyer)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
		((Button)RegisterActivity.this.findViewById(R.id.button_buyer)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.login_text_gray));
		
		((Button)RegisterActivity.this.findViewById(R.id.button_seller)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
		((Button)RegisterActivity.this.findViewById(R.id.button_seller)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.login_text_gray));
		
		((Button)RegisterActivity.this.findViewById(R.id.button_provider)).setBackgroundColor(RegisterActivity.this.getResources().getColor(R.color.background_white));
		((Button)RegisterActivity.this.findViewById(R.id.button_provider)).setTextColor(RegisterActivity.this.getResources().getColor(R.color.login_text_gray));
	}

	/**
	 * The back image, the login link and a successful profile step all close this screen through
	 * here. Each of them therefore gives the caller a result code.
	 */
	@Override
	public void finish() {
		if (registerSuccess) {
			this.setResult(LoginActivity.RedisterSuccess);
		}else{
			this.setResult(LoginActivity.RedisterCancel);
		}
		
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RegisterContentActivity sets RedisterSuccess in its finish whichever control closed it.
		// So skipping the profile also marks registration as done and closes this screen.
		if (resultCode == LoginActivity.RedisterSuccess) {
			registerSuccess = true;
			this.finish();
		}
	}
}
