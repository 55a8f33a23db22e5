/*
 * Shows one followable account from a FollowUserAo, with a name, an avatar and a pair of
 * follow/followed text buttons. setData sets their visibility from can_follow and
 * user_follow_state and attaches a click listener that runs a FreeAsyncTask calling set_follow. On
 * a successful reply, the listener sets the new state and calls setData again to redraw the row.
 * The avatar comes from user_portrait_url.b when user_portrait_url is non-null, and from
 * user_portrait_url2 otherwise.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.FollowUserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class FriendCell extends LinearLayout {

	CircleImageViewB cell_friend_imageview;
	TextView cell_friend_name;
	TextView cell_friend_c;
	TextView cell_friend_follow;
	TextView cell_friend_followed;

	public FriendCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_friend, this);

		cell_friend_name = (TextView) this.findViewById(R.id.cell_friend_name);
		cell_friend_c = (TextView) this.findViewById(R.id.cell_friend_c);
		 cell_friend_imageview = (CircleImageViewB) this
		 .findViewById(R.id.cell_friend_imageview);
		cell_friend_follow = (TextView) this.findViewById(R.id.cell_friend_follow);
		cell_friend_followed = (TextView) this.findViewById(R.id.cell_friend_followed);
	}

	/**
	 * ao must be non-null, because it is read on the first line. The context must be a
	 * MainActivity for the image call and the click tasks.
	 */
	public void setData(final FollowUserAo ao) {
		Log.i("cp_guang_getUser_item",ao.user_name);
		cell_friend_name.setText(ao.user_name);
		if (ao.can_follow) {
			cell_friend_follow.setVisibility(View.VISIBLE);
			// Both buttons are shown first, and the branch below then hides one of them, so
			// exactly one is visible.
			cell_friend_followed.setVisibility(View.VISIBLE);
			// 1：已关注，2：未关注
			if (ao.user_follow_state==1) {
				cell_friend_follow.setVisibility(View.GONE);
				cell_friend_followed.setVisibility(View.VISIBLE);
				// A listener is attached on every setData call. The button hidden with GONE may
				// keep an older listener, but a GONE view receives no clicks.
				cell_friend_followed.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) FriendCell.this.getContext()), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									// Writing 2 and running setData again switches the row to the
									// follow button with a fresh listener.
									ao.user_follow_state = 2;
									setData(ao);

								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								// user_id is the preferred follow target. type_key is used only
								// when user_id is null.
								if(ao.user_id!=null){
									return APIManager.getInstance().set_follow(ao.user_id, false,
											false);
								}else{
									return APIManager.getInstance().set_follow(ao.type_key, false, false);
								}

							}
						};
						task.execute();
					}
				});

			} else {
				// Any state other than 1 lands here, so 0 and 2 both show the follow button.
				cell_friend_follow.setVisibility(View.VISIBLE);
				cell_friend_follow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) FriendCell.this.getContext()), true) {

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {

									// Setting 1 makes the next setData show the followed button.
									ao.user_follow_state = 1;
									setData(ao);
								}
							}

							@Override
							protected Object doInBackground() throws Exception {
								if(ao.user_id!=null){
									return APIManager.getInstance().set_follow(
											ao.user_id, false, true);
								}else{
									return APIManager.getInstance().set_follow(ao.type_key, false, true);
								}
							}
						};
						task.execute();

					}
				});
				cell_friend_followed.setVisibility(View.GONE);
			}

		} else {
			// INVISIBLE rather than GONE keeps the space these views take in the layout.
			cell_friend_follow.setVisibility(View.INVISIBLE);
			cell_friend_followed.setVisibility(View.INVISIBLE);
		}
		// A non-null user_portrait_url does not guarantee a non-null b field. b is passed to
		// DisplayImage as it is.
		if (ao.user_portrait_url != null) {
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.user_portrait_url.b,
					cell_friend_imageview);
		} else {
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.user_portrait_url2,
					cell_friend_imageview);
		}

	}
}
