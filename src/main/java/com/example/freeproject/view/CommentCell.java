/*
 * Shows one comment row with the author's avatar, name, time and text, plus either a delete icon
 * or a follow toggle. Only the fragment constructor inflates the layout. With the Context
 * constructor the view fields stay null, so setData or setDelete would throw NullPointerException.
 * After a successful follow request, the new state goes to fragment.changeFollowState. The cell
 * itself neither flips ao.user_follow_state nor restyles the button.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.fragment.home.MoreBuySellCommentFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class CommentCell extends RelativeLayout {
	CircleImageViewB product_detail_talk_head_cell;
	TextView product_detail_talk_name_cell;
	TextView product_detail_talk_time_cell;
	TextView product_detail_talk_description_cell;
	ImageView product_detail_talk_delete_cell;
	Button product_detail_talk_button_cell;
	/**
	 * Receives follow-state changes. It is null when the Context constructor is used.
	 */
	MoreBuySellCommentFragment fragment;

	public CommentCell(Context context) {
		super(context);
	}

	public CommentCell(MoreBuySellCommentFragment fragment) {
		// The fragment must be attached when the cell is built, or getActivity() returns null.
		// That activity is later cast to MainActivity in setData and in the click tasks.
		super(fragment.getActivity());
		this.fragment = fragment;
		LayoutInflater.from(fragment.getActivity()).inflate(
				R.layout.cell_product_detail_talk, this);
		product_detail_talk_delete_cell = (ImageView) this
				.findViewById(R.id.product_detail_talk_delete_cell);
		product_detail_talk_head_cell = (CircleImageViewB) this
				.findViewById(R.id.product_detail_talk_head_cell);
		product_detail_talk_button_cell = (Button) this
				.findViewById(R.id.product_detail_talk_button_cell);
		product_detail_talk_name_cell = (TextView) this
				.findViewById(R.id.product_detail_talk_name_cell);
		product_detail_talk_time_cell = (TextView) this
				.findViewById(R.id.product_detail_talk_time_cell);
		product_detail_talk_description_cell = (TextView) this
				.findViewById(R.id.product_detail_talk_description_cell);
	}

	/**
	 * The caller supplies the delete action. The icon is only visible when setData finds can_del
	 * true.
	 */
	public void setDelete(OnClickListener o) {
		product_detail_talk_delete_cell.setOnClickListener(o);
	}

	/**
	 * A null ao leaves the views unchanged. A non-null ao needs a MainActivity context for the
	 * image call.
	 */
	public void setData(final UserAo ao) {
		if (ao != null) {

			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.member_headpic,
					product_detail_talk_head_cell);

			product_detail_talk_name_cell.setText(ao.member_name);
			product_detail_talk_time_cell.setText(ao.comment_time);
			product_detail_talk_description_cell.setText(ao.comment);
			// can_del selects exactly one control. A deletable comment gets the delete icon and no
			// follow button; any other comment gets the follow button, styled from its follow
			// flag.
			if (ao.can_del) {
				product_detail_talk_delete_cell.setVisibility(View.VISIBLE);
				product_detail_talk_button_cell.setVisibility(View.GONE);
			} else {
				product_detail_talk_delete_cell.setVisibility(View.GONE);
				product_detail_talk_button_cell.setVisibility(View.VISIBLE);
				setStyle(product_detail_talk_button_cell, ao);
			}
		}
		
	}

	/**
	 * There is no own-user check here, unlike BuyAndSellCell. The label, colours and listener
	 * depend only on user_follow_state.
	 */
	private void setStyle(final Button btn, final UserAo ao) {
		// 关注状态
		if (ao.user_follow_state == false) {
			btn.setText(getResources().getString(
					R.string.production_view_follow));
			btn.setBackgroundResource(R.drawable.button_bg_white);
			btn.setTextColor(getResources().getColor(
					R.color.fontcolor_black));
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
							((MainActivity) CommentCell.this.getContext()), true) {

						@Override
						protected void doOnSuccess(Object object) {
							if (((BaseAo) object).success) {
								// This passes the negated current flag, so false gives true. ao is
								// not modified here, so the button keeps its old style unless
								// changeFollowState leads to setData being called again.
								fragment.changeFollowState(ao,!ao.user_follow_state);
							}
						}

						@Override
						protected Object doInBackground() throws Exception {
							// The final argument is true when not following and false when
							// following, matching the branch.
							return APIManager.getInstance().set_follow(
									ao.member_id, false, true);
						}
					};
					task.execute();

				}
			});
		} else {
			btn.setText(getResources().getString(
					R.string.production_view_followed));
			btn.setBackgroundResource(R.drawable.button_bg_bule);
			btn.setTextColor(getResources().getColor(
					R.color.fontcolor_white));
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
							(MainActivity) CommentCell.this.getContext(), true) {

						@Override
						protected void doOnSuccess(Object object) {
							if (((BaseAo) object).success) {
								// The reply must be a BaseAo for this cast. A failed reply leaves
								// the state unchanged.
								fragment.changeFollowState(ao,!ao.user_follow_state);
							}
						}

						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().set_follow(
									ao.member_id, false, false);
						}
					};
					task.execute();
				}
			});
		}

	}

}
