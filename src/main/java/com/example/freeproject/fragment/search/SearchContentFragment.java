/*
 * Shows search results for the keyword passed in the fragment arguments, in three tabs: products
 * in a pull-to-refresh waterfall grid, and companies and users in a plain ListView. A tab click
 * restyles the three tab labels, swaps which list is visible, updates onSelectIndex and typeKey,
 * and then calls callData to load page 0 for that tab. Each load runs a FreeAsyncTask whose
 * doInBackground writes the API result into task-local temporaries. Its doOnSuccess then copies
 * those into the shared data fields and attaches a new adapter. Pulling the waterfall down reloads
 * page 0, and pulling it up appends the page after the page_id held in the current data.
 */
package com.example.freeproject.fragment.search;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.SearchCompanyList;
import com.example.freeproject.api.ao.SearchUserList;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.view.SearchCompanyCell;
import com.example.freeproject.view.SearchUserCell;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;

public class SearchContentFragment extends BaseFragment {

    /**
     * Argument key for the search keyword. Every load reads it from getArguments(), and
     * setNavigation puts it into the title.
     */
    public static String BUNDLEKEY_KEYWORD="BUNDLEKEY_KEYWORD";
    PullToRefreshWaterFallView mPullToRefreshWaterFallView;
    MultiColumnListView multiColumnListView;
    /**
     * Result pages, one per tab. Each stays null until the first load for its tab returns data. A
     * reload replaces it, and a pull-up extends its list in place.
     */
    HomeProductionDataList productionData=null;
    SearchUserList userData=null;
    SearchCompanyList companyData=null;
    /**
     * Adapters are rebuilt after each load. The product adapter is also kept so that onCreateView
     * can reattach it without fetching again.
     */
    ListAdapter listAdapter=null;
    UserListAdapter userListAdapter=null;
    CompanyListAdapter companyListAdapter=null;
    SmartTouchView mSmartTouchView;
    /**
     * Selected tab, 1 to 3. It is -1 until the first tab click, and with that value every load and
     * refresh takes the product branch.
     */
    int onSelectIndex=-1;
    TextView search_content_fragment_tab1;
    TextView search_content_fragment_tab2;
    TextView search_content_fragment_tab3;
    /**
     * Type sent with every API call. Tab clicks set it to product, company or member for tabs 1, 2
     * and 3.
     */
    public String typeKey="product";//member 人; company 公司；product 产品

