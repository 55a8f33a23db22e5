/*
 * Changes the user's password using three fields. On save, pass2 must equal pass3 before
 * set_my_password is called with pass1 and pass3. If the returned BaseAo reports success, the
 * stored session and the in-memory token, user id and user name are cleared, LoginActivity is
 * started and the main activity is finished, so the user must log in again.
 */
package com.example.freeproject.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

public class EditPasswordFragment extends BaseFragment {
	EditText password_edit_fragment_company_pass1;
	EditText password_edit_fragment_company_pass2;
	EditText password_edit_fragment_company_pass3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(
				R.layout.password_edit_fragment, container, false);
		password_edit_fragment_company_pass1 = (EditText) view.findViewById(R.id.password_edit_fragment_company_pass1);
		password_edit_fragment_company_pass2 = (EditText) view.findViewById(R.id.password_edit_fragment_company_pass2);
		password_edit_fragment_company_pass3 = (EditText) view.findViewById(R.id.password_edit_fragment_company_pass3);
		return view;

	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void setNavigation() {
		// 取得 NavigationController
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});

		setCentreText(getString(R.string.navigation_title_edit), null);
		setRightButton2(R.drawable.round_back_ground_gary_eef0f2, "保 存",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), true) {

							@Override
							protected void doOnSuccess(Object object) {
								// Only a successful result does anything here; on failure no
								// message is shown.
								if (((BaseAo)object).success) {
									Toast.makeText(
											getActivity(),
											getString(R.string.tips_update_password_success),
											Toast.LENGTH_SHORT).show();
									// Both the stored login information and the in-memory fields
									// are cleared, so nothing from the old session survives into
									// LoginActivity.
									getApplication().logoutInformation();
									FreeApplication.token = null;
									getApplication().userid = null;
									getApplication().username = null;
									getMainActivity().startActivity(new Intent(getMainActivity(),LoginActivity.class));
									// Finishing the main activity means the back key cannot return
									// to the screens that need the old token.
									getMainActivity().finish();
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								// pass2 is not sent; it exists only for the match check below.
								return APIManager.getInstance().set_my_password(password_edit_fragment_company_pass1.getText().toString(), password_edit_fragment_company_pass3.getText().toString());
							}
						};
						// The keyboard is hidden before the check, so it also closes when the
						// passwords do not match.
						getMainActivity().KeyBoardCancle();
						// Exact string equality with no trim: "abc " and "abc" count as different.
						// Two empty fields pass the check, and the request is sent.
						if(password_edit_fragment_company_pass2.getText().toString().equals(password_edit_fragment_company_pass3.getText().toString())){
						 task.execute();
						}else{
							Toast.makeText(
									getActivity(),
									getString(R.string.tips_password_noinnocent_success),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		getNavigationController().reSetNavigationEnd();
	}
}
