/*
 * Builds the search screen: a text field, a category list, a suggestion list and an ad image. On
 * creation it loads post list "0" in a background task, keeps the entries whose type is "1" in
 * alldata, and then binds the category list. Each text change swaps the category list for the
 * suggestion list and builds a new suggestion task for the current text. A handler runs the newest
 * task 1500 ms after it is scheduled, and a successful result replaces mSmartSearchKeyList and
 * rebuilds the tips adapter. The search button, the keyboard Done action and a tapped suggestion
 * all end in gotoSearch, which pushes a results fragment carrying the keyword.
 */
package com.example.freeproject.fragment.search;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.api.ao.SmartSearchKeyList;
import com.example.freeproject.fragment.AdWebViewFrament;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.util.NewAdConst;
import com.example.freeproject.view.SearchSmartCell;
import com.example.freeproject.view.SearchTitleCell;
import com.gdtfair.app.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment {

    /**
     * Filled by the initial load's background step with only the type "1" entries, and read by the
     * category list adapter for both row count and row content.
     */
    List<SearchAo> alldata = new ArrayList<SearchAo>();
    /**
     * The unfiltered response for list "0"; it is kept only so the loop can pick out type "1"
     * entries.
     */
    List<SearchAo> updata;

    EditText mTextfiled;
    ListView mTipsList;
    ListView mTypeList;
    ImageView mAdImageView;
    ImageView mClearButton;
    Button search_fragmemt_searchBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.search_fragment, container, false);
        mAdImageView = (ImageView) view.findViewById(R.id.search_newAd_imageview);
        // The ad loads asynchronously, so the image and its click handler appear only when the
        // download task finishes.
        setAdImageView(mAdImageView, NewAdConst.adViewUrl2);

        mTypeList = (ListView) view.findViewById(R.id.search_fragment_type_list);
        mTipsList = (ListView) view.findViewById(R.id.search_fragment_tips_list);
        mTextfiled = (EditText) view.findViewById(R.id.search_fragmemt_textfiled);
        mClearButton = (ImageView) view.findViewById(R.id.search_fragmemt_clear_filed);
        search_fragmemt_searchBtn = (Button) view.findViewById(R.id.search_fragmemt_searchBtn);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires onTextChanged with length 0, which hides the tips
                // list and the search button and shows the category list again.
                mTextfiled.setText("");
                // With the cached result gone, the tips adapter's getCount reports zero rows until
                // a new suggestion succeeds.
                mSmartSearchKeyList = null;
                getMainActivity().KeyBoardCancle();
            }
        });

        search_fragmemt_searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch(mTextfiled.getText().toString());
            }
        });

        mTextfiled.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Non-empty text shows the suggestion list, clear icon and search button in place
                // of the category list; empty text reverses all four.
                if (s.length() > 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                    mTypeList.setVisibility(View.GONE);
                    mTipsList.setVisibility(View.VISIBLE);
                    search_fragmemt_searchBtn.setVisibility(View.VISIBLE);


                    // A new task capturing s is built on every change, and searchTask is
                    // overwritten each time, so only the task stored when the delay expires runs.
                    // For example, typing "abc" quickly builds three tasks, but only the one for
                    // "abc" executes 1500 ms after "c".
                    searchTask = new FreeAsyncTask<Void, Void, Object>(
                            getMainActivity(), false) {
                        protected void doOnSuccess(Object object) {
                            // The suggestion result is swapped into its field here, on the main
                            // thread, together with a rebuilt tips list, and only when the server
                            // reports success.
                            if (((SmartSearchKeyList) object).success) {
                                mSmartSearchKeyList = (SmartSearchKeyList) object;
                                setTipsAdapter();
                            }
                        }

                        @Override
                        protected Object doInBackground() throws Exception {
                            // Queries suggestions for the text captured when this task was built,
                            // not the field's current contents.
                            return APIManager.getInstance().suggest(s.toString());
                        }
                    };

                    // debounce: only query suggestions once typing pauses
                    smartHandle.removeCallbacks(smartSearchAction);
                    smartHandle.postDelayed(smartSearchAction, 1500);
                } else {
                    mClearButton.setVisibility(View.GONE);
                    mTypeList.setVisibility(View.VISIBLE);
                    mTipsList.setVisibility(View.GONE);
                    search_fragmemt_searchBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTextfiled.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    gotoSearch(mTextfiled.getText().toString());
                }

                return false;
            }
        });

        FreeAsyncTask<Void, Void, Object> task= new FreeAsyncTask<Void, Void, Object>(
                getMainActivity(), true) {
            protected void doOnSuccess(Object object) {
                setAdapter();
            }

            @Override
            protected Object doInBackground() throws Exception {
                // List "0" is fetched in full; the loop below keeps only the category entries.
                updata = APIManager.getInstance().getSearchPostList("0");

                for(int i=0;i<updata.size();i++){
                    if(updata.get(i).type.equals("1")){
                        alldata.add(updata.get(i));
                    }
                }
                return null;
            }
        };
        // The category list has no adapter until this load succeeds and setAdapter runs.
        task.execute();


        return view;

    }
    /**
     * Hides the keyboard and opens a results fragment with the keyword passed unchanged under
     * BUNDLEKEY_KEYWORD.
     */
    private void gotoSearch(String key){
        getMainActivity().KeyBoardCancle();
        SearchContentFragment searchContentFragment = new SearchContentFragment();
        Bundle b = new Bundle();
        b.putString(SearchContentFragment.BUNDLEKEY_KEYWORD, key);
        searchContentFragment.setArguments(b);
        getNavigationController().push(searchContentFragment);
    }
    /**
     * One row per alldata entry; tapping a row opens LikeHomeFragemt with the entry's name and id,
     * type "1" to match the filter, and the search data.
     */
    private void setAdapter() {
        mTypeList.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                SearchTitleCell cell;
                // The cast holds because this adapter only ever creates SearchTitleCell rows, so
                // any recycled view is one.
                if (convertView != null)
                    cell = (SearchTitleCell) convertView;
                else
                    cell = new SearchTitleCell(getActivity());
                cell.setSearchTitleCellMoed(SearchTitleCell.SearchTitleCellMoed.Content, alldata.get(position), new View.OnClickListener() {
                    public void onClick(View v) {
                        LikeHomeFragemt likeHome = new LikeHomeFragemt();

                        Bundle bundle = new Bundle();
                        bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, alldata.get(position).name);
                        bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTYPE, "1");
                        bundle.putString(LikeHomeFragemt.BUNDLEIDKEYID, alldata.get(position).id);
                        bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA,likeHome.searchData);
                        likeHome.setArguments(bundle);
                        getNavigationController().push(likeHome);

                    }
                });
                return cell;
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

                // Reads alldata at call time, so the count follows the list the initial load
                // filled.
                return alldata.size();
            }
        });
    }

    /**
     * The latest suggestion result whose success flag was set; null before any result and after
     * clearing. The tips adapter reads it on every getCount and getView.
     */
    SmartSearchKeyList mSmartSearchKeyList;

    /**
     * Created with the fragment, so it is bound to the looper of the constructing thread, on which
     * the debounced runnable then runs.
     */
    Handler smartHandle = new Handler();


    Runnable smartSearchAction = new Runnable() {
        @Override
        public void run() {
            // Executes whatever task is stored when the delay ends; the null check covers the
            // runnable firing before any text change has built a task.
            if (searchTask != null)
                searchTask.execute();
        }
    };

    FreeAsyncTask<Void, Void, Object> searchTask;

    /**
     * Rebuilt after each successful suggestion result; each row shows one string from info, and
     * tapping it searches for that exact string.
     */
    private void setTipsAdapter() {
        mTipsList.setAdapter(new BaseAdapter() {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                SearchSmartCell cell;
                if (convertView != null)
                    cell = (SearchSmartCell) convertView;
                else
                    cell = new SearchSmartCell(getActivity());
                cell.setData(mSmartSearchKeyList.info.get(position), new View.OnClickListener() {
                    public void onClick(View v) {

                        gotoSearch(mSmartSearchKeyList.info.get(position));

                    }
                });
                return cell;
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

                // A missing result or a missing info list yields zero rows instead of a null
                // dereference.
                return mSmartSearchKeyList != null && mSmartSearchKeyList.info != null ? mSmartSearchKeyList.info.size() : 0;
            }
        });
    }

    /**
     * The title setup sits between the controller's start and end calls; tapping the centre title
     * pushes the category browser.
     */
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setCentreText(getString(R.string.tab_2), new View.OnClickListener() {
            public void onClick(View v) {
                getNavigationController().push(new SearchMoreFragment());
            }
        });
        getNavigationController().reSetNavigationEnd();
    }

    /**
     * Downloads the ad image from the URL in params[0] on the AsyncTask worker thread, then shows
     * it and makes it clickable on the main thread.
     */
    class DownloadTask extends AsyncTask<String, Integer, Drawable> {
        int id;

        @Override
        protected Drawable doInBackground(String... params) {
            Log.e("当前线程：", "" + Thread.currentThread().getName());
            Drawable drawable = null;
            // try-with-resources closes the stream whether or not decoding succeeds; on a
            // malformed URL or I/O error drawable stays null.
            try (InputStream in = new URL(params[0]).openStream()) {
                drawable = Drawable.createFromStream(in, "newAd.jpg");
            } catch (MalformedURLException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            super.onPostExecute(result);
            // A null result clears the image, but the click handler below is still attached.
            mAdImageView.setImageDrawable(result);
            mAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdWebViewFrament webViewFragment= new AdWebViewFrament();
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

    /**
     * The task writes to the field mAdImageView, which onCreateView assigns before calling this,
     * rather than to the parameter.
     */
    public void setAdImageView(ImageView mAdImageView, String url) {
        DownloadTask task = new DownloadTask();
        task.execute(url);
    }

    @Override
    public void reLoadView() {

    }
}
