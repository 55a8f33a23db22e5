/*
 * Form screen that lets the user either jump to the MY tab or submit a company name, contact and
 * phone through apply_charge_server. The review button shows an overlay layer, and tapping that
 * layer hides it again. Sending runs the request on a FreeAsyncTask. On a BaseAo reply whose
 * success flag is set, the screen shows a toast and switches to the MY tab; otherwise it stays on
 * the form. The title bar gets a back button that also selects the MY tab, plus the create-product
 * title.
 */
package com.example.freeproject.fragment.create;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.fragment.BaseFragment;
import com.example.freeproject.fragment.NavigationController;
import com.gdtfair.app.R;

public class CreateFailBecauseYourNotGiveMoneyYetFragment extends BaseFragment {

    TextView createfailbecauseyournotgivemoneyyetfragment_jump;
    TextView createfailbecauseyournotgivemoneyyetfragment_review;
    RelativeLayout createfailbecauseyournotgivemoneyyetfragment_black_ly;
    /**
     * These three fields are the form inputs read when send is tapped; the send control is a
     * TextView used as a button.
     */
    EditText createfailbecauseyournotgivemoneyyetfragment_edit_company_name;
    EditText createfailbecauseyournotgivemoneyyetfragment_edit_company_linkman;
    EditText createfailbecauseyournotgivemoneyyetfragment_edit_company_phone;
    TextView createfailbecauseyournotgivemoneyyetfragment_edit_company_send;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called first so that setNavigation fills the title bar before this layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = null;
        view = inflater.inflate(
                R.layout.createfailbecauseyournotgivemoneyyetfragment, container, false);
        createfailbecauseyournotgivemoneyyetfragment_review = (TextView) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_review_btn);
        createfailbecauseyournotgivemoneyyetfragment_jump = (TextView) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_jump);
        createfailbecauseyournotgivemoneyyetfragment_black_ly = (RelativeLayout) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_black_ly);
        createfailbecauseyournotgivemoneyyetfragment_edit_company_name = (EditText) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_name);
        createfailbecauseyournotgivemoneyyetfragment_edit_company_linkman = (EditText) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_linkman);
        createfailbecauseyournotgivemoneyyetfragment_edit_company_phone = (EditText) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_phone);
        createfailbecauseyournotgivemoneyyetfragment_edit_company_send = (TextView) view.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_send);

        createfailbecauseyournotgivemoneyyetfragment_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationController().selectTab(NavigationController.SelectTabKey.MY, false);
            }
        });

        createfailbecauseyournotgivemoneyyetfragment_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays visible until the overlay itself is tapped, since its own
                // listener below hides it.
                createfailbecauseyournotgivemoneyyetfragment_black_ly.setVisibility(View.VISIBLE);

            }
        });
        createfailbecauseyournotgivemoneyyetfragment_black_ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                createfailbecauseyournotgivemoneyyetfragment_black_ly.setVisibility(View.GONE);
            }
        });
        createfailbecauseyournotgivemoneyyetfragment_edit_company_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are not checked here, so empty inputs are sent as empty strings. The
                // texts are read when doInBackground runs, not at tap time.
                FreeAsyncTask<Void, Void, Object> task = new FreeAsyncTask<Void, Void, Object>(getMainActivity(), true) {
                    @Override
                    protected void doOnSuccess(Object result) {
                        // The result is cast to BaseAo unconditionally. When success is false,
                        // nothing is shown and the user stays on the form.
                        if (((BaseAo)result).success) {
                            Toast.makeText(getActivity(), getString(R.string.tips_apply_success),Toast.LENGTH_SHORT).show();
                            // Switches to the MY tab only on success, the same destination the
                            // jump link uses.
                            getNavigationController().selectTab(NavigationController.SelectTabKey.MY, false);

                        }
                    }

                    @Override
                    protected Object doInBackground() throws Exception {
                        return APIManager.getInstance().apply_charge_server(createfailbecauseyournotgivemoneyyetfragment_edit_company_name.getText().toString(), createfailbecauseyournotgivemoneyyetfragment_edit_company_linkman.getText().toString(),createfailbecauseyournotgivemoneyyetfragment_edit_company_phone.getText().toString());
                    }
                };
                task.execute();
            }
        });

        return view;
    }

    @Override
    public void setNavigation() {
        getNavigationController().reSetNavigationStart();
        setLeftButton(R.drawable.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not pop the stack; it selects the MY tab, using the one-argument
                // selectTab rather than the two-argument form the taps above call with false.
                getNavigationController().selectTab(NavigationController.SelectTabKey.MY);
            }
        });
        setCentreText(getString(R.string.navigation_title_create_product), null);
        getNavigationController().reSetNavigationEnd();
    }

    @Override
    public void reLoadView() {

    }

}
