/*
 * Shows two tabs, each a ListView of SearchTitleCell rows filled from
 * APIManager.getSearchPostList("2"); the tab buttons switch which list is visible and swap their
 * own backgrounds and text colours. Both loaders, started from onCreateView, write the same data
 * field, and both adapters read that field when they count or draw rows, so both show the list
 * that was fetched last. A row tap in the first list opens SearchContentFragment for that entry's
 * name and id; a row tap in the second opens DiscoverCommentFragment for its id.
 */
package com.example.freeproject.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.search.SearchContentFragment;
import com.example.freeproject.view.SearchTitleCell;
import com.gdtfair.app.R;

import java.util.List;

public class DiscoverFragment extends BaseFragment {
	/**
	 * Shared by both lists and both loaders; it is null until a load finishes, and getCount then
	 * returns 0.
	 */
	List<SearchAo> data;
	private ListView listView;
	private TextView productTextView;
	private TextView discussTextView;
	private ListView discover_fragment_listview_discussListView;
	private void loadData(){
		FreeAsyncTask<Void, Void, Object>task = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				// A null result leaves the list without an adapter.
				if (result != null) {
					listView.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							View searchTitleCell;
							// A recycled row is already a SearchTitleCell; otherwise a new one is
							// made.
							if (convertView != null) {
								searchTitleCell = (SearchTitleCell) convertView;
							}else {
								searchTitleCell = new SearchTitleCell(getActivity());
								
							}
						// A new listener is made on each bind and captures this position; it reads
						// data when tapped, so it uses whatever list data holds at that moment.
						View.OnClickListener rowClick = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								SearchContentFragment searchContentFragment = new SearchContentFragment();
								// The entry's name is the keyword, with its id, type "2" and
								// typeKey "product2".
								searchContentFragment.typeKey =  "product2";
								Bundle b = new Bundle();
								b.putString(SearchContentFragment.BUNDLEKEY_KEYWORD,data.get(position).name);
								b.putString(SearchContentFragment.BUNDLEIDKEYID, data.get(position).id);
								b.putString(SearchContentFragment.BUNDLEIDKEYTYPE, "2");
								searchContentFragment.setArguments(b);
								getNavigationController().push(searchContentFragment);
							}
						};
						// The same listener is set on the whole cell and also handed to
						// setSearchTitleCellMoed.
						searchTitleCell.setOnClickListener(rowClick);
							((SearchTitleCell)searchTitleCell).setSearchTitleCellMoed(SearchTitleCell.SearchTitleCellMoed.Content, data.get(position),rowClick);
							return searchTitleCell;
						}
						@Override
						public Object getItem(int arg0) {
							return null;
						}
						@Override
						public long getItemId(int arg0) {
							return 0;
						}
						@Override
						public int getCount() {
							return data != null?data.size() : 0;
						}
					});
				}
			}
			@Override
			protected Object doInBackground() throws Exception {
				// Assigns data on the background thread before returning it; loadDiscussData
				// assigns the same field.
				data = APIManager.getInstance().getSearchPostList("2");
				return data;
			}
			
		};
		task.execute();
		
	}
	private void loadDiscussData(){
		FreeAsyncTask<Void, Void, Object>task = new FreeAsyncTask<Void, Void, Object>(
				getMainActivity(), true) {
			@Override
			protected void doOnSuccess(Object result) {
				if (result != null) {
					discover_fragment_listview_discussListView.setAdapter(new BaseAdapter() {
						
						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							View searchTitleCell;
							if (convertView != null) {
								searchTitleCell = (SearchTitleCell) convertView;
							}else {
								searchTitleCell = new SearchTitleCell(getActivity());
							}
						View.OnClickListener rowClick = new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DiscoverCommentFragment discoverCommentFragment = new DiscoverCommentFragment();
								Bundle bundle = new Bundle();
								// Only the id and type "2" are passed, stored under
								// SearchContentFragment's key constants.
								bundle.putString(SearchContentFragment.BUNDLEIDKEYID, data.get(position).id);
								bundle.putString(SearchContentFragment.BUNDLEIDKEYTYPE, "2");
								discoverCommentFragment.setArguments(bundle);
								getNavigationController().push(discoverCommentFragment);
							}
						};
						searchTitleCell.setOnClickListener(rowClick);
							((SearchTitleCell)searchTitleCell).setSearchTitleCellMoed(SearchTitleCell.SearchTitleCellMoed.Content, data.get(position),rowClick);
							return searchTitleCell;
						}
						@Override
						public Object getItem(int arg0) {
									return null;
								}
								@Override
								public long getItemId(int arg0) {
									return 0;
								}
								@Override
								public int getCount() {
									return data != null?data.size() : 0;
								}
					});
				}
			}
			@Override
			protected Object doInBackground() throws Exception {
				data = APIManager.getInstance().getSearchPostList("2");
				return data;
			}
		};
		task.execute();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated against container without attaching to it, so the layout's own parameters
		// apply.
		View view = inflater.inflate(R.layout.discover_fragment, container, false);
		listView = (ListView)view.findViewById(R.id.discover_fragment_listview);
		productTextView = (TextView) view.findViewById(R.id.productTextView);
		discussTextView = (TextView) view.findViewById(R.id.discussTextView);
		discover_fragment_listview_discussListView = (ListView) view.findViewById(R.id.discover_fragment_listview_discuss);
		productTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Product tab: shows the first list, hides the discussion list, and gives this
				// button the selected look (back_left, white text) and the other button the
				// unselected one.
				listView.setVisibility(View.VISIBLE);
				discover_fragment_listview_discussListView.setVisibility(View.GONE);
				productTextView.setBackgroundResource(R.drawable.back_left);
				discussTextView.setBackgroundResource(R.drawable.back_right_on);
				productTextView.setTextColor(getResources().getColor(R.color.background_white));
				discussTextView.setTextColor(getResources().getColor(R.color.theme_button));
				}
		});
		
		discussTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Discussion tab: the opposite of the product tab, showing the discussion list and
				// swapping the two buttons' looks.
				listView.setVisibility(View.GONE);
				discover_fragment_listview_discussListView.setVisibility(View.VISIBLE);
				discussTextView.setBackgroundResource(R.drawable.back_right);
				productTextView.setBackgroundResource(R.drawable.back_left_on);
				discussTextView.setTextColor(getResources().getColor(R.color.background_white));
				productTextView.setTextColor(getResources().getColor(R.color.theme_button));
			}
		});
		// Both loads start after every view has been found, since their success callbacks set
		// adapters on listView and discover_fragment_listview_discussListView.
		loadData();
		loadDiscussData();
		return view;
	}

	@Override
	public void reLoadView() {
		
	}

	@Override
	public void setNavigation() {
		// Title and back button are set between reSetNavigationStart and reSetNavigationEnd; the
		// back button calls pop on the navigation controller.
		getNavigationController().reSetNavigationStart();
		setCentreText(getString(R.string.exhibition_hall_distribution), null);
		setLeftButton(R.drawable.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNavigationController().pop();
			}
		});
		getNavigationController().reSetNavigationEnd();
	}

}
