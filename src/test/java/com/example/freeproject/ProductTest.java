/*
 * Walks a member through a product's detail page and what can be done from it (marks for want,
 * sell and collect, inquiries, comments and replies, editing and deleting) by driving MainActivity
 * under Robolectric and then checking the rows the test server keeps. market seeds Seller Co's
 * lamp and starts the app as "Me" on the home feed, setting the seller and lamp fields that later
 * requests reuse; openDetail taps a feed cell and waits for the detail page. The mark rows carry a
 * type, and the tests read it as 1 for want to buy, 2 for want to sell and 3 for collect. Several
 * tests log "Me" in over api/member/login to get a token and post as that member outside the app.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.activity.WebViewActivity;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 19-25, 28-31, 39, 40: a product's detail and what a member does with it. */
public class ProductTest extends FeedBase {

    /**
     * Set by market or by the test itself before any request uses them.
     */
    private String seller;
    private String lamp;

    /** Seller Co publishes a lamp; I ("Me") sign in on the home feed. */
    private MainActivity market() throws Exception {
        // The string member returns is the token that publish and post take.
        seller = member("seller@x.com", "Seller Co");
        lamp = publish(seller, "Brass table lamp", "sell");
        member("me@x.com", "Me");
        return startMain("me@x.com");
    }

    private void openDetail(MainActivity main, String name) {
        // holder finds the feed cell showing the name. The null check in the wait covers the time
        // before the detail view exists, when findViewById gives null.
        click(holder(main, name, WaterFallCell.class));
        until("detail", () -> main.findViewById(R.id.product_detail_fragment_product_sort) != null
                && main.findViewById(R.id.product_detail_fragment_product_sort).isShown());
    }

    private String myId() {
        // Looks up Me's member id by account, for comparing with mark rows and URL parameters.
        return server.find("member", "account", "me@x.com").get("id");
    }

    @Test
    public void detailShowsProductBuyersAndComments() throws Exception {
        MainActivity main = market();
        String buyer = member("buyer@x.com", "Bob Buyer");
        // Bob Buyer's type-1 mark and question are posted before the detail opens, so the page
        // loads them.
        post("api/product/product_set", "token", buyer, "product_id", lamp, "type", "1");
        post("api/product/product_comment", "token", buyer, "product_id", lamp, "comment", "Is it dimmable?");
        openDetail(main, "Brass table lamp");
        String s = screen(main);
        assertTrue(s, s.contains("Brass table lamp details") && s.contains("Seller Co") && s.contains("Bob Buyer")
                && s.contains("Is it dimmable?"));
        // For a product that is not Me's, the detail page hides both the bottom navigation and the
        // edit button.
        assertTrue(!main.findViewById(R.id.navigation_bottom).isShown());
        assertTrue(!main.findViewById(R.id.product_detail_fragment_product_editbtn).isShown());
        // a product removed meanwhile: the server's not-found text
        tap(main, R.id.navigation_left_button);
        // The cup is published, the feed is dragged so its cell appears, then the cup is deleted
        // on the server before its cell is tapped, so the detail request asks for a product that
        // no longer exists.
        String cup = publish(seller, "Tea cup", "sell");
        drag(main.findViewById(R.id.fragment_homt_listView), 300);
        post("api/product/pro_del", "token", seller, "product_id", cup);
        click(holder(main, "Tea cup", WaterFallCell.class));
        // The page shows the error_10006 text instead of a product.
        assertTrue(screen(main).contains(str(R.string.error_10006)));
        // share on the page of the product that never loaded: nothing to share
        tap(main, R.id.navigation_right_button);
        // With no product loaded the share tap shows no QR caption.
        assertTrue(!screen(main).contains(str(R.string.logo_text_qr)));
    }

