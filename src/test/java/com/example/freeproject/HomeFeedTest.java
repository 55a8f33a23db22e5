/*
 * Drives the home fragment of MainActivity against the test server: the product feed, the banner
 * carousel and ad strip, the Discover page and its discussion board. feed unwraps the ListView
 * from its pull-to-refresh wrapper. Tests learn which page the app asked for from the server's
 * lastParams of public_product_list. Gestures are sent either as raw MotionEvents (touch) or
 * through the FeedBase helpers, and each gesture is followed by a settle so that replies and UI
 * updates land before the asserts.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.util.NewAdConst;
import com.example.freeproject.view.BannerViewPager;
import com.example.freeproject.view.SearchTitleCell;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;

import PullToRefreshListView.PullToRefreshBase;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

/** Jobs 16, 17, 18, 26, 27: the home feed, its banner and ad, the Discover page and a discussion board. */
public class HomeFeedTest extends FeedBase {

    /**
     * The list counts one row beyond the feed's own rows, so the asserts read 1 + 10 as ten feed
     * rows.
     */
    private ListView feed(MainActivity main) {
        return (ListView) ((PullToRefreshBase<?>) main.findViewById(R.id.fragment_homt_listView)).getRefreshableView();
    }

    @Test
    public void homeFeedShowsOthersProductsAndPagesOnPullUp() throws Exception {
        String seller = member("seller@x.com", "Seller Co");
        // 22 products, enough for the feed to need a second page.
        for (int i = 0; i < 22; i++) {
            publish(seller, "Lamp " + i, "sell");
        }
        // Gives the newest product a time left, so its cell shows the day label: homeday2 with
        // "**" replaced by "3", followed by homeday2_day.
        server.setProductTimeLeft(server.find("product", "name", "Lamp 21").get("id"), 0, "3");
        member("me@x.com", "Me");
        MainActivity main = startMain("me@x.com");
        ListView list = feed(main);
        String s = screen(main);
        // The newest products and their seller's name are on the first screen.
        assertTrue(s, s.contains("Lamp 21") && s.contains("Lamp 20") && s.contains("Seller Co"));
        TextView days = holder(main, "Lamp 21", WaterFallCell.class).findViewById(R.id.day_textview);
        assertTrue(days.isShown() && days.getText().toString().equals(str(R.string.homeday2).replace("**", "3") + str(R.string.homeday2_day)));
        assertEquals(1 + 10, list.getCount());
        // Reaching the last row asks for the next page; the server is asked for page 1 and the
        // list grows by one row.
        scrollToEnd(list);
        until("page 1", () -> list.getCount() == 1 + 11);
        assertEquals("1", server.lastParams("api/product/public_product_list").get("page"));
        scrollToEnd(list);
        // After that second page, the oldest product is reachable too.
        assertTrue(screen(main).contains("Lamp 0"));
    }

    /** Paging rules: the next page is the echoed page_id + 1, an empty page keeps it, pull-down resets. */
    @Test
    public void pagingFollowsEchoedPageIdAndPullDownResets() throws Exception {
        String seller = member("seller@x.com", "Seller Co");
        for (int i = 0; i < 21; i++) {
            publish(seller, "Cup " + i, "sell");
        }
        // No login: the public feed pages the same way.
        MainActivity main = startMain(null);
        View ptr = main.findViewById(R.id.fragment_homt_listView);
        ListView list = feed(main);
        scrollToEnd(list);
        until("page 1", () -> list.getCount() == 1 + 11);
        // The 22nd product arrives after page 1 was loaded, so page 2 is asked for and comes back
        // empty.
        publish(seller, "Cup new", "sell");
        list.setSelection(0);
        settle();
        scrollToEnd(list);
        // page 2 is empty now (22 products): the toast, and page_id stays 1
        assertEquals("2", server.lastParams("api/product/public_product_list").get("page"));
        assertEquals(str(R.string.tips_no_data), toast());
        list.setSelection(0);
        settle();
        // A 300-pixel pull-down reloads from page 0; the list drops back to 1 + 10 rows and now
        // shows the new product.
        drag(ptr, 300);
        assertEquals("0", server.lastParams("api/product/public_product_list").get("page"));
        assertEquals(1 + 10, list.getCount());
        assertTrue(screen(main).contains("Cup new"));
        scrollToEnd(list);
        // After the reset, paging starts again at page 1.
        assertEquals("1", server.lastParams("api/product/public_product_list").get("page"));
        // A 20-pixel drag is too short to refresh, so page 1 stays the last request.
        drag(ptr, 20);
        assertEquals("1", server.lastParams("api/product/public_product_list").get("page"));
    }

