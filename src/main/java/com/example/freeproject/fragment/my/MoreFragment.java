/*
 * Builds the settings screen and gives each row its own action. The account row opens
 * EditContentFragment when FreeApplication.LoginFirst returns false. The version row runs a Umeng
 * update check behind a loading indicator. The logout row asks for confirmation, then clears the
 * session and restarts at LoginActivity. The about, privacy and download rows each push a
 * WebViewFrament titled by a string resource, and the about and privacy URLs get a language code
 * appended. All listeners are attached in onCreateView, and setNavigation adds a back button and
 * the title.
 */
package com.example.freeproject.fragment.my;

import View.MessageAlert;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.WebViewFrament;
import com.gdtfair.app.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Locale;

public class MoreFragment extends BaseFragment{
	/**
	 * Row views found in onCreateView; each one is the click target for a single action.
	 */
	RelativeLayout more_account,more_version,more_about,more_privacy,more_download,more_loginout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.more_fragment, container, false);
		more_account = (RelativeLayout) view.findViewById(R.id.more_account);
		more_version = (RelativeLayout) view.findViewById(R.id.more_version);
		more_about = (RelativeLayout) view.findViewById(R.id.more_about);
		more_privacy = (RelativeLayout) view.findViewById(R.id.more_privacy);
		more_download = (RelativeLayout) view.findViewById(R.id.more_download);
		more_loginout = (RelativeLayout) view.findViewById(R.id.more_loginout);
		
		// The editor is pushed only when LoginFirst returns false; when it returns true this
		// handler does nothing more.
		more_account.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!FreeApplication
						.LoginFirst(getActivity())) {
					EditContentFragment fragment = new EditContentFragment();
				 	getNavigationController().push(fragment);
				}
				
			}
		});
		
		
		more_version.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading indicator shown here is closed at the start of onUpdateReturned,
				// whatever status comes back.
				getMainActivity().showLoading();
				
				// setDefault runs first so the options on the next lines are applied on top of the
				// agent's defaults: updates are allowed off Wi-Fi, the agent shows its own popup,
				// and the download and dialog listeners are cleared.
				UmengUpdateAgent.setDefault();
		        UmengUpdateAgent.forceUpdate(getActivity());
		        UmengUpdateAgent.setUpdateOnlyWifi(false);     
		        UmengUpdateAgent.setUpdateAutoPopup(true);
		        UmengUpdateAgent.setDownloadListener(null);
		        UmengUpdateAgent.setDialogListener(null);
		        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						getMainActivity().closeLoading();
		                // Status 0 shows the update dialog with the returned info, 1 shows the
		                // latest-version toast and 3 the connection error toast, both centred; any
		                // other status only closes the loading.
		                switch (updateStatus) {
		                case 0: 
		                    UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
		                    
		                    break;
		                case 1:
		                	Toast mToast = Toast.makeText(getActivity(), getString(R.string.latest_version), Toast.LENGTH_LONG);
		        		    mToast.setGravity(Gravity.CENTER, 0, 0);
		        		    mToast.show();
		                    break;
		                case 3:
		                	Toast mToast2 = Toast.makeText(getActivity(), getString(R.string.error_connection), Toast.LENGTH_LONG);
		        		    mToast2.setGravity(Gravity.CENTER, 0, 0);
		        		    mToast2.show();
		                    break;
		                 }
					}
				});
			}
		});
		
		more_loginout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageAlert
				.getInstance()
				.showMessageAlert(
						getResources().getString(
								R.string.alert_log_out),
						getResources().getString(
								R.string.alert_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The stored login is cleared through logoutInformation and the
								// in-memory token, userid and username are nulled before
								// LoginActivity starts. The main activity then finishes, so it is
								// no longer on the back stack.
								getApplication().logoutInformation();
								getApplication().token = null;
								getApplication().userid = null;
								getApplication().username = null;
								getMainActivity().startActivity(
										new Intent(getMainActivity(),LoginActivity.class));
								getMainActivity().finish();
								dialog.cancel();
							}
						},
						getResources()
								.getString(
										R.string.alert_cancle),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								// Cancel only closes the dialog and keeps the session.
								dialog.cancel();

							}
						});
			}
		});
		
		
		more_about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFrament fragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", getString(R.string.more_about));
				fragment.setArguments(b);
				getNavigationController().push(fragment);
				// Language code defaults to "1" and an English locale switches it to "3", so with
				// language "en" the page loads aboutUrl + "3".
				String lang = "1";
                Locale locale = getApplication().getResources().getConfiguration().locale;
              	String language = locale.getLanguage();
          		if ("en".equals(language)) {
          			lang = "3";
          		}
				fragment.setWebUrl(APIConstants.aboutUrl+lang);
			}
		});
		
		more_privacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFrament fragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", getString(R.string.more_privacy));
				fragment.setArguments(b);
				getNavigationController().push(fragment);
				// Same language rule as the about page, appended to APIConstants.privacy.
				String lang = "1";
                Locale locale = getApplication().getResources().getConfiguration().locale;
              	String language = locale.getLanguage();
          		if ("en".equals(language)) {
          			lang = "3";
          		}
				fragment.setWebUrl(APIConstants.privacy+lang);
			}
		});
		
		more_download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WebViewFrament fragment = new WebViewFrament();
				Bundle b = new Bundle();
				b.putString("ALLTITLE", getString(R.string.more_download));
				fragment.setArguments(b);
				getNavigationController().push(fragment);
				// The download page uses one URL with no language suffix.
				fragment.setWebUrl(APIConstants.downloadUrl);
			}
		});
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setNavigation() {
		// Navigation setup sits between reSetNavigationStart and reSetNavigationEnd: a back button
		// that pops this fragment and the more title in the centre.
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		setCentreText(getResources().getString(R.string.navigation_title_more),
				null);
		getNavigationController().reSetNavigationEnd();
	}

	/**
	 * Left empty: this screen loads no data.
	 */
	@Override
	public void reLoadView() {
		
	}
	
}
