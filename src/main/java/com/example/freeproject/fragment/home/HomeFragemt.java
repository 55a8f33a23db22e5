/*
 * Shows the home screen: a pull-to-refresh product list in several columns, with a header that
 * holds an auto-rotating banner pager, a downloaded ad image and a row of page dots. onCreateView
 * wires everything up. Unless an adapter and data already exist, it loads page 0 in the
 * background, and the header and ListAdapter are built only after that load succeeds. The data
 * field feeds the list adapter, the banner adapter and the rotation timer. Pull-down replaces it
 * and pull-up extends it. The page-change listener, the banner tap handler and autoChangeBanner
 * all share curentIndex, so they agree on which banner is current.
 */
package com.example.freeproject.fragment.home;

import PullToRefreshListView.PullToRefreshBase;
import PullToRefreshListView.PullToRefreshWaterFallView;

import Tools.ScienTools;

import WaterFallListView.MultiColumnListView;
import WaterFallListView.internal.PLA_AbsListView;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.fragment.AdWebViewFrament;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.util.NewAdConst;
import com.example.freeproject.view.BannerViewPager;
import com.example.freeproject.view.SmartTouchView;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class HomeFragemt extends BaseFragment {

    SmartTouchView mSmartTouchView;
    PullToRefreshWaterFallView pullToRefreshWaterFallView;
    MultiColumnListView multiColumnListView;
    /**
     * Stays null until the first load finishes. It lives on the fragment instance rather than the
     * view, so it outlives onDestroyView, and that lets onCreateView reuse it instead of loading
     * again.
     */
    HomeProductionDataList data = null;
    ImageView mAdImageView;
    ListAdapter listAdapter = null;
    BannerViewPager home_viewpager;
    LinearLayout linearLayout;
    /**
     * Index of the banner shown or about to be shown. onPageSelected writes it after swipes, and
     * autoChangeBanner writes it on each tick, wrapping to 0 after the last banner.
     */
    private int curentIndex;

    /**
     * Starts the background download of the image at adImageUrl. DownloadTask.onPostExecute
     * applies the result to the mAdImageView field, so that field must already be set when the
     * task finishes.
     */
    public void setAdImageView(ImageView imageView, String adImageUrl) {
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(adImageUrl);
    }

    /**
     * 加载网络图片
     */
    class DownloadTask extends AsyncTask<String, Integer, Drawable> {
        int id;

        /**
         * Runs off the UI thread. It opens the URL, decodes the stream into a Drawable and closes
         * the stream in the finally block, even when decoding throws. A malformed URL or an I/O
         * error is only printed, and the method then returns null.
         */
        @Override
        protected Drawable doInBackground(String... params) {
            Log.e("当前线程：", "" + Thread.currentThread().getName());
            Drawable drawable = null;
            try {
                InputStream in = new URL(params[0]).openStream();
                try {
                    drawable = Drawable.createFromStream(in, "newAd.jpg");
                } finally {
                    in.close();
                }
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return drawable;
        }

        /**
         * Runs on the UI thread. The drawable may be null after a failed download, which leaves
         * the view empty, but the click listener that opens the ad page in AdWebViewFrament is
         * attached in either case.
         */
        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            mAdImageView.setImageDrawable(result);
            mAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdWebViewFrament webViewFragment = new AdWebViewFrament();
                    getNavigationController().push(webViewFragment);
                    webViewFragment.setWebUrl(NewAdConst.webViewUrl);
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        pullToRefreshWaterFallView = (PullToRefreshWaterFallView) rootView.findViewById(R.id.fragment_homt_listView);
        mSmartTouchView = (SmartTouchView) rootView.findViewById(R.id.fragment_homt_smarttouch);

        // The apply action opens the navigation controller's apply view. The refresh action only
        // redraws the current list and fetches nothing.
        mSmartTouchView.setGotoApply(new SmartTouchView.GotoApply() {
            @Override
            public void action() {
                getNavigationController().showApplyView();
            }
        });
        mSmartTouchView.setRefresh(new SmartTouchView.Refresh() {
            @Override
            public void go() {
                if(listAdapter!=null){
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        // BOTH enables both gestures: pull-down goes to onPullDownToRefresh and pull-up goes to
        // onPullUpToRefresh below.
        pullToRefreshWaterFallView.setMode(PullToRefreshBase.Mode.BOTH);
        multiColumnListView = pullToRefreshWaterFallView.getRefreshableView();

        // doInBackground stores the result directly into data and returns null, so doOnSuccess
        // reads the field rather than its argument. The whole header and the adapter are skipped
        // when data or data.list is null.
        FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

            @Override
            protected void doOnSuccess(Object object) {
                if (data != null && data.list != null) {
                    PagerAdapter pagerAdapter = new PagerAdapter() {

                        @Override
                        public boolean isViewFromObject(View view, Object object) {
                            return view == object;
                        }

                        @Override
                        public int getCount() {
                            return data.banner != null ? data.banner.size() : 0;
                        }

                        // Creates a banner view only when the container has no child at this
                        // index, then returns that child. destroyItem removes nothing, so each
                        // page's view stays in the container and later calls return it again.
                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            if (container.getChildAt(position) == null) {
                                ImageView img = new ImageView(getActivity());
                                img.setScaleType(ImageView.ScaleType.FIT_XY);

                                img.setImageBitmap(null);
                                getApplication().DisplayImage(data.banner.get(position).pic_url, img);
                                container.addView(img);
                            }
                            return container.getChildAt(position);
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position,
                                                Object object) {

                        }
                    };

                    // The pager exists from here on, so autoChangeBanner can start the 5-second
                    // rotation loop right away.
                    home_viewpager = new BannerViewPager(getActivity());
                    home_viewpager.setAdapter(pagerAdapter);
                    home_viewpager.setListView(multiColumnListView);
                    autoChangeBanner();
                    home_viewpager.setOnTouchListener(new View.OnTouchListener() {
                        private float lastX;
                        private float lastY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                // Records where the finger landed, so that ACTION_UP can measure
                                // how far it moved.
                                case MotionEvent.ACTION_DOWN:
                                    lastX = event.getX();
                                    lastY = event.getY();
                                    break;

                                case MotionEvent.ACTION_UP:
                                    Log.e("XKL home_viewpager", Math.abs(lastX - event.getX()) + "  " + Math.abs(lastY - event.getY()));
                                    // A touch counts as a tap only if it moved less than 100 px on
                                    // both axes. Anything larger is a swipe and opens nothing, and
                                    // so does a tap while no banner is at curentIndex.
                                    if (Math.abs(lastX - event.getX()) < 100 && Math.abs(lastY - event.getY()) < 100 && curentIndex < data.banner.size()) {
                                        Log.e("XKL home_viewpager", "" + curentIndex + ":" + data.banner.get(curentIndex).red_url);
                                        WebViewFrament webViewFragment = new WebViewFrament();
                                        getNavigationController().push(webViewFragment);
                                        webViewFragment.setWebUrl(data.banner.get(curentIndex).red_url);
                                    }
                                    break;
                            }
                            // performClick runs for every event that reaches this listener, not
                            // only for taps. Returning false leaves the event unconsumed, so the
                            // ViewPager still handles it and swipes keep working.
                            v.performClick();
                            return false;
                        }
                    });


                    home_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        // After a swipe, a later tap opens the banner actually on screen and the
                        // timer continues from it. The dots are then redrawn for the new page.
                        @Override
                        public void onPageSelected(int position) {
                            curentIndex = position;
                            setPoint(position, data.banner.size());
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }

                    });
                    // The pager is 175 dp tall inside a 240 dp header. It has no alignment rule,
                    // so it sits at the top.
                    home_viewpager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScienTools.getInstance().Dp2Px(175)));
                    RelativeLayout rela = new RelativeLayout(getActivity());
                    PLA_AbsListView.LayoutParams abParams = new PLA_AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScienTools.getInstance().Dp2Px(240));
                    rela.setLayoutParams(abParams);
                    rela.addView(home_viewpager);
                    // The 60 dp ad image is aligned to the header bottom, so it spans 180 to 240
                    // dp from the top, just under the 175 dp pager, with 5 dp between them.
                    mAdImageView = new ImageView(getActivity());
                    RelativeLayout.LayoutParams imgP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScienTools.getInstance().Dp2Px(60));
                    mAdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imgP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    mAdImageView.setLayoutParams(imgP);
                    rela.addView(mAdImageView);
                    setAdImageView(mAdImageView, NewAdConst.adViewUrl);
                    // The dot row is bottom-aligned and centred with a 75 dp bottom margin. Its
                    // bottom edge therefore sits 165 dp from the header top, over the lower part
                    // of the banners.
                    linearLayout = new LinearLayout(getActivity());
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rela.addView(linearLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    ((RelativeLayout.LayoutParams) linearLayout.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    linearLayout.setGravity(Gravity.CENTER);
                    linearLayout.setBackgroundResource(R.drawable.round_back_ground_alpha_99ffffff);
                    ((RelativeLayout.LayoutParams) linearLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    ((RelativeLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, ScienTools.getInstance().Dp2Px(75));
                    // As a list header the banner block scrolls away with the products. The dots
                    // are drawn for banner 0 before the adapter is attached.
                    multiColumnListView.addHeaderView(rela);
                    setPoint(0, data.banner.size());
                    listAdapter = new ListAdapter();
                    multiColumnListView.setAdapter(listAdapter);

                }

            }

            @Override
            protected Object doInBackground() throws Exception {
                data = APIManager.getInstance().getHomeList(0);
                return null;
            }
        };
        // The branch is taken when the view is rebuilt on this same instance after an earlier
        // load, and the existing adapter is reattached without a request.
        if (listAdapter != null && data != null) {
            multiColumnListView.setAdapter(listAdapter);
        } else {
            asyncTask.execute();
        }


        // Any change of scroll state hides the smart touch buttons. onScroll does nothing.
        multiColumnListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView absListView, int scrollState) {
                mSmartTouchView.hideSmartButtonView();
            }

            @Override
            public void onScroll(PLA_AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        pullToRefreshWaterFallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<MultiColumnListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                // Pull-down reloads page 0 and replaces the adapter. The banner header is kept, and
                // its pager is told that the banners changed.
                FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

                    @Override
                    protected void doOnSuccess(Object object) {
                        // The new page replaces data here, on the UI thread, so the adapters never
                        // see it before they are told.
                        data = (HomeProductionDataList) object;
                        if (data != null && data.list != null) {
                            listAdapter = new ListAdapter();
                            multiColumnListView.setAdapter(listAdapter);
                        }
                        if (home_viewpager != null) {
                            home_viewpager.getAdapter().notifyDataSetChanged();
                        }
                        // Called at the end of this success handler whether or not a new adapter
                        // was set, so the pull-down indicator always stops here.
                        pullToRefreshWaterFallView.onRefreshComplete();

                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        return APIManager.getInstance().getHomeList(0);
                    }
                };

                asyncTask.execute();
            }

            // Requests the page after data.page_id; when page_id is 2, page 3 is requested and
            // appended. page_id advances only when the reply has items, so after an empty reply
            // the next pull asks for the same page again.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<MultiColumnListView> refreshView) {
                FreeAsyncTask<Void, Void, Object> asyncTask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), false) {

                    @Override
                    protected void doOnSuccess(Object object) {
                        HomeProductionDataList tempData = (HomeProductionDataList) object;
                        if (tempData.list.size() > 0) {
                            data.list.addAll(tempData.list);
                            data.page_id = tempData.page_id;
                            listAdapter.notifyDataSetChanged();
                        } else {
                            {
                                // An empty page changes nothing in data and only shows the no-data
                                // tip.
                                Toast.makeText(getActivity(), getString(R.string.tips_no_data), Toast.LENGTH_SHORT).show();
                            }
                        }
                        pullToRefreshWaterFallView.onRefreshComplete();

                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        return APIManager.getInstance().getHomeList(data.page_id + 1);
                    }
                };

                asyncTask.execute();
            }
        });
        // Cleared on every view creation and set in onDestroyView. autoChangeBanner checks it to
        // stop rescheduling once the view is gone.
        isDestroyView = false;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the bar between reSetNavigationStart and reSetNavigationEnd. It sets the title, a
     * left button that toggles the language and a right button that pushes DiscoverFragment.
     */
    @Override
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setCentreText(getString(R.string.app_name), null);
        setLeftTextButton(getString(R.string.change_language), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = getResources().getConfiguration().locale.getLanguage();
                Log.e("XKL", language);
                // Any language other than zh switches to zh, so repeated taps flip between zh and
                // en.
                if ("zh".equals(language))
                    updateActivity("en");
                else
                    updateActivity("zh");
            }
        });
        setRightButton2(getString(R.string.discover), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverFragment fragment = new DiscoverFragment();
                getNavigationController().push(fragment);
            }
        });
        getNavigationController().reSetNavigationEnd();
    }

    /**
     * Writes the new locale into the Resources configuration. It then starts a fresh MainActivity
     * and finishes the current one, so the screens are inflated again with strings for the new
     * language. sta is a language code, en or zh as called here.
     */
    public void updateActivity(String sta) {
        //切换语言
        Locale myLocale = new Locale(sta);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Rebuilds the dot row from scratch on each call. The dot at index uses point_off and every
     * other dot uses point_on. With length 3 and index 1, the row is point_on, point_off,
     * point_on, and with length 0 the row is left empty.
     */
    private void setPoint(int index, int length) {
        linearLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(getActivity());
            if (index == i) {
                imageView.setImageResource(R.drawable.point_off);
            } else {
                imageView.setImageResource(R.drawable.point_on);
            }
            // Only the first dot gets 10 px of left padding, and every dot gets 10 px on the
            // right. So there are 10 px at each end and 10 px between neighbours.
            if (i == 0) {
                imageView.setPadding(10, 2, 10, 2);
            } else {
                imageView.setPadding(0, 2, 10, 2);
            }
            linearLayout.addView(imageView);
        }
    }

    private boolean isDestroyView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyView = true;
    }

    @Override
    public void reLoadView() {

    }

    /**
     * Shows curentIndex with a smooth scroll, then reschedules itself every 5 seconds until the
     * pager is missing or the view is destroyed.
     */
    private void autoChangeBanner() {
        if (home_viewpager != null && !isDestroyView) {
            home_viewpager.setCurrentItem(curentIndex, true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With 3 banners the index runs 0, 1, 2 and then back to 0. With a single
                    // banner it stays at 0.
                    if (data != null && curentIndex < data.banner.size() - 1) {
                        curentIndex++;
                    } else {
                        curentIndex = 0;
                    }
                    autoChangeBanner();
                }
            }, 5 * 1000);
        }
    }

    /**
     * Reads the shared data field directly, so a change to data.list shows only after
     * notifyDataSetChanged or after a new adapter is set.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data != null && data.list != null ? data.list.size() : 0;
        }

        /**
         * getView reads items from data.list by position, so getItem and getItemId are not used
         * for lookup.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A recycled cell may have shown another position, so its data and all three click
         * listeners are set again on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            WaterFallCell waterFallCell;
            if (convertView == null) {
                waterFallCell = new WaterFallCell(getActivity());
            } else {
                waterFallCell = (WaterFallCell) convertView;
            }
            waterFallCell.setData(data.list.get(position));
            waterFallCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proceeds only when LoginFirst returns false. If the smart touch buttons are
                    // showing, the first tap only hides them, and a second tap opens the product
                    // detail for the item's id.
                    if(!FreeApplication.LoginFirst(getActivity())){
                        if(mSmartTouchView.showed){
                            mSmartTouchView.hideSmartButtonView();
                        }else {
                    ProductDetailFragment productDetailFragment = new ProductDetailFragment();
                    Log.i("pqe", "setData ============== " + data.list.get(position).image_url);
                    Bundle bundle = new Bundle();
                    bundle.putString(ProductDetailFragment.BUNDLEIDKEY, data.list.get(position).id);
                    productDetailFragment.setArguments(bundle);
                    getNavigationController().push(productDetailFragment);
                }
            }
                }
            });
            // Opens the item's source address in a web view. No login or smart-button check is
            // made here.
            waterFallCell.setOnResourceCliekListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewFrament webViewFragment = new WebViewFrament();
                    getNavigationController().push(webViewFragment);
                    webViewFragment.setWebUrl(data.list.get(position).source);
                }
            });
            waterFallCell.setUserOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same hide-first rule applies before the publisher's MyFragment page
                    // opens, but without the login check.
                    if(mSmartTouchView.showed){
                        mSmartTouchView.hideSmartButtonView();
                    }else {
                    MyFragment myFragment = new MyFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(MyFragment.BUNDLEUSERIDKEY,data.list.get(position).publisher_id);
                    myFragment.setArguments(bundle);
                    getNavigationController().push(myFragment);
                }
                }
            });
            return waterFallCell;
        }
    }
}