    @Test
    public void sourceLinkOpensInTheWebPage() throws Exception {
        MainActivity main = market();
        // The server gives the lamp a source link and image; the detail shows the link as text,
        // and a touch on it opens that address in the web page.
        server.setProductSource(lamp, "http://lamps.shop.example/brass.html", backend.Backend.HOST + "/uploads/none.png");
        openDetail(main, "Brass table lamp");
        assertEquals("http://lamps.shop.example/brass.html", text(main, R.id.product_detail_fragment_product_url));
        touchTap(main, shown(main, R.id.product_detail_fragment_product_url));
        assertEquals("http://lamps.shop.example/brass.html", webPage(main));
    }

    @Test
    public void collectAndUncollect() throws Exception {
        MainActivity main = market();
        // The like icon in the feed cell collects the product, which the server stores as a type-3
        // mark.
        click(shown(holder(main, "Brass table lamp", WaterFallCell.class), R.id.cell_waterfall_imageView_like));
        assertEquals(str(R.string.tips_add_wantsort_success), toast());
        assertEquals("3", server.find("mark", "product", lamp).get("type"));
        openDetail(main, "Brass table lamp");
        // On the detail page the same action toggles: the first tap removes the mark row and the
        // second adds it again.
        tap(main, R.id.product_detail_fragment_imageView_like);
        assertEquals(str(R.string.tips_cancle_wantsort_success), toast());
        assertNull(server.find("mark", "product", lamp));
        tap(main, R.id.product_detail_fragment_imageView_like);
        assertEquals(str(R.string.tips_add_wantsort_success), toast());
        // The new row's member column is Me's id.
        assertEquals(myId(), server.find("mark", "product", lamp).get("member"));
    }

    @Test
    public void wantToBuyAndNotWhileSelling() throws Exception {
        // Set up by hand rather than through market because this test also needs a wanted vase.
        seller = member("seller@x.com", "Seller Co");
        lamp = publish(seller, "Brass table lamp", "sell");
        String vase = publish(seller, "Vase", "want");
        member("me@x.com", "Me");
        MainActivity main = startMain("me@x.com");
        openDetail(main, "Brass table lamp");
        tap(main, R.id.product_detail_fragment_product_new_want);
        // The toast puts a shortened name in place of "***": "Brass table lamp" appears as
        // "Brass...", while the short "Vase" below stays whole.
        assertEquals(str(R.string.tips_add_wantbuy_success).replace("***", "Brass..."), toast());
        assertEquals("1", server.find("mark", "product", lamp).get("type"));
        // A second tap cancels the want and removes the mark row.
        tap(main, R.id.product_detail_fragment_product_new_want);
        assertEquals(str(R.string.tips_cancle_wantbuy_success), toast());
        assertNull(server.find("mark", "product", lamp));
        tap(main, R.id.navigation_left_button);
        // In the feed, the buy area of the vase's cell adds a want-to-buy mark directly.
        click(shown(holder(main, "Vase", WaterFallCell.class), R.id.home_buy_ly));
        assertEquals(str(R.string.tips_add_wantbuy_success).replace("***", "Vase"), toast());
        assertEquals("1", server.find("mark", "product", vase).get("type"));
        // a product I offer for sale: the tap sends nothing
        String me = new org.json.JSONObject(post("api/member/login", "user_account", "me@x.com", "password", "secret1")).getString("token");
        // Me marks the lamp type 2 over the API, outside the app, before the detail is opened
        // again.
        post("api/product/product_set", "token", me, "product_id", lamp, "type", "2");
        openDetail(main, "Brass table lamp");
        tap(main, R.id.product_detail_fragment_product_new_want);
        // Exactly one mark row remains for the lamp, the type-2 one, so while Me offers it for
        // sale the want tap sends nothing.
        assertEquals(1, server.rows("mark").stream().filter(r -> r.get("product").equals(lamp)).count());
    }

