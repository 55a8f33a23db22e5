/*
 * Hosts a tabbed screen made of a five-tab bottom bar, a top navigation bar and a stack of child
 * fragments inside navigation_content. Each tab has a root fragment tagged with its key string
 * ("home", "search" and so on). push and pop stack further pages above that root and track their
 * tags in historyList. Pages set top-bar controls through the setter methods; between
 * reSetNavigationStart and reSetNavigationEnd, the static NavigationSetting records which controls
 * were set, and the others are then hidden. Two overlays sit above the content: a create picker
 * that pushes a CreateFragment with take/select and want/sell arguments, and an apply form that
 * submits three fields through APIManager.
 */
package com.example.freeproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.create.CreateFragment;
import com.example.freeproject.fragment.home.HomeFragemt;
import com.example.freeproject.fragment.home.ProductDetailFragment;
import com.example.freeproject.fragment.message.MessageFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.fragment.search.SearchFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.util.SPUtils;
import com.example.freeproject.view.TabbarView;
import com.gdtfair.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Container fragment that overrides BaseFragment's navigation setters and its
 * setNavigation/reLoadView hooks. It owns the child FragmentManager in which every tab root and
 * pushed page lives.
 */
public class NavigationController extends BaseFragment {

    private TabbarView homeTabButton;
    private TabbarView searchTabButton;
    private TabbarView createTabButton;
    private TabbarView myTabButton;
    private TabbarView messageTabButton;

    /**
     * Prefix for the tags of pushed pages; push appends "_" and the stack depth to it.
     */
    private String KEY_PREFIX = "KEY_PREFIX";
    /**
     * Tags of pushed pages, oldest first; the last entry is the visible page. An empty list means
     * the current tab's root is showing. It does not include the root tag itself.
     */
    private ArrayList<String> historyList = new ArrayList<String>();

    /**
     * Currently selected tab. getKeyStringBySelectKey(localKey) gives the tag of the root
     * fragment, and it is also what onSaveInstanceState stores. It is null until the first
     * selectTab.
     */
    private SelectTabKey localKey;
    private ImageView centreButtonView;
    private CircleImageViewB leftButton2View;
    private ImageView leftButtonView;
    private Button leftTextButton;
    private ImageView rightButtonView;
    private Button rightButtonView2;
    private TextView centreText;
    private TextView rightText;
    /**
     * Create picker overlay, toggled by the create tab; tapping its background closes it.
     */
    private RelativeLayout mCreateView;
    /**
     * Apply form overlay, shown by showApplyView and hidden by a tap on its background, a
     * successful submit or the back key.
     */
    private RelativeLayout mApplyView;
    private LinearLayout navigation_create_selectphoto;
    private LinearLayout navigation_create_takephoto;
    private LinearLayout navigation_create_erwei;
    LinearLayout navigation_bottom; // 底部导航条
    private LinearLayout navigation_create_view_picker_ly;
    private TextView navigation_create_view_picker_1;
    private TextView navigation_create_view_picker_2;
    TextView navigation_apply_view_edit_company_send;
    EditText navigation_apply_view_edit_company_name;
    EditText navigation_apply_view_company_phone;
    EditText navigation_apply_view_edit_company_linkman;

    /**
     * Static, so one flag set is shared by every instance of this controller. It is created once
     * in onCreateView when still null and replaced by reSetNavigationStart.
     */
    private static NavigationSetting navigationSetting;

    private TextView messageBadage;

    /**
     * Tab identities. getKeyStringBySelectKey maps each one to the lowercase string used both as
     * the root fragment tag and as the saved-state value.
     */
    public enum SelectTabKey{
        HOME,   //首页Tab
        SEARCH, //搜索Tab
        CREATE, //创建Tab
        MY,     //我的Tab
        MESSAGE //消息Tab
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View view=inflater.inflate(R.layout.navigation_controller, container,false);

