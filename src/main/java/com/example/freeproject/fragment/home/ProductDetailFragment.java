/*
 * Shows one product's detail screen. onCreateView binds every view to a field, hides the root, and
 * starts a task that fetches the product by the id in the fragment arguments; once that fetch
 * succeeds it fills the views and attaches the click handlers. All screen state lives in
 * mProductionViewAo. Each load replaces it, and every listener reads it at click time, so handlers
 * attached earlier act on the newest data after a reload. Toggles for want-buy, want-sell, collect
 * and follow call the API and flip the local flag only when the returned BaseAo reports success;
 * several then call reLoadView to refetch and redraw. setNavigation builds the back and share bar,
 * and onDestroyView shows the bottom bar again after the first load hid it.
 */
package com.example.freeproject.fragment.home;

import ScienHttp.ScException;

import Tools.ScienTools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.create.ReportFragment;
import com.example.freeproject.fragment.my.CompanyFragment;
import com.example.freeproject.fragment.my.EditProductionFragment;
import com.example.freeproject.fragment.my.MyFragment;
import com.example.freeproject.util.CircleImageViewB;
import com.example.freeproject.view.ProductDetailMore;
import com.example.freeproject.view.ProductDetailMore.OnUserClickListener;
import com.example.freeproject.view.ProductDetailTalk;
import com.example.freeproject.view.ProductDetailTalk.OnTalkUserClickListener;
import com.gdtfair.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * Relies on inherited helpers, getNavigationController, getMainActivity and getApplication, for
 * screen pushes, the host activity and the app object that holds userid and DisplayImage.
 * setNavigation and reLoadView are the overridden hooks that the rest of the app calls.
 */
public class ProductDetailFragment extends BaseFragment {
    /**
     * Bundle key under which callers store the product id. Both doInBackground bodies read it. If
     * the arguments or the key are missing, the id stays null and is passed to getProductionView
     * as null.
     */
    public static String BUNDLEIDKEY = "BUNDLEIDKEY";
    /**
     * Single shared model for the screen, null until the first fetch returns. Each doInBackground
     * overwrites it. Every listener dereferences it when clicked instead of capturing values, so
     * after reLoadView older handlers still act on the fresh product. Successful toggles flip
     * is_buy, is_sell, is_collect and user_follow_state on it directly rather than refetching
     * first.
     */
    ProductionViewAo mProductionViewAo = null;
    /**
     * List views for users who marked the product as wanted to buy or to sell. Each one receives
     * its list, a total count with a more-link handler, and a per-user handler that opens that
     * user's profile.
     */
    ProductDetailMore product_detail_fragment_product_wantbuy, product_detail_fragment_product_wantsell;

    /**
     * Comment preview that holds at most two comments, the comment total, and a link to the full
     * comment list.
     */
    ProductDetailTalk product_detail_fragment_product_talk;
    /**
     * Follow toggle for the publisher. Its label and background colour always come from setStyle
     * with the current user_follow_state.
     */
    Button product_detail_fragment_follow_btn;
    /**
     * url shows the product source and opens it in a web view when tapped. sort shows the product
     * name. sort_detail shows the description, whose line limit a tap toggles.
     */
    TextView product_detail_fragment_product_url, product_detail_fragment_product_sort, product_detail_fragment_product_sort_detail;
    TextView product_detail_fragment_product_action_comment_button;
    /**
     * Input for a new comment. It is cleared only after a successful post, so the typed text
     * survives a failed one.
     */
    EditText product_detail_fragment_product_action_comment_text;
    /**
     * Collect icon whose on and off images follow is_collect. It uses the same action code as the
     * like button, so both controls change one flag.
     */
    ImageView product_detail_fragment_imageView_like;
    /**
     * Expiry line, made visible only when failure_time holds more than two characters.
     */
    TextView product_detail_fragment_product_fail_time;
    TextView product_detail_fragment_product_company_name;
    ImageView product_detail_fragment_product_company_icon, product_detail_fragment_product_url_icon;
    ImageView product_detail_fragment_product_img;
    CircleImageViewB product_detail_fragment_product_head;
    TextView product_detail_fragment_product_author;
    /**
     * Publisher row. It is hidden unless publisher_name has at least two characters; tapping it
     * opens the publisher's profile.
     */
    RelativeLayout product_detail_fragment_product_author_ly;
    TextView product_detail_fragment_product_description;

    /**
     * Action buttons inside action_ly. The first load attaches a handler only to the like button.
     * reLoadView, in its non-owner branch, attaches handlers to the want-buy, like, want-sell and
     * message buttons.
     */
    LinearLayout product_detail_fragment_product_action_wantbuy_btn, product_detail_fragment_product_action_wantlike_btn, product_detail_fragment_product_action_wantsell_btn, product_detail_fragment_product_action_wantmessage_btn;

    /**
     * Labels of those buttons. For an active flag the label is white on the blue rounded
     * background; otherwise it uses the title colour on the grey one.
     */
    TextView product_detail_fragment_product_action_wantbuy_text, product_detail_fragment_product_action_wantlike_text, product_detail_fragment_product_action_wantcomment_text, product_detail_fragment_product_action_wantsell_text;

    /**
     * action_ly is set GONE in both the owner and the non-owner branch of each load. company_ly
     * holds the company name and icon, and opens the company page when tapped.
     */
    LinearLayout product_detail_fragment_product_action_ly, product_detail_fragment_product_company_ly;

    /**
     * Edit entry, shown only when the current app user published this product.
     */
    TextView product_detail_fragment_product_editbtn;

    /**
     * new_want is the want-buy toggle used by the first load. It is styled from is_buy and reloads
     * the screen after a successful change.
     */
    TextView product_detail_fragment_product_new_buy, product_detail_fragment_product_new_want;

