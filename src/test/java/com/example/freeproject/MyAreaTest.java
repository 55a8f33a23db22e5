/*
 * Runs the profile area against the test server: myPage builds a fixed set of members, products,
 * categories, follows and marks, starts the app logged in as me, and opens the my tab. Each test
 * then works from that page, checking counters, category cells, editing, lists, other members'
 * pages and linked web pages against rows read back from the server. The helpers find views in the
 * live window: cell walks up from a shown name to its category cell, and webView searches the tree
 * for the visible WebView whose last URL loadedUrl reports. myPage must run first in each test,
 * since it also sets the me token.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import PullToRefreshListView.PullToRefreshWaterFallView;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.activity.WebViewActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.view.MyFragmentListCell;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 47-54 and 59-63: my profile page and what it leads to. */
public class MyAreaTest extends AreaBase {

    /**
     * My token, set by myPage; tests that post as me read it afterwards.
     */
    private String me;

    /**
     * Member id of an account, as the server stores it; used as the key in follows and in expected
     * rows.
     */
    private String id(String account) {
        return server.find("member", "account", account).get("id");
    }

    /**
     * Category names get a leading @ before posting; the new product's id is found again by its
     * name, so every name used in a test is distinct.
     */
    private String product(String token, String name, String category) throws Exception {
        post("api/product/product_add", "token", token, "pro_name", name, "pro_des", "d", "pro_category", "@" + category,
                "standard_pro_class", "2", "type", "sell");
        return server.find("product", "name", name).get("id");
    }

    /** Me with two categories and a note; Bob (paying) follows me; I follow Carol (unpaid); I marked their products. */
    private MainActivity myPage() throws Exception {
        // Me ends up with three products in two categories (two in Lamps, one in Garden), one
        // note, one follow (Carol) and one fan (Bob).
        me = member("me@x", "Me");
        String bob = member("bob@x", "Bob");
        String carol = member("carol@x", "Carol");
        server.markCompanyPaid("bob@x");
        product(me, "Desk lamp", "Lamps");
        product(me, "Floor lamp", "Lamps");
        product(me, "Hose", "Garden");
        String pump = product(bob, "Pump", "Pumps");
        String rope = product(carol, "Rope", "Ropes");
        String net = product(carol, "Net", "Ropes");
        post("api/note/note_add", "token", me, "name", "n", "content", "c");
        post("api/member/set_follow", "token", bob, "type_key", id("me@x"), "type", "member", "do", "set");
        post("api/member/set_follow", "token", me, "type_key", id("carol@x"), "type", "member", "do", "set");
        // Marks of types 1, 2 and 3 put Pump, Rope and Net on my want-to-buy, want-to-sell and
        // collected lists, one product each.
        post("api/product/product_set", "token", me, "product_id", pump, "type", "1");
        post("api/product/product_set", "token", me, "product_id", rope, "type", "2");
        post("api/product/product_set", "token", me, "product_id", net, "type", "3");
        MainActivity main = startMain("me@x");
        click(main, R.id.navigation_Tab_my);
        until("my page", () -> main.findViewById(R.id.my_fragment_name).isShown());
        return main;
    }

    /** The category cell whose name field shows the name. */
    private MyFragmentListCell cell(Activity a, String name) {
        View v = find(a.getWindow().getDecorView(), name);
        // The name must be shown inside a cell: the walk stops only on reaching a
        // MyFragmentListCell.
        while (!(v instanceof MyFragmentListCell)) {
            v = (View) v.getParent();
        }
        return (MyFragmentListCell) v;
    }

    /** Opens a profile from my follows (Carol) or fans (Bob) list. */
    private void openFriend(MainActivity main, int counter, String name) {
        click(main, counter);
        waitFor(main, name);
        clickRow(main, name);
        // My own page already shows Me in the same name field, so waiting only for it to be shown
        // would pass before the friend's page opens; the name must match too.
        until(name + "'s page", () -> shown(main, R.id.my_fragment_name) != null && text(main, R.id.my_fragment_name).equals(name));
    }