    @Test
    public void bannerTapOpensItsPageAndSwipeDoesNot() throws Exception {
        server.addBanner(Backend_HOST + "/uploads/none.jpg", "http://app.shop.example/fair.html");
        server.addBanner(Backend_HOST + "/uploads/none2.jpg", "http://app.shop.example/expo.html");
        MainActivity main = startMain(null);
        BannerViewPager banner = first(main.getWindow().getDecorView(), BannerViewPager.class);
        // A horizontal swipe from x 300 to 50 turns the carousel but opens nothing, so the feed is
        // still shown.
        touch(banner, 300, 50, 0);
        assertTrue(main.findViewById(R.id.fragment_homt_listView).isShown());
        // A touch that moves 5 pixels counts as a tap and opens the page of the banner shown, the
        // first one added.
        touch(banner, 50, 50, 5);
        assertEquals("http://app.shop.example/fair.html", webPage(main));
        // a third banner comes with a pull-down; the carousel turns once while the page is on its way
        // and reaches the new banner at its second turn
        tap(main, R.id.navigation_left_button);
        server.addBanner(Backend_HOST + "/uploads/none3.jpg", "http://app.shop.example/hall.html");
        pullDown(main.findViewById(R.id.fragment_homt_listView), "api/product/public_product_list");
        for (int turn = 0; turn < 2; turn++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
        }
        // After the second turn, the banner shown is the one added third.
        touch(banner, 50, 50, 5);
        assertEquals("http://app.shop.example/hall.html", webPage(main));
    }

    /**
     * Banner picture URLs are built on the test backend's host.
     */
    private static final String Backend_HOST = backend.Backend.HOST;

    /**
     * Sends down and up straight to the view, 100 ms apart and sharing the same down time; the up
     * point is moved by toX and dy, which decides between swipe and tap.
     */
    private void touch(View v, int fromX, int toX, int dy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50 + dy, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(up);
        settle();
    }

    @Test
    public void adStripOpensPromotionPage() throws Exception {
        MainActivity main = startMain(null);
        BannerViewPager banner = first(main.getWindow().getDecorView(), BannerViewPager.class);
        // no banners: a tap on their strip opens nothing
        touch(banner, 50, 50, 5);
        assertTrue(main.findViewById(R.id.fragment_homt_listView).isShown());
        View header = (View) banner.getParent();
        ImageView ad = null;
        // The ad strip is an ImageView beside the banner in the same header; the loop keeps the
        // last one found.
        for (int i = 0; i < ((android.view.ViewGroup) header).getChildCount(); i++) {
            if (((android.view.ViewGroup) header).getChildAt(i) instanceof ImageView) {
                ad = (ImageView) ((android.view.ViewGroup) header).getChildAt(i);
            }
        }
        ImageView strip = ad;
        // The strip's click listener is set only after its data arrives, so the test waits for it.
        until("ad strip wired", strip::hasOnClickListeners);
        click(strip);
        assertEquals(NewAdConst.webViewUrl, webPage(main));
        // The bottom navigation is hidden while the ad page is open, and back shows it again.
        assertTrue(!main.findViewById(R.id.navigation_bottom).isShown());
        tap(main, R.id.navigation_left_button);
        assertTrue(main.findViewById(R.id.navigation_bottom).isShown());
    }