    TextView product_detail_fragment_product_order_head, product_detail_fragment_product_order_author, product_detail_fragment_product_order_buton, product_detail_fragment_product_order_description;

    /**
     * Binds the views and schedules the first load. The returned root stays GONE until that load
     * succeeds. Listeners that read product data are attached inside doOnSuccess, because
     * mProductionViewAo is null before then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root receives no layout params from the container; it is
        // attached by whatever hosts the returned view.
        final View view = inflater.inflate(R.layout.product_detail_fragment, null);
        // The QR bitmap side is 80% of the screen width. On a screen 1080 pixels wide, 1080 × 0.8
        // = 864 pixels, and the height is set to the same value for a square code in createImage.
        QR_WIDTH = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        QR_HEIGHT = QR_WIDTH;
        // The new_buy view is the inquiry button; it opens the inquiry dialog.
        product_detail_fragment_product_new_buy = (TextView) view.findViewById(R.id.product_detail_fragment_product_new_buy);
        product_detail_fragment_product_new_want = (TextView) view.findViewById(R.id.product_detail_fragment_product_new_want);
        // Each cast must match the view class declared in the layout, or a ClassCastException is
        // thrown while the view is being created.
        product_detail_fragment_product_action_wantbuy_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantbuy_text);
        product_detail_fragment_product_action_wantsell_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantsell_text);
        product_detail_fragment_product_action_wantlike_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantlike_text);
        product_detail_fragment_product_action_wantcomment_text = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_wantcomment_text);
        product_detail_fragment_product_action_comment_button = (TextView) view.findViewById(R.id.product_detail_fragment_product_action_comment_button);
        product_detail_fragment_product_action_comment_text = (EditText) view.findViewById(R.id.product_detail_fragment_product_action_comment_text);
        product_detail_fragment_product_company_ly = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_company_ly);

        product_detail_fragment_product_action_ly = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_ly);


        product_detail_fragment_product_action_wantbuy_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantbuy_btn);
        product_detail_fragment_product_action_wantsell_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantsell_btn);
        product_detail_fragment_product_action_wantlike_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantlike_btn);
        product_detail_fragment_product_action_wantmessage_btn = (LinearLayout) view.findViewById(R.id.product_detail_fragment_product_action_wantmessage_btn);

        product_detail_fragment_product_wantbuy = (ProductDetailMore) view.findViewById(R.id.product_detail_fragment_product_wantbuy);
        product_detail_fragment_product_wantsell = (ProductDetailMore) view.findViewById(R.id.product_detail_fragment_product_wantsell);
        product_detail_fragment_product_talk = (ProductDetailTalk) view.findViewById(R.id.product_detail_fragment_product_talk);
        product_detail_fragment_follow_btn = (Button) view.findViewById(R.id.product_detail_fragment_follow_btn);
        product_detail_fragment_product_url = (TextView) view.findViewById(R.id.product_detail_fragment_product_url);
        product_detail_fragment_product_url_icon = (ImageView) view.findViewById(R.id.product_detail_fragment_product_url_icon);
        product_detail_fragment_imageView_like = (ImageView) view.findViewById(R.id.product_detail_fragment_imageView_like);
        product_detail_fragment_product_sort = (TextView) view.findViewById(R.id.product_detail_fragment_product_sort);
        product_detail_fragment_product_sort_detail = (TextView) view.findViewById(R.id.product_detail_fragment_product_sort_detail);

        product_detail_fragment_product_fail_time = (TextView) view.findViewById(R.id.product_detail_fragment_product_fail_time);
        product_detail_fragment_product_company_name = (TextView) view.findViewById(R.id.product_detail_fragment_product_company_name);
        product_detail_fragment_product_company_icon = (ImageView) view.findViewById(R.id.product_detail_fragment_product_company_icon);
        product_detail_fragment_product_img = (ImageView) view.findViewById(R.id.product_detail_fragment_product_img);
        product_detail_fragment_product_author_ly = (RelativeLayout) view.findViewById(R.id.product_detail_fragment_product_author_ly);
        product_detail_fragment_product_head = (CircleImageViewB) view.findViewById(R.id.product_detail_fragment_product_head);
        product_detail_fragment_product_author = (TextView) view.findViewById(R.id.product_detail_fragment_product_author);
        product_detail_fragment_product_editbtn = (TextView) view.findViewById(R.id.product_detail_fragment_product_editbtn);


        // Nothing else in this class makes the root visible except the first load's doOnSuccess,
        // so the screen appears only once a product has been fetched and bound.
        view.setVisibility(View.GONE);
        // First load. doInBackground stores the fetched model in mProductionViewAo and returns
        // null; doOnSuccess ignores its argument and reads the field instead.
        FreeAsyncTask<Void, Void, Object> asyncTaask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

            @Override
            protected void doOnSuccess(Object object) {
                view.setVisibility(View.VISIBLE);
                // Reads the url text at click time, so the web view opens whatever source the
                // latest load wrote there. The fragment is pushed before setWebUrl is called, so
                // WebViewFrament takes its URL after the push.
                product_detail_fragment_product_url.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        WebViewFrament webViewFragment = new WebViewFrament();
                        getNavigationController().push(webViewFragment);
                        webViewFragment.setWebUrl(product_detail_fragment_product_url.getText().toString());
                    }
                });
                // The binding order for each list is: data first, then the count text with the
                // more-link handler, then the per-user handler.
                product_detail_fragment_product_wantbuy.setData(mProductionViewAo.buy);
                // The total goes in as a string by prefixing it with an empty string. The label is
                // the resource text with its "**" placeholder removed rather than filled, because
                // the count is passed as a separate argument.
                product_detail_fragment_product_wantbuy.setCountTextAndMoreOnClick("" + mProductionViewAo.productinfo.buy_total, getResources().getString(R.string.production_view_buy_count).replace("**", ""), new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Opens the full buyer list. MoreBuySellCommentFragment gets a title, the
                        // API link constant and the product id through its bundle keys. The seller
                        // branch differs only in the title string and the link constant.
                        MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
                        Bundle b = new Bundle();
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_buy));
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_buyer);
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                        mMoreBuySellCommentFragment.setArguments(b);

                        getNavigationController().push(mMoreBuySellCommentFragment);
                    }
                });
                // A member row reports its member_id. The handler opens MyFragment for that user
                // under BUNDLEUSERIDKEY, and the seller and comment lists repeat the same pattern.
                product_detail_fragment_product_wantbuy.setOnUserClickListener(new OnUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                product_detail_fragment_product_wantsell.setData(mProductionViewAo.sell);
                product_detail_fragment_product_wantsell.setCountTextAndMoreOnClick("" + mProductionViewAo.productinfo.sell_total, getResources().getString(R.string.production_view_sell_count).replace("**", ""), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
                        Bundle b = new Bundle();
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_sell));
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_seller);
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                        mMoreBuySellCommentFragment.setArguments(b);
                        getNavigationController().push(mMoreBuySellCommentFragment);
                    }
                });
                product_detail_fragment_product_wantsell.setOnUserClickListener(new OnUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                // Passes at most the first two comments. With one comment the second slot is null;
                // with none both slots are null. The comment list itself must be non-null, because
                // size() is called on it.
                product_detail_fragment_product_talk.setData(mProductionViewAo.comment.size() > 0 ? mProductionViewAo.comment.get(0) : null, mProductionViewAo.comment.size() > 1 ? mProductionViewAo.comment.get(1) : null);
                product_detail_fragment_product_talk.setCountTextAndOnmoreOnClick(mProductionViewAo.productinfo.comment_total, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.i("cp_gx_more", "more");
                        ProductCommentFragment productCommentFragment = new ProductCommentFragment();
                        Bundle b = new Bundle();
                        b.putString(ProductCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_comment));
                        b.putString(ProductCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_comment);
                        b.putString(ProductCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                        productCommentFragment.setArguments(b);
                        getNavigationController().push(productCommentFragment);

                    }
                });
                product_detail_fragment_product_talk.setOnUserClickListener(new OnTalkUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                // name goes to the sort view and describe to sort_detail. The description's line
                // limit is toggled by the tap handler set at the end of onCreateView.
                product_detail_fragment_product_sort.setText(mProductionViewAo.productinfo.name);
                product_detail_fragment_product_sort_detail.setText(mProductionViewAo.productinfo.describe);
                product_detail_fragment_product_url.setText(mProductionViewAo.productinfo.source);
                // The source icon URL and its target view are handed to the application's
                // DisplayImage.
                getApplication().DisplayImage(mProductionViewAo.productinfo.source_icon_url, product_detail_fragment_product_url_icon);
                if (mProductionViewAo.productinfo.failure_time.length() > 2) {
                    product_detail_fragment_product_fail_time.setVisibility(View.VISIBLE);
                    // The "**" placeholder in the fail-time resource is filled with
                    // ScienTools.getTimeForUnix of the parsed value. failure_time must be non-null
                    // because length() is checked first. Long.valueOf throws NumberFormatException
                    // if it contains anything but an optional sign and digits.
                    product_detail_fragment_product_fail_time.setText(getResources().getString(R.string.production_view_fail_time).replace("**", ScienTools.getTimeForUnix(Long.valueOf(mProductionViewAo.productinfo.failure_time))));
                } else {
                    product_detail_fragment_product_fail_time.setVisibility(View.GONE);
                }

                // A null reference and the literal four-letter text "null" both count as no
                // company, and then the whole company row is hidden. The icon and click handler
                // below are still set on it either way.
                if (mProductionViewAo.productinfo.enterprise_name != null && !mProductionViewAo.productinfo.enterprise_name.equals("null")) {
                    product_detail_fragment_product_company_name.setText(mProductionViewAo.productinfo.enterprise_name);
                } else product_detail_fragment_product_company_ly.setVisibility(View.GONE);
                getApplication().DisplayImage(mProductionViewAo.productinfo.enterprise_image_url, product_detail_fragment_product_company_icon);
                // Opens CompanyFragment with enterprise_id, read when the row is tapped.
                product_detail_fragment_product_company_ly.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CompanyFragment companyFragment = new CompanyFragment();
                        Bundle b = new Bundle();
                        b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mProductionViewAo.productinfo.enterprise_id);
                        companyFragment.setArguments(b);
                        getNavigationController().push(companyFragment);

                    }
                });
                // The owner check compares the app's userid with publisher_id. userid is the
                // receiver of equals, so it must be non-null. The owner gets the edit entry, and
                // only non-owners get the like handler.
                if (getApplication().userid.equals(mProductionViewAo.productinfo.publisher_id)) {
                    product_detail_fragment_product_editbtn.setVisibility(View.VISIBLE);
                    product_detail_fragment_product_action_ly.setVisibility(View.GONE);
                    product_detail_fragment_product_editbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EditProductionFragment editProductionFragment = new EditProductionFragment();
                            Bundle b = new Bundle();
                            b.putString(EditProductionFragment.BUNDLEKEY_PRO_ID, mProductionViewAo.productinfo.id);
                            editProductionFragment.setArguments(b);
                            getNavigationController().push(editProductionFragment);
                        }
                    });
                } else {
                    product_detail_fragment_product_editbtn.setVisibility(View.GONE);
                    product_detail_fragment_product_action_ly.setVisibility(View.GONE);
                    // Like-button colours: blue background with white text when the product is
                    // collected, grey background with the title colour otherwise. The same pair of
                    // styles marks active buy and sell states elsewhere.
                    if (mProductionViewAo.productinfo.is_collect) {
                        product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                        product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                    } else {
                        product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                        product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                    }
                    product_detail_fragment_product_action_wantlike_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Collect toggle that sends action code "3". The like icon sends the
                            // same code, so both controls change the same is_collect flag on the
                            // server and locally.
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    // Nothing changes unless the server reports success. Then the
                                    // local flag is flipped rather than reread, the button is
                                    // restyled, a toast is shown, and reLoadView refetches so that
                                    // counts and lists follow.
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
                                        if (mProductionViewAo.productinfo.is_collect) {
                                            Toast.makeText(getActivity(), getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                                            product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                                            reLoadView();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                                            product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                                            reLoadView();
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // The object returned here is what doOnSuccess casts to BaseAo
                                    // to read success.
                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
                                }
                            };
                            task.execute();

                        }
                    });

                }
                // Initial want-buy styling: filled background with white text when is_buy is true,
                // outlined background with the theme button colour otherwise.
                if (mProductionViewAo.productinfo.is_buy) {
                    product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_in);
                    product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white));
                } else {
                    product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_out);
                    product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.theme_button));
                }
                Log.i("adcadcadc", ">>>");
                product_detail_fragment_product_new_want.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.i("", "doOnSuccess ====================11111 " + mProductionViewAo.productinfo.is_buy);
                        {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_buy = !mProductionViewAo.productinfo.is_buy;
                                        if (mProductionViewAo.productinfo.is_buy) {
                                            String tips;
                                            // Long names are cut to five characters plus "..."
                                            // before they fill the "***" placeholder. "Ceramic
                                            // vase" becomes "Ceram...", while a name of five
                                            // characters or fewer, such as "Vase", is used whole.
                                            if (mProductionViewAo.productinfo.name.length() > 5)
                                                tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
                                            else tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name);
                                            Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_in);

                                            product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.fontcolor_white));
                                            reLoadView();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantbuy_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_new_want.setBackgroundResource(R.drawable.prodect_out);
                                            product_detail_fragment_product_new_want.setTextColor(getResources().getColor(R.color.theme_button));
                                            reLoadView();
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // Action code "1" toggles want-buy. Elsewhere in this class
                                    // "2" toggles want-sell and "3" toggles collect.
                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "1");
                                }
                            };
                            // The task is built on every tap but started only when the product is
                            // not marked want-sell, so a tap does nothing while is_sell is true.
                            // reLoadView's want-sell button applies the mirror rule on is_buy.
                            if (!mProductionViewAo.productinfo.is_sell) task.execute();
                        }
                    }
                });
                // Initial icon state, chosen from is_collect as the first load delivered it.
                if (mProductionViewAo.productinfo.is_collect) {
                    product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
                } else {
                    product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
                }
                product_detail_fragment_imageView_like.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Unlike the other tasks, this one is built from getActivity() cast to
                        // MainActivity with false as its flag. Its success handler only swaps the
                        // icon and shows a toast, with no reload.
                        FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>((MainActivity) getActivity(), false) {

                            @Override
                            protected void doOnSuccess(Object object) {
                                if (((BaseAo) object).success) {
                                    mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
                                    if (mProductionViewAo.productinfo.is_collect)
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
                                    else Toast.makeText(getActivity(), getActivity().getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
                                    if (mProductionViewAo.productinfo.is_collect) {
                                        product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
                                    } else {
                                        product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
                                    }
                                }
                            }

                            @Override
                            protected Object doInBackground() throws Exception {

                                return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
                            }
                        };
                        task.execute();

                    }
                });
                // Styles the want-sell button from is_sell. The first load attaches no click
                // handler to this button; only reLoadView does.
                if (mProductionViewAo.productinfo.is_sell) {
                    product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                    product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                } else {
                    product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                    product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                }
                // Any exception while building or showing the inquiry dialog is caught and
                // dropped, so the tap then simply has no effect.
                product_detail_fragment_product_new_buy.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            String productId = mProductionViewAo.productinfo.id;
                            InquireDialog alertDialog = new InquireDialog(getActivity(), productId);
                            alertDialog.show();
                        } catch (Exception e) {
                        }
                    }
                });
                // Sizes the image to the full screen width while keeping its aspect ratio: scale =
                // screen width / image_width, and height = image_height × scale. With a 1080-pixel
                // screen and a 540 × 300 image, scale is 2.0 and the height is 600. Only
                // image_height is null-checked, so image_width must parse as an integer.
                if (mProductionViewAo.productinfo.image_height != null) {
                    float scale = (float) getResources().getDisplayMetrics().widthPixels / Integer.valueOf(mProductionViewAo.productinfo.image_width);
                    int h = (int) (Integer.valueOf(mProductionViewAo.productinfo.image_height) * scale);
                    // The height is written into the view's existing layout params, so the image
                    // view must already have params from the inflated layout.
                    product_detail_fragment_product_img.getLayoutParams().height = h;
                    Log.i("", "setData ==============222 " + mProductionViewAo.productinfo.image_url);
                    getApplication().DisplayImage(mProductionViewAo.productinfo.image_url, product_detail_fragment_product_img);
                }

                // The author row needs a non-null publisher_name with at least two characters. A
                // one-character name hides the row just as a missing one does.
                if (mProductionViewAo.productinfo.publisher_name != null && mProductionViewAo.productinfo.publisher_name.length() > 1) {
                    // Own products hide the follow button, but setStyle and the click handler are
                    // still applied to the hidden button.
                    if (mProductionViewAo.productinfo.publisher_id.equals(getApplication().userid)) product_detail_fragment_follow_btn.setVisibility(View.GONE);
                    setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
                    product_detail_fragment_follow_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // Sends the opposite of the current state as the third
                                    // argument: a followed publisher gets false and an unfollowed
                                    // one gets true. The second argument is false in both calls.
                                    return mProductionViewAo.productinfo.user_follow_state ? APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, false) : APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, true);
                                }

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        // The flag is flipped only after the server confirms, and
                                        // setStyle redraws from the new value; no reload follows.
                                        mProductionViewAo.productinfo.user_follow_state = !mProductionViewAo.productinfo.user_follow_state;
                                        setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
                                    }
                                }
                            };
                            task.execute();
                        }
                    });

                    product_detail_fragment_product_author_ly.setVisibility(View.VISIBLE);
                    // The portrait comes from the t field of publisher_portrait_url, which must be
                    // non-null whenever the author row is shown.
                    getApplication().DisplayImage(mProductionViewAo.productinfo.publisher_portrait_url.t, product_detail_fragment_product_head);
                    product_detail_fragment_product_author.setText(mProductionViewAo.productinfo.publisher_name);
                    product_detail_fragment_product_author_ly.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyFragment myFragment = new MyFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(MyFragment.BUNDLEUSERIDKEY, mProductionViewAo.productinfo.publisher_id);
                            myFragment.setArguments(bundle);
                            getNavigationController().push(myFragment);
                        }
                    });
                } else product_detail_fragment_product_author_ly.setVisibility(View.GONE);


                product_detail_fragment_product_action_comment_button.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Empty input is ignored silently. The text is read again inside
                        // doInBackground, so the text present when the task runs is what gets
                        // posted.
                        if (product_detail_fragment_product_action_comment_text.getText().length() > 0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        product_detail_fragment_product_action_comment_text.setText("");
                                        Toast.makeText(getActivity(), getString(R.string.tips_comment_success), Toast.LENGTH_SHORT).show();
                                        reLoadView();
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // The comment is sent with the product id and the typed text;
                                    // the last two arguments are null.
                                    return APIManager.getInstance().product_comment(mProductionViewAo.productinfo.id, product_detail_fragment_product_action_comment_text.getText().toString(), null, null);
                                }
                            };
                            // Dismisses the keyboard through the main activity before the post
                            // starts.
                            getMainActivity().KeyBoardCancle();
                            task.execute();

                        }
                    }
                });

                // The bottom bar is hidden only after a successful first load, and onDestroyView
                // shows it again. Keep the two calls paired if either moves.
                getNavigationController().getBottonBar().setVisibility(View.GONE);
            }

            @Override
            protected Object doInBackground() throws Exception {
                String id = null;
                // Both checks guard against missing arguments. With no bundle or no key, id
                // remains null.
                if (getArguments() != null) if (getArguments().getString(BUNDLEIDKEY) != null) id = getArguments().getString(BUNDLEIDKEY);
                mProductionViewAo = APIManager.getInstance().getProductionView(id);
                // doOnSuccess dereferences mProductionViewAo without any null check, so a null
                // result is raised here as an ScException instead of being returned.
                if (mProductionViewAo == null) throw new ScException("没有该商品");
                return null;
            }
        };
        asyncTaask.execute();
        // Attached straight away, before the load finishes, so it works on an empty description
        // until the text arrives.
        product_detail_fragment_product_sort_detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // show starts false, so the first tap takes the else branch, sets show to true and
                // raises the limit to 999 lines. The next tap sets show back to false and limits
                // the text to three lines.
                if (show) {
                    show = show ? false : true;
                    product_detail_fragment_product_sort_detail.setMaxLines(3);
                } else {
                    show = show ? false : true;
                    product_detail_fragment_product_sort_detail.setMaxLines(999);
                }

            }
        });
        return view;
    }


    /**
     * Rebuilds the title bar between reSetNavigationStart and reSetNavigationEnd. The left button
     * pops this fragment, the right button opens sharing, and the centre shows the detail title.
     */
    @Override
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new OnClickListener() {

            @Override
            public void onClick(View v) {
                getNavigationController().pop();
            }
        });
        setRightButton(R.drawable.share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to share while the product has not loaded, or when its load failed.
                if (mProductionViewAo == null) {
                    return;
                }
                // p is passed unchanged as the first argument of showShare.
                String p = "1";
                // The share link is a fixed web page address with the product id as its id query
                // parameter. It is final because the second share callback reads it.
                final String shareUrl = "http://app.product-share.example/index.php/wap/index/product_detail?id=" + mProductionViewAo.productinfo.id;
                // The five-character "×××××" placeholder is filled with the product name.
                String text = getString(R.string.share_product_text).replace("×××××", mProductionViewAo.productinfo.name);
                // showShare takes two extra handlers after the link. The first opens the report
                // screen and the second opens ShareORFrament on the share link; both call finish
                // on the activity's oks before pushing.
                getMainActivity().showShare(p, null, getString(R.string.share_product_title), text, shareUrl, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getMainActivity().oks.finish();
                        ReportFragment reportFragment = new ReportFragment();
                        Bundle b = new Bundle();
                        // The report screen receives the product's image URL, name and id through
                        // its own bundle keys.
                        b.putString(ReportFragment.BUNDLE_KEY_IMAGE, mProductionViewAo.productinfo.image_url);
                        b.putString(ReportFragment.BUNDLE_KEY_NAME, mProductionViewAo.productinfo.name);
                        b.putString(ReportFragment.BUNDLE_KEY_ID, mProductionViewAo.productinfo.id);
                        reportFragment.setArguments(b);
                        getNavigationController().push(reportFragment);
                    }
                }, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShareORFrament s = new ShareORFrament();
                        s.setWebUrl(shareUrl);
                        getMainActivity().oks.finish();
                        getNavigationController().push(s);
                    }
                });
            }
        });
        setCentreText(getString(R.string.title_product_detail), null);
        getNavigationController().reSetNavigationEnd();
    }

    /**
     * Refetches the same product id and redraws without hiding or showing the root. It differs
     * from the first load: the company name is set without the null or "null" check, the
     * source-url handler and bottom-bar hiding are not repeated, and the non-owner branch wires
     * all four action buttons plus the like icon. Each call starts a new fetch task.
     */
    @Override
    public void reLoadView() {
        FreeAsyncTask<Void, Void, Object> asyncTaask = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

            @Override
            protected void doOnSuccess(Object object) {
                // Rebinds the buyer list with the freshly fetched data.
                product_detail_fragment_product_wantbuy.setData(mProductionViewAo.buy);
                // If setting the buyer count throws, the handler returns at once and skips the
                // rest of the redraw, leaving the previous bindings in place.
                try {
                    product_detail_fragment_product_wantbuy.setCountTextAndMoreOnClick("" + mProductionViewAo.productinfo.buy_total, getResources().getString(R.string.production_view_buy_count).replace("**", ""), new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
                            Bundle b = new Bundle();
                            b.putString(MoreBuySellCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_buy));
                            b.putString(MoreBuySellCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_buyer);
                            b.putString(MoreBuySellCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                            mMoreBuySellCommentFragment.setArguments(b);

                            getNavigationController().push(mMoreBuySellCommentFragment);
                        }
                    });
                } catch (Exception e) {
                    return;
                }
                product_detail_fragment_product_wantbuy.setOnUserClickListener(new OnUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                // The seller list, comment preview and text fields are rebound in the same way as
                // in the first load.
                product_detail_fragment_product_wantsell.setData(mProductionViewAo.sell);
                product_detail_fragment_product_wantsell.setCountTextAndMoreOnClick("" + mProductionViewAo.productinfo.sell_total, getResources().getString(R.string.production_view_sell_count).replace("**", ""), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MoreBuySellCommentFragment mMoreBuySellCommentFragment = new MoreBuySellCommentFragment();
                        Bundle b = new Bundle();
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_sell));
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_seller);
                        b.putString(MoreBuySellCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                        mMoreBuySellCommentFragment.setArguments(b);
                        getNavigationController().push(mMoreBuySellCommentFragment);
                    }
                });
                product_detail_fragment_product_wantsell.setOnUserClickListener(new OnUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                // At most two comments are passed again, with null for any empty slot.
                product_detail_fragment_product_talk.setData(mProductionViewAo.comment.size() > 0 ? mProductionViewAo.comment.get(0) : null, mProductionViewAo.comment.size() > 1 ? mProductionViewAo.comment.get(1) : null);
                product_detail_fragment_product_talk.setCountTextAndOnmoreOnClick(mProductionViewAo.productinfo.comment_total, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ProductCommentFragment productCommentFragment = new ProductCommentFragment();
                        Bundle b = new Bundle();
                        b.putString(ProductCommentFragment.BUNDLEKEY_TITLE, getString(R.string.title_more_comment));
                        b.putString(ProductCommentFragment.BUNDLEKEY_LINK, APIConstants.get_product_comment);
                        b.putString(ProductCommentFragment.BUNDLEKEY_ID, mProductionViewAo.productinfo.id);
                        productCommentFragment.setArguments(b);
                        getNavigationController().push(productCommentFragment);

                    }
                });
                product_detail_fragment_product_talk.setOnUserClickListener(new OnTalkUserClickListener() {

                    @Override
                    public void onClick(String member_id) {
                        MyFragment myFragment = new MyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString(MyFragment.BUNDLEUSERIDKEY, member_id);
                        myFragment.setArguments(bundle);
                        getNavigationController().push(myFragment);
                    }
                });
                product_detail_fragment_product_sort.setText(mProductionViewAo.productinfo.name);
                product_detail_fragment_product_sort_detail.setText(mProductionViewAo.productinfo.describe);
                product_detail_fragment_product_url.setText(mProductionViewAo.productinfo.source);
                getApplication().DisplayImage(mProductionViewAo.productinfo.source_icon_url, product_detail_fragment_product_url_icon);
                // Same rule as the first load: two characters or fewer mean no expiry and hide the
                // row.
                if (mProductionViewAo.productinfo.failure_time.length() > 2) {
                    product_detail_fragment_product_fail_time.setVisibility(View.VISIBLE);
                    product_detail_fragment_product_fail_time.setText(getResources().getString(R.string.production_view_fail_time).replace("**", ScienTools.getTimeForUnix(Long.valueOf(mProductionViewAo.productinfo.failure_time))));
                } else {
                    product_detail_fragment_product_fail_time.setVisibility(View.GONE);
                }
                // Unlike the first load, there is no null or "null" check here, and the visibility
                // of the company row is left unchanged.
                product_detail_fragment_product_company_name.setText(mProductionViewAo.productinfo.enterprise_name);
                getApplication().DisplayImage(mProductionViewAo.productinfo.enterprise_image_url, product_detail_fragment_product_company_icon);
                product_detail_fragment_product_company_ly.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CompanyFragment companyFragment = new CompanyFragment();
                        Bundle b = new Bundle();
                        b.putString(CompanyFragment.BUNDLEKEY_COMPANYID, mProductionViewAo.productinfo.enterprise_id);
                        companyFragment.setArguments(b);
                        getNavigationController().push(companyFragment);

                    }
                });

                // The owner again gets the edit entry with the product id; the like icon is not
                // rebound in this branch.
                if (getApplication().userid.equals(mProductionViewAo.productinfo.publisher_id)) {
                    product_detail_fragment_product_editbtn.setVisibility(View.VISIBLE);
                    product_detail_fragment_product_action_ly.setVisibility(View.GONE);
                    product_detail_fragment_product_editbtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EditProductionFragment editProductionFragment = new EditProductionFragment();
                            Bundle b = new Bundle();
                            b.putString(EditProductionFragment.BUNDLEKEY_PRO_ID, mProductionViewAo.productinfo.id);
                            editProductionFragment.setArguments(b);
                            getNavigationController().push(editProductionFragment);
                        }
                    });
                } else {
                    product_detail_fragment_product_editbtn.setVisibility(View.GONE);
                    product_detail_fragment_product_action_ly.setVisibility(View.GONE);
                    // Non-owner branch. Want-buy, the like icon, want-sell, the like button and
                    // the message button are each styled from the fresh flags and given handlers.
                    if (mProductionViewAo.productinfo.is_buy) {
                        product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                        product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                    } else {
                        product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                        product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                    }
                    // Want-buy toggle with code "1". A success restyles the button, shows a toast
                    // with the truncated name, and reloads again.
                    product_detail_fragment_product_action_wantbuy_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_buy = !mProductionViewAo.productinfo.is_buy;
                                        if (mProductionViewAo.productinfo.is_buy) {
                                            String tips;
                                            // Same five-character truncation as in the first load:
                                            // "Ceramic vase" becomes "Ceram..." in the toast.
                                            if (mProductionViewAo.productinfo.name.length() > 5)
                                                tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
                                            else tips = getString(R.string.tips_add_wantbuy_success).replace("***", mProductionViewAo.productinfo.name);
                                            Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                                            product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                                            reLoadView();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantbuy_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantbuy_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                                            product_detail_fragment_product_action_wantbuy_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                                            reLoadView();
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "1");
                                }
                            };
                            // Skipped while is_sell is true, matching the rule on new_want in the
                            // first load.
                            if (!mProductionViewAo.productinfo.is_sell) task.execute();
                        }
                    });

                    // The like icon is restyled from the fresh is_collect value.
                    if (mProductionViewAo.productinfo.is_collect) {
                        product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
                    } else {
                        product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
                    }
                    product_detail_fragment_imageView_like.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Same icon toggle as in the first load: code "3", the cast activity
                            // with false, and no reload afterwards.
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>((MainActivity) getActivity(), false) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
                                        if (mProductionViewAo.productinfo.is_collect)
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
                                        else Toast.makeText(getActivity(), getActivity().getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
                                        if (mProductionViewAo.productinfo.is_collect) {
                                            product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_on);
                                        } else {
                                            product_detail_fragment_imageView_like.setImageResource(R.drawable.home_like_icon_off);
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {

                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
                                }
                            };
                            task.execute();

                        }
                    });
                    // Want-sell styling uses the same blue-and-white versus grey-and-title colour
                    // pair.
                    if (mProductionViewAo.productinfo.is_sell) {
                        product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                        product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                    } else {
                        product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                        product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                    }
                    // Want-sell toggle. It is wired only here, after at least one reload.
                    product_detail_fragment_product_action_wantsell_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_sell = !mProductionViewAo.productinfo.is_sell;
                                        if (mProductionViewAo.productinfo.is_sell) {
                                            String tips;
                                            // The want-sell toast uses the same rule: names longer
                                            // than five characters are cut to five plus "...".
                                            if (mProductionViewAo.productinfo.name.length() > 5)
                                                tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name.substring(0, 5) + "...");
                                            else tips = getActivity().getString(R.string.tips_add_wantsell_success).replace("***", mProductionViewAo.productinfo.name);
                                            Toast.makeText(getActivity(), tips, Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                                            product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                                            reLoadView();
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsell_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantsell_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                                            product_detail_fragment_product_action_wantsell_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                                            reLoadView();
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // Action code "2" toggles want-sell.
                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "2");
                                }
                            };
                            // Skipped while is_buy is true, so this button never starts a
                            // want-sell change for a product marked want-buy.
                            if (!mProductionViewAo.productinfo.is_buy) task.execute();
                        }
                    });
                    if (mProductionViewAo.productinfo.is_collect) {
                        product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                        product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                    } else {
                        product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                        product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                    }

                    // This like handler restyles the button and shows a toast but, unlike the
                    // first-load version, does not call reLoadView after a success.
                    product_detail_fragment_product_action_wantlike_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.is_collect = !mProductionViewAo.productinfo.is_collect;
                                        if (mProductionViewAo.productinfo.is_collect) {
                                            Toast.makeText(getActivity(), getString(R.string.tips_add_wantsort_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolor_white));
                                            product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_blue_4788c0);
                                        } else {
                                            Toast.makeText(getActivity(), getString(R.string.tips_cancle_wantsort_success), Toast.LENGTH_SHORT).show();
                                            product_detail_fragment_product_action_wantlike_text.setTextColor(getResources().getColor(R.color.fontcolot_title));
                                            product_detail_fragment_product_action_wantlike_btn.setBackgroundResource(R.drawable.round_back_ground_gary_eef0f2);
                                        }
                                    }
                                }

                                @Override
                                protected Object doInBackground() throws Exception {
                                    return APIManager.getInstance().product_set(mProductionViewAo.productinfo.id, "3");
                                }
                            };
                            task.execute();
                        }
                    });


                    // Opens CommentFragment for the product id. This handler is attached only in
                    // reLoadView's non-owner branch.
                    product_detail_fragment_product_action_wantmessage_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            CommentFragment commentFragment = new CommentFragment();
                            Bundle b = new Bundle();
                            b.putString(CommentFragment.BUNDLE_PRODUCTION_KEY, mProductionViewAo.productinfo.id);
                            commentFragment.setArguments(b);
                            getNavigationController().push(commentFragment);
                        }
                    });
                }

                // Same aspect-ratio sizing as in the first load: a 540 × 300 image on a 1080-pixel
                // screen is drawn 600 pixels high.
                if (mProductionViewAo.productinfo.image_height != null) {

                    float scale = (float) getResources().getDisplayMetrics().widthPixels / Integer.valueOf(mProductionViewAo.productinfo.image_width);

                    int h = (int) (Integer.valueOf(mProductionViewAo.productinfo.image_height) * scale);
                    product_detail_fragment_product_img.getLayoutParams().height = h;
                    Log.i("", "setData ==============333 " + mProductionViewAo.productinfo.image_url);
                    getApplication().DisplayImage(mProductionViewAo.productinfo.image_url, product_detail_fragment_product_img);
                }
                // Same author-row rule: the name needs at least two characters, and the follow
                // button is hidden for the owner but still wired.
                if (mProductionViewAo.productinfo.publisher_name != null && mProductionViewAo.productinfo.publisher_name.length() > 1) {
                    if (mProductionViewAo.productinfo.publisher_id.equals(getApplication().userid)) product_detail_fragment_follow_btn.setVisibility(View.GONE);

                    setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
                    product_detail_fragment_follow_btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                                @Override
                                protected Object doInBackground() throws Exception {
                                    // The third argument is again the requested state, the
                                    // opposite of user_follow_state.
                                    return mProductionViewAo.productinfo.user_follow_state ? APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, false) : APIManager.getInstance().set_follow(mProductionViewAo.productinfo.publisher_id, false, true);
                                }

                                @Override
                                protected void doOnSuccess(Object object) {
                                    if (((BaseAo) object).success) {
                                        mProductionViewAo.productinfo.user_follow_state = !mProductionViewAo.productinfo.user_follow_state;
                                        setStyle(product_detail_fragment_follow_btn, mProductionViewAo.productinfo.user_follow_state);
                                    }
                                }
                            };
                            task.execute();
                        }
                    });
                    product_detail_fragment_product_author_ly.setVisibility(View.VISIBLE);
                    getApplication().DisplayImage(mProductionViewAo.productinfo.publisher_portrait_url.t, product_detail_fragment_product_head);
                    product_detail_fragment_product_author.setText(mProductionViewAo.productinfo.publisher_name);
                    product_detail_fragment_product_author_ly.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            MyFragment myFragment = new MyFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString(MyFragment.BUNDLEUSERIDKEY, mProductionViewAo.productinfo.publisher_id);
                            myFragment.setArguments(bundle);
                            getNavigationController().push(myFragment);
                        }
                    });
                } else product_detail_fragment_product_author_ly.setVisibility(View.GONE);
            }

            @Override
            protected Object doInBackground() throws Exception {
                String id = null;
                // Reads the same bundle key as the first load, so a reload always refetches the
                // product this fragment was opened with.
                if (getArguments() != null) if (getArguments().getString(BUNDLEIDKEY) != null) id = getArguments().getString(BUNDLEIDKEY);
                mProductionViewAo = APIManager.getInstance().getProductionView(id);
                // Raises a null model as an error for the same reason as in the first load.
                if (mProductionViewAo == null) throw new ScException("没有该商品");
                // Logs the buyer count, which requires the buy list to be non-null after the
                // fetch.
                Log.i("", "doOnSuccess ==================== " + mProductionViewAo.buy.size());
                return null;
            }
        };
        asyncTaask.execute();

    }

    /**
     * false gives the follow label on the theme_button colour, and true gives the followed label
     * on theme_main. It is called on every bind and after each successful follow toggle.
     */
    private void setStyle(Button btn, boolean status) {
        if (!status) {
            btn.setText(getResources().getString(R.string.production_view_follow));
            btn.setBackgroundColor(getResources().getColor(R.color.theme_button));
        } else {
            btn.setText(getResources().getString(R.string.production_view_followed));
            btn.setBackgroundColor(getResources().getColor(R.color.theme_main));
        }
    }

    /**
     * Restores the bottom bar hidden by the first load's doOnSuccess, after BaseFragment's own
     * teardown has run.
     */
    @Override
    public void onDestroyView() {


        super.onDestroyView();
        getNavigationController().getBottonBar().setVisibility(View.VISIBLE);
    }

    /**
     * Expanded state of the description. false means the next tap expands it to 999 lines.
     */
    boolean show = false;

    /**
     * QR bitmap size in pixels. Both values are set in onCreateView and are zero before it runs.
     */
    int QR_WIDTH, QR_HEIGHT;

    /**
     * Encodes a string into a square ARGB QR bitmap of QR_WIDTH by QR_HEIGHT pixels. It returns
     * null for an empty string or when ZXing throws WriterException.
     */
    private Bitmap createImage(String url) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            String text = url.toString();
            // Of the three conditions, only the empty-string test can reject a value here, since
            // text comes from calling toString on the argument.
            if (text == null || "".equals(text) || text.length() < 1) {
                return null;
            }
            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            // The first matrix, encoded without hints, is used only to print its size.
            System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());
            // The UTF-8 character-set hint is passed to the second encoding, and that matrix
            // supplies the pixels.
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            // Row-major buffer: pixel (x, y) is stored at y × QR_WIDTH + x. At width 864, the
            // point (3, 2) is at index 2 × 864 + 3 = 1731.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {

                    if (bitMatrix.get(x, y)) {
                        // Set modules become opaque black and clear modules opaque white; the
                        // leading ff byte is full alpha.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);

            // The stride is QR_WIDTH, matching the row length used when the buffer was filled.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            return bitmap;
        } catch (WriterException e) {
            // The stack trace is printed and execution falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
