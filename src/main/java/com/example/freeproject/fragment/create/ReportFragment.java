/*
 * Shows a report page for one item whose image, name and id come from the fragment arguments, and
 * submits either one of five preset reasons or a typed reason, together with the contacts and
 * phone fields. onCreateView binds the views, wires every reason row to one shared listener and
 * fills the header from the arguments, while setNavigation builds the back and confirm buttons.
 * The listener records the picked reason in selectKey, and the confirm task reads it later, so
 * selectKey is the state shared between tapping a row and submitting. On a successful reply a
 * toast is shown and the page is popped.
 */
package com.example.freeproject.fragment.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.gdtfair.app.R;

public class ReportFragment extends BaseFragment {

    /**
     * Argument keys read by onCreateView and the confirm task; a caller must put the image string,
     * display name and item id under these before the page is shown, because getArguments() is
     * used without a null check.
     */
    public static String BUNDLE_KEY_IMAGE = "BUNDLE_KEY_IMAGE";
    public static String BUNDLE_KEY_NAME = "BUNDLE_KEY_NAME";
    public static String BUNDLE_KEY_ID = "BUNDLE_KEY_ID";

    /**
     * Views bound in onCreateView; each reason row (ly1 to ly5) is paired with the indicator image
     * of the same number.
     */
    ImageView report_fragment_img;
    TextView report_fragment_name;

    RelativeLayout report_fragment_reason_ly1;
    ImageView report_fragment_reason_img1;

    RelativeLayout report_fragment_reason_ly2;
    ImageView report_fragment_reason_img2;

    RelativeLayout report_fragment_reason_ly3;
    ImageView report_fragment_reason_img3;

    RelativeLayout report_fragment_reason_ly4;
    ImageView report_fragment_reason_img4;

    RelativeLayout report_fragment_reason_ly5;
    ImageView report_fragment_reason_img5;

    EditText report_fragment_reason_other;
    EditText report_fragment_reason_contacts;
    EditText report_fragment_reason_phone;

