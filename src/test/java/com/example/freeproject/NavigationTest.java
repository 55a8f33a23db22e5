/*
 * Checks how the main screen moves between pages and how it reacts to hooks from outside it. The
 * tests cover the back key, tab switching, a language switch that restarts MainActivity, push
 * broadcasts lighting and clearing the message badge, the routing done by HandlerActivity, the
 * share sheet, photo results reaching the edit page, and the profile picture loaded from the
 * server. Most tests start the app with startMain, either logged in as one member or with null;
 * two start MainActivity directly so that only the first-run guide shows.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.freeproject.activity.HandlerActivity;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;


/** Jobs 10, 13, 14, 15, 66, 71, 73, 74, 76: moving around the main screen and its app-wide hooks. */
public class NavigationTest extends SessionBase {

    /**
     * True only for a BitmapDrawable holding a bitmap of exactly that width; any other drawable,
     * or none, gives false.
     */
    private boolean hasBitmap(ImageView v, int width) {
        return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
    }

    @Test
    public void updateCheckFromTheMoreMenu() throws Exception { // job 10
        member("ann@x", "Ann");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        click(main, R.id.navigation_right_button);
        click(main, R.id.more_version);
        assertEquals(str(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        // The version check must end with the latest_version toast and with no loading indicator
        // left on screen.
        assertFalse(main.LoadingIsExist());
    }

    @Test
    public void backPopsAPageThenOffersToExit() throws Exception { // job 13
        MainActivity guide = Robolectric.buildActivity(MainActivity.class).setup().get(); // the first-run guide shows
        settle();
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(screen(guide).contains(str(R.string.alert_out_app)));
        // The guide's exit dialog is closed with its negative button; leaving the app is tested
        // below with the neutral one.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        MainActivity main = startMain(null);
        click(main, R.id.navigation_right_button2);
        assertEquals("DiscoverFragment", top(main));
        // On a tab with a page pushed on top, back pops that page before anything else.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals("HomeFragemt", top(main));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        // On a tab's first page, back asks whether to leave instead of closing at once.
        assertTrue(screen(main).contains(str(R.string.alert_out_app)));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(main.isFinishing());
    }

    @Test
    public void switchTabsAndBackToATabsFirstPage() throws Exception { // jobs 14, 77
        MainActivity main = startMain(null);
        click(main, R.id.navigation_right_button2);
        assertEquals("DiscoverFragment", top(main));
        click(main, R.id.navigation_Tab_home);
        assertEquals("HomeFragemt", top(main));
        click(main, R.id.navigation_Tab_search);
        assertEquals("SearchFragment", top(main));
        // Returning to the home tab shows its first page, not the Discover page that was opened
        // there before.
        click(main, R.id.navigation_Tab_home);
        assertEquals("HomeFragemt", top(main));
    }

    @Test
    public void switchLanguage() throws Exception { // job 15
        MainActivity main = startMain(null);
        // The first product list asks with lan 3; after the switch the restarted screen asks with
        // lan 1.
        assertEquals("3", server.lastParams("api/product/public_product_list").get("lan"));
        click(main, R.id.navigation_left_text_button);
        MainActivity again = next(main, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("1", server.lastParams("api/product/public_product_list").get("lan"));
        // The screen text is the assert message, so a failure shows what was on screen.
        assertTrue(screen(again), screen(again).contains("English"));
    }

    /** A push broadcast as the push SDK sends it to the app. */
    private void push(String action) {
        // The category is the app's package name, the same package as the R class in use.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).addCategory("com.gdtfair.app"));
        settle();
    }

    /** A finger's tap at the middle of the view, through the window's hit test. */
    private void tap(MainActivity main, int id) {
        touchTap(main, main.findViewById(id));
    }

    @Test
    public void pushesLightTheMessageBadge() throws Exception { // jobs 66, 71
        member("ann@x", "Ann");
        // Pushes that arrive while no main screen, or only the guide, is up must still light the
        // badge once the tabs appear.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED); // no MainActivity runs yet
        Robolectric.buildActivity(MainActivity.class).setup(); // the first-run guide shows, the tabs are not up
        push(JPushInterface.ACTION_MESSAGE_RECEIVED);
        MainActivity main = startMain("ann@x");
        assertTrue(main.findViewById(R.id.message_badge).isShown());
        tap(main, R.id.navigation_Tab_message);
        assertFalse(main.findViewById(R.id.message_badge).isShown());
        // A restarted main screen keeps the badge cleared by the earlier tap.
        main = startMain("ann@x");
        assertFalse(main.findViewById(R.id.message_badge).isShown());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        assertTrue(main.findViewById(R.id.message_badge).isShown());

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        push(JPushInterface.ACTION_NOTIFICATION_OPENED);
        Intent opened = app.getNextStartedActivity();
        assertEquals(HandlerActivity.class.getName(), opened.getComponent().getClassName());
        // NEW_TASK is set because the activity is started from a broadcast, not from an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        HandlerActivity handler = Robolectric.buildActivity(HandlerActivity.class, opened).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        // With the stored token emptied, the same intent makes HandlerActivity start LoginActivity
        // instead of MainActivity.
        FreeApplication.token = "";
        handler = Robolectric.buildActivity(HandlerActivity.class, opened).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSheetOpensTheQrPage() throws Exception { // job 73
        member("ann@x", "Ann");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        click(main, R.id.navigation_left_button);
        assertTrue(screen(main).contains(str(R.string.logo_text_qr)));
        // Item 0 of the share dialog opens the QR page on top of the tab.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertEquals("ShareORFrament", top(main));
    }

    @Test
    public void activityResultReachesTheTopPage() throws Exception { // job 74
        member("ann@x", "Ann");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        click(main, R.id.my_fragment_big_button);
        click(main, R.id.content_edit_fragment_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        pickPhoto(main, 3023);
        settle();
        // The picked photo's result is delivered to the activity and must reach the edit page,
        // whose head view then holds a 40-pixel-wide bitmap.
        assertTrue(hasBitmap(main.findViewById(R.id.content_edit_fragment_head), 40));
    }

    @Test
    public void profileShowsTheServersPicture() throws Exception { // job 76
        picture(member("ann@x", "Ann"), "ann@x");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        // After picture is called for Ann, her head view must end up with a 40-pixel-wide bitmap
        // loaded from the server.
        until("head picture", () -> hasBitmap(main.findViewById(R.id.my_fragment_headImageView), 40));
    }
}
