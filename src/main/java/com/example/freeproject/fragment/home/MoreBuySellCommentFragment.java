/*
 * Shows a paged list of users for one product. The fragment arguments supply the product id, a
 * navigation title, and a link constant; the link picks both the API call and the cell type drawn.
 * onCreateView loads page 0 at once. After that, pull-down reloads page 0 into a fresh adapter,
 * and pull-up asks for pageIndex + 1 and appends it. The three tasks and the adapter share
 * pageIndex and mbsc_ListAdpater, and pageIndex moves forward only after a non-empty page is
 * added. When the link equals the comment constant, each row also offers a delete that removes the
 * entry from the list once the server reports success.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshListView;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.BuyAndSellCell;
import com.example.freeproject.view.CommentCell;
import com.gdtfair.app.R;

import java.util.List;

public class MoreBuySellCommentFragment extends BaseFragment {
	public final static String BUNDLEKEY_ID = "BUNDLEKEY_ID";
	public final static String BUNDLEKEY_TITLE = "BUNDLEKEY_TITLE";
	public final static String BUNDLEKEY_LINK = "BUNDLEKEY_LINK";
	PullToRefreshListView mPullToRefreshListView;
	ListView more_b_s_c_listview;
	public bsc_ListAdpater mbsc_ListAdpater;
	/**
	 * Index of the last page shown; pull-up requests pageIndex + 1. Example: after the first load
	 * and two good pull-ups it is 2, so the next pull-up asks for page 3.
	 */
	int pageIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.more_buy_sell_comment_fragment,
				container, false);

		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.more_b_s_c_listview);
		// BOTH turns on both listeners below: pull-down reloads and pull-up fetches the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		more_b_s_c_listview = mPullToRefreshListView.getRefreshableView();
		FreeAsyncTask<Void, Void, Object> tasl = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {

			@Override
			protected Object doInBackground() throws Exception {
				pageIndex = 0;
				return APIManager.getInstance()
						.get_product_buyer_seller_commenter(
								getArguments().getString(BUNDLEKEY_ID),
								pageIndex,
								getArguments().getString(BUNDLEKEY_LINK));
			}

			@Override
			protected void doOnSuccess(Object mMoreBuySellCommentList) {
				// A null result sets no adapter and leaves the list empty. A later pull-up can
				// still create the adapter.
				if (mMoreBuySellCommentList != null) {
					mbsc_ListAdpater = new bsc_ListAdpater(
							(MoreBuySellCommentList) mMoreBuySellCommentList);
					more_b_s_c_listview.setAdapter(mbsc_ListAdpater);
				}
			}
		};
		tasl.execute();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						FreeAsyncTask<Void, Void, Object> tasl = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), false) {

							@Override
							protected Object doInBackground() throws Exception {
								// Reload starts from page 0. Making a new adapter below drops any
								// pages appended before; pageIndex follows only then.
								return APIManager
										.getInstance()
										.get_product_buyer_seller_commenter(
												getArguments().getString(
														BUNDLEKEY_ID),
												0,
												getArguments().getString(
														BUNDLEKEY_LINK));
							}

							@Override
							protected void doOnSuccess(Object mMoreBuySellCommentList) {
								if (mMoreBuySellCommentList != null) {
									pageIndex = 0;
									mbsc_ListAdpater = new bsc_ListAdpater(
											(MoreBuySellCommentList) mMoreBuySellCommentList);
									more_b_s_c_listview
											.setAdapter(mbsc_ListAdpater);
								}
								// Called whether or not the result was null, so the pull indicator
								// stops either way.
								mPullToRefreshListView.onRefreshComplete();
							}
						};
						tasl.execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						FreeAsyncTask<Void, Void, Object> tasl = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), false) {
							// The page is held in this field because doInBackground returns null.
							// doOnSuccess reads temp, not its own argument.
							MoreBuySellCommentList temp;

							@Override
							protected Object doInBackground() throws Exception {
								temp = APIManager
										.getInstance()
										.get_product_buyer_seller_commenter(
												getArguments().getString(
														BUNDLEKEY_ID),
												pageIndex + 1,
												getArguments().getString(
														BUNDLEKEY_LINK));
								return null;
							}

							@Override
							protected void doOnSuccess(Object object) {
								// A null or empty page is treated as no more data. The toast shows
								// and pageIndex stays the same, so the next pull-up asks for the
								// same page again.
								if (temp != null && temp.info.size() > 0) {
									// With no adapter yet (the first load failed), this page
									// starts one.
									if (mbsc_ListAdpater == null) {
										mbsc_ListAdpater = new bsc_ListAdpater(temp);
										more_b_s_c_listview.setAdapter(mbsc_ListAdpater);
									} else {
										mbsc_ListAdpater.add(temp.info);
									}
									// Needed on the append path, because add only changes the
									// backing list and does not tell the ListView.
									mbsc_ListAdpater.notifyDataSetChanged();
									pageIndex += 1;
								} else {
									Toast.makeText(
											getActivity(),
											getString(R.string.tips_no_data),
											Toast.LENGTH_SHORT).show();
								}
								mPullToRefreshListView.onRefreshComplete();
							}
						};
						tasl.execute();
					}
				});

		return view;
	}

	class bsc_ListAdpater extends BaseAdapter {
		public MoreBuySellCommentList data;

		public bsc_ListAdpater(MoreBuySellCommentList mMoreBuySellCommentList) {
			data = mMoreBuySellCommentList;
		}

		@Override
		public int getCount() {
			// With null data the list shows no rows instead of throwing.
			return (data != null ? data.info.size() : 0);
		}

		@Override
		public Object getItem(int position) {
			// Rows are read straight from data.info in getView, so getItem and getItemId return
			// fixed placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The cell type is chosen on every bind from the link argument. The casts of
			// convertView below work only because that argument, and so the cell type, stays the
			// same for the life of the fragment.
			if (getArguments().getString(BUNDLEKEY_LINK).equals(
					APIConstants.get_product_comment)) {
				CommentCell c;
				if (convertView == null) {
					c = new CommentCell(MoreBuySellCommentFragment.this);
					convertView = c;
				} else {
					c = (CommentCell) convertView;
				}
				c.setData(data.info.get(position));
				
				// The listener is set again on each bind, so a recycled cell opens the profile of
				// the member now at this position.
				c.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							MyFragment myFragment = new MyFragment();
							Bundle bundle = new Bundle();
							bundle.putString(MyFragment.BUNDLEUSERIDKEY,
									data.info.get(position).member_id);
							myFragment.setArguments(bundle);
							getNavigationController().push(myFragment);
							
							
						}
					});
				// The delete listener captures this bind's position and uses it again for the
				// server call and the local removal.
				c.setDelete(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
								getMainActivity(), true) {

							@Override
							protected Object doInBackground() throws Exception {
								return APIManager.getInstance().pro_com_del(
										data.info.get(position).comment_id);
							}

							@Override
							protected void doOnSuccess(Object object) {
								if (((BaseAo) object).success) {
									FragmentActivity activity = getActivity();
									Toast.makeText(
											activity,
											activity.getString(R.string.tips_delect_success),
											Toast.LENGTH_SHORT).show();
									// Removing by index shifts the later rows up one place.
									// notifyDataSetChanged rebinds them so their listeners pick up
									// the new positions.
									data.info.remove(position);
									notifyDataSetChanged();
								}
							}
						};
						task.execute();
					}
				});
			} else {
				BuyAndSellCell c;
				if (convertView == null) {
					c = new BuyAndSellCell(getActivity());
					convertView = c;
				} else {
					c = (BuyAndSellCell) convertView;
				}
			    c.setData(data.info.get(position));
				c.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MyFragment myFragment = new MyFragment();
						Bundle bundle = new Bundle();
						bundle.putString(MyFragment.BUNDLEUSERIDKEY,
								data.info.get(position).member_id);
						myFragment.setArguments(bundle);
						getNavigationController().push(myFragment);
					}
				});
			}
			return convertView;
		}

		/**
		 * Appends in place to the first page's list, so data keeps growing across pull-ups until a
		 * pull-down replaces the adapter.
		 */
		public void add(List<UserAo> info) {
			data.info.addAll(info);
		}
		
		/**
		 * Updates every entry whose member_id matches and skips entries with a null member_id.
		 * Example: a user who wrote two comments appears twice, and both rows flip.
		 */
		public void changeFollowState(UserAo ao, boolean isFollow)
		{
			for (UserAo ua : data.info) {
				if (ua.member_id != null && ua.member_id.equals(ao.member_id)) {
					ua.user_follow_state = isFollow;
				}
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public void reLoadView() {
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back pops this fragment off the navigation stack.
				getNavigationController().pop();
			}
		});
		setCentreText(getArguments().getString(BUNDLEKEY_TITLE), null);
		getNavigationController().reSetNavigationEnd();
	}
	
	/**
	 * Needs an adapter, which exists only after some page has loaded successfully.
	 */
	public void changeFollowState(UserAo ao, boolean isFollow)
	{
		mbsc_ListAdpater.changeFollowState(ao, isFollow);
	}
}