    /**
     * Text of the last tapped preset reason, or the empty string if no row has been tapped; only
     * reasonClickListener writes it, and the confirm task reads it.
     */
    String selectKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.report_fragment, container, false);

        report_fragment_img = (ImageView) view.findViewById(R.id.report_fragment_img);
        report_fragment_name = (TextView) view.findViewById(R.id.report_fragment_name);
        report_fragment_reason_ly1 = (RelativeLayout) view.findViewById(R.id.report_fragment_reason_ly1);
        report_fragment_reason_img1 = (ImageView) view.findViewById(R.id.report_fragment_reason_img1);
        report_fragment_reason_ly2 = (RelativeLayout) view.findViewById(R.id.report_fragment_reason_ly2);
        report_fragment_reason_img2 = (ImageView) view.findViewById(R.id.report_fragment_reason_img2);
        report_fragment_reason_ly3 = (RelativeLayout) view.findViewById(R.id.report_fragment_reason_ly3);
        report_fragment_reason_img3 = (ImageView) view.findViewById(R.id.report_fragment_reason_img3);
        report_fragment_reason_ly4 = (RelativeLayout) view.findViewById(R.id.report_fragment_reason_ly4);
        report_fragment_reason_img4 = (ImageView) view.findViewById(R.id.report_fragment_reason_img4);
        report_fragment_reason_ly5 = (RelativeLayout) view.findViewById(R.id.report_fragment_reason_ly5);
        report_fragment_reason_img5 = (ImageView) view.findViewById(R.id.report_fragment_reason_img5);
        report_fragment_reason_contacts = (EditText) view.findViewById(R.id.report_fragment_reason_contacts);
        report_fragment_reason_phone = (EditText) view.findViewById(R.id.report_fragment_reason_phone);
        report_fragment_reason_other = (EditText) view.findViewById(R.id.report_fragment_reason_other);

        // All five rows share one listener that tells them apart by view id; this works because
        // reasonClickListener is a field initialised when the fragment is constructed, before
        // onCreateView can run.
        report_fragment_reason_ly1.setOnClickListener(reasonClickListener);
        report_fragment_reason_ly2.setOnClickListener(reasonClickListener);
        report_fragment_reason_ly3.setOnClickListener(reasonClickListener);
        report_fragment_reason_ly4.setOnClickListener(reasonClickListener);
        report_fragment_reason_ly5.setOnClickListener(reasonClickListener);

        // Header comes straight from the arguments; Bundle.getString gives null for a missing key.
        report_fragment_name.setText(getArguments().getString(BUNDLE_KEY_NAME ));
        getApplication().DisplayImage(getArguments().getString(BUNDLE_KEY_IMAGE), report_fragment_img);

        return view;
    }

    @Override
    public void setNavigation() {
        // Every navigation change sits between reSetNavigationStart and reSetNavigationEnd, so new
        // buttons or titles belong inside that pair.
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getNavigationController().pop();
            }
        });
        // Confirm button: KeyBoardCancle runs first, then a request carrying the item id, the
        // chosen reason and the contacts and phone text is started.
        setRightButton2(R.drawable.round_back_ground_gary_eef0f2, getString(R.string.register_content_confirm), new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getMainActivity().KeyBoardCancle();
                FreeAsyncTask<Void, Void, Object> http = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {

                    @Override
                    protected void doOnSuccess(Object result) {
                        // The reply is cast to BaseAo, so do_pro_report must return one; when
                        // success is false nothing happens here and the page stays open with the
                        // user's input.
                        BaseAo bao = (BaseAo) result;
                        if (bao.success) {
                            Toast.makeText(getActivity(), getString(R.string.tips_report_success), Toast.LENGTH_SHORT).show();
                            getNavigationController().pop();
                        }
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        String reason;
                        // Typed text overrides the preset. For example, tapping reason 3 and then
                        // typing "spam" sends "spam". Only when the text box is empty is selectKey
                        // sent, and that is the empty string if no row was tapped.
                        if(report_fragment_reason_other.getText().toString().length()>0){
                            reason = report_fragment_reason_other.getText().toString();
                        }else{
                            reason = selectKey ;
                        }
                        return APIManager.getInstance().do_pro_report(getArguments().getString(BUNDLE_KEY_ID),reason, report_fragment_reason_contacts.getText().toString(),report_fragment_reason_phone.getText().toString());
                    }
                };
                http.execute();
            }
        });
        setCentreText(getString(R.string.navigation_title_report), null);

        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void reLoadView() {
    }

    /**
     * Radio-style selection: all five indicators are switched off first, then only the tapped
     * row's indicator is switched on, so at most one shows report_on. Tapping row 2 and then row 4
     * leaves selectKey holding report_reason_4's text with only img4 on.
     */
    OnClickListener reasonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            report_fragment_reason_img1.setImageResource(R.drawable.report_off);
            report_fragment_reason_img2.setImageResource(R.drawable.report_off);
            report_fragment_reason_img3.setImageResource(R.drawable.report_off);
            report_fragment_reason_img4.setImageResource(R.drawable.report_off);
            report_fragment_reason_img5.setImageResource(R.drawable.report_off);


            // A view id outside the five cases leaves every indicator off and selectKey unchanged.
            switch (v.getId()){
                case R.id.report_fragment_reason_ly1:
                    selectKey = getString(R.string.report_reason_1);
                    report_fragment_reason_img1.setImageResource(R.drawable.report_on);
                    break;
                case R.id.report_fragment_reason_ly2:
                    selectKey = getString(R.string.report_reason_2);
                    report_fragment_reason_img2.setImageResource(R.drawable.report_on);
                    break;
                case R.id.report_fragment_reason_ly3:
                    selectKey = getString(R.string.report_reason_3);
                    report_fragment_reason_img3.setImageResource(R.drawable.report_on);
                    break;
                case R.id.report_fragment_reason_ly4:
                    selectKey = getString(R.string.report_reason_4);
                    report_fragment_reason_img4.setImageResource(R.drawable.report_on);
                    break;
                case R.id.report_fragment_reason_ly5:
                    selectKey = getString(R.string.report_reason_5);
                    report_fragment_reason_img5.setImageResource(R.drawable.report_on);
                    break;
            }
        }
    };

}
