/*
 * Builds a small catalogue on the backend replacement, then drives the main screen's search tab.
 * It covers typing into and clearing the field, suggestions that arrive after a pause, tapping a
 * suggestion, the products, companies and members result tabs, and the keyboard's Done key. It
 * also covers the recommended categories and the more-topics page. Each test checks what the
 * screen shows and, through the backend's record of the last request to a path, which parameters
 * the app sent.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.parser.ParseSearchCompanyList;
import com.example.freeproject.view.SearchSmartCell;
import com.gdtfair.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Jobs 41-43: keyword search with suggestions and its tabs, recommended categories, more topics. */
public class SearchTest extends FeedBase {

    /**
     * The seller's two products, one for sale and one wanted, match "lamp" while the oak table
     * does not; the seller's company name and the searching member's own name also contain "lamp",
     * so each result tab has something to find.
     */
    private MainActivity searchTab() throws Exception {
        String seller = member("seller@x.com", "Seller Co");
        post("api/member/set_my_info", "token", seller, "enterprise_name", "Lampworks Ltd");
        publish(seller, "Brass lamp", "sell");
        publish(seller, "Lamp shade", "want");
        publish(member("wood@x.com", "Wood Co"), "Oak table", "sell");
        member("lampfan@x.com", "Lamp Fan");
        MainActivity main = startMain("lampfan@x.com");
        tap(main, R.id.navigation_Tab_search);
        return main;
    }

    @Test
    public void keywordSearchWithSuggestionsAndTabs() throws Exception {
        MainActivity main = searchTab();
        // Any text shows the clear button and hides the category list; clearing brings the list
        // back.
        type(main, R.id.search_fragmemt_textfiled, "x");
        assertTrue(shown(main, R.id.search_fragmemt_clear_filed).isShown() && !main.findViewById(R.id.search_fragment_type_list).isShown());
        tap(main, R.id.search_fragmemt_clear_filed);
        assertEquals("", ((EditText) main.findViewById(R.id.search_fragmemt_textfiled)).getText().toString());
        assertTrue(main.findViewById(R.id.search_fragment_type_list).isShown());
        // Two quick edits are followed by 1.6 s of main-looper time, after which the last
        // suggestion request must carry the final text.
        type(main, R.id.search_fragmemt_textfiled, "la");
        type(main, R.id.search_fragmemt_textfiled, "lamp");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        until("suggestions", () -> screen(main).contains("Lamp shade"));
        assertEquals("lamp", server.lastParams("api/member/suggest").get("keyword"));
        // a shown suggestion tapped while the next request is under way searches its own word
        type(main, R.id.search_fragmemt_textfiled, "lamp s");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // Waits up to 500 × 20 ms, 10 s in all, for the backend to record the suggestion request
        // for "lamp s".
        for (int i = 0; i < 500 && !"lamp s".equals(server.lastParams("api/member/suggest").get("keyword")); i++) {
            sleep(20);
        }
        sleep(300); // the reply is read, not yet handed to the main thread
        // The suggestion's label is the search_search_word text with *** replaced by the product
        // title; the search must use that title, not the newer "lamp s".
        click(holder(main, str(R.string.search_search_word).replace("***", "Brass lamp"), SearchSmartCell.class));
        assertEquals("Brass lamp", server.lastParams("api/product/public_product_list").get("tags"));
        tap(main, R.id.navigation_left_button);
        click(holder(main, str(R.string.search_search_word).replace("***", "Lamp shade"), SearchSmartCell.class));
        assertEquals("Lamp shade", server.lastParams("api/product/public_product_list").get("tags"));
        assertTrue(!screen(main).contains("Brass lamp"));
        tap(main, R.id.navigation_left_button);
        type(main, R.id.search_fragmemt_textfiled, "lamp");
        tap(main, R.id.search_fragmemt_searchBtn);
        String s = screen(main);
        assertTrue(s, s.contains("Brass lamp") && s.contains("Lamp shade") && !s.contains("Oak table"));
        tap(main, R.id.search_content_fragment_tab2);
        // The second tab lists companies, found here by the enterprise name set in searchTab.
        assertTrue(screen(main).contains("Lampworks Ltd"));
        // a company reply that carries the session token leaves it out of the log
        ShadowLog.clear();
        // The reply is fetched from the backend, given a token field and parsed outside the
        // screen, so every log entry the parser writes can be checked.
        new ParseSearchCompanyList().parser(new JSONObject(post("api/company/lists", "tags", "lamp")).put("token", "tsecret").toString());
        for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
            assertTrue(l.msg, !l.msg.contains("tsecret"));
        }
        tap(main, R.id.search_content_fragment_tab3);
        s = screen(main);
        assertTrue(s, s.contains("Lamp Fan") && !s.contains("Lampworks Ltd"));
        tap(main, R.id.navigation_left_button);
        // the keyboard's Done key searches what was typed
        type(main, R.id.search_fragmemt_textfiled, "oak");
        ((EditText) main.findViewById(R.id.search_fragmemt_textfiled)).onEditorAction(6);
        settle();
        assertTrue(screen(main).contains("Oak table"));
        assertEquals("oak", server.lastParams("api/product/public_product_list").get("tags"));
    }

    @Test
    public void recommendedCategoryFromSearchTab() throws Exception {
        MainActivity main = searchTab();
        // Opening the tab asks for recommended categories of type 0; the test expects Lighting to
        // be category 2 and Food category 5, and Food shows no brass lamp.
        assertEquals("0", server.lastParams("api/product/get_rec_cate").get("type"));
        clickText(main, "Lighting");
        String s = screen(main);
        assertTrue(s, s.contains("Lighting") && s.contains("Brass lamp") && s.contains("Oak table"));
        assertEquals("2", server.lastParams("api/product/get_rec_product").get("category_id"));
        tap(main, R.id.navigation_left_button);
        clickText(main, "Food");
        assertTrue(!screen(main).contains("Brass lamp"));
        assertEquals("5", server.lastParams("api/product/get_rec_product").get("category_id"));
    }

    @Test
    public void moreTopicsPage() throws Exception {
        MainActivity main = searchTab();
        // The centre title opens the more-topics page, which asks for categories and their
        // products with type 2.
        tap(main, R.id.navigation_centre_text);
        assertEquals("2", server.lastParams("api/product/get_rec_cate").get("type"));
        clickText(main, "Lighting");
        assertTrue(screen(main).contains("Brass lamp"));
        assertEquals("2", server.lastParams("api/product/get_rec_product").get("type"));
        // On a topic page the second right button opens the comment screen, and two backs return
        // to the topics.
        tap(main, R.id.navigation_right_button2);
        assertTrue(main.findViewById(R.id.send_comment_ed).isShown());
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.search_more_fragment_tab2);
        // The second topics tab asks with type 3, and its category pages have no comment button.
        assertEquals("3", server.lastParams("api/product/get_rec_cate").get("type"));
        clickText(main, "Textiles");
        assertEquals("3", server.lastParams("api/product/get_rec_product").get("category_id"));
        assertTrue(!main.findViewById(R.id.navigation_right_button2).isShown());
    }
}
