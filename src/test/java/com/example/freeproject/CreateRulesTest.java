/*
 * Drives the create page, APIManager's paid check and its category and note calls against the test
 * server, then reads the outcome back from server rows. Rejected form input is read from the
 * latest alert dialog, and each such dialog is dismissed before the next try. The API tests skip
 * the login screen: they set the static FreeApplication.token, which the APIManager calls then run
 * under. Seed data goes in through form posts to the server, using the token that member returns.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIManager;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Rules the create, paid, note and category jobs rest on. */
public class CreateRulesTest extends AreaBase {

    /**
     * Types both fields, presses publish and expects the dialog that holds the given message; the
     * name and description stay typed for the next step.
     */
    private void publishExpecting(MainActivity main, String name, String des, int message) {
        type(main, R.id.create_fragment_product_name, name);
        type(main, R.id.create_fragment_product_descript, des);
        click(main, R.id.navigation_right_button2);
        assertEquals(str(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Name and description must hold more than blanks; a category needs a standard one or a new name, and a standard one wins over new text. */
    @Test
    public void createPageFieldChecks() throws Exception {
        String token = member("maker@x", "Maker");
        // Seeds the maker's one product; its pro_category value gives the category row named Lamps
        // that the type list offers and the last asserts look up.
        post("api/product/product_add", "token", token, "pro_name", "Old lamp", "pro_des", "d", "pro_category", "@Lamps", "type", "sell");
        MainActivity main = startMain("maker@x");
        click(main, R.id.navigation_Tab_create);
        click(main, R.id.navigation_create_selectphoto);
        click(main, R.id.navigation_create_view_picker_2);
        pickPhoto(main, 555);
        settle();
        // The picker returns through the looper, so the test waits until the form is on screen
        // before typing.
        until("create form", () -> main.findViewById(R.id.create_fragment_product_name).isShown());
        // A name of two blanks fails like an empty one, so the check counts only non-blank text; a
        // description of blanks and a line break fails the same way.
        publishExpecting(main, "  ", "A lamp", R.string.pleaseInputProductionName);
        publishExpecting(main, "Lamp", " \n ", R.string.pleaseInputDescription);
        choose(main, R.id.create_fragment_product_type_list, "Lamps");      // a user category alone is not enough
        // Only the user category is chosen, so publishing still stops at the standard-category
        // prompt.
        publishExpecting(main, "Lamp", "A lamp", R.string.please_select_type);
        // Still only the seeded product: none of the three refused tries reached the server.
        assertEquals(1, server.rows("product").size());
        // Both a standard category and new-category text are given now, and the standard one is
        // expected to win; the description "A lamp" is still typed from the last try.
        choose(main, R.id.create_fragment_standard_category_list, "Textiles");
        type(main, R.id.create_fragment_product_new_type, "Ignored");
        type(main, R.id.create_fragment_product_name, "Shade");
        click(main, R.id.navigation_right_button2);
        until("published", () -> server.find("product", "name", "Shade") != null);
        // The product stores the value the server keeps for the Textiles row.
        assertEquals("3", server.find("product", "name", "Shade").get("standard"));
        // The Lamps choice made before the refused try is still in force when the form is finally
        // sent.
        assertEquals(server.find("category", "name", "Lamps").get("id"), server.find("product", "name", "Shade").get("category"));
        assertEquals(null, server.find("category", "name", "Ignored"));
    }

    /** check_pay_company: only status 1 is paid; an application or an expired login is not. */
    @Test
    public void paidCheckReadsStatus() throws Exception {
        String token = member("maker@x", "Maker");
        // APIManager reads this static token, so the check runs as the maker with no login screen.
        FreeApplication.token = token;
        assertFalse(APIManager.getInstance().check_pay_company());
        post("api/member/apply_charge_server", "token", token, "enterprise_name", "M", "linkman", "A", "telephone", "1");
        // An application for the charged service alone leaves the check false.
        assertFalse(APIManager.getInstance().check_pay_company());
        server.markCompanyPaid("maker@x");
        assertTrue(APIManager.getInstance().check_pay_company());
        // A token the server does not know gives false, not an exception.
        FreeApplication.token = "tExpired";
        assertFalse(APIManager.getInstance().check_pay_company());
    }

    /** edit_category reads status as an integer, deleteCategory and deleteNote as a boolean. */
    @Test
    public void noteAndCategoryStatusForms() throws Exception {
        String mine = member("me@x", "Me");
        String other = member("other@x", "Other");
        post("api/product/product_add", "token", mine, "pro_name", "a", "pro_des", "d", "pro_category", "@Mine", "type", "sell");
        post("api/product/product_add", "token", other, "pro_name", "b", "pro_des", "d", "pro_category", "@Theirs", "type", "sell");
        post("api/note/note_add", "token", mine, "name", "n", "content", "c");
        String cat = server.find("category", "name", "Mine").get("id");
        String theirs = server.find("category", "name", "Theirs").get("id");
        FreeApplication.token = mine;
        APIManager api = APIManager.getInstance();
        assertTrue(api.edit_category(cat, "Renamed"));
        // Renaming another member's category answers false, and the next line shows the name was
        // left alone.
        assertFalse(api.edit_category(theirs, "Stolen"));
        assertEquals("Theirs", server.find("category", "id", theirs).get("name"));
        assertFalse(api.deleteCategory(theirs));
        assertTrue(api.deleteCategory(cat));
        assertTrue(api.deleteNote(server.rows("note").get(0).get("id")));
        // An id with no note answers false; the earlier delete removed the only note, so none are
        // left.
        assertFalse(api.deleteNote("99999"));
        assertEquals(0, server.rows("note").size());
    }
}