    @Test
    public void wantToSellFromTheQuickPanel() throws Exception {
        MainActivity main = market();
        tap(main, R.id.navigation_Tab_search);
        type(main, R.id.search_fragmemt_textfiled, "lamp");
        tap(main, R.id.search_fragmemt_searchBtn);
        WaterFallCell cell = holder(main, "Brass table lamp", WaterFallCell.class);
        // A long press on a search result opens the quick panel; its sell button adds a type-2
        // mark, and a second long press and tap removes it.
        cell.performLongClick();
        settle();
        tap(main, R.id.smart_touch_button_sell);
        assertEquals(str(R.string.tips_add_wantsell_success).replace("***", "Brass..."), toast());
        assertEquals("2", server.find("mark", "product", lamp).get("type"));
        cell.performLongClick();
        settle();
        tap(main, R.id.smart_touch_button_sell);
        assertEquals(str(R.string.tips_cancle_wantsell_success), toast());
        assertNull(server.find("mark", "product", lamp));
    }

    /**
     * Fills the latest dialog's text field and sends; the dialog must have closed after sending,
     * also when the text is empty.
     */
    private void inquire(MainActivity main, View button, String text) {
        click(button);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.send_nquiry_ed)).setText(text);
        click(d.findViewById(R.id.send_nquiry_tv));
        assertTrue(!d.isShowing());
    }

    @Test
    public void sendInquiriesAlsoEmpty() throws Exception {
        MainActivity main = market();
        openDetail(main, "Brass table lamp");
        inquire(main, shown(main, R.id.product_detail_fragment_product_new_buy), "Price for 100 pieces?");
        // The success toast is the literal "Inquiry sent" rather than a string resource.
        assertEquals("Inquiry sent", toast());
        assertEquals("Price for 100 pieces?", server.rows("talk_message").get(0).get("content"));
        // The message row holds the typed content and the conversation row points at the lamp.
        assertEquals(lamp, server.rows("talk").get(0).get("product"));
        tap(main, R.id.navigation_left_button);
        // A second inquiry from the feed cell's sell area with empty text; the wait is for the
        // second message row, which is stored as an empty string.
        inquire(main, shown(holder(main, "Brass table lamp", WaterFallCell.class), R.id.home_sell_ly), "");
        until("second message", () -> server.rows("talk_message").size() == 2);
        assertEquals("", server.rows("talk_message").get(1).get("content"));
    }

    @Test
    public void inquiryConversationsOpenMyPage() throws Exception {
        MainActivity main = market();
        tap(main, R.id.navigation_Tab_message);
        tap(main, R.id.message_fragment_inquire_tab);
        // The inquire tab starts WebViewActivity with a url that carries the app's current token
        // and Me's id.
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        String token = ((FreeApplication) main.getApplication()).token;
        assertTrue(i.getStringExtra("url"), i.getStringExtra("url").contains("&token=" + token + "&gx_user_id=" + myId()));
        assertEquals(str(R.string.inquire_webview_title), i.getStringExtra("title"));
        tap(main, R.id.navigation_Tab_my);
        tap(main, R.id.my_fragment_inquire_ly);
        // The inquiry item in the my tab starts the same url.
        assertEquals(i.getStringExtra("url"), shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void everyoneWhoWantsToBuyOrSell() throws Exception {
        MainActivity main = market();
        // Ann and Ben mark type 1 and Cid type 2, so the want-to-buy list must show Ann and Ben
        // without Cid, and the want-to-sell list Cid without Ann.
        for (String name : new String[] {"Ann", "Ben", "Cid"}) {
            String t = member(name + "@x.com", name);
            post("api/product/product_set", "token", t, "product_id", lamp, "type", name.equals("Cid") ? "2" : "1");
        }
        openDetail(main, "Brass table lamp");
        click(shown(shown(main, R.id.product_detail_fragment_product_wantbuy), R.id.product_detail_more_anybtn));
        String s = screen(main);
        assertTrue(s, s.contains(str(R.string.title_more_buy)) && s.contains("Ann") && s.contains("Ben") && !s.contains("Cid"));
        tap(main, R.id.navigation_left_button);
        click(shown(shown(main, R.id.product_detail_fragment_product_wantsell), R.id.product_detail_more_anybtn));
        s = screen(main);
        assertTrue(s, s.contains(str(R.string.title_more_sell)) && s.contains("Cid") && !s.contains("Ann"));
    }

    @Test
    public void allCommentsWithReplies() throws Exception {
        MainActivity main = market();
        String ann = member("ann@x.com", "Ann");
        // Ann posts three questions, and the seller replies under Question 1 through its fid.
        for (int i = 1; i <= 3; i++) {
            post("api/product/product_comment", "token", ann, "product_id", lamp, "comment", "Question " + i);
        }
        String q1 = server.find("comment", "text", "Question 1").get("id");
        post("api/product/product_comment", "token", seller, "product_id", lamp, "comment", "Yes, 3 steps", "fid", q1, "reply_user_id", server.find("member", "name", "Ann").get("id"));
        openDetail(main, "Brass table lamp");
        // The detail page leaves out Question 1; the full board opened by talk_more shows it only
        // after scrolling to the end, together with its reply.
        assertTrue(!screen(main).contains("Question 1"));
        tap(main, R.id.product_detail_talk_more);
        String s = screen(main);
        assertTrue(s, s.contains("Question 3") && s.contains("Question 2"));
        // cancel hides the delete bar of its own row only
        View q3 = holder(main, "Question 3", android.widget.LinearLayout.class);
        click(shown(q3, R.id.delete_comment_cancle_text));
        // shown gives null for a view that is not shown, so this asserts the delete text left
        // Question 3's row.
        assertNull(shown(q3, R.id.delete_comment_text));
        scrollToEnd((ListView) shown(main, R.id.listview_expandable));
        s = screen(main);
        assertTrue(s, s.contains("Question 1") && s.contains("Yes, 3 steps"));
        // The board asked for the comments with pagesize 100.
        assertEquals("100", server.lastParams("api/product/get_product_comment").get("pagesize"));
    }

    @Test
    public void commentAndReplyAlsoEmpty() throws Exception {
        MainActivity main = market();
        openDetail(main, "Brass table lamp");
        tap(main, R.id.product_detail_fragment_product_action_comment_button);
        // Tapping send with an empty field posts no comment.
        assertTrue(server.rows("comment").isEmpty());
        type(main, R.id.product_detail_fragment_product_action_comment_text, "Nice finish");
        tap(main, R.id.product_detail_fragment_product_action_comment_button);
        assertEquals(str(R.string.tips_comment_success), toast());
        assertEquals("Nice finish", server.rows("comment").get(0).get("text"));
        until("shown", () -> screen(main).contains("Nice finish"));
        // the comment board: empty text gets the hint, a reply goes under the comment
        tap(main, R.id.product_detail_talk_more);
        tap(main, R.id.send_comment_tv);
        assertEquals(str(R.string.please_input_discuss), toast());
        View row = holder(main, "Nice finish", android.widget.LinearLayout.class);
        // The comment button on the row's parent turns the next send into a reply: the stored
        // row's fid is the first comment's id.
        click(shown((View) row.getParent(), R.id.comment));
        type(main, R.id.send_comment_ed, "Thanks!");
        tap(main, R.id.send_comment_tv);
        assertEquals(server.rows("comment").get(0).get("id"), server.find("comment", "text", "Thanks!").get("fid"));
        until("reply shown", () -> screen(main).contains("Thanks!"));
        // the next text is a comment of its own again
        type(main, R.id.send_comment_ed, "Any other colours?");
        tap(main, R.id.send_comment_tv);
        // A top-level comment is stored with fid as an empty string, not without the key.
        assertEquals("", server.find("comment", "text", "Any other colours?").get("fid"));
    }

    @Test
    public void deleteMyCommentOnDetailAndBoard() throws Exception {
        MainActivity main = market();
        // Me's token is used to post three comments outside the app.
        String me = new org.json.JSONObject(post("api/member/login", "user_account", "me@x.com", "password", "secret1")).getString("token");
        post("api/product/product_comment", "token", me, "product_id", lamp, "comment", "First thought");
        post("api/product/product_comment", "token", me, "product_id", lamp, "comment", "Second thought");
        post("api/product/product_comment", "token", me, "product_id", lamp, "comment", "Third thought");
        openDetail(main, "Brass table lamp");
        // delete_1 removes "Third thought", the last one posted, both on the server and on screen.
        tap(main, R.id.product_detail_talk_button_delete_1);
        assertEquals(str(R.string.tips_delect_success), toast());
        assertNull(server.find("comment", "text", "Third thought"));
        assertTrue(!screen(main).contains("Third thought"));
        // The count line is the production_view_comment_count text with "**" removed, followed by
        // the number view, which now reads 2.
        assertEquals(str(R.string.production_view_comment_count).replace("**", "") + " 2",
                text(main, R.id.product_detail_talk_count_text) + " " + text(main, R.id.product_detail_talk_count_text_num));
        // Seller Co answers both comments left
        for (String[] reply : new String[][] {{"First thought", "Yes, solid brass"}, {"Second thought", "Yes, by sea"}}) {
            // Each reply's fid is the id of the comment it answers, and reply_user_id is Me.
            post("api/product/product_comment", "token", seller, "product_id", lamp, "comment", reply[1],
                    "fid", server.find("comment", "text", reply[0]).get("id"), "reply_user_id", myId());
        }
        tap(main, R.id.product_detail_talk_more);
        View row = holder(main, "Second thought", android.widget.LinearLayout.class);
        click(shown(row, R.id.delete_comment_text));
        // The wait is on the server row, since the board deletes in the background.
        until("deleted", () -> server.find("comment", "text", "Second thought") == null);
        String s = screen(main);
        // the comment left below keeps its own reply, not the deleted one's
        assertTrue(s, !s.contains("Second thought") && s.contains("Yes, solid brass") && !s.contains("Yes, by sea"));
    }

    @Test
    public void editMyProductAlsoWithoutName() throws Exception {
        member("me@x.com", "Me");
        String me = new org.json.JSONObject(post("api/member/login", "user_account", "me@x.com", "password", "secret1")).getString("token");
        // Me publishes the product, so its detail page shows the edit button.
        String mine = publish(me, "Old lamp", "sell");
        MainActivity main = startMain("me@x.com");
        openDetail(main, "Old lamp");
        tap(main, R.id.product_detail_fragment_product_editbtn);
        until("edit page", () -> ((EditText) shown(main, R.id.edit_fragment_product_name)).getText().toString().equals("Old lamp"));
        // An empty name is refused with the edit_product_error_name toast before anything is
        // saved.
        type(main, R.id.edit_fragment_product_name, "");
        tap(main, R.id.navigation_right_button2);
        assertEquals(str(R.string.edit_product_error_name), toast());
        type(main, R.id.edit_fragment_product_name, "Copper lamp");
        type(main, R.id.edit_fragment_product_new_type, "Lights");
        tap(main, R.id.navigation_right_button2);
        assertEquals(str(R.string.edit_product_success), toast());
        assertEquals("Copper lamp", server.find("product", "id", mine).get("name"));
        // The category is found through the product's category id and is the newly typed "Lights".
        assertEquals("Lights", server.find("category", "id", server.find("product", "id", mine).get("category")).get("name"));
        until("detail reloaded", () -> screen(main).contains("Copper lamp"));
    }

    @Test
    public void deleteMyProduct() throws Exception {
        member("me@x.com", "Me");
        String me = new org.json.JSONObject(post("api/member/login", "user_account", "me@x.com", "password", "secret1")).getString("token");
        String mine = publish(me, "Spare lamp", "sell");
        // A second product is published so the checks can show only the chosen one was deleted.
        publish(me, "Kept lamp", "sell");
        MainActivity main = startMain("me@x.com");
        openDetail(main, "Spare lamp");
        tap(main, R.id.product_detail_fragment_product_editbtn);
        tap(main, R.id.edit_fragment_product_delete);
        assertEquals(str(R.string.success_delete_production), toast());
        assertNull(server.find("product", "id", mine));
        assertNull(server.find("product", "name", "Spare lamp"));
        // After the delete the app is back on the home list.
        assertTrue(main.findViewById(R.id.fragment_homt_listView).isShown());
        assertTrue(server.find("product", "name", "Kept lamp") != null);
    }
}
