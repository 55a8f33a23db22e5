/*
 * Shows one system message. The message id arrives in the fragment arguments under
 * BUNDLEKEYMESSAGEID, and a FreeAsyncTask fetches its detail through APIManager off the main
 * thread, storing it in mMessageDetailAo. doOnSuccess then copies the title, time, content and
 * image into the inflated views. The root view stays hidden until that fill succeeds. The
 * navigation bar gets a centred title and a back button that pops this fragment.
 */
package com.example.freeproject.fragment.message;

import Tools.ScienTools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.MessageDetailAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

public class MessageDetailFragment extends BaseFragment {
	//外来传入的id
	public static String BUNDLEKEYMESSAGEID = "BUNDLEKEYMESSAGEID";
	//控件
	TextView message_detail_fragment_title;
	TextView message_detail_fragment_time;
	TextView message_detail_fragment_content;
	ImageView message_detail_fragment_img;
	//数据
	MessageDetailAo mMessageDetailAo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.message_detail_fragment,
				container, false);
		message_detail_fragment_title = (TextView) view
				.findViewById(R.id.message_detail_fragment_title);
		message_detail_fragment_time = (TextView) view
				.findViewById(R.id.message_detail_fragment_time);
		message_detail_fragment_content = (TextView) view
				.findViewById(R.id.message_detail_fragment_content);
		message_detail_fragment_img = (ImageView) view
				.findViewById(R.id.message_detail_fragment_img);
		// 获取数据
		FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {

			@Override
			protected void doOnSuccess(Object object) {
				// doInBackground returns null and hands its result over through this field
				// instead, so a null here means the fetch gave nothing and the view is left
				// hidden.
				if (mMessageDetailAo != null) {
					message_detail_fragment_title
							.setText(mMessageDetailAo.title);
					message_detail_fragment_time
							.setText(ScienTools.getTimeForUnix(Long
									.valueOf(mMessageDetailAo.create_time)));
					message_detail_fragment_content
							.setText(mMessageDetailAo.message_content);
					getApplication().DisplayImage(mMessageDetailAo.image,
							message_detail_fragment_img);
					view.setVisibility(View.VISIBLE);
				}

			}

			@Override
			protected Object doInBackground() throws Exception {
				mMessageDetailAo = APIManager.getInstance()
						.getSystemMessageDetail(
								getArguments().getString(BUNDLEKEYMESSAGEID));
				return null;
			}
		};
		task.execute();
		// The root is hidden right after the fetch starts and is made visible only by doOnSuccess,
		// so no empty detail page is shown while loading.
		view.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void reLoadView() {

	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setCentreText(getString(R.string.navigation_title_message_detail),
				null);
		setLeftButton(R.drawable.back, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getNavigationController().pop();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

}
