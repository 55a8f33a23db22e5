/*
 * Drives the create flow of MainActivity under Robolectric: from the create tab the user picks
 * want or sell and camera or gallery, the picker's answer is faked, and the product form is filled
 * and saved. Afterwards the checks read the product, category and charge rows on the test server.
 * publishUnpaid gives a member one own category, then publishes a for-sale desk lamp, which for
 * this unpaid company ends on a page with a review button. The first test then marks the company
 * paid and publishes again, while the second fills in the application form; each step waits for
 * the next screen's view before acting on it.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.freeproject.activity.MainActivity;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Jobs 44 (publish a product with a photo) and 45 (apply for the paid service). */
public class PublishTest extends AreaBase {

    /** Create tab → want or sell → camera or gallery, then the picker's answer. */
    private void openCreate(MainActivity main, int type, int source) throws Exception {
        click(main, R.id.navigation_Tab_create);
        click(main, type);
        click(main, source);
        // The two sources get different pickPhoto arguments; the stored 40 by 30 size in the first
        // test comes from the picker_1 answer.
        pickPhoto(main, source == R.id.navigation_create_view_picker_1 ? 666 : 555);
        settle();
        // The form is used only after its name field is shown, since the picker answer and settle
        // come first.
        until("create form", () -> main.findViewById(R.id.create_fragment_product_name).isShown());
    }

    private void publish(MainActivity main, String name, String des) {
        type(main, R.id.create_fragment_product_name, name);
        type(main, R.id.create_fragment_product_descript, des);
        // Only saves; callers wait for the toast or next page themselves.
        click(main, R.id.navigation_right_button2);
    }

    /** Publishes a for-sale product by camera into an existing category as an unpaid company. */
    private MainActivity publishUnpaid() throws Exception {
        String token = member("maker@x", "Maker");
        // The category posted here is the one chosen from the form's type list as "Lamps".
        post("api/product/product_add", "token", token, "pro_name", "Old lamp", "pro_des", "d", "pro_category", "@Lamps", "type", "sell");
        MainActivity main = startMain("maker@x");
        openCreate(main, R.id.navigation_create_selectphoto, R.id.navigation_create_view_picker_1);
        assertTrue(screen(main).contains(str(R.string.navigation_title_selectphoto2)));
        choose(main, R.id.create_fragment_product_type_list, "Lamps");
        // Choosing the "Lighting" standard category is stored as standard "2".
        choose(main, R.id.create_fragment_standard_category_list, "Lighting");
        publish(main, "Desk lamp", "Brass, 40 cm");
        return main;
    }

    @Test
    public void publishForSaleUnpaidThenWantedPaid() throws Exception {
        MainActivity main = publishUnpaid();
        until("not paid page", () -> shown(main, R.id.createfailbecauseyournotgivemoneyyetfragment_review_btn) != null);
        assertEquals(str(R.string.tips_create_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> p = server.find("product", "name", "Desk lamp");
        assertEquals("sell", p.get("type"));
        assertEquals("2", p.get("standard"));
        assertEquals(server.find("category", "name", "Lamps").get("id"), p.get("category"));
        // The picked photo's width and height are stored with the product as 40 and 30.
        assertEquals("40,30", p.get("image_width") + "," + p.get("image_height"));

        // A paying company publishes a wanted item from the gallery into a new category; once it
        // forgets the name.
        server.markCompanyPaid("maker@x");
        // The jump button leaves the review page so the create flow can start again.
        click(main, R.id.createfailbecauseyournotgivemoneyyetfragment_jump);
        openCreate(main, R.id.navigation_create_takephoto, R.id.navigation_create_view_picker_2);
        assertTrue(screen(main).contains(str(R.string.navigation_title_takephoto1)));
        type(main, R.id.create_fragment_product_new_type, "Tools");
        // A name that is a single space is refused with an alert, so a blank name counts as
        // missing.
        publish(main, " ", "Any drill");
        assertEquals(str(R.string.pleaseInputProductionName), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        publish(main, "Drill", "Any drill");
        untilToast(R.string.tips_create_success);
        Map<String, String> w = server.find("product", "name", "Drill");
        assertEquals("want", w.get("type"));
        assertEquals(server.find("category", "name", "Tools").get("id"), w.get("category"));
        // With a newly typed category and no standard chosen, standard is stored as an empty
        // string.
        assertEquals("", w.get("standard"));
        assertTrue(w.get("image").contains("/uploads/"));
        // After the paid publish the app lands on the my tab, which lists the new Tools category.
        until("my tab", () -> shown(main, R.id.my_fragment_name) != null);
        assertTrue(screen(main).contains("Tools"));

        // with no standard categories on the server the form still lists all of the user's own
        server.removeStandardCategories();
        // With the standard categories removed the form must still list both of the member's own
        // categories.
        openCreate(main, R.id.navigation_create_selectphoto, R.id.navigation_create_view_picker_1);
        String s = screen(main);
        assertTrue(s, s.contains("Lamps") && s.contains("Tools"));
    }

    @Test
    public void applyForPaidService() throws Exception {
        MainActivity main = publishUnpaid();
        until("not paid page", () -> shown(main, R.id.createfailbecauseyournotgivemoneyyetfragment_review_btn) != null);
        click(main, R.id.createfailbecauseyournotgivemoneyyetfragment_review_btn);
        // The black area closes the form, after which the send button is hidden; the review button
        // opens it again.
        click(main, R.id.createfailbecauseyournotgivemoneyyetfragment_black_ly);
        assertTrue(!main.findViewById(R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_send).isShown());
        click(main, R.id.createfailbecauseyournotgivemoneyyetfragment_review_btn);
        type(main, R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_name, "Maker Ltd");
        type(main, R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_linkman, "Ann");
        type(main, R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_phone, "555-1234");
        // Sending stores a charge row of kind "apply" with the three typed fields.
        click(main, R.id.createfailbecauseyournotgivemoneyyetfragment_edit_company_send);
        assertEquals(str(R.string.tips_apply_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> c = server.rows("charge").get(0);
        assertEquals("apply Maker Ltd Ann 555-1234", c.get("kind") + " " + c.get("enterprise_name") + " " + c.get("linkman") + " " + c.get("telephone"));
        // paid stays "0", so applying alone does not make the company a paying one.
        assertEquals("0", server.find("member", "account", "maker@x").get("paid"));
        until("my tab", () -> shown(main, R.id.my_fragment_name) != null);
    }
}