    /**
     * One instance is created per tab label. All of them write the same fragment fields, so the
     * last click decides the selected tab.
     */
    class OnTabClick implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int onClickIndex=-1;
            switch (view.getId()){
                case R.id.search_content_fragment_tab1:
                    setStyle(search_content_fragment_tab1,true);
                    setStyle(search_content_fragment_tab2,false);
                    setStyle(search_content_fragment_tab3,false);
                    onClickIndex=1;
                    // Tab 1 shows the waterfall grid and hides the ListView. The null check skips
                    // the swap if the views have not been found yet.
                    if(mListView!=null&&mPullToRefreshWaterFallView!=null){
                        mListView.setVisibility(View.GONE);
                        mPullToRefreshWaterFallView.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.search_content_fragment_tab2:
                    setStyle(search_content_fragment_tab1,false);
                    setStyle(search_content_fragment_tab2,true);
                    setStyle(search_content_fragment_tab3,false);
                    onClickIndex=2;
                    if(mListView!=null&&mPullToRefreshWaterFallView!=null){
                        // Tabs 2 and 3 share mListView. The adapter callData sets on it decides
                        // whether companies or users appear.
                        mListView.setVisibility(View.VISIBLE);
                        mPullToRefreshWaterFallView.setVisibility(View.GONE);
                    }
                    break;
                case R.id.search_content_fragment_tab3:
                    setStyle(search_content_fragment_tab1,false);
                    setStyle(search_content_fragment_tab2,false);
                    setStyle(search_content_fragment_tab3,true);
                    onClickIndex=3;
                    if(mListView!=null&&mPullToRefreshWaterFallView!=null){
                        mListView.setVisibility(View.VISIBLE);
                        mPullToRefreshWaterFallView.setVisibility(View.GONE);
                    }
                    break;
            }
            // Only a change of tab triggers a load; clicking the tab that is already selected just
            // restyles the labels. For example, from -1 a click on tab 2 sets index 2 and typeKey
            // company and calls callData, and a second click on tab 2 loads nothing.
            if(onClickIndex!=onSelectIndex){
                onSelectIndex=onClickIndex;
                switch (onSelectIndex){
                    case 1:
                        typeKey="product";
                        break;
                    case 2:
                        typeKey="company";
                        break;
                    case 3:
                        typeKey="member";
                        break;
                }
                // The index and typeKey are set before this call because callData's background
                // step reads both when it runs.
                callData();
            }
        }
    }

    public static String BUNDLEIDKEYID="BUNDLEIDKEYID";
    public static String BUNDLEIDKEYTYPE="BUNDLEIDKEYTYPE";
    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout holds both lists, the waterfall grid and the plain ListView, plus the
        // SmartTouchView overlay.
        super.onCreateView(inflater,container,savedInstanceState);
        View view=inflater.inflate(R.layout.search_content_fragment,container,false);
        mPullToRefreshWaterFallView=(PullToRefreshWaterFallView)view.findViewById(R.id.fragment_search_content_listView);
        mSmartTouchView=(SmartTouchView)view.findViewById(R.id.fragment_search_content_smarttouch);
        mListView=(ListView)view.findViewById(R.id.search_content_listview);
        // The SmartTouchView panel is opened by a long-press on a product cell. Its apply action
        // asks the navigation controller for the apply view.
        mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
            @Override
            public void action() {
                getNavigationController().showApplyView();
            }
        });

        // The panel's refresh callback redraws only the product grid; the user and company
        // adapters are not notified.
        mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
            @Override
            public void go() {
                if(listAdapter!=null){
                    listAdapter.notifyDataSetChanged();
                }
            }
        });


        search_content_fragment_tab1=(TextView)view.findViewById(R.id.search_content_fragment_tab1);
        search_content_fragment_tab2=(TextView)view.findViewById(R.id.search_content_fragment_tab2);
        search_content_fragment_tab3=(TextView)view.findViewById(R.id.search_content_fragment_tab3);
        search_content_fragment_tab1.setOnClickListener(new OnTabClick());
        search_content_fragment_tab2.setOnClickListener(new OnTabClick());
        search_content_fragment_tab3.setOnClickListener(new OnTabClick());

        // BOTH enables pull-down, which reloads page 0, and pull-up, which fetches the next page.
        mPullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
        multiColumnListView=mPullToRefreshWaterFallView.getRefreshableView();
        // If onCreateView runs again while this instance still holds product data and its adapter,
        // the grid is reattached without a network call. Otherwise page 0 is loaded for the
        // current index. Only the product fields are checked here.
        if(listAdapter!=null&&productionData!=null){
            multiColumnListView.setAdapter(listAdapter);
        }else{
            callData();
        }

        // Any change in scroll state, such as the start or end of a fling, hides the long-press
        // panel.
        multiColumnListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                mSmartTouchView.hideSmartButtonView();
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // OnRefreshListener2 gives separate callbacks for the two pull directions.
        mPullToRefreshWaterFallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                // Pull-down always asks for page 0, so the result replaces the held data rather
                // than extending it.
                FreeAsyncTask<Void,Void,Object> asyncTask=new FreeAsyncTask<Void,Void,Object>(getMainActivity(),true) {
                    // Written on the background thread and read in doOnSuccess. A new task is
                    // built per pull, so these start null each time.
                    HomeProductionDataList tempHomeProductionDataList;
                    SearchUserList tempUserList;
                    @Override
                    protected void doOnSuccess(Object result) {
                        // The page fetched in the background replaces the data here, on the main
                        // thread, before the adapter is rebuilt. Tab 3 results go to mListView.
                        // Every other index goes to the waterfall view.
                        if(onSelectIndex==3){
                            // A null fetch result keeps the previous list, and the adapter is
                            // still rebuilt over it.
                            if(tempUserList!=null){
                                userData=tempUserList;
                            }
                            if(userData!=null&&userData.info!=null){
                                userListAdapter=new UserListAdapter();
                                mListView.setAdapter(userListAdapter);
                            }
                        }else{
                            if(tempHomeProductionDataList!=null){
                                productionData=tempHomeProductionDataList;
                            }
                            if(productionData!=null&&productionData.list!=null){
                                listAdapter=new ListAdapter();
                                multiColumnListView.setAdapter(listAdapter);
                            }
                        }
                        // Ends the pull indicator on every success path, including when nothing
                        // was fetched.
                        mPullToRefreshWaterFallView.onRefreshComplete();
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        // With no arguments or no keyword, no request is made and doOnSuccess
                        // keeps the current data.
                        if(getArguments()!=null&&getArguments().getString(BUNDLEKEY_KEYWORD)!=null){
                            if(onSelectIndex==3){
                                tempUserList= APIManager.getInstance().get_user_list(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                            }else{
                                tempHomeProductionDataList= APIManager.getInstance().public_product_list(0,getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                            }
                        }
                        return null;
                    }
                };
                asyncTask.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                // Reads page_id from the list already held; with no first page loaded nothing is
                // fetched and the no-data toast shows.
                FreeAsyncTask<Void,Void,Object> asyncTask=new FreeAsyncTask<Void,Void,Object>(getMainActivity(),false) {
                    HomeProductionDataList tempHomeProductionDataList;
                    SearchUserList tempUserList;
                    @Override
                    protected void doOnSuccess(Object result) {
                        if(onSelectIndex==3){
                            // An empty or null user page is ignored without a message, unlike the
                            // product branch below, which shows a toast.
                            if(tempUserList!=null&&tempUserList.info!=null&&tempUserList.info.size()>0){
                                // The new rows are appended and page_id is advanced, so the next
                                // pull-up asks for one page further. For example, held page_id 2
                                // leads to a request for 3; if that page returns rows and page_id
                                // 3, the following pull-up requests 4.
                                userData.info.addAll(tempUserList.info);
                                userData.page_id=tempUserList.page_id;
                                userListAdapter.notifyDataSetChanged();
                            }
                        }else{
                            if(tempHomeProductionDataList!=null&&tempHomeProductionDataList.list!=null&&tempHomeProductionDataList.list.size()>0){
                                // Appends in place to the list the current adapter already reads,
                                // so notifyDataSetChanged is enough and scroll position is kept.
                                productionData.list.addAll(tempHomeProductionDataList.list);
                                productionData.page_id=tempHomeProductionDataList.page_id;
                                listAdapter.notifyDataSetChanged();
                            }else{
                                // Shown both when the next page came back empty and when no
                                // request was made because productionData was still null.
                                Toast.makeText(getActivity(),getString(R.string.tips_no_data),Toast.LENGTH_SHORT).show();
                            }
                        }
                        mPullToRefreshWaterFallView.onRefreshComplete();
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        if(onSelectIndex==3){
                            // The page number sent is derived from the page_id stored with the
                            // last page that was loaded or appended.
                            tempUserList=APIManager.getInstance().get_user_list(userData.page_id+1,getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                        }else if(productionData!=null){
                            tempHomeProductionDataList= APIManager.getInstance().public_product_list(productionData.page_id+1,getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void reLoadView() {

    }

    @Override
    public void setNavigation() {
        // The title and button changes are made between reSetNavigationStart and
        // reSetNavigationEnd.
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back,new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Back pops this fragment off the navigation controller's stack.
                getNavigationController().pop();
            }
        });
        // The title is the search_search_word string with its *** placeholder replaced by the
        // keyword. None of this file's tab clicks set typeKey to product2, so after any tab click
        // the title is always set.
        if(!typeKey.equals("product2")){
            setCentreText(getString(R.string.search_search_word).replace("***", getArguments().getString(BUNDLEKEY_KEYWORD)), null);
        }
        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Feeds the product grid from productionData.list, and getCount returns 0 while no list is
     * loaded. getItem and getItemId return null and 0, so every lookup indexes the list by
     * position.
     */
    class ListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(productionData==null||productionData.list==null){
                return 0;
            }
            return productionData.list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WaterFallCell waterFallCell=null;
            // A recycled view can be cast directly because this adapter only ever creates
            // WaterFallCell views.
            if(convertView==null){
                waterFallCell=new WaterFallCell(getActivity());
            }else{
                waterFallCell=(WaterFallCell)convertView;
            }
            waterFallCell.setData(productionData.list.get(position));

            // The listeners are set again on each bind so that they capture this binding's
            // position rather than the one a recycled cell last showed.
            waterFallCell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Shows the action panel for this item. Returning true consumes the
                    // long-press, so no click follows it.
                    mSmartTouchView.showSmartButtonView(productionData.list.get(position));
                    return true;
                }
            });

            waterFallCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click goes on only when LoginFirst returns false. Then a tap first
                    // closes an open action panel, and only a tap with the panel closed opens the
                    // product detail.
                    if(!FreeApplication.LoginFirst(getActivity())){
                        if(mSmartTouchView.showed){
                            mSmartTouchView.hideSmartButtonView();
                        }else{
                            ProductDetailFragment productDetailFragment=new ProductDetailFragment();
                            Bundle bundle=new Bundle();
                            // The detail fragment receives the product id under its own argument
                            // key.
                            bundle.putString(ProductDetailFragment.BUNDLEIDKEY,productionData.list.get(position).id);
                            productDetailFragment.setArguments(bundle);
                            getNavigationController().push(productDetailFragment);
                        }
                    }
                }
            });

            // The publisher's profile opens without the login check used by the cell click.
            waterFallCell.setUserOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFragment myFragment=new MyFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString(MyFragment.BUNDLEUSERIDKEY,productionData.list.get(position).publisher_id);
                    myFragment.setArguments(bundle);
                    getNavigationController().push(myFragment);
                }
            });

            return waterFallCell;
        }
    }


    /**
     * Feeds the user tab's ListView from userData.info. As in the product adapter, getItem and
     * getItemId return null and 0.
     */
    class UserListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(userData==null||userData.info==null){
                return 0;
            }
            return userData.info.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchUserCell userCell;
            if(convertView==null){
                userCell=new SearchUserCell(getActivity());
            }else{
                userCell=(SearchUserCell)convertView;
            }
            // Each bind sets a new click listener, so a recycled cell opens the profile of the
            // user now at its position.
            userCell.setData(userData.info.get(position));
            userCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFragment myFragment=new MyFragment();
                    Bundle bundle=new Bundle();
                    // The user's own id is passed as the profile argument.
                    bundle.putString(MyFragment.BUNDLEUSERIDKEY,userData.info.get(position).id);
                    myFragment.setArguments(bundle);
                    getNavigationController().push(myFragment);
                }
            });
            return userCell;
        }
    }

    /**
     * Feeds the company tab's ListView from companyData.info. A click opens the profile screen
     * using the company's user_id rather than an id of the company itself.
     */
    class CompanyListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            if(companyData==null||companyData.info==null){
                return 0;
            }
            return companyData.info.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchCompanyCell comCell;
            if(convertView==null){
                comCell=new SearchCompanyCell(getActivity());
            }else{
                comCell=(SearchCompanyCell)convertView;
            }
            // The company row's data is bound the same way as the user row, with one listener set
            // per bind.
            comCell.setData(companyData.info.get(position));
            comCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFragment myFragment=new MyFragment();
                    Bundle bundle=new Bundle();
                    bundle.putString(MyFragment.BUNDLEUSERIDKEY,companyData.info.get(position).user_id); //用户id
                    myFragment.setArguments(bundle);
                    getNavigationController().push(myFragment);
                }
            });
            return comCell;
        }
    }

    /**
     * A selected tab gets the plain drawable for its position (left, centre or right) and white
     * text. An unselected tab gets the _on drawable and the theme_button colour. The drawable is
     * chosen by view id, so for any other view only the text colour changes.
     */
    private void setStyle(TextView textView,boolean select){
        if(select){
            if(textView.getId()==R.id.search_content_fragment_tab1){
                textView.setBackgroundResource(R.drawable.back_left);
            }
            if(textView.getId()==R.id.search_content_fragment_tab2){
                textView.setBackgroundResource(R.drawable.back_center);
            }
            if(textView.getId()==R.id.search_content_fragment_tab3){
                textView.setBackgroundResource(R.drawable.back_right);
            }
            textView.setTextColor(getResources().getColor(R.color.fontcolor_white));
        }else{
            if(textView.getId()==R.id.search_content_fragment_tab1){
                textView.setBackgroundResource(R.drawable.back_left_on);
            }
            if(textView.getId()==R.id.search_content_fragment_tab2){
                textView.setBackgroundResource(R.drawable.back_center_on);
            }
            if(textView.getId()==R.id.search_content_fragment_tab3){
                textView.setBackgroundResource(R.drawable.back_right_on);
            }
            textView.setTextColor(getResources().getColor(R.color.theme_button));
        }
    }

    /**
     * Loads page 0 for the current tab. The page is fetched on the background thread, and the data
     * fields are replaced and the adapters created and attached only in doOnSuccess.
     */
    private void callData(){
        // The three temporaries are fields of this task instance, so concurrent loads from quick
        // tab switches do not share them.
        FreeAsyncTask<Void,Void,Object> asyncTask=new FreeAsyncTask<Void,Void,Object>(getMainActivity(),true) {
            HomeProductionDataList tempHomeProductionDataList;
            SearchUserList tempUserList;
            SearchCompanyList tempCompanyList;
            @Override
            protected void doOnSuccess(Object result) {
                // All three temporaries are copied, but only the one for the index seen in
                // doInBackground was fetched. The others stay null and leave their tab's existing
                // data untouched.
                if(tempUserList!=null){
                    userData=tempUserList;
                }
                if(tempCompanyList!=null){
                    companyData=tempCompanyList;
                }
                if(tempHomeProductionDataList!=null){
                    productionData=tempHomeProductionDataList;
                }
                // Index 2 or 3 attaches to mListView. Every other value, including the initial -1,
                // attaches to the product grid. The index is read again here, so a tab switch
                // during the fetch chooses the target list.
                if(onSelectIndex==3){
                    if(userData!=null&&userData.info!=null){
                        userListAdapter=new UserListAdapter();
                        mListView.setAdapter(userListAdapter);
                    }
                }else if(onSelectIndex==2){
                    if(companyData!=null&&companyData.info!=null){
                        companyListAdapter=new CompanyListAdapter();
                        mListView.setAdapter(companyListAdapter);
                    }
                }else{
                    if(productionData!=null&&productionData.list!=null){
                        listAdapter=new ListAdapter();
                        multiColumnListView.setAdapter(listAdapter);
                    }
                }
            }

            @Override
            protected Object doInBackground() throws Exception {
                if(getArguments()!=null&&getArguments().getString(BUNDLEKEY_KEYWORD)!=null){
                    // The branch picks one of three endpoints. Each gets page 0, the keyword and
                    // the typeKey current at the time it runs.
                    if(onSelectIndex==3){
                        tempUserList= APIManager.getInstance().get_user_list(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                        Log.i("cp_guang_getUser",tempUserList.toString());
                    }else if(onSelectIndex==2){
                        tempCompanyList= APIManager.getInstance().get_company_list(0, getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                        Log.i("cp_guang_getComSize",tempCompanyList.toString());
                    }else{
                        tempHomeProductionDataList= APIManager.getInstance().public_product_list(0,getArguments().getString(BUNDLEKEY_KEYWORD),typeKey);
                    }
                }
                return null;
            }
        };
        // doInBackground runs first, and then doOnSuccess applies its result to the views.
        asyncTask.execute();
    }
}
