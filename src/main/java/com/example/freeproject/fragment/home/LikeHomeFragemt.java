/*
 * Shows a pull-to-refresh, multi-column list of products whose source is picked by the fragment
 * arguments: a search, one person's list or a category. onCreateView wires the views, then either
 * reattaches an adapter left over on this instance or loads page 0 in the background into the
 * shared data field. Pull-down refetches page 0 and replaces data, pull-up fetches page_id + 1 and
 * appends to it, and reLoadView refetches page 0. ListAdapter reads data on every call, so each
 * path changes data and then sets a new adapter or notifies the current one. All four loaders
 * repeat the same three-way branch on BUNDLEIDKEYDATA, and a value matching none of them fetches
 * nothing.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;

/**
 * 商品瀑布流列表，按搜索、用户或分类加载.
 */
public class LikeHomeFragemt extends BaseFragment {

    /**
     * Keys for the title, item id and item type; the id and type feed the search request and are
     * passed on unchanged to DiscoverCommentFragment.
     */
    public static String BUNDLEIDKEYTITLE = "BUNDLEIDKEYTITLE";
    public static String BUNDLEIDKEYID = "BUNDLEIDKEYID";
    public static String BUNDLEIDKEYTYPE = "BUNDLEIDKEYTYPE";

    /**
     * The value stored under BUNDLEIDKEYDATA is compared with equals against one of the three
     * constants below to choose the request; any other value leaves the result null.
     */
    public static String BUNDLEIDKEYDATA = "BUNDLEIDKEYDATA";
    public static String searchData = "searchData";
    public static String personData = "personData";
    public static String categoryData="categoryData";

    /**
     * Person id and type, and category id, go into the requests; the person image and count are
     * only read by setNavigation for the title bar.
     */
    public static String BUNDLEIDKEYDATA_PERSON_ID = "BUNDLEIDKEYDATA_PERSON_ID";
    public static String BUNDLEIDKEYDATA_CATEGORY_ID = "BUNDLEIDKEYDATA_CATEGORY_ID";
    public static String BUNDLEIDKEYDATA_PERSON_TYPE = "BUNDLEIDKEYDATA_PERSON_TYPE";
    public static String BUNDLEIDKEYDATA_PERSON_IMAGE = "BUNDLEIDKEYDATA_PERSON_IMAGE";
    public static String BUNDLEIDKEYDATA_PERSON_COUNT = "BUNDLEIDKEYDATA_PERSON_COUNT";

