/*
 * Renders up to two product comments in fixed slots, each with avatar, name, time and text, plus a
 * total count and a "more" link. setData fills or hides each slot. A deletable comment gets a
 * delete control that calls the comment-delete API; otherwise setStyle turns the slot's button
 * into a follow toggle backed by the follow API. The count field is shared:
 * setCountTextAndOnmoreOnClick sets it and each successful delete lowers it. Clicks on a slot go
 * to the listener set by setOnUserClickListener.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

// 商品：评论
public class ProductDetailTalk extends LinearLayout {

	/**
	 * Each field ending in _1 belongs to the first comment slot and each ending in _2 to the
	 * second; the two sets mirror each other.
	 */
	RelativeLayout product_detail_talk_layout_1;
	RelativeLayout product_detail_talk_layout_2;
	TextView product_detail_talk_count_text;
	TextView product_detail_talk_count_text_num;
	CircleImageViewB product_detail_talk_head_1;
	CircleImageViewB product_detail_talk_head_2;
	Button product_detail_talk_button_1;
	Button product_detail_talk_button_2;
	TextView product_detail_talk_name_1;
	TextView product_detail_talk_name_2;
	TextView product_detail_talk_time_1;
	TextView product_detail_talk_time_2;
	TextView product_detail_talk_description_1;
	TextView product_detail_talk_description_2;
	LinearLayout product_detail_talk_more;
	TextView product_detail_talk_button_delete_1;
	TextView product_detail_talk_button_delete_2;

	/**
	 * Total shown in the number view; 0 until setCountTextAndOnmoreOnClick stores a value, then
	 * lowered by each successful delete.
	 */
	int count = 0;

	public ProductDetailTalk(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 加载布局
		initView();
	}

	public ProductDetailTalk(Context context) {
		super(context);
		// 加载布局
		initView();
	}

	/**
	 * Inflating with this as the root attaches the layout's views to this view, so findViewById
	 * finds them directly; both constructors call this before any setter can touch the fields.
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.product_detail_talk, this);
		product_detail_talk_layout_1 = (RelativeLayout) findViewById(R.id.product_detail_talk_layout_1);
		product_detail_talk_layout_2 = (RelativeLayout) findViewById(R.id.product_detail_talk_layout_2);
		product_detail_talk_count_text = (TextView) findViewById(R.id.product_detail_talk_count_text);
		product_detail_talk_count_text_num = (TextView) findViewById(R.id.product_detail_talk_count_text_num);
		product_detail_talk_button_delete_1 = (TextView) findViewById(R.id.product_detail_talk_button_delete_1);
		product_detail_talk_button_delete_2 = (TextView) findViewById(R.id.product_detail_talk_button_delete_2);
		product_detail_talk_head_1 = (CircleImageViewB) findViewById(R.id.product_detail_talk_head_1);
		product_detail_talk_head_2 = (CircleImageViewB) findViewById(R.id.product_detail_talk_head_2);
		product_detail_talk_button_1 = (Button) findViewById(R.id.product_detail_talk_button_1);
		product_detail_talk_button_2 = (Button) findViewById(R.id.product_detail_talk_button_2);
		product_detail_talk_name_1 = (TextView) findViewById(R.id.product_detail_talk_name_1);
		product_detail_talk_name_2 = (TextView) findViewById(R.id.product_detail_talk_name_2);
		product_detail_talk_time_1 = (TextView) findViewById(R.id.product_detail_talk_time_1);
		product_detail_talk_time_2 = (TextView) findViewById(R.id.product_detail_talk_time_2);
		product_detail_talk_description_1 = (TextView) findViewById(R.id.product_detail_talk_description_1);
		product_detail_talk_description_2 = (TextView) findViewById(R.id.product_detail_talk_description_2);
		product_detail_talk_more = (LinearLayout) findViewById(R.id.product_detail_talk_more);
	}

	/**
	 * Either argument may be null, which hides that slot. The context must be a MainActivity,
	 * since the image loader and the tasks are reached through that cast. Every visibility is set
	 * again on each call, so the view can be rebound with new data; click listeners are replaced,
	 * not added.
	 */
	public void setData(final UserAo ao1, final UserAo ao2) {
		if (ao1 != null) {
			// 设置第一个评论者
			product_detail_talk_layout_1.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) getContext()).getApplication()).DisplayImage(
					ao1.member_headpic, product_detail_talk_head_1);
			product_detail_talk_name_1.setText(ao1.member_name);
			product_detail_talk_time_1.setText(ao1.comment_time);
			product_detail_talk_description_1.setText(ao1.comment);
			// can_del picks the control: the follow button is hidden and the delete text shown, so
			// a slot never shows both.
			if (ao1.can_del) {
				product_detail_talk_button_1.setVisibility(View.GONE);
				product_detail_talk_button_delete_1.setVisibility(View.VISIBLE);
				product_detail_talk_button_delete_1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The delete request runs in doInBackground and the UI changes in
						// doOnSuccess. The result is cast to BaseAo, and when success is false
						// nothing on screen changes.
						final FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) getContext()), true) {

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().pro_com_del(ao1.comment_id);
							}

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									// 删除成功
									Toast.makeText(getContext(),
											getContext().getString(R.string.tips_delect_success), Toast.LENGTH_SHORT)
											.show();
									// Only this slot is hidden; the data object and the other slot
									// are left as they are.
									product_detail_talk_layout_1.setVisibility(View.GONE);
									// count is lowered before it is shown, so with count 5 the
									// number shows 4, and deleting both slots from 5 leaves 3.
									product_detail_talk_count_text_num.setText("" + (--count));
								}
							}

						};
						task.execute();
					}
				});
			} else {
				// Hidden here too, because an earlier call with a deletable comment may have shown
				// it.
				product_detail_talk_button_delete_1.setVisibility(View.GONE);
				setStyle(product_detail_talk_button_1, ao1);
			}
			product_detail_talk_layout_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener field is read at click time, so setOnUserClickListener may be
					// called before or after setData.
					if (nTalkUserClickListener != null) {
						nTalkUserClickListener.onClick(ao1.member_id);
					}
				}
			});
		} else {
			// 移除第一个
			product_detail_talk_layout_1.setVisibility(View.GONE);
		}

		// Same steps as the first slot, using ao2 and the _2 views.
		if (ao2 != null) {
			// 设置第二个评论者
			product_detail_talk_layout_2.setVisibility(View.VISIBLE);
			((FreeApplication) ((MainActivity) getContext()).getApplication()).DisplayImage(
					ao2.member_headpic, product_detail_talk_head_2);
			product_detail_talk_name_2.setText(ao2.member_name);
			product_detail_talk_time_2.setText(ao2.comment_time);
			product_detail_talk_description_2.setText(ao2.comment);
			if (ao2.can_del) {
				product_detail_talk_button_2.setVisibility(View.GONE);
				product_detail_talk_button_delete_2.setVisibility(View.VISIBLE);
				product_detail_talk_button_delete_2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) getContext()), true) {

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().pro_com_del(ao2.comment_id);
							}

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									// 删除成功
									Toast.makeText(getContext(),
											getContext().getString(R.string.tips_delect_success), Toast.LENGTH_SHORT)
											.show();
									product_detail_talk_layout_2.setVisibility(View.GONE);
									// Lowers the same count as the first slot's callback, so both
									// deletes come off one total.
									product_detail_talk_count_text_num.setText("" + (--count));
								}
							}

						};
						task.execute();
					}
				});
			} else {
				product_detail_talk_button_delete_2.setVisibility(View.GONE);
				setStyle(product_detail_talk_button_2, ao2);
			}
			product_detail_talk_layout_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nTalkUserClickListener != null) {
						nTalkUserClickListener.onClick(ao2.member_id);
					}
				}
			});
		} else {
			// 移除第二个
			product_detail_talk_layout_2.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows btn as a follow toggle for ao. user_follow_state picks the text, background and
	 * colour, and the installed listener calls set_follow with the third argument true when not
	 * followed and false when followed. On success the flag on ao is flipped and setStyle calls
	 * itself, which restyles the button and swaps in the opposite listener; on failure the button
	 * stays as it was. Example: state false shows the follow text, a successful click makes it
	 * true and the followed style appears.
	 */
	private void setStyle(final Button btn, final UserAo ao) {
		btn.setVisibility(View.VISIBLE);
		if (!ao.user_follow_state) {
			btn.setText(getResources().getString(R.string.production_view_follow));
			// The unfollowed style uses a drawable and the followed style a plain colour; each
			// branch sets its own, so toggling replaces the previous background.
			btn.setBackgroundResource(R.drawable.button_bg_white);
			btn.setTextColor(getResources().getColor(R.color.fontcolor_black));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
							((MainActivity) getContext()), true) {

						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().set_follow(ao.member_id, false, true);
						}

						@Override
						protected void doOnSuccess(Object object) {
							if (((BaseAo) object).success) {
								// The flag is changed on the UserAo passed to setData, so a later
								// setData with the same object shows the new state.
								ao.user_follow_state = !ao.user_follow_state;
								setStyle(btn, ao);
							}
						}

					};
					task.execute();
				}
			});
		} else {
			btn.setText(getResources().getString(R.string.production_view_followed));
			btn.setBackgroundColor(getResources().getColor(R.color.theme_button));
			btn.setTextColor(getResources().getColor(R.color.fontcolor_white));
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
							((MainActivity) getContext()), true) {

						@Override
						protected Object doInBackground() throws Exception {
							return APIManager.getInstance().set_follow(ao.member_id, false, false);
						}

						@Override
						protected void doOnSuccess(Object object) {
							if (((BaseAo) object).success) {
								ao.user_follow_state = !ao.user_follow_state;
								setStyle(btn, ao);
							}
						}

					};
					task.execute();
				}
			});
		}

	}

	// 设置评论数量及“更多”的点击
	public void setCountTextAndOnmoreOnClick(int count, OnClickListener l) {
		// Stored so the delete callbacks lower the total from this value.
		this.count = count;
		// The ** marker is removed from the label because the number is shown in its own text
		// view.
		product_detail_talk_count_text.setText(getResources().getString(
				R.string.production_view_comment_count).replace("**", ""));
		product_detail_talk_count_text_num.setText(count + "");
		// A null listener leaves the "more" area with no click action.
		product_detail_talk_more.setOnClickListener(l);
	}

	OnTalkUserClickListener nTalkUserClickListener;

	// 设置监听
	public void setOnUserClickListener(OnTalkUserClickListener onClickListener) {
		this.nTalkUserClickListener = onClickListener;
	}

	// 点击评论者时的回调
	public interface OnTalkUserClickListener {
		public void onClick(String member_id);
	}

}
