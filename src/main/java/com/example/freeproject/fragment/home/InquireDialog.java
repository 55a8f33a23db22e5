/*
 * Shows a dialog without a title, holding a text field and a send control that posts the typed
 * inquiry for one product. The constructor keeps only the part of the product id after the first
 * underscore. onClick sends the text in the background and shows any msg from the JSON reply as a
 * toast.
 */
package com.example.freeproject.fragment.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.example.freeproject.api.FreeAsyncTask;
import com.gdtfair.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class InquireDialog extends Dialog implements View.OnClickListener {

    private TextView send_nquiry_tv;
    private EditText send_nquiry_ed;
    public String mProductId;
    public Context mContext;

    public InquireDialog(Context context, String product_id) {
        super(context);

        mProductId = product_id;
        // For abc_123 the id becomes 123. An id that ends at its first underscore, such as abc_,
        // is kept whole, and so is a null id or one without an underscore.
        if(mProductId!=null && mProductId.contains("_")){
            int index = mProductId.indexOf("_");
            if(index+1<mProductId.length())
                mProductId = mProductId.substring(index+1);
        }
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.inquiry_dialog);

        send_nquiry_tv = (TextView)findViewById(R.id.send_nquiry_tv);
        send_nquiry_ed = (EditText)findViewById(R.id.send_nquiry_ed);

        send_nquiry_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Sends only when LoginFirst returns false. mContext must be a MainActivity, because the
        // task is built with it cast to that type.
        if(!FreeApplication.LoginFirst(mContext)) {
        FreeAsyncTask<Void, Void, Object> freeAsyncTask = new FreeAsyncTask<Void, Void, Object>((MainActivity) mContext, true) {
            @Override
            protected void doOnSuccess(Object object) {
                // A null reply, or one without msg, shows nothing. A msg that cannot be read is
                // only printed.
                if (object != null) {
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has("msg")) {
                        try {
                            String m = jsonObject.getString("msg");
                            Toast.makeText(mContext, m, Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected Object doInBackground() throws Exception {
                String content = send_nquiry_ed.getText().toString();
                return APIManager.getInstance().send_inquire_message(mProductId,content);
            }
        };

        freeAsyncTask.execute();
        // The dialog is cancelled as soon as the task starts, not when the reply arrives, which is
        // why the toast uses mContext.
        cancel();
        }
    }
}
