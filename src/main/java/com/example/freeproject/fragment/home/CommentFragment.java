/*
 * Reads a comment from one text box and posts it with the item id through product_comment, then
 * shows a toast and pops the page when the reply reports success.
 */
package com.example.freeproject.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

/**
 * The page where a comment is written and submitted for the item whose id arrives under
 * BUNDLE_PRODUCTION_KEY. Arguments must be set.
 */
public class CommentFragment extends BaseFragment {

    /**
     *  提交评论的页面
     */
    public static String BUNDLE_PRODUCTION_KEY = "BUNDLE_RODECYTION_KEY" ;
    /**
     * Set in onCreateView; the submit task reads its text only when the task runs.
     */
    EditText comment_fragment_edittext ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.comment_fragment, container, false);
        comment_fragment_edittext = (EditText) view.findViewById(R.id.comment_fragment_edittext);

        return view;
    }

    @Override
    public void setNavigation() {
        // As on the report page, the navigation setup sits between reSetNavigationStart and
        // reSetNavigationEnd.
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getNavigationController().pop();
            }
        });
        setCentreText(getString(R.string.title_more_send_comment ), null);
        
        // Send button: the task is built first, then KeyBoardCancle runs and the task starts.
        setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.tab_3), new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FreeAsyncTask<Void, Void, Object> http = new FreeAsyncTask<Void, Void, Object>(getMainActivity(),true
                        ) {
                    @Override
                    protected void doOnSuccess(Object paramT) {
                        // The cast requires product_comment to return a BaseAo. If success is
                        // false, nothing is shown and the typed comment stays. On success
                        // pop(true) is used, unlike the back button's plain pop().
                        BaseAo bao = (BaseAo) paramT;
                        if (bao.success) {
                            Toast.makeText(getActivity(),getString(R.string.tips_comment_success),Toast.LENGTH_SHORT).show();
                            getNavigationController().pop(true);
                        }
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        // Only the comment text is taken from the page, and the last two arguments
                        // are always empty strings. An empty box is sent as an empty comment,
                        // since no length check is made.
                        return APIManager.getInstance().product_comment(getArguments().getString(BUNDLE_PRODUCTION_KEY),
                                comment_fragment_edittext.getText().toString(),"","");
                    }
                } ;
                getMainActivity().KeyBoardCancle();
                http.execute() ;
            }
        });
        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void reLoadView() {

    }
}