    /**
     * Depth-first search for the first WebView that is shown; it returns null when there is none,
     * and a WebView under a hidden parent is not shown, so it is skipped.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /**
     * Waits until a web page is on screen, then asks the Robolectric shadow for the URL it loaded
     * last.
     */
    private String loadedUrl(Activity a) {
        until("web page", () -> webView(a.getWindow().getDecorView()) != null);
        return shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void myProfilePage() throws Exception {
        MainActivity main = myPage();
        assertEquals("Me", text(main, R.id.my_fragment_name));
        assertEquals(str(R.string.my_edit), text(main, R.id.my_fragment_big_button));
        assertTrue(!main.findViewById(R.id.my_fragment_my_button).isShown());
        // Each counter is 1 because of myPage: Pump, Rope and Net marked once each, one note,
        // following Carol and followed by Bob.
        assertEquals("1 1 1 1 1 1", text(main, R.id.my_fragment_wantbuy) + " " + text(main, R.id.my_fragment_wantsell) + " "
                + text(main, R.id.my_fragment_sort) + " " + text(main, R.id.my_fragment_note) + " "
                + text(main, R.id.my_fragment_follow) + " " + text(main, R.id.my_fragment_fans));
        waitFor(main, "Lamps");
        assertTrue(screen(main).contains("Garden"));
        // Lamps is deleted on the server, so the grid reloaded by the pull has one cell fewer than
        // the grid that is tapped next; the tap must still open Garden, whose only product is
        // Hose.
        post("api/product/del_product_category", "token", me, "category_id", server.find("category", "name", "Lamps").get("id"));
        pullDown(shown(main, R.id.fragment_my_listView), "api/member/get_person_home");
        click(cell(main, "Garden"));                               // while the page reloads
        waitFor(main, "Hose");
    }

    @Test
    public void editProfileWithPictures() throws Exception {
        MainActivity main = myPage();
        click(main, R.id.my_fragment_big_button);
        until("edit page", () -> main.findViewById(R.id.content_edit_fragment_name).isShown());
        assertEquals("Me", text(main, R.id.content_edit_fragment_name));
        click(main, R.id.content_edit_fragment_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the head dialog leads to a picked photo; the head that is later uploaded must
        // be 40 pixels wide.
        pickPhoto(main, 3023);
        click(main, R.id.content_edit_fragment_company_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickPhoto(main, 3021, 60);
        settle();
        android.widget.ImageView logo = main.findViewById(R.id.content_edit_fragment_company_head);
        // The logo's width is taken from what the edit page shows, and the upload must match it,
        // whatever scaling happens between picking and display.
        int logoWidth = ((android.graphics.drawable.BitmapDrawable) logo.getDrawable()).getBitmap().getWidth();
        type(main, R.id.content_edit_fragment_company_name, "Me Lighting Ltd");
        type(main, R.id.content_edit_fragment_company_phone1, "555-0100");
        click(main, R.id.navigation_right_button2);
        untilToast(R.string.tips_update_person_success);
        Map<String, String> m = server.find("member", "account", "me@x");
        // One save sends the typed company fields and keeps the name Me unchanged.
        assertEquals("Me Lighting Ltd 555-0100 Me", m.get("enterprise_name") + " " + m.get("telephone") + " " + m.get("name"));
        assertEquals(40, uploadedWidth(m.get("head")));
        assertEquals(logoWidth, uploadedWidth(m.get("logo")));
        until("my page", () -> main.findViewById(R.id.my_fragment_name).isShown());

        click(main, R.id.my_fragment_big_button); // with the SD card taken out, a new head picture is still sent
        until("edit page", () -> main.findViewById(R.id.content_edit_fragment_name).isShown());
        click(main, R.id.content_edit_fragment_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickPhoto(main, 3023, 50);
        settle();
        // External storage is reported as removed only after the picture is picked, so the save
        // itself runs without an SD card.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        click(main, R.id.navigation_right_button2);
        // m still holds the row read after the first save; the wait ends once the stored head
        // differs from that, meaning a second upload arrived.
        until("new head sent", () -> !m.get("head").equals(server.find("member", "account", "me@x").get("head")));
        assertEquals(50, uploadedWidth(server.find("member", "account", "me@x").get("head")));
    }

    @Test
    public void wantBuySellAndCollectedLists() throws Exception {
        MainActivity main = myPage();
        click(main, R.id.my_fragment_wantbuy_ly);
        waitFor(main, "Pump");
        // Each list shows only products with its own mark type, so the products marked with the
        // other types must be absent.
        assertTrue(screen(main).contains(str(R.string.my_want_buy)) && !screen(main).contains("Rope"));
        back(main);
        click(main, R.id.my_fragment_wantsell_ly);
        waitFor(main, "Rope");
        assertTrue(screen(main).contains(str(R.string.my_want_sell)) && !screen(main).contains("Net"));
        back(main);
        click(main, R.id.my_fragment_sort_ly);
        waitFor(main, "Net");
        assertTrue(screen(main).contains(str(R.string.my_want_sort)) && !screen(main).contains("Pump"));
    }

    @Test
    public void categoryProducts() throws Exception {
        MainActivity main = myPage();
        waitFor(main, "Lamps");
        click(cell(main, "Lamps"));
        waitFor(main, "Floor lamp");
        assertTrue(screen(main).contains("Desk lamp"));
        // Hose is in Garden, so it must not show in the Lamps category's product list.
        assertTrue(!screen(main).contains("Hose"));
    }

    @Test
    public void renameCategory() throws Exception {
        MainActivity main = myPage();
        waitFor(main, "Lamps");
        MyFragmentListCell lamps = cell(main, "Lamps");
        TextView edit = lamps.findViewById(R.id.cell_myfragmentlist_edit);
        TextView name = lamps.findViewById(R.id.cell_myfragmentlist_name);
        click(edit);                               // edit, then confirm with the keyboard's Done
        name.setText("");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        // An empty name is refused on the phone with this toast and never reaches the server.
        assertEquals(str(R.string.empty_category_name), ShadowToast.getTextOfLatestToast());
        click(edit);
        name.setText("Lighting");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        untilToast(R.string.change_success);
        // The rename keeps the category row: Desk lamp's category id now leads to a row named
        // Lighting.
        assertEquals("Lighting", server.find("category", "id", server.find("product", "name", "Desk lamp").get("category")).get("name"));
        assertTrue(screen(main).contains("Garden"));
    }

    @Test
    public void deleteCategory() throws Exception {
        MainActivity main = myPage();
        waitFor(main, "Garden");
        MyFragmentListCell garden = cell(main, "Garden");
        click(garden.findViewById(R.id.cell_myfragmentlist_edit));
        click(garden.findViewById(R.id.cell_myfragmentlist_delete));
        // Delete asks for confirmation first; only the dialog's sure_to_del button makes the
        // request.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_to_del));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        until("grid redrawn", () -> !screen(main).contains("Garden"));
        assertTrue(screen(main).contains("Lamps"));
        // Only Garden's row is removed on the server; Lamps stays.
        assertEquals(null, server.find("category", "name", "Garden"));
        assertTrue(server.find("category", "name", "Lamps") != null);
        // deleted meanwhile on another phone: the server refuses, and no success is told
        MyFragmentListCell lamps = cell(main, "Lamps");
        click(lamps.findViewById(R.id.cell_myfragmentlist_edit));
        click(lamps.findViewById(R.id.cell_myfragmentlist_delete));
        post("api/product/del_product_category", "token", me, "category_id", server.find("category", "name", "Lamps").get("id"));
        // The toast count is taken just before confirming, so an equal count afterwards means no
        // toast at all, neither success nor anything else.
        int toasts = ShadowToast.shownToastCount();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_to_del));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void followAnotherMembersCategory() throws Exception {
        MainActivity main = myPage();
        openFriend(main, R.id.my_fragment_fans_ly, "Bob");
        ListView grid = ((PullToRefreshWaterFallView) shown(main, R.id.fragment_my_listView)).getRefreshableView();
        // Bob's header takes the top of the grid; scrolling to the last row lays out his category
        // cells so they can be found.
        grid.setSelection(grid.getCount() - 1);                   // scroll down past Bob's header
        waitFor(main, "Pumps");
        String pumps = server.find("category", "name", "Pumps").get("id");
        TextView follow = cell(main, "Pumps").findViewById(R.id.cell_myfragmentlist_edit);
        assertEquals(str(R.string.production_view_follow), follow.getText().toString());
        // On another member's page the title is not editable, so the tap must leave the button
        // showing follow.
        touchTap(main, cell(main, "Pumps").findViewById(R.id.cell_myfragmentlist_name));    // Bob's title is not mine to edit
        assertEquals(str(R.string.production_view_follow), follow.getText().toString());
        assertTrue(!cell(main, "Pumps").findViewById(R.id.cell_myfragmentlist_delete).isShown());
        click(follow);
        assertEquals(str(R.string.production_view_followed), follow.getText().toString());
        // A category follow is stored as a follow row from my member id to the category id; the
        // second click removes that row.
        assertEquals(id("me@x"), server.find("follow", "to", pumps).get("from"));
        click(follow);
        assertEquals(str(R.string.production_view_follow), follow.getText().toString());
        assertEquals(null, server.find("follow", "to", pumps));
    }

    @Test
    public void followsAndFans() throws Exception {
        MainActivity main = myPage();
        click(main, R.id.my_fragment_follow_ly);
        waitFor(main, "Carol");
        assertTrue(screen(main).contains(str(R.string.my_follow)) && !screen(main).contains("Bob"));
        back(main);
        click(main, R.id.my_fragment_fans_ly);
        waitFor(main, "Bob");
        // Dave becomes a second fan on the server only, so the pull-down reload changes the list
        // while the row is tapped.
        post("api/member/set_follow", "token", member("dave@x", "Dave"), "type_key", id("me@x"), "type", "member", "do", "set");
        pullDown(shown(main, R.id.fragment_friend_listView), "api/member/get_person_fans");
        clickRow(main, "Bob");                                     // while the list reloads
        // The wait accepts any profile name, so a wrong row opened during the reload would fail
        // the next check instead of timing out.
        until("a profile", () -> shown(main, R.id.my_fragment_name) != null && !text(main, R.id.my_fragment_name).isEmpty());
        assertEquals("Bob", text(main, R.id.my_fragment_name));
    }

    @Test
    public void webCatalogueOfAMember() throws Exception {
        MainActivity main = myPage();
        openFriend(main, R.id.my_fragment_fans_ly, "Bob");
        click(shown(main, R.id.my_fragment_my_button_myurl));
        // Bob's web catalogue URL is the fixed prefix followed by his member id.
        assertEquals(APIConstants.myUrl + id("bob@x"), loadedUrl(main));
    }

    @Test
    public void smallTools() throws Exception {
        MainActivity main = myPage();
        openFriend(main, R.id.my_fragment_fans_ly, "Bob");        // the tools sit in the row shown on others' pages
        click(shown(main, R.id.my_fragment_gadget_ly));
        // The gadget row opens a popup; its items are found in the popup's own content view.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.translation));
        // Each getNextStartedActivity call takes the next started intent in order, so the second
        // one belongs to the exchange-rate item.
        Intent t = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), t.getComponent().getClassName());
        assertTrue(t.getStringExtra("url").endsWith("small_tools?type=2") && str(R.string.translation).equals(t.getStringExtra("title")));
        click(popup.getContentView().findViewById(R.id.exchange_rate));
        Intent r = shadowOf(main).getNextStartedActivity();
        assertTrue(r.getStringExtra("url").endsWith("small_tools?type=1") && str(R.string.exchange_rate).equals(r.getStringExtra("title")));
    }

    @Test
    public void inviteCompany() throws Exception {
        MainActivity main = myPage();
        openFriend(main, R.id.my_fragment_follow_ly, "Carol");
        // Carol is the unpaid member here; her invite button starts with my_invite and changes to
        // my_invite_ed after one click.
        assertEquals(str(R.string.my_invite), text(main, R.id.my_fragment_my_invite_charge_server));
        click(shown(main, R.id.my_fragment_my_invite_charge_server));
        assertEquals(str(R.string.my_invite_ed), text(main, R.id.my_fragment_my_invite_charge_server));
        Map<String, String> c = server.rows("charge").get(0);
        // One charge row is written, of kind invite, from me to Carol.
        assertEquals("invite " + id("me@x") + " " + id("carol@x"), c.get("kind") + " " + c.get("member") + " " + c.get("person_id"));
        // The invite does not mark Carol as paid.
        assertEquals("0", server.find("member", "account", "carol@x").get("paid"));
    }

    @Test
    public void aboutPage() throws Exception {
        MainActivity main = myPage();
        // The right-hand navigation button opens the more menu, where the about and download items
        // are.
        click(main, R.id.navigation_right_button);
        click(main, R.id.more_about);
        assertTrue(screen(main).contains(str(R.string.more_about)));
        // The about URL must be the fixed prefix followed by exactly one 1 or 3; quoting keeps any
        // regex characters in the prefix literal.
        assertTrue(loadedUrl(main).matches(java.util.regex.Pattern.quote(APIConstants.aboutUrl) + "[13]"));
    }

    @Test
    public void downloadPage() throws Exception {
        MainActivity main = myPage();
        click(main, R.id.navigation_right_button);
        click(main, R.id.more_download);
        assertTrue(screen(main).contains(str(R.string.more_download)));
        assertEquals(APIConstants.downloadUrl, loadedUrl(main));
    }
}