    @Test
    public void discoverListsTopicsAndOpensTheirProducts() throws Exception {
        String seller = member("seller@x.com", "Seller Co");
        publish(seller, "Desk lamp", "sell");
        MainActivity main = startMain(null);
        // The right navigation button opens Discover, which loads its topics with type 2.
        tap(main, R.id.navigation_right_button2);
        assertTrue(screen(main).contains(str(R.string.exhibition_hall_distribution)));
        assertEquals("2", server.lastParams("api/product/get_rec_cate").get("type"));
        // A topic cell opens its product list, which the app asks for with search_type product2.
        touchTap(main, holder(main, "Lighting", SearchTitleCell.class));
        assertTrue(screen(main).contains("Desk lamp"));
        assertEquals("product2", server.lastParams("api/product/public_product_list").get("search_type"));
        tap(main, R.id.navigation_left_button);
        // The discuss tab swaps the visible list: the discussion list shows and the topic list
        // hides.
        tap(main, R.id.discussTextView);
        assertTrue(main.findViewById(R.id.discover_fragment_listview_discuss).isShown());
        assertTrue(!main.findViewById(R.id.discover_fragment_listview).isShown());
    }

    @Test
    public void discussionBoardPostReplyAndDelete() throws Exception {
        String other = member("other@x.com", "Olga");
        // Seeds a post by another member on topic 2, the one the board later opens.
        post("api/forum/add", "token", other, "content", "Who exhibits LEDs?", "target_id", "2", "target_type", "2");
        member("me@x.com", "Me");
        MainActivity main = startMain("me@x.com");
        tap(main, R.id.navigation_right_button2);
        tap(main, R.id.discussTextView);
        touchTap(main, holder(main, "Lighting", SearchTitleCell.class));
        assertTrue(screen(main).contains("Who exhibits LEDs?"));
        // empty text: the hint, nothing sent
        tap(main, R.id.send_comment_tv);
        assertEquals(str(R.string.please_input_discuss), toast());
        type(main, R.id.send_comment_ed, "Hall B, booth 12");
        tap(main, R.id.send_comment_tv);
        until("post stored", () -> server.find("comment", "text", "Hall B, booth 12") != null);
        // A post of its own is stored with an empty fid.
        assertEquals("", server.find("comment", "text", "Hall B, booth 12").get("fid"));
        tap(main, R.id.send_comment_tv);
        // reply to Olga's post
        Map<String, String> olga = server.find("comment", "text", "Who exhibits LEDs?");
        // The nearest LinearLayout around the post text is found, and its parent holds the reply
        // button.
        View row = holder(main, "Who exhibits LEDs?", android.widget.LinearLayout.class);
        click(shown((View) row.getParent(), R.id.comment));
        type(main, R.id.send_comment_ed, "We do");
        tap(main, R.id.send_comment_tv);
        until("reply stored", () -> server.find("comment", "text", "We do") != null);
        // The reply is stored with fid set to the id of the post it answers.
        assertEquals(olga.get("id"), server.find("comment", "text", "We do").get("fid"));
        until("board reloaded", () -> screen(main).contains("Hall B, booth 12"));
        String mine = server.find("comment", "text", "Hall B, booth 12").get("id");
        View myRow = holder(main, "Hall B, booth 12", android.widget.LinearLayout.class);
        // The delete button sits in the parent of the row that holds my own post.
        click(shown((View) myRow.getParent(), R.id.delete_comment_text));
        until("deleted", () -> server.find("comment", "id", mine) == null);
        String s = screen(main);
        // Olga's post, now first, keeps its own reply
        assertTrue(s, !s.contains("Hall B, booth 12") && s.contains("We do"));
        // after the reply, the next text is a post of its own again
        type(main, R.id.send_comment_ed, "Any maps of the halls?");
        tap(main, R.id.send_comment_tv);
        until("post stored", () -> server.find("comment", "text", "Any maps of the halls?") != null);
        // An empty fid again: after a reply is sent, the reply target does not carry over to the
        // next text.
        assertEquals("", server.find("comment", "text", "Any maps of the halls?").get("fid"));
    }
}
