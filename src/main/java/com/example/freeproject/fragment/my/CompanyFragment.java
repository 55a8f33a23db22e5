/*
 * Shows one company's profile, looked up by an id taken from the fragment arguments. onCreateView
 * inflates the layout hidden, binds the widgets and starts a FreeAsyncTask: doInBackground fetches
 * the company, and doOnSuccess shows the view and fills the name, description, contact, phone and
 * area fields, hiding each part whose text is empty. The call button reads the phone number back
 * from its TextView to open the dialer. setNavigation adds a back button that pops this fragment,
 * plus a title.
 */
package com.example.freeproject.fragment.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.CompanyAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class CompanyFragment extends BaseFragment {
	CircleImageViewB company_fragment_imageview;
	TextView company_fragment_name;
	TextView company_fragment_descrpition;
	TextView company_fragment_linkman;
	TextView company_fragment_phone;
	TextView company_fragment_area;
	/**
	 * Key under which the caller puts the company id in this fragment's arguments; doInBackground
	 * reads it with getArguments().getString, so the arguments must be set before the view is
	 * created.
	 */
	public static String BUNDLEKEY_COMPANYID = "BUNDLEKEY_COMPANYID";
	ImageView callButton;
	RelativeLayout phoneRow;
	LinearLayout linkmanRow;
	LinearLayout areaRow;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.company_fragment, container,
				false);
		company_fragment_imageview = (CircleImageViewB) view.findViewById(R.id.company_fragment_imageview);
		company_fragment_name = (TextView) view.findViewById(R.id.company_fragment_name);
		company_fragment_descrpition = (TextView) view.findViewById(R.id.company_fragment_descrpition);
		company_fragment_linkman = (TextView) view.findViewById(R.id.company_fragment_linkman);
		company_fragment_phone = (TextView) view.findViewById(R.id.company_fragment_phone);
		company_fragment_area = (TextView) view.findViewById(R.id.company_fragment_area);
		callButton = (ImageView) view.findViewById(R.id.wocao);
		phoneRow = (RelativeLayout) view.findViewById(R.id.wodiaonima);
		linkmanRow = (LinearLayout) view.findViewById(R.id.yonghu);
		areaRow = (LinearLayout) view.findViewById(R.id.dq);
		callButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number comes from the TextView, not from the fetched data, so this dials
				// whatever doOnSuccess last displayed; empty or whitespace-only text starts no
				// intent.
				if(company_fragment_phone.getText().toString().trim().length()>0){
				      Intent intent=new Intent();
			          // ACTION_DIAL opens the dialer with the number filled in but does not place
			          // the call itself.
			          intent.setAction(Intent.ACTION_DIAL); 
			          intent.setData(Uri.parse("tel:" + company_fragment_phone.getText().toString().trim()));
			          startActivity(intent);
				}
			}
		});
		FreeAsyncTask<Void,Void,Object> task = new FreeAsyncTask<Void,Void,Object>(getMainActivity(),true){

			@Override
			protected void doOnSuccess(Object object) {
				// The view is made visible on any success, even when the result is null, in which
				// case the fields keep their layout text.
				view.setVisibility(View.VISIBLE);
				if(object!=null){
					CompanyAo com = (CompanyAo)object;
					company_fragment_name.setText(com.user_enterprise_name);
					company_fragment_descrpition.setText(com.user_enterprise);
					// For the description only its own TextView is hidden, while for contact,
					// phone and area the whole row goes, so each label disappears with its value;
					// for example, telephone "" sets phoneRow to GONE.
					if(com.user_enterprise.length()>0){
						company_fragment_descrpition.setVisibility(View.VISIBLE);
					}else{
						company_fragment_descrpition.setVisibility(View.GONE);
					}
					
					
					company_fragment_linkman.setText(com.linkman);
					if(com.linkman.length()>0){
						linkmanRow.setVisibility(View.VISIBLE);
					}else{
						linkmanRow.setVisibility(View.GONE);
					}
					company_fragment_phone.setText(com.telephone);
					if(com.telephone.length()>0){
						phoneRow.setVisibility(View.VISIBLE);
					}else{
						phoneRow.setVisibility(View.GONE);
					}
					company_fragment_area.setText(com.address);
					if(com.address.length()>0){
						areaRow.setVisibility(View.VISIBLE);
					}else{
						areaRow.setVisibility(View.GONE);
					}
					getApplication().DisplayImage(com.user_enterprise_image_url.t, company_fragment_imageview);
				}
			}

			@Override
			protected Object doInBackground() throws Exception {
				// Runs off the UI thread; the id comes from the arguments under
				// BUNDLEKEY_COMPANYID.
				return APIManager.getInstance().get_enterprise_info(getArguments().getString(BUNDLEKEY_COMPANYID));
			}};
			
		task.execute();
		// The view starts hidden and only doOnSuccess makes it visible, so half-filled fields are
		// never shown.
		view.setVisibility(View.GONE);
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

		setCentreText(getString(R.string.navigation_title_company), null);

		getNavigationController().reSetNavigationEnd();
	}

}
