/*
 * Shows a paged list of users for the person whose id is passed under LikeHomeFragemt's key:
 * either the people that person follows or that person's fans. The choice is made by comparing the
 * BUNDELKEYKEY argument with BUNDELKEYFOLLOW. The field data holds the loaded FollowUserList, and
 * ListAdapter reads its info list directly, so each load either installs a new adapter or appends
 * to data.info and notifies the existing one. onCreateView runs the first load for page 0,
 * pull-down reloads page 0 and replaces the list, and pull-up requests the page after data.page_id
 * and appends it. Tapping a row opens MyFragment for that user.
 */
package com.example.freeproject.fragment.my;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.view.FriendCell;
import com.gdtfair.app.R;

public class FriendListFragment extends BaseFragment{
	
	/**
	 * BUNDELKEYFOLLOW and BUNDELKEYFANS are the values compared against the string stored under
	 * BUNDELKEYKEY; anything other than BUNDELKEYFOLLOW loads fans.
	 */
	public static String BUNDELKEYFOLLOW = "BUNDELKEYFOLLOW";
	public static String BUNDELKEYFANS = "BUNDELKEYFANS";
	public static String  BUNDELKEYKEY = "BUNDELKEYKEY";
	
	PullToRefreshListView pullToRefreshWaterFallView;
	ListView multiColumnListView;
	FollowUserList data = null;
	ListAdapter listAdapter = null;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.friend_list_fragment, container, false);
		pullToRefreshWaterFallView = (PullToRefreshListView) view.findViewById(R.id.fragment_friend_listView);
		pullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
		multiColumnListView = pullToRefreshWaterFallView.getRefreshableView();
		multiColumnListView.setDivider(getResources().getDrawable(R.drawable.divider));
		
		// The first load writes its result straight into the field data from the background step
		// and returns null. That is why the success callback checks the field rather than its own
		// argument.
		FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true) {
			@Override
			protected void doOnSuccess(Object data) {
				if(FriendListFragment.this.data!=null && FriendListFragment.this.data.info!=null){
					listAdapter = new ListAdapter();
					multiColumnListView.setAdapter(listAdapter);
				}
			}
			@Override
			protected Object doInBackground() throws Exception {
				if(getArguments().getString(BUNDELKEYKEY).equals(BUNDELKEYFOLLOW)){
					data = APIManager.getInstance().get_person_follow(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),0);
				}else{
					data = APIManager.getInstance().getPersonFans(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),0);
				}
				return null;
			}
		};
		// When the fragment already holds a loaded list and adapter, as it does when its view is
		// created again, the existing adapter is reattached instead of fetching again.
		if( listAdapter == null || data == null)
			asyncTask.execute();
		else
			multiColumnListView.setAdapter(listAdapter);
		
		pullToRefreshWaterFallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() { 
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always refetches page 0 and discards whatever pages were appended
				// before.
				FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),false) {
					@Override
					protected void doOnSuccess(Object data) {
						// The list read by the shown adapter is replaced here, on the main thread.
						FriendListFragment.this.data = (FollowUserList) data;
						if(FriendListFragment.this.data!=null && FriendListFragment.this.data.info!=null){
							listAdapter = new ListAdapter();
							multiColumnListView.setAdapter(listAdapter);
						}
						// Ends the pull indicator whether or not a list arrived.
						pullToRefreshWaterFallView.onRefreshComplete();
					}
					@Override
					protected Object doInBackground() throws Exception {
						if(getArguments().getString(BUNDELKEYKEY).equals(BUNDELKEYFOLLOW)){
							return APIManager.getInstance().get_person_follow(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),0);
						}else{
							return APIManager.getInstance().getPersonFans(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),0);
						}
					}
				};
				asyncTask.execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),false) {
					FollowUserList nextPage;
					@Override
					protected void doOnSuccess(Object data1) {
						// A null page or an empty info list counts as the end of the data: a toast
						// is shown and the list stays unchanged.
						if(nextPage!=null && nextPage.info != null && nextPage.info.size() > 0){
							// With no list loaded yet, the page fetched becomes the list.
							if(data == null || data.info == null){
								data = nextPage;
								listAdapter = new ListAdapter();
								multiColumnListView.setAdapter(listAdapter);
							}else{
								data.info.addAll(nextPage.info);
								// Keeps page_id at the last page appended, so the next pull-up
								// asks for the page after it.
								data.page_id = nextPage.page_id;
								listAdapter.notifyDataSetChanged();
							}
						}else
							Toast.makeText(getActivity(), "没有更多数据.", Toast.LENGTH_SHORT).show();
						pullToRefreshWaterFallView.onRefreshComplete();
					}
					@Override
					protected Object doInBackground() throws Exception {
						// Requests the page after the last one loaded; with page_id 2 it asks for page 3.
						// When the first load failed or brought no list, it asks for page 0.
						int page = data != null && data.info != null ? data.page_id + 1 : 0;
						if(getArguments().getString(BUNDELKEYKEY).equals(BUNDELKEYFOLLOW)){
							nextPage = APIManager.getInstance().get_person_follow(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),page);
						}else{
							nextPage = APIManager.getInstance().getPersonFans(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_ID),page);
						}
						return null;
					}
				};
				asyncTask.execute();
			}
		});
		
		return view;
	}

	@Override
	public void setNavigation() {
		getNavigationController().reSetNavigationStart();
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		// The navigation bar shows the person's image, a count text on the right and a title, all
		// read from the arguments.
		getApplication().DisplayImage(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_IMAGE), getNavigationController().getLeft2ImageView());
		getNavigationController().setRightText(getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYDATA_PERSON_COUNT));
		setCentreText(getArguments()!=null ?getArguments().getString(LikeHomeFragemt.BUNDLEIDKEYTITLE):"", null);
		getNavigationController().reSetNavigationEnd();
	}

	@Override
	public void reLoadView() {
		
	}
	
	/**
	 * Renders data.info as FriendCell rows, reusing a recycled cell when one is passed in. Each
	 * row's click listener reads the entry again by position when tapped.
	 */
	class ListAdapter extends BaseAdapter
	{
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FriendCell itemView;
			if (convertView == null) {
				itemView = new FriendCell(getActivity());
			} else {
				itemView = (FriendCell) convertView;
			}
			itemView.setData(data.info.get(position));
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyFragment fragment = new MyFragment();
					Bundle arg = new Bundle();
					// Follow entries carry the user's id in type_key, fan entries in user_id.
					if(getArguments().getString(BUNDELKEYKEY).equals(BUNDELKEYFOLLOW)){
						arg.putString(MyFragment.BUNDLEUSERIDKEY, data.info.get(position).type_key);
					}else{
						arg.putString(MyFragment.BUNDLEUSERIDKEY,data.info.get(position).user_id);
					}
					fragment.setArguments(arg);
					getNavigationController().push(fragment);
				}
			});
			return itemView;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			// Reports zero rows until a load has filled data with a non-null info list.
			return data!=null && data.info != null ? data.info.size():0;
		}
	}
}
