package com.example.freeproject;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the feed, product and search tests: other members' products and a user's gestures. */
public abstract class FeedBase extends AppTest {

    /** Another member publishes a product (the server takes a form post without a picture). */
    protected String publish(String token, String name, String type) throws Exception {
        post("api/product/product_add", "token", token, "pro_name", name, "pro_des", name + " details",
                "type", type, "standard_pro_class", "2", "lan", "en");
        return server.find("product", "name", name).get("id");
    }

    /** A user's drag on a pull-to-refresh view: dy > 0 pulls down. */
    protected void drag(View v, int dy) {
        pull(v, dy);
        settle();
    }

    /** Scrolls a list to its last row, as a user's fling would. */
    protected void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        settle();
    }

    protected void tap(Activity a, int id) {
        click(shown(a, id));
    }

    /** The shown view of the given class that holds the shown text (e.g. the feed cell of a product). */
    protected <T extends View> T holder(Activity a, String text, Class<T> type) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no shown text " + text, v != null);
        while (!type.isInstance(v)) {
            v = (View) v.getParent();
        }
        return type.cast(v);
    }

    protected <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The page the shown WebView loaded. */
    protected String webPage(Activity a) {
        WebView w = first(a.getWindow().getDecorView(), WebView.class);
        assertTrue("no web page shown", w != null);
        return shadowOf(w).getLastLoadedUrl();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