    MultiColumnListView multiColumnListView;
    /**
     * Current list plus its page_id, null until a load returns one. The first load and reLoadView
     * assign it in doInBackground, pull-down assigns it in doOnSuccess, and pull-up only appends
     * to it.
     */
    HomeProductionDataList data = null;
    /**
     * Its showed flag makes a tap on a cell or a user first close the floating buttons instead of
     * navigating.
     */
    SmartTouchView mSmartTouchView;
    PullToRefreshWaterFallView pullToRefreshWaterFallView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.like_home_fragment, container, false);
        pullToRefreshWaterFallView = (PullToRefreshWaterFallView) view.findViewById(R.id.fragment_like_homt_listView);
        mSmartTouchView = (SmartTouchView) view.findViewById(R.id.fragment_like_homt_smarttouch);
        mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
            @Override
            public void action() {
                getNavigationController().showApplyView();
            }
        });
        // Redraws the rows already in data through the adapter; no request is made.
        mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
            @Override
            public void go() {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        // BOTH turns on the pull-down and the pull-up callbacks registered below.
        pullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner MultiColumnListView is what receives the adapter and the scroll listener.
        multiColumnListView = pullToRefreshWaterFallView.getRefreshableView();
        FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
            @Override
            protected void doOnSuccess(Object o) {
                // The adapter is made only when a list came back; otherwise listAdapter stays null
                // and reLoadView creates it later.
                if (data != null && data.list != null) {
                    listAdapter = new ListAdapter();
                    multiColumnListView.setAdapter(listAdapter);
                }
            }

            @Override
            protected Object doInBackground() throws Exception {
                // The null check on the string comes before equals so a missing key skips the load
                // instead of throwing.
                if (getArguments() != null && getArguments().getString(BUNDLEIDKEYDATA) != null) {
                    if (getArguments().getString(BUNDLEIDKEYDATA).equals(searchData)) {
                        data = APIManager.getInstance().getSearchBySort(getArguments().getString(BUNDLEIDKEYID), 0, getArguments().getString(BUNDLEIDKEYTYPE));
                    } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(personData)) {
                        data = APIManager.getInstance().getPersonPList(0, getArguments().getString(BUNDLEIDKEYDATA_PERSON_ID), getArguments().getString(BUNDLEIDKEYDATA_PERSON_TYPE));
                    } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(categoryData)) {
                        data = APIManager.getInstance().get_category_info(0,getArguments().getString(BUNDLEIDKEYDATA_CATEGORY_ID));
                    }
                }
                return null;
            }
        };
        // When onCreateView runs again on this same instance, listAdapter and data still hold the
        // earlier rows, so they are reattached without a network call.
        if (listAdapter != null && data != null) {
            multiColumnListView.setAdapter(listAdapter);
        } else {
            freeAsyncTask.execute();
        }

        // Any change of scroll state, such as a drag starting, hides the floating buttons;
        // onScroll does nothing.
        multiColumnListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                mSmartTouchView.hideSmartButtonView();
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // OnRefreshListener2 gives separate callbacks for pulling from the top and from the
        // bottom.
        pullToRefreshWaterFallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

                    // Holds the page 0 result until doOnSuccess. If it stays null, data becomes
                    // null and the old adapter stays set, so its getCount reports 0 on the next
                    // redraw.
                    HomeProductionDataList tempHomeProductionDataList;

                    @Override
                    protected void doOnSuccess(Object o) {
                        // The page replaces data here, on the UI thread, where the adapter reads it.
                        data = tempHomeProductionDataList;
                        if (data != null && data.list != null) {
                            listAdapter = new ListAdapter();
                            multiColumnListView.setAdapter(listAdapter);
                        }
                        // On the success path the indicator is closed whether or not a list came
                        // back.
                        pullToRefreshWaterFallView.onRefreshComplete();
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        if (getArguments() != null && getArguments().getString(BUNDLEIDKEYDATA) != null) {
                            if (getArguments().getString(BUNDLEIDKEYDATA).equals(searchData)) {
                                tempHomeProductionDataList = APIManager.getInstance().getSearchBySort(getArguments().getString(BUNDLEIDKEYID), 0, getArguments().getString(BUNDLEIDKEYTYPE));
                            } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(personData)) {
                                tempHomeProductionDataList = APIManager.getInstance().getPersonPList(0, getArguments().getString(BUNDLEIDKEYDATA_PERSON_ID), getArguments().getString(BUNDLEIDKEYDATA_PERSON_TYPE));
                            } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(categoryData)) {
                                tempHomeProductionDataList = APIManager.getInstance().get_category_info(0,getArguments().getString(BUNDLEIDKEYDATA_CATEGORY_ID));
                            }
                        }
                        return null;
                    }
                };
                freeAsyncTask.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

                    HomeProductionDataList tempHomeProductionDataList;

                    @Override
                    protected void doOnSuccess(Object o) {
                        // Appends only a non-empty page, and page_id moves only then. Example:
                        // page_id 0, pull-up asks for page 1; 10 items arrive, the list grows by
                        // 10 and page_id becomes 1, so the next pull-up asks for 2. An empty page
                        // shows the toast and leaves page_id at 0, so the next pull-up asks for
                        // page 1 again.
                        if (tempHomeProductionDataList != null && tempHomeProductionDataList.list != null && tempHomeProductionDataList.list.size() > 0) {
                            data.list.addAll(tempHomeProductionDataList.list);
                            data.page_id++;
                            listAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
                        }
                        pullToRefreshWaterFallView.onRefreshComplete();
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        if (getArguments() != null && getArguments().getString(BUNDLEIDKEYDATA) != null) {
                            if (getArguments().getString(BUNDLEIDKEYDATA).equals(searchData)) {
                                // The page number is read from data, so this relies on an earlier
                                // load having set data.
                                tempHomeProductionDataList = APIManager.getInstance().getSearchBySort(getArguments().getString(BUNDLEIDKEYID), data.page_id + 1, getArguments().getString(BUNDLEIDKEYTYPE));
                            } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(personData)) {
                                tempHomeProductionDataList = APIManager.getInstance().getPersonPList(data.page_id + 1, getArguments().getString(BUNDLEIDKEYDATA_PERSON_ID), getArguments().getString(BUNDLEIDKEYDATA_PERSON_TYPE));
                            } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(categoryData)) {
                                tempHomeProductionDataList = APIManager.getInstance().get_category_info(data.page_id + 1,getArguments().getString(BUNDLEIDKEYDATA_CATEGORY_ID));
                            }
                        }
                        return null;
                    }
                };
                freeAsyncTask.execute();
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setNavigation() {
        // Navigation changes are made between reSetNavigationStart and reSetNavigationEnd.
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationController().pop();
            }
        });
        // Only the person source shows an avatar in the second left image view and the count as
        // right text; search and category skip both.
        if (!getArguments().getString(BUNDLEIDKEYDATA).equals(searchData)) {
            if (getArguments().getString(BUNDLEIDKEYDATA).equals(personData)) {
                getApplication().DisplayImage(getArguments().getString(BUNDLEIDKEYDATA_PERSON_IMAGE), getNavigationController().getLeft2ImageView());
                getNavigationController().setRightText(getArguments().getString(BUNDLEIDKEYDATA_PERSON_COUNT));
            }
        }
        // A missing argument bundle gives an empty centre title.
        setCentreText(getArguments() != null ? getArguments().getString(BUNDLEIDKEYTITLE) : "", null);
        // The literal is on the left of equals, so a missing type simply adds no discuss button.
        if ("2".equals(getArguments().getString(BUNDLEIDKEYTYPE))) {
            setRightButton2(getString(R.string.discuss), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The comment screen gets the same id and type this list was opened with.
                    DiscoverCommentFragment discoverCommentFragment = new DiscoverCommentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(BUNDLEIDKEYID, getArguments().getString(BUNDLEIDKEYID));
                    bundle.putString(BUNDLEIDKEYTYPE, getArguments().getString(BUNDLEIDKEYTYPE));
                    discoverCommentFragment.setArguments(bundle);
                    getNavigationController().push(discoverCommentFragment);
                }
            });
        }
        getNavigationController().reSetNavigationEnd();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void reLoadView() {
        // Shown with the same true flag as the first load, unlike the two pull tasks.
        FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
            @Override
            protected void doOnSuccess(Object o) {
                // Refetch page 0 into data and redraw through the adapter. When the first load
                // made none (it failed or came back without a list), it is made here.
                if (listAdapter == null) {
                    listAdapter = new ListAdapter();
                    multiColumnListView.setAdapter(listAdapter);
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            protected Object doInBackground() throws Exception {
                // Same branch as the first load; data is overwritten even when the new result is
                // null.
                if (getArguments() != null && getArguments().getString(BUNDLEIDKEYDATA) != null) {
                    if (getArguments().getString(BUNDLEIDKEYDATA).equals(searchData)) {
                        data = APIManager.getInstance().getSearchBySort(getArguments().getString(BUNDLEIDKEYID), 0, getArguments().getString(BUNDLEIDKEYTYPE));
                    } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(personData)) {
                        data = APIManager.getInstance().getPersonPList(0, getArguments().getString(BUNDLEIDKEYDATA_PERSON_ID), getArguments().getString(BUNDLEIDKEYDATA_PERSON_TYPE));
                    } else if (getArguments().getString(BUNDLEIDKEYDATA).equals(categoryData)) {
                        data = APIManager.getInstance().get_category_info(0,getArguments().getString(BUNDLEIDKEYDATA_CATEGORY_ID));
                    }
                }
                return null;
            }
        };
        freeAsyncTask.execute();
    }


    /**
     * Null until some load has produced a list; the Refresh callback checks for this before
     * notifying.
     */
    ListAdapter listAdapter = null;

    /**
     * Keeps no copy of the rows: each call reads the fragment's data field, so replacing or
     * appending to data only shows after notifyDataSetChanged or setAdapter.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when data or its list is null, so the list can be drawn before any load
            // finishes.
            return (data != null && data.list != null) ? data.list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The click handlers read data.list by position directly instead of going through
            // getItem or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WaterFallCell waterFallCell;
            // A recycled view is cast to WaterFallCell, which holds as long as this adapter is the
            // only one creating the list's cells.
            if (convertView == null) {
                waterFallCell = new WaterFallCell(getActivity());
            } else {
                waterFallCell = (WaterFallCell) convertView;
            }
            // Data and all three listeners are set on every call, so a recycled cell always points
            // at its current position.
            waterFallCell.setData(data.list.get(position));
            waterFallCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When LoginFirst returns true nothing else happens on this tap.
                    if (!FreeApplication.LoginFirst(getActivity())) {
                        // The first tap while the floating buttons are shown only hides them; a
                        // second tap opens the product detail.
                        if (mSmartTouchView.showed) {
                            mSmartTouchView.hideSmartButtonView();
                        } else {
                            ProductDetailFragment productDetailFragment = new ProductDetailFragment();
                            Bundle bundle = new Bundle();
                            // The product id from the row at this position is the only argument
                            // passed to the detail screen.
                            bundle.putString(ProductDetailFragment.BUNDLEIDKEY, data.list.get(position).id);
                            productDetailFragment.setArguments(bundle);
                            getNavigationController().push(productDetailFragment);
                        }
                    }
                }
            });
            // The web screen is pushed first and given the row's source URL afterwards; this
            // listener does no login or floating-button check.
            waterFallCell.setOnResourceCliekListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewFrament webViewFragment = new WebViewFrament();
                    getNavigationController().push(webViewFragment);
                    webViewFragment.setWebUrl(data.list.get(position).source);
                }
            });
            // Unlike the cell click, this path does not call LoginFirst before opening the
            // publisher's page.
            waterFallCell.setUserOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSmartTouchView.showed) {
                        mSmartTouchView.hideSmartButtonView();
                    } else {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        // The publisher_id of the row is handed to MyFragment under its own user
                        // id key.
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, data.list.get(position).publisher_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                }
            });
            return waterFallCell;
        }


    }


}