        navigation_bottom=(LinearLayout)view.findViewById(R.id.navigation_bottom);
        mApplyView=(RelativeLayout) view.findViewById(R.id.navigation_apply_view_ly);
        // Tapping anywhere on the overlay background dismisses the apply form without sending
        // anything.
        mApplyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mApplyView.setVisibility(View.GONE);
            }
        });

        navigation_apply_view_edit_company_name=(EditText) view.findViewById(R.id.navigation_apply_view_edit_company_name);
        navigation_apply_view_edit_company_linkman=(EditText) view.findViewById(R.id.navigation_apply_view_edit_company_linkman);
        navigation_apply_view_company_phone=(EditText) view.findViewById(R.id.navigation_apply_view_company_phone);
        navigation_create_view_picker_1=(TextView) view.findViewById(R.id.navigation_create_view_picker_1);
        navigation_create_view_picker_2=(TextView) view.findViewById(R.id.navigation_create_view_picker_2);
        navigation_apply_view_edit_company_send=(TextView)view.findViewById(R.id.navigation_apply_view_edit_company_send);
        navigation_apply_view_edit_company_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the request starts.
                getMainActivity().KeyBoardCancle();
                // Runs the request off the main thread. The three EditText values are read inside
                // doInBackground, so they are the texts present when the task runs.
                FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(
                        getMainActivity(), true) {

                    @Override
                    protected Object doInBackground() throws Exception {

                        return APIManager.getInstance().apply_charge_server(
                                navigation_apply_view_edit_company_name.getText().toString(), navigation_apply_view_edit_company_linkman.getText().toString(), navigation_apply_view_company_phone.getText().toString());
                    }

                    @Override
                    protected void doOnSuccess(Object result) {
                        // Only a result whose success flag is true closes the form and shows the
                        // success toast; otherwise this code leaves the form open and says
                        // nothing.
                        if(((BaseAo)result).success){
                            Toast.makeText(getActivity(), getString(R.string.tips_apply_success), Toast.LENGTH_SHORT).show();
                            mApplyView.setVisibility(View.GONE);
                        }
                    }

                };
                task.execute();
            }
        });

        mCreateView = (RelativeLayout) view.findViewById(R.id.navigation_create_view_ly);
        navigation_create_selectphoto = (LinearLayout)view.findViewById(R.id.navigation_create_selectphoto);
        navigation_create_takephoto = (LinearLayout)view.findViewById(R.id.navigation_create_takephoto);
        navigation_create_erwei = (LinearLayout)view.findViewById(R.id.navigation_create_erwei);
        navigation_create_view_picker_ly = (LinearLayout)view.findViewById(R.id.navigation_create_view_picker_ly);
        messageBadage = (TextView) view.findViewById(R.id.message_badge);
        // The stored unread count decides the badge's first state: 0 hides it, and any other
        // value, e.g. 3, shows it.
        int badageCount = SPUtils.getInt(getActivity(),"messageCount",0);
        if(badageCount==0){
            showMessageBadage(0,false);
        }else{
            showMessageBadage(badageCount,true);
        }

        // Tapping the picker background closes the whole overlay, including the second-level
        // picker, and resets the create tab's look with setClose.
        mCreateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTabButton.setClose();
                mCreateView.setVisibility(View.GONE);
                navigation_create_view_picker_ly.setVisibility(View.GONE);
            }
        });

        navigation_create_erwei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), "打开二维码", Toast.LENGTH_SHORT).show();
                mCreateView.setVisibility(View.GONE);
                createTabButton.setClose();
            }
        });
        // This entry always creates with type "want". Its picker then offers picker_1 for
        // BUNDLEKEY_TAKE and picker_2 for BUNDLEKEY_SELECT.
        navigation_create_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation_create_view_picker_ly.setVisibility(View.VISIBLE);
                // The picker listeners are rebound on every open, so the entry tapped last (this
                // one or the select-photo entry) decides the type they send.
                navigation_create_view_picker_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateFragment createFragment = new CreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_TAKE);
						bundle.putString(CreateFragment.BUNDLEKEY_Type,"want");
                        createFragment.setArguments(bundle);
                        // Pushed onto this controller's stack, so back returns to the current tab
                        // instead of switching tabs.
                        NavigationController.this.push(createFragment);
                        mCreateView.setVisibility(View.GONE);
                        createTabButton.setClose();
                        navigation_create_view_picker_ly.setVisibility(View.GONE);
                    }
                });

                navigation_create_view_picker_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateFragment createFragment = new CreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_SELECT);
						bundle.putString(CreateFragment.BUNDLEKEY_Type,"want");
                        createFragment.setArguments(bundle);
                        NavigationController.this.push(createFragment);
                        mCreateView.setVisibility(View.GONE);
                        createTabButton.setClose();
                        navigation_create_view_picker_ly.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Same flow as the take-photo entry, but every CreateFragment built from here gets type
        // "sell".
        navigation_create_selectphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation_create_view_picker_ly.setVisibility(View.VISIBLE);
                navigation_create_view_picker_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateFragment createFragment = new CreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_TAKE);
						bundle.putString(CreateFragment.BUNDLEKEY_Type,"sell");
                        createFragment.setArguments(bundle);
                        NavigationController.this.push(createFragment);
                        mCreateView.setVisibility(View.GONE);
                        createTabButton.setClose();
                        navigation_create_view_picker_ly.setVisibility(View.GONE);
                    }
                });

                navigation_create_view_picker_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CreateFragment createFragment = new CreateFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(CreateFragment.BUNDLEKEY_TAKE_SELECT, CreateFragment.BUNDLEKEY_SELECT);
						bundle.putString(CreateFragment.BUNDLEKEY_Type,"sell");
                        createFragment.setArguments(bundle);
                        NavigationController.this.push(createFragment);
                        mCreateView.setVisibility(View.GONE);
                        createTabButton.setClose();
                        navigation_create_view_picker_ly.setVisibility(View.GONE);
                    }
                });
            }
        });

        //初始化按钮
        homeTabButton = (TabbarView)view.findViewById(R.id.navigation_Tab_home);
        searchTabButton = (TabbarView)view.findViewById(R.id.navigation_Tab_search);
        createTabButton = (TabbarView)view.findViewById(R.id.navigation_Tab_create);
        // The create tab gets white text, unlike the other four tabs.
        createTabButton.setWhiteTextColor();
        myTabButton = (TabbarView)view.findViewById(R.id.navigation_Tab_my);
        messageTabButton = (TabbarView)view.findViewById(R.id.navigation_Tab_message);

        centreButtonView = (ImageView)view.findViewById(R.id.navigation_centre);
        leftButtonView = (ImageView) view.findViewById(R.id.navigation_left_button);
        leftButton2View = (CircleImageViewB) view.findViewById(R.id.navigation_left_button2);
        rightButtonView = (ImageView)view.findViewById(R.id.navigation_right_button);
        leftTextButton = (Button)view.findViewById(R.id.navigation_left_text_button);
        rightButtonView2 = (Button)view.findViewById(R.id.navigation_right_button2);
        centreText = (TextView)view.findViewById(R.id.navigation_centre_text);
        rightText = (TextView)view.findViewById(R.id.navigation_right_text);

        //设置点击事件
        homeTabButton.setOnClickListener(new onTabbarOnclickListener());
        // Each tab gets its own listener instance, but all share the switch on the view id in
        // onTabbarOnclickListener.
        searchTabButton.setOnClickListener(new onTabbarOnclickListener());
        createTabButton.setOnClickListener(new onTabbarOnclickListener());
        myTabButton.setOnClickListener(new onTabbarOnclickListener());
        messageTabButton.setOnClickListener(new onTabbarOnclickListener());

        //如果之前有ofState则之前的选中状态，否则则给与一个默认的选中标签
        if( savedInstanceState != null &&  savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT) != null ){
            if( savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("home") ) {
                selectTab(SelectTabKey.HOME);
            } else if (savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("search")) {
                selectTab(SelectTabKey.SEARCH);
            } else if (savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("create")) {
                selectTab(SelectTabKey.CREATE);
            } else if (savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("my")) {
                selectTab(SelectTabKey.MY);
            }else if(savedInstanceState.getString(FreeConstants.BUNDLE_NAVIGATION_SELECT).equals("message")){
				selectTab(SelectTabKey.MESSAGE);
			}
        } else {
            selectTab(SelectTabKey.HOME);
        }

        //导航设置修改
        if(navigationSetting == null)
            navigationSetting = new NavigationSetting();

        return view;
    }

    //保存当前选中的标签
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab as a string so that onCreateView can map it back through the if-chain
        // above.
        outState.putString(FreeConstants.BUNDLE_NAVIGATION_SELECT, getKeyStringBySelectKey(localKey) );
    }

    //通过key得到标签key的字符串
    private String getKeyStringBySelectKey(SelectTabKey selectK){
        String keyT="";
        if( selectK == SelectTabKey.HOME ) {
            keyT = "home";
        }else if(selectK == SelectTabKey.SEARCH){
            keyT = "search";
        }else if( selectK == SelectTabKey.CREATE ){
            keyT = "create";
        }else if( selectK == SelectTabKey.MY ){
            keyT = "my";
        }else if( selectK == SelectTabKey.MESSAGE ){
            keyT = "message";
        }
        return keyT;
    }

    /**
     * 选择Tab标签,此方法会刷新TAB的链接
     * @param key
     */
    public void selectTab(SelectTabKey key){
        // Delegates with isGoToBack true, so selecting the tab that is already current returns to
        // its root instead of rebuilding it.
        selectTab(key, true);
    }

    /**
     * 选择Tab标签,此方法会刷新TAB的链接
     * @param key
     */
    public void selectTab(SelectTabKey key, boolean isGoToBack){
        //如果 与 localKey 一致,则 回退到 NavigationFragment
        if( key == localKey && isGoToBack == true){
            // pop 回 NavigationFragment
            popToRooFragment();
        }else{
            // Only tabs that are currently selected get restyled; the chosen tab is set to
            // selected below.
            if(homeTabButton.select)
                homeTabButton.selectStype(false);
            if(searchTabButton.select)
                searchTabButton.selectStype(false);
            if(createTabButton.select)
                createTabButton.selectStype(false);
            if(myTabButton.select)
                myTabButton.selectStype(false);
            if(messageTabButton.select)
                messageTabButton.selectStype(false);

            // The new root is registered under this tag, which is how pop, popToRooFragment and
            // getCurrentFragment find it later.
            String rootkey = getKeyStringBySelectKey(key);

            BaseFragment fragment = null;
            if(key == SelectTabKey.HOME){
                fragment = new HomeFragemt();
                localKey = SelectTabKey.HOME;
                homeTabButton.selectStype(true);
            }else
            if(key == SelectTabKey.SEARCH){
                fragment = new SearchFragment();
                localKey = SelectTabKey.SEARCH;
                searchTabButton.selectStype(true);
            }else
            if(key == SelectTabKey.CREATE){
                fragment = new CreateFragment();
                localKey = SelectTabKey.CREATE;
                createTabButton.selectStype(true);
            }else
            if(key == SelectTabKey.MY){
                fragment = new MyFragment();
                localKey = SelectTabKey.MY;
                myTabButton.selectStype(true);
            }else
            if(key == SelectTabKey.MESSAGE){
                fragment = new MessageFragment();
                localKey = SelectTabKey.MESSAGE;
                messageTabButton.selectStype(true);
            }

            //移除历史页面并替换根页面
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // Pushed pages are removed explicitly because replace swaps the content, and the tags
            // must not linger once historyList is cleared.
            for(int i = 0; i < historyList.size(); i++){
                Fragment removeFragment =  getChildFragmentManager().findFragmentByTag(historyList.get(i));
                transaction.remove(removeFragment);
            }
            historyList.clear();
            transaction.replace(R.id.navigation_content, fragment, rootkey);
            // Allowing state loss lets a tab switch go through even after the state has been
            // saved; the change is then not part of the saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the page on top of the stack, or to the tab root when nothing is
        // pushed, because child pages are managed here and not by the activity.
        if(getCurrentFragment() != null)
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压入新的页面
     */
    public void push(Fragment fragment){
        // Tag built from the current depth: with two pages already pushed, the new tag is
        // "KEY_PREFIX_2". Since pop always removes the last entry, depth-based tags stay unique
        // within the stack.
        String key = KEY_PREFIX + "_" + historyList.size();

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        //push 动画
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The previous page is hidden, not removed, so pop can show it again with its state
        // intact.
        BaseFragment previousfragment = getCurrentFragment();
        if( previousfragment != null)
            transaction.hide(previousfragment);
        transaction.add(R.id.navigation_content, fragment, key);
        transaction.commitAllowingStateLoss();
        // The tag is recorded only after the transaction is committed, so getCurrentFragment above
        // still returned the previous page.
        historyList.add(key);

        if( historyList != null && historyList.size() > 1 ) {
        }
    }

    /**
     * 返回上一个页面
     */
    public void pop(){
        // Plain back: shows the previous page without asking it to reload.
        pop(false);
    }

    /**
     * 返回上一个页面,reload 表示是否刷新页面
     */
    public void pop(boolean reload){

        getMainActivity().KeyBoardCancle();
        if(historyList.size() > 0){
            final Fragment fragment = getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1));

            final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.remove(fragment);
            // The tag is dropped before the next top is read, so historyList.size() - 1 below
            // points at the page that becomes visible.
            historyList.remove(historyList.size() -1);

            //显示逻辑
            if(historyList.size() > 0){
                transaction.show(getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1)));

                ((BaseFragment)getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1))).setNavigation();
                if( reload ||
                        getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1)) instanceof ProductDetailFragment){
                    // 调用Fragment 的reLoadView 属性进行加载最新数据
                    ((BaseFragment)getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1))).reLoadView();
                }
            }else{
                // With the stack now empty, the root is found by the tag of the current tab.
                transaction.show(getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey)));

                ((BaseFragment)getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey))).setNavigation();
                if( reload )
                    ((BaseFragment)getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey))).reLoadView();
            }

            transaction.commitAllowingStateLoss();
        }
    }

    //pop所有回第一界面
    private void popToRooFragment() {
        getMainActivity().KeyBoardCancle();
        if(historyList.size() > 0){
            List<String> removeKeyList = new ArrayList<String>();
            //处理删除 fragment 逻辑
            if(historyList.size() > 0){
                final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for(int i = 0; i < historyList.size(); i++){
                    String tag = historyList.get(i);
                    removeKeyList.add(tag);
                    Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
                    transaction.remove(fragment);
                }
                // Empties historyList, so the root branch below is the one that runs after this.
                historyList.removeAll(removeKeyList);

                //显示逻辑
                if(historyList.size() > 0){
                    transaction.show(getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1)));
                    ((BaseFragment)getChildFragmentManager().findFragmentByTag(historyList.get(historyList.size() -1))).setNavigation();
                }else{
                    transaction.show(getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey)));
                    ((BaseFragment)getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey))).setNavigation();
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    //获得当前显示的fragment
    private BaseFragment getCurrentFragment() {
        BaseFragment fragment = null;
        if( historyList.size() > 0 ){
            String currentKey = historyList.get(historyList.size()-1);
            fragment = (BaseFragment)getChildFragmentManager().findFragmentByTag(currentKey);
        }else if(historyList.size() == 0){
            fragment = (BaseFragment)getChildFragmentManager().findFragmentByTag(getKeyStringBySelectKey(localKey));
        }
        return fragment;
    }

    //后退键的处理
    public boolean handlerBack() {
        if(mApplyView.getVisibility()==View.VISIBLE) {
            mApplyView.setVisibility(View.GONE);
        }else if (historyList.size() > 0){
            pop();
        }else {
            return true;
        }
        return false;
    }

    //设置左按钮
    @Override
    public void setLeftButton(int resourceDrawable, View.OnClickListener onclickListener) {
        // Each top-bar setter shows its control and sets its NavigationSetting flag, so
        // reSetNavigationEnd leaves that control visible.
        leftButtonView.setImageResource(resourceDrawable);
        leftButtonView.setOnClickListener(onclickListener);
        leftButtonView.setVisibility(View.VISIBLE);
        navigationSetting.left = true;
    }

    //设置左2按钮
    @Override
    public void setLeft2Button(int resourceDrawable, View.OnClickListener onclickListener) {
        leftButton2View.setImageResource(resourceDrawable);
        leftButton2View.setOnClickListener(onclickListener);
        leftButton2View.setVisibility(View.VISIBLE);
        navigationSetting.left2 = true;
    }

    //显示并获取左2按钮
    public ImageView getLeft2ImageView() {
        navigationSetting.left2 = true;
        leftButton2View.setVisibility(View.VISIBLE);
        return leftButton2View;
    }

    //设置右按钮
    @Override
    public void setRightButton(int resourceDrawable, View.OnClickListener onclickListener) {
        rightButtonView.setImageResource(resourceDrawable);
        rightButtonView.setOnClickListener(onclickListener);
        rightButtonView.setVisibility(View.VISIBLE);
        navigationSetting.right = true;
    }

    @Override
    public void setRightButton2(int resourceDrawablebackground,String string,View.OnClickListener onclickListener) {
        // Uses the caller's background drawable, unlike the text-only overload below, which
        // applies the shared text-button shape and theme colour.
        rightButtonView2.setBackgroundResource(resourceDrawablebackground);
        rightButtonView2.setOnClickListener(onclickListener);
        rightButtonView2.setText(string);
        rightButtonView2.setVisibility(View.VISIBLE);
        navigationSetting.right2 = true;
    }


    @Override
    public void setLeftTextButton(String string, View.OnClickListener onclickListener) {
        // Text buttons get the shared shape and the theme_main text colour.
        leftTextButton.setBackgroundResource(R.drawable.navigation_text_button_shape);
        leftTextButton.setTextColor(getResources().getColor(R.color.theme_main));
        leftTextButton.setOnClickListener(onclickListener);
        leftTextButton.setText(string);
        leftTextButton.setVisibility(View.VISIBLE);
        navigationSetting.leftTextButton = true;
    }

    @Override
    public void setRightButton2(String string,View.OnClickListener onclickListener) {
        rightButtonView2.setBackgroundResource(R.drawable.navigation_text_button_shape);
        rightButtonView2.setTextColor(getResources().getColor(R.color.theme_main));
        rightButtonView2.setOnClickListener(onclickListener);
        rightButtonView2.setText(string);
        rightButtonView2.setVisibility(View.VISIBLE);
        navigationSetting.right2 = true;
    }

    @Override
    public void setCentreButton(int resourceDrawable, View.OnClickListener onclickListener) {
        // The centre image and the centre text exclude each other: setting one hides the other.
        centreButtonView.setVisibility(View.VISIBLE);
        centreText.setVisibility(View.GONE);
        centreButtonView.setImageResource(resourceDrawable);
        centreButtonView.setOnClickListener(onclickListener);
        navigationSetting.centreImg = true;
    }

    @Override
    public void setCentreText(String lable, View.OnClickListener onclickListener) {
        centreButtonView.setVisibility(View.GONE);
        centreText.setVisibility(View.VISIBLE);
        centreText.setText(lable);
        centreText.setOnClickListener(onclickListener);
        navigationSetting.centreText = true;
    }

    /**
     * An empty string hides the right text and leaves its flag unset. A null text throws, because
     * equals is called on it.
     */
    public void setRightText(String text){
        if(text.equals("")){
            rightText.setVisibility(View.GONE);
        }
        else{
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
            navigationSetting.rightText = true;
        }
    }

    //重置选择开始
    public void reSetNavigationStart(){
        navigationSetting = new NavigationSetting();
    }

    //重置选择结束
    public void reSetNavigationEnd(){
        hideAllNavigationButton();
    }

    //隐藏所有的 菜单导航栏
    private void hideAllNavigationButton(){
        // The create overlay is closed on every rebuild, whatever the flags say.
        mCreateView.setVisibility(View.GONE);
        if(!navigationSetting.centreImg)
            centreButtonView.setVisibility(View.GONE);
        if(!navigationSetting.centreText)
            centreText.setVisibility(View.GONE);
        if(!navigationSetting.right)
            rightButtonView.setVisibility(View.GONE);
        if(!navigationSetting.left)
            leftButtonView.setVisibility(View.GONE);
        if(!navigationSetting.left2)
            leftButton2View.setVisibility(View.GONE);
        if(!navigationSetting.rightText)
            rightText.setVisibility(View.GONE);
        if(!navigationSetting.right2)
            rightButtonView2.setVisibility(View.GONE);
        if(!navigationSetting.leftTextButton)
            leftTextButton.setVisibility(View.GONE);
    }

    /**
     * Empty because this controller has no top-bar controls of its own; pop and popToRooFragment
     * call this hook only on child pages.
     */
    @Override
    public void setNavigation() {
    }

    public void showApplyView() {
        mApplyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void reLoadView() {
    }

    /**
     * Exposes the bottom tab bar so that callers can adjust it directly.
     */
    public LinearLayout getBottonBar() {
        return navigation_bottom;
    }

    public void setBottomBarVisiblity(boolean visible) {
        // false uses GONE, not INVISIBLE, so the bar also gives up its layout space.
        navigation_bottom.setVisibility((visible)?LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    /**
     * Maps a tab view id to its action. Home, search, my and message go through selectTab, so a
     * repeat tap returns to the root. The create tab only toggles the picker overlay.
     */
    class onTabbarOnclickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //hoemIcon
                case R.id.navigation_Tab_home:
                    selectTab(SelectTabKey.HOME);
                    break;
                //serchIcon
                case R.id.navigation_Tab_search:
                    selectTab(SelectTabKey.SEARCH);
                    break;
                //createIcon
                case R.id.navigation_Tab_create:
                    // While CREATE is the current tab, such as after a restore that saved
                    // "create", tapping the create tab does nothing.
                    if( SelectTabKey.CREATE != localKey ){
                        // Closing also hides the second-level picker, so the next open starts at
                        // the first level.
                        if(mCreateView.getVisibility()==View.VISIBLE){
                            mCreateView.setVisibility(View.GONE);
                            createTabButton.setClose();
                            navigation_create_view_picker_ly.setVisibility(View.GONE);
                        }else{
                            mCreateView.setVisibility(View.VISIBLE);
                            createTabButton.setOpen();
                        }
                    }
                    break;
                //myIcon
                case R.id.navigation_Tab_my:
                    selectTab(SelectTabKey.MY);
                    break;
                //messageIcon
                case R.id.navigation_Tab_message:
                    selectTab(SelectTabKey.MESSAGE);//messageIcon
                    // Opening the message tab hides the badge and resets the stored unread count
                    // to 0, which keeps the badge hidden on the next onCreateView.
                    showMessageBadage(0,false);
                    SPUtils.putInt(getActivity(),"messageCount",0);
                    Log.i("cp-push","onclick");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Flags for the top-bar controls set since the last reSetNavigationStart;
     * hideAllNavigationButton hides each control whose flag is false.
     */
    class NavigationSetting implements Serializable{
        private static final long serialVersionUID = 1L;
        private boolean left = false;
        private boolean left2 = false;
        private boolean right = false;
        private boolean centreText = false;
        private boolean rightText = false;
        private boolean centreImg = false;
        private boolean right2 = false;
        private boolean leftTextButton = false;
    }

    /**
     * Visibility follows isShow only. The null check allows calls made before onCreateView has
     * bound the badge view.
     */
    public void showMessageBadage(int count,boolean isShow) {
        if(messageBadage!=null){
            if (isShow) {
                messageBadage.setVisibility(View.VISIBLE);
                Log.i("cp-push","show");
            } else {
                Log.i("cp-push","gone");
                messageBadage.setVisibility(View.GONE);
            }
        }
    }
}
