/*
 * Drives the messages tab end to end against the test server. Members and their actions are posted
 * first, then the app is started logged in as one member, and its notification lists are read and
 * tapped. The first test checks that each kind of activity row opens a different page. The second
 * checks that system notices sit on the other tab and that a notice opens its own detail.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.example.freeproject.activity.MainActivity;
import com.gdtfair.app.R;

import org.json.JSONObject;
import org.junit.Test;

/** Jobs 64 (activity notifications) and 65 (system notices and a notice's detail). */
public class MessagesTest extends AreaBase {

    @Test
    public void activityNotificationsOpenWhatTheyReferTo() throws Exception {
        // member returns the new member's token, and every later post passes it as its token
        // parameter.
        String mine = member("me@x", "Me");
        String bob = member("bob@x", "Bob");
        post("api/product/product_add", "token", mine, "pro_name", "Teapot", "pro_des", "d", "pro_category", "@Pots", "type", "sell");
        String product = server.find("product", "name", "Teapot").get("id");
        post("api/product/product_add", "token", bob, "pro_name", "Kettle", "pro_des", "d", "pro_category", "@Ware", "type", "sell");
        // Bob also marks his own Kettle with type 1, so the want-to-buy list opened at the end has
        // a known entry to wait for.
        post("api/product/product_set", "token", bob, "product_id", server.find("product", "name", "Kettle").get("id"), "type", "1");
        post("api/product/product_set", "token", bob, "product_id", product, "type", "1");
        // The follow needs my user id, read from info.user_id of a fresh login; the login only
        // works if member gives its accounts the password secret1.
        post("api/member/set_follow", "token", bob, "type_key", new JSONObject(post("api/member/login", "user_account", "me@x",
                "password", "secret1")).getJSONObject("info").getString("user_id"), "type", "member", "do", "set");
        post("api/product/product_comment", "token", bob, "product_id", product, "comment", "Nice pot");

        // Every event is posted before the app starts, and the list is never reloaded, so all of
        // them must arrive in the first fetch.
        MainActivity main = startMain("me@x");
        click(main, R.id.navigation_Tab_message);
        waitFor(main, "Bob followed you");
        assertEquals(main.getResources().getColor(R.color.theme_button), // the shown list's tab is the lit one
                ((TextView) main.findViewById(R.id.message_fragment_mind_tab)).getCurrentTextColor());
        assertTrue(screen(main).contains("Bob wants to buy Teapot"));

        clickRow(main, "Bob followed you");          // a follow opens the follower's profile
        until("profile", () -> main.findViewById(R.id.my_fragment_name).isShown());
        assertTrue(screen(main).contains("Bob"));
        back(main);
        clickRow(main, "Bob commented on Teapot");   // a comment opens the product
        waitFor(main, "Nice pot");
        assertTrue(screen(main).contains(str(R.string.title_product_detail)));
        back(main);
        clickRow(main, "Bob wants to buy Teapot");   // a want-to-buy opens the buyer's want list
        waitFor(main, "Kettle");
        assertTrue(screen(main).contains(str(R.string.my_want_buy)));
    }

    @Test
    public void systemNoticesAndDetail() throws Exception {
        member("me@x", "Me");
        server.addSystemNotice("Fair opens", "Hall 3 opens at nine.");
        server.addSystemNotice("Parking", "Use lot B.");
        MainActivity main = startMain("me@x");
        click(main, R.id.navigation_Tab_message);
        // System notices are on the second tab, so it is selected before waiting for their rows.
        click(main, R.id.message_fragment_message_tab);
        waitFor(main, "Fair opens");
        assertEquals(main.getResources().getColor(R.color.theme_button),
                ((TextView) main.findViewById(R.id.message_fragment_message_tab)).getCurrentTextColor());
        assertTrue(screen(main).contains("Parking"));
        clickRow(main, "Fair opens");
        waitFor(main, "Hall 3 opens at nine.");
        assertTrue(screen(main).contains(str(R.string.navigation_title_message_detail)));
        // The detail page shows only the chosen notice's body, so the other notice's body must be
        // absent.
        assertTrue(!screen(main).contains("Use lot B."));
    }
}
