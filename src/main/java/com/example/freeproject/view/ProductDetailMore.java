/*
 * Shows a list of users as a grid of avatar images, spread over six vertical columns, along with a
 * count line and a "more" button. setData rebuilds the grid from a list of UserAo on each call.
 * Tapping an avatar passes that user's member_id to the OnUserClickListener.
 * setCountTextAndMoreOnClick fills the count texts and attaches the caller's handler to the "more"
 * area.
 */
package com.example.freeproject.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.ao.UserAo;
import com.example.freeproject.util.CircleImageViewB;
import com.gdtfair.app.R;

import java.util.List;

public class ProductDetailMore extends LinearLayout {
    TextView product_detail_more_count;
    TextView product_detail_more_count_num;
    Button product_detail_more_button_1;
    Button product_detail_more_button_2;
    TextView product_detail_more_name_1;
    TextView product_detail_more_name_2;
    CircleImageViewB product_detail_more_head_1;
    CircleImageViewB product_detail_more_head_2;
    RelativeLayout product_detail_more_layout1;
    RelativeLayout product_detail_more_layout2;
    LinearLayout product_detail_more_anybtn;
    OnUserClickListener onUserClickListener;
    LinearLayout product_detail_fragment_product_iocn_ly;
    /**
     * Avatar side length in pixels, scaled from 70 px on a 480 px wide screen.
     */
    int avatarSize = 0;

    public ProductDetailMore(Context context) {
        super(context);
        initView();
    }

    public ProductDetailMore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors share this step, which inflates the layout into this view and looks up its
     * children.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLayoutInflater.inflate(R.layout.product_detail_more, this);

        product_detail_more_layout1 = (RelativeLayout) findViewById(R.id.product_detail_more_layout1);
        product_detail_more_layout2 = (RelativeLayout) findViewById(R.id.product_detail_more_layout2);
        product_detail_more_head_1 = (CircleImageViewB) findViewById(R.id.product_detail_more_head_1);
        product_detail_more_head_2 = (CircleImageViewB) findViewById(R.id.product_detail_more_head_2);

        product_detail_more_button_1 = (Button) findViewById(R.id.product_detail_more_button_1);
        product_detail_more_button_2 = (Button) findViewById(R.id.product_detail_more_button_2);
        product_detail_more_name_1 = (TextView) findViewById(R.id.product_detail_more_name_1);
        product_detail_more_name_2 = (TextView) findViewById(R.id.product_detail_more_name_2);
        product_detail_more_count = (TextView) findViewById(R.id.product_detail_more_count);
        product_detail_more_count_num = (TextView) findViewById(R.id.product_detail_more_count_num);
        product_detail_more_anybtn = (LinearLayout) findViewById(R.id.product_detail_more_anybtn);

        // Worked example: a width of 1080 gives (1080 / 480) × 70 = 157.5, which truncates to 157
        // px. A width of 480 gives exactly 70.
        avatarSize = (int) ((getResources().getDisplayMetrics().widthPixels / 480f) * 70);
        product_detail_fragment_product_iocn_ly = (LinearLayout) findViewById(R.id.product_detail_fragment_product_iocn_ly);

    }

    public void setData(final List<UserAo> ao) {

        // Clearing first lets repeated setData calls replace the grid rather than stack on it. All
        // six columns are added even when there are fewer than six users, so an empty list yields
        // six empty columns.
        product_detail_fragment_product_iocn_ly.removeAllViews();
        LinearLayout inearLayout1 = new LinearLayout(getContext());
        inearLayout1.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inearLayout2 = new LinearLayout(getContext());
        inearLayout2.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inearLayout3 = new LinearLayout(getContext());
        inearLayout3.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inearLayout4 = new LinearLayout(getContext());
        inearLayout4.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inearLayout5 = new LinearLayout(getContext());
        inearLayout5.setOrientation(LinearLayout.VERTICAL);
        LinearLayout inearLayout6 = new LinearLayout(getContext());
        inearLayout6.setOrientation(LinearLayout.VERTICAL);
        // The list must be non-null, and each entry supplies member_headpic and member_id.
        for (int i = 0; i < ao.size(); i++) {
            ImageView imageV = new ImageView(getContext());

            // Width and height are both avatarSize, giving square avatars. The 10 px padding below is
            // fixed and not scaled with the screen.
            imageV.setLayoutParams(new LayoutParams(avatarSize, avatarSize));
            imageV.setPadding(10, 10, 10, 10);

            // FIT_XY stretches each picture to fill the square, ignoring its aspect ratio.
            imageV.setScaleType(ImageView.ScaleType.FIT_XY);

            ((FreeApplication) (((MainActivity) (getContext())).getApplication())).
                    DisplayImage(ao.get(i).member_headpic, imageV);

            // An effectively final copy of i for the listener, which looks up the user in the same
            // list when the tap happens.
            final int k = i;
            imageV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A listener must be set through setOnUserClickListener before avatars are
                    // tapped.
                    onUserClickListener.onClick(ao.get(k).member_id);
                }
            });


            // Logs each avatar's index and its column.
            Log.i("adcadc", "i=" + i + "   i % 6=" + i % 6);

            // Distribute the avatars across six columns in turn
            switch (i % 6) {
                case 0:
                    inearLayout1.addView(imageV);
                    break;
                case 1:
                    inearLayout2.addView(imageV);
                    break;
                case 2:
                    inearLayout3.addView(imageV);
                    break;
                case 3:
                    inearLayout4.addView(imageV);
                    break;
                case 4:
                    inearLayout5.addView(imageV);
                    break;
                case 5:
                    inearLayout6.addView(imageV);
                    break;
            }

        }
        // Columns are added in order 1 to 6, matching the remainders 0 to 5 above.
        product_detail_fragment_product_iocn_ly.addView(inearLayout1);
        product_detail_fragment_product_iocn_ly.addView(inearLayout2);
        product_detail_fragment_product_iocn_ly.addView(inearLayout3);
        product_detail_fragment_product_iocn_ly.addView(inearLayout4);
        product_detail_fragment_product_iocn_ly.addView(inearLayout5);
        product_detail_fragment_product_iocn_ly.addView(inearLayout6);
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * Sets the descriptive text and the count on separate views, and routes taps on the whole
     * "more" area to the caller's listener.
     */
    public void setCountTextAndMoreOnClick(String countNum, String text, OnClickListener listener) {
        product_detail_more_count.setText(text);
        product_detail_more_count_num.setText(countNum);
        product_detail_more_anybtn.setOnClickListener(listener);
    }

    /**
     * Receives the member_id of the tapped avatar.
     */
    public interface OnUserClickListener {
        public void onClick(String userid);
    }

}
