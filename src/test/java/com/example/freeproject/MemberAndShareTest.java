/*
 * Tests what a logged-in member can do from a product's detail page: follow, open profiles and
 * company pages, share, show QR codes and report. detail builds the common case and fills the
 * seller, lamp and me fields, so each test calls it first. The share panel is read from the items
 * of the latest alert dialog. QR codes are taken from the shown bitmap and decoded with ZXing, and
 * the results are checked against the follow, report and member rows on the server.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import PullToRefreshListView.PullToRefreshListView;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.view.WaterFallCell;
import com.gdtfair.app.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** Jobs 33-38: following, profiles, companies, sharing, QR codes and reports. */
public class MemberAndShareTest extends FeedBase {

    /**
     * The seller's token, set by detail.
     */
    private String seller;
    /**
     * The id of the seller's product, set by detail.
     */
    private String lamp;
    private String me;

    /**
     * Gives the seller company details, publishes one product, logs in as me and opens that
     * product from the feed, waiting for its description to show.
     */
    private MainActivity detail() throws Exception {
        seller = member("seller@x.com", "Seller Co");
        post("api/member/set_my_info", "token", seller, "enterprise_name", "Seller Lighting Ltd", "enterprise_des", "Lamps since 1990",
                "linkman", "Sam", "telephone", "+86 20 1234", "address", "Guangzhou");
        lamp = publish(seller, "Brass table lamp", "sell");
        me = member("me@x.com", "Me");
        MainActivity main = startMain("me@x.com");
        click(holder(main, "Brass table lamp", WaterFallCell.class));
        until("detail", () -> screen(main).contains("Brass table lamp details"));
        return main;
    }

    /**
     * The server's member id of the account, the value that follow rows and profile requests
     * carry.
     */
    private String id(String account) {
        return server.find("member", "account", account).get("id");
    }

