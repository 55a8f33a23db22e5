/*
 * Shows a two-tab list of search categories. Clicking a tab restyles both tabs and calls callData,
 * which fetches list "2" for the left tab or list "3" for the right one in a background task. On
 * success the list and its matching type are stored and a fresh ListAdapter is set. The first load
 * selects the left tab and runs only while no list is held. Tapping a row opens LikeHomeFragemt
 * with the row's name and id and the stored type.
 */
package com.example.freeproject.fragment.search;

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
import com.example.freeproject.fragment.home.LikeHomeFragemt;
import com.example.freeproject.view.SearchTitleCell;
import com.gdtfair.app.R;

import java.util.List;

public class SearchMoreFragment extends BaseFragment {

    TextView search_more_fragment_tab1;
    TextView search_more_fragment_tab2;
    ListView search_more_fragment_listview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.search_more_fragment, container,
                false);

        search_more_fragment_tab1 = (TextView) view.findViewById(R.id.search_more_fragment_tab1);
        search_more_fragment_tab2 = (TextView) view.findViewById(R.id.search_more_fragment_tab2);
        search_more_fragment_listview = (ListView) view.findViewById(R.id.search_more_fragment_listview);


        search_more_fragment_tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The clicked tab gets the plain background with white text, the other tab the
                // "_on" background in the theme colour; then list "2" is loaded.
                setStyle(search_more_fragment_tab2, true);
                setStyle(search_more_fragment_tab1, false);
                callData(true);
            }
        });
        search_more_fragment_tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the left tab: the right tab takes the plain style and list "3" is
                // loaded.
                setStyle(search_more_fragment_tab1, true);
                setStyle(search_more_fragment_tab2, false);
                callData(false);
            }
        });

        // Runs the first load only when no list has been delivered yet, styling the tabs exactly
        // as a left-tab click does.
        if(data==null){
            setStyle(search_more_fragment_tab2, true);
            setStyle(search_more_fragment_tab1, false);
            callData(true);
        }

        return view;
    }
    /**
     * Set together with data on the main thread when a load is delivered, and read when a row is
     * tapped. List "2" maps to type "2", and list "3" maps to type "1".
     */
    String type="";
    List<SearchAo> data;
    /**
     * left selects the request and, on success, the type stored with it; the two are always set
     * together.
     */
    private void callData(final boolean left){
        FreeAsyncTask<Void, Void, Object> task= new FreeAsyncTask<Void, Void, Object>(
                getMainActivity(), true) {
            protected void doOnSuccess(Object object) {
                // The list and its type are swapped here, on the main thread, and a fresh adapter
                // is set after every load, so the rows always reflect the latest fetch.
                data = (List<SearchAo>) object;
                type = left ? "2" : "1";
                // On a null result data is still overwritten, so the current adapter's getCount
                // drops to zero, but no new adapter is set.
                if (data!=null) {
                    mListAdapter = new ListAdapter();
                    search_more_fragment_listview.setAdapter(mListAdapter);
                }
            }

            @Override
            protected Object doInBackground() throws Exception {

                if (left){
                    return APIManager.getInstance().getSearchPostList("2");
                }else{
                    return APIManager.getInstance().getSearchPostList("3");
                }
            }
        };
        task.execute();
    }
    /**
     * tab1 uses the left drawables and any other view the right ones; unselected true gives the
     * "_on" drawable with the theme colour, false the plain drawable with white text.
     */
    private void setStyle(TextView view,boolean unselected){
        if (unselected){
            if (view.getId()==R.id.search_more_fragment_tab1) {
                view.setBackgroundResource(R.drawable.back_left_on);
            }else{
                view.setBackgroundResource(R.drawable.back_right_on);
            }
            view.setTextColor(getResources().getColor(R.color.theme_button));
        }else{
            if (view.getId()==R.id.search_more_fragment_tab1) {
                view.setBackgroundResource(R.drawable.back_left);
            }else{
                view.setBackgroundResource(R.drawable.back_right);
            }
            view.setTextColor(getResources().getColor(R.color.fontcolor_white));
        }
    }

    /**
     * The centre shows an icon with no click action, and the left button pops this fragment off
     * the navigation stack.
     */
    public void setNavigation() {

        getNavigationController().reSetNavigationStart();

        setCentreButton(R.drawable.icon, null);

        setLeftButton(R.drawable.back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getNavigationController().pop();
            }
        });

        getNavigationController().reSetNavigationEnd();
    }

    /**
     * Replaced by a new instance after each successful load.
     */
    ListAdapter mListAdapter;

    @Override
    public void reLoadView() {

    }

    /**
     * Reads the outer data field directly, so rows follow whichever list was stored last.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data != null?data.size():0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            SearchTitleCell cell;
            // Safe cast because only SearchTitleCell rows are created by this adapter.
            if (convertView != null)
                cell = (SearchTitleCell) convertView;
            else
                cell = new SearchTitleCell(getActivity());
            cell.setSearchTitleCellMoed(SearchTitleCell.SearchTitleCellMoed.Content, data.get(position), new View.OnClickListener() {
                public void onClick(View v) {
                    LikeHomeFragemt likeHome = new LikeHomeFragemt();

                    Bundle bundle = new Bundle();
                    bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTITLE, data.get(position).name);
                    bundle.putString(LikeHomeFragemt.BUNDLEIDKEYID, data.get(position).id);
                    // type is read at click time; it is set with data, so it matches the rows shown.
                    bundle.putString(LikeHomeFragemt.BUNDLEIDKEYTYPE, type);
                    // searchData is read through the class here, not through the new instance.
                    bundle.putString(LikeHomeFragemt.BUNDLEIDKEYDATA, LikeHomeFragemt.searchData);
                    likeHome.setArguments(bundle);
                    getNavigationController().push(likeHome);
                }
            });
            return cell;
        }

    }



}
