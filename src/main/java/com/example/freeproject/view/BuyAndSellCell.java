/*
 * Shows one row for a UserAo with an avatar, a name and a follow toggle button. The constructor
 * inflates the layout and finds the three child views. setData fills them and hands the button to
 * setStyle. A click runs a FreeAsyncTask that calls set_follow. On a successful reply, the click
 * flips the flag on the same UserAo and calls setStyle again, so the button is redrawn from that
 * shared object.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.BaseActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

public class BuyAndSellCell extends RelativeLayout {

	CircleImageViewB product_detail_more_head_cell;
	Button product_detail_more_button_cell;
	TextView product_detail_more_name_cell;

	/**
	 * Inflating with this as root attaches the layout's children to the cell, so the findViewById
	 * calls below must come after the inflate or they return null.
	 */
	public BuyAndSellCell(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cell_product_detail_more, this);
		product_detail_more_head_cell = (CircleImageViewB) this
				.findViewById(R.id.product_detail_more_head_cell);
		product_detail_more_button_cell = (Button) this
				.findViewById(R.id.product_detail_more_button_cell);
		product_detail_more_name_cell = (TextView) this
				.findViewById(R.id.product_detail_more_name_cell);
	

	}

	/**
	 * A null ao leaves every view as it was, so a reused cell keeps its old contents. The context
	 * must cast to MainActivity here, and also to BaseActivity in setStyle, or a
	 * ClassCastException is thrown.
	 */
	public void setData(final UserAo ao) {
		if (ao != null) {		
			product_detail_more_name_cell.setText(ao.member_name);
			((FreeApplication) ((MainActivity) this.getContext())
					.getApplication()).DisplayImage(ao.member_headpic,
					product_detail_more_head_cell);
			setStyle(product_detail_more_button_cell,ao);
		}
	}
	

	/**
	 * The button is hidden when member_id equals the logged-in userid, so member_id must be
	 * non-null. Otherwise the button is shown and styled from user_follow_state, and its listener
	 * requests the opposite state.
	 */
	private void setStyle(final Button btn, final UserAo ao) {
		//判断是不是自己
		if(ao.member_id.equals(((FreeApplication) ((BaseActivity) this
				.getContext()).getApplication()).userid)){
			btn.setVisibility(View.GONE);
		}else{
			btn.setVisibility(View.VISIBLE);
			//关注状态
			if(ao.user_follow_state == false){
				// Each setStyle call replaces the button's click listener, so after a toggle only
				// the listener for the new state is active.
				btn.setText(getResources().getString(R.string.production_view_follow));
				btn.setBackgroundResource(R.drawable.button_bg_white);
				btn.setTextColor(getResources().getColor(R.color.fontcolor_black));
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new task is built on every click, so rapid repeated clicks can send
						// several requests before the first reply arrives.
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) BuyAndSellCell.this.getContext()), true) {
	
							@Override
							protected void doOnSuccess(Object object) {
								// The reply is cast to BaseAo, so set_follow must return one. When
								// success is false, the flag and the button stay as they were and
								// nothing is retried.
								if (((BaseAo) object).success) {
									// For example, false becomes true. setStyle then shows the
									// followed label and colours, and the next click sends false
									// as the last set_follow argument.
									ao.user_follow_state = !ao.user_follow_state;
									setStyle(btn,ao);
								}
							}
	
							@Override
							protected Object doInBackground() throws Exception {
								// The final argument is true in this not-following branch and
								// false in the following branch below.
								return APIManager.getInstance().set_follow(ao.member_id, false, true);
							}
						};
						task.execute();
						
					}
				});
			}else{
				btn.setText(getResources().getString(R.string.production_view_followed));
				btn.setBackgroundResource(R.drawable.button_bg_bule);
				btn.setTextColor(getResources().getColor(R.color.fontcolor_white));
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								((MainActivity) BuyAndSellCell.this.getContext()), true) {
	
							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									ao.user_follow_state = !ao.user_follow_state;
									setStyle(btn,ao);
								}
							}
	
							@Override
							protected Object doInBackground() throws Exception {
								// This is the same flow as the branch above, except that false is
								// passed as the final argument.
								return APIManager.getInstance().set_follow(ao.member_id, false, false);
							}
						};
						task.execute();
					}
				});
			}
		}

	}
}