    @Test
    public void followAndUnfollowAMember() throws Exception {
        MainActivity main = detail();
        String buyer = member("bob@x.com", "Bob");
        // The first tap follows the seller, and both the button text and a follow row from me show
        // it; the second tap takes both back.
        tap(main, R.id.product_detail_fragment_follow_btn);
        assertEquals(str(R.string.production_view_followed), ((TextView) shown(main, R.id.product_detail_fragment_follow_btn)).getText().toString());
        assertEquals(id("seller@x.com"), server.find("follow", "from", id("me@x.com")).get("to"));
        tap(main, R.id.product_detail_fragment_follow_btn);
        assertEquals(str(R.string.production_view_follow), ((TextView) shown(main, R.id.product_detail_fragment_follow_btn)).getText().toString());
        assertNull(server.find("follow", "from", id("me@x.com")));
        // from the list of buyers, where I am one too
        for (int i = 0; i < 12; i++) {
            // Twelve extra buyers mark the lamp, then me, then the account made last, so the buyer
            // list runs past one screen.
            post("api/product/product_set", "token", member("b" + i + "@x.com", "Buyer " + i), "product_id", lamp, "type", "1");
        }
        post("api/product/product_set", "token", me, "product_id", lamp, "type", "1");
        post("api/product/product_set", "token", buyer, "product_id", lamp, "type", "1");
        // Going back and opening the product again reloads its buyer list.
        tap(main, R.id.navigation_left_button);
        click(holder(main, "Brass table lamp", WaterFallCell.class));
        click(shown(shown(main, R.id.product_detail_fragment_product_wantbuy), R.id.product_detail_more_anybtn));
        // The first shown follow button in the full list belongs to the account added last, as the
        // follow row shows.
        tap(main, R.id.product_detail_more_button_cell);
        assertEquals(id("bob@x.com"), server.find("follow", "from", id("me@x.com")).get("to"));
        // rows scrolled in reuse those scrolled out, my own among them: each other buyer keeps the button
        ListView list = ((PullToRefreshListView) shown(main, R.id.more_b_s_c_listview)).getRefreshableView();
        for (int i = 0; i < 3; i++) {
            list.scrollListBy(100);                                 // the finger drags the rows up
        }
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean mine = "Me".equals(((TextView) row.findViewById(R.id.product_detail_more_name_cell)).getText().toString());
            // Exactly one holds: my row has no button, and every other row shows one even when it
            // reuses a view scrolled out.
            assertTrue(mine != row.findViewById(R.id.product_detail_more_button_cell).isShown());
        }
    }

    @Test
    public void memberProfileFromDetailAndFeed() throws Exception {
        MainActivity main = detail();
        // The author area opens the seller's person page, asked for with the seller's member id.
        tap(main, R.id.product_detail_fragment_product_author_ly);
        String s = screen(main);
        assertTrue(s, s.contains("Seller Co") && s.contains(str(R.string.my_follow)));
        assertEquals(id("seller@x.com"), server.lastParams("api/member/get_person_home").get("person_id"));
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_left_button);
        // The user area of the feed cell opens the same page.
        click(shown(holder(main, "Brass table lamp", WaterFallCell.class), R.id.cell_waterfall_user_layout));
        assertTrue(screen(main).contains("Seller Co"));
        assertEquals(id("seller@x.com"), server.lastParams("api/member/get_person_home").get("person_id"));
    }

    @Test
    public void companyDetailsAndCall() throws Exception {
        MainActivity main = detail();
        tap(main, R.id.product_detail_fragment_product_company_ly);
        String s = screen(main);
        assertTrue(s, s.contains("Seller Lighting Ltd") && s.contains("Lamps since 1990") && s.contains("Sam") && s.contains("Guangzhou"));
        // Starts a dial intent with the stored number as it is, spaces included.
        tap(main, R.id.wocao);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+86 20 1234", dial.getData().toString());
        // a company without phone and contact: their rows are hidden
        String other = member("quiet@x.com", "Quiet");
        // This company gets only a name, with no phone and no contact.
        post("api/member/set_my_info", "token", other, "enterprise_name", "Quiet Works");
        publish(other, "Silent fan", "sell");
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_left_button);
        // The new product appears only after a pull-down reloads the feed.
        drag(main.findViewById(R.id.fragment_homt_listView), 300);
        click(holder(main, "Silent fan", WaterFallCell.class));
        tap(main, R.id.product_detail_fragment_product_company_ly);
        assertTrue(screen(main).contains("Quiet Works"));
        // The rows for the missing phone and contact are hidden.
        assertTrue(!main.findViewById(R.id.wodiaonima).isShown() && !main.findViewById(R.id.yonghu).isShown());
    }

    /**
     * The labels of the latest dialog's items, in their order.
     */
    private String[] sharePanel() {
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = panel.getItems();
        String[] l = new String[items.length];
        for (int i = 0; i < l.length; i++) {
            l[i] = items[i].toString();
        }
        return l;
    }

    @Test
    public void shareProductAndMyProfile() throws Exception {
        MainActivity main = detail();
        tap(main, R.id.navigation_right_button);
        // A product's panel offers the QR code and a report, in that order.
        assertEquals(Arrays.asList(str(R.string.logo_text_qr), str(R.string.logo_text_jb)), Arrays.asList(sharePanel()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_Tab_my);
        tap(main, R.id.navigation_left_button);
        // My own profile offers only the QR code.
        assertEquals(Arrays.asList(str(R.string.logo_text_qr)), Arrays.asList(sharePanel()));
    }

    /** The QR code's bitmap on the shown page, decoded back to its text. */
    private String qr(MainActivity main) throws Exception {
        Bitmap b = null;
        for (ImageView iv : images(main.getWindow().getDecorView(), new java.util.ArrayList<>())) {
            // Keeps the last shown bitmap wider than 100 pixels, which leaves out smaller images
            // on the page.
            if (iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() > 100) {
                b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
            }
        }
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // ZXing reads the ARGB pixels as luminance, binarizes them and decodes the QR code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /**
     * Collects shown ImageViews depth-first into l and does not look inside hidden groups.
     */
    private java.util.List<ImageView> images(View v, java.util.List<ImageView> l) {
        if (v.isShown() && v instanceof ImageView) {
            l.add((ImageView) v);
        }
        if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                images(((ViewGroup) v).getChildAt(i), l);
            }
        }
        return l;
    }

    @Test
    public void qrCodesOfProductAndProfile() throws Exception {
        MainActivity main = detail();
        tap(main, R.id.navigation_right_button);
        // Item 0 of the panel is the QR code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertTrue(screen(main).contains(str(R.string.my_share_qr1)));
        // The product's code holds the share URL ending in the lamp's id.
        assertEquals("http://app.product-share.example/index.php/wap/index/product_detail?id=" + lamp, qr(main));
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_left_button);
        tap(main, R.id.navigation_Tab_my);
        tap(main, R.id.navigation_left_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        // My profile's code holds the person-centre URL ending in my member id.
        assertEquals("http://app.shop-portal.example/index.php/wap/index/person_center?person_id=" + id("me@x.com"), qr(main));
    }

    @Test
    public void reportProductAlsoWithoutReason() throws Exception {
        MainActivity main = detail();
        tap(main, R.id.navigation_right_button);
        // Item 1 of the panel is the report.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // Picks the second fixed reason; the server stores that reason's text.
        tap(main, R.id.report_fragment_reason_ly2);
        type(main, R.id.report_fragment_reason_contacts, "Me");
        type(main, R.id.report_fragment_reason_phone, "555");
        tap(main, R.id.navigation_right_button2);
        assertEquals(str(R.string.tips_report_success), toast());
        assertEquals(str(R.string.report_reason_2), server.rows("report").get(0).get("reason"));
        // The typed phone is stored under link, beside the product id.
        assertEquals("555", server.rows("report").get(0).get("link"));
        assertEquals(lamp, server.rows("report").get(0).get("product_id"));
        // After the success toast, the detail page is shown again.
        assertTrue(screen(main).contains("Brass table lamp details"));
        // no reason chosen or typed: sent empty
        tap(main, R.id.navigation_right_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        settle();
        // Sent with no reason chosen or typed, and still stored.
        tap(main, R.id.navigation_right_button2);
        assertEquals(2, server.rows("report").size());
        assertEquals("", server.rows("report").get(1).get("reason"));
    }
}
