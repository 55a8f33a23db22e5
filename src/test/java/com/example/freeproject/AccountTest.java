/*
 * Drives the account screens as a user would. The tests start either at the login screen or, once
 * a member is stored on the test server, at MainActivity. From there they click and type through
 * the views and follow each started activity with next. Results are checked in three places: the
 * latest toast or alert dialog, which activity was started or is finishing, and what the server
 * stored for the member or last received on a path. Where a form is turned away, the tests also
 * assert that the server got no call for that path, so those checks must run on the phone before
 * any request.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.activity.RegisterActivity;
import com.example.freeproject.activity.RegisterContentActivity;
import com.example.freeproject.activity.WebViewActivity;
import com.example.freeproject.api.APIConstants;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Jobs 4-9, 11, 12, 68: logging in, the guest and its login gate, registering, and leaving the session. */
public class AccountTest extends SessionBase {

    /**
     * Builds and resumes LoginActivity directly, then settles so that work it posts while starting
     * has run before the test clicks anything.
     */
    private LoginActivity loginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        return login;
    }

    /** The register screen, reached from the login screen, with name, account and password typed and the privacy box ticked. */
    private RegisterActivity registerScreen(LoginActivity login) {
        // The register button must start RegisterActivity; next fails if a different activity was
        // started.
        click(login, R.id.login_activity_register_button);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.register_username, "Bob");
        type(reg, R.id.register_useraccount, "bob@x");
        type(reg, R.id.register_password, "secret1");
        click(reg, R.id.privacy_checkBox);
        return reg;
    }

    /**
     * Returns the latest alert dialog the shadow recorded, which may already be dismissed, so
     * callers check isShowing themselves.
     */
    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logIn() throws Exception { // job 4
        // Ann is created straight through the reg call with password secre7, so the login screen
        // is tried against an account the server already holds.
        post("api/member/reg", "tags", "Buyer", "user_account", "ann@x", "password", "secre7", "user_name", "Ann");
        // The password secre is turned away on the phone: the toast shows the password hint and
        // the server gets no login call.
        LoginActivity login = logIn("ann@x", "secre");
        assertEquals(str(R.string.register_password_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("api/member/login"));
        type(login, R.id.login_activity_password, "secre7");
        click(login, R.id.login_activity_login_button);
        MainActivity main = next(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // A good login finishes the login screen for MainActivity, and the application keeps the
        // server's user name, the same token as the static FreeApplication.token, and the member
        // id stored for ann@x.
        FreeApplication app = (FreeApplication) main.getApplication();
        assertEquals("Ann", app.getLoginInformation().user_name);
        assertEquals(FreeApplication.token, app.getLoginInformation().token);
        assertEquals(server.find("member", "account", "ann@x").get("id"), app.userid);
    }

    @Test
    public void guestIsAskedToLogInOnAGatedAction() { // jobs 5, 68
        LoginActivity login = loginScreen();
        // Skipping login opens MainActivity as a guest, but the login screen is not finished.
        click(login, R.id.login_activity_skip);
        assertFalse(login.isFinishing());
        // Setting the First preference before MainActivity is built keeps its first-run guide from
        // showing, as startMain also does.
        login.getSharedPreferences("First", 0).edit().putString("First", "First").commit();
        MainActivity main = next(login, MainActivity.class);
        // For a guest, the My tab opens an alert asking to log in first instead of showing the
        // page.
        click(main, R.id.navigation_Tab_my);
        assertTrue(alert().isShowing());
        assertTrue(screen(main).contains(str(R.string.please_login_first)));
        // The neutral button only closes the alert: the My page stays hidden.
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        assertFalse(alert().isShowing());
        assertFalse(main.findViewById(R.id.my_fragment_name).isShown());
        click(main, R.id.navigation_left_button);            // share: no profile loaded, nothing to share
        assertFalse(alert().isShowing());
        click(main, R.id.navigation_Tab_message);
        // On the Message tab's alert, the negative button leads to login: it starts LoginActivity
        // and finishes MainActivity.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void forgotPasswordOpensItsPage() { // job 6
        LoginActivity login = loginScreen();
        click(login, R.id.login_activity_forgot_password);
        WebViewActivity page = next(login, WebViewActivity.class);
        // The title bar and the loaded address both come from the intent's extras, here the forgot
        // string and forgot_password_url.
        assertTrue(screen(page).contains(str(R.string.forgot)));
        WebView web = page.findViewById(R.id.webview_activity_webview);
        assertEquals(APIConstants.forgot_password_url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void register() { // job 7
        LoginActivity login = loginScreen();
        RegisterActivity reg = registerScreen(login);
        // With no role chosen, register shows the tags hint and sends no reg call.
        click(reg, R.id.register_activity_register_content_button);
        assertEquals(str(R.string.register_tags_hint), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("api/member/reg"));
        // Choosing seller lets the form through. The server then holds bob@x with tags Seller and
        // name Bob, and the company page opens.
        click(reg, R.id.button_seller);
        click(reg, R.id.register_activity_register_content_button);
        RegisterContentActivity content = next(reg, RegisterContentActivity.class);
        Map<String, String> bob = server.find("member", "account", "bob@x");
        assertEquals("Seller", bob.get("tags"));
        assertEquals("Bob", bob.get("name"));
        // After pass, the register screen finishes and the login screen goes on to start
        // MainActivity.
        click(content, R.id.register_content_pass);
        relay(reg, content);
        assertTrue(reg.isFinishing());
        relay(login, reg);
        next(login, MainActivity.class);
    }

    @Test
    public void companyPageAfterRegisteringTakesTwoPictures() throws Exception { // job 8
        // External storage is set as mounted for the camera step, whose intent names the file the
        // picture goes to.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LoginActivity login = loginScreen();
        RegisterActivity reg = registerScreen(login);
        click(reg, R.id.button_buyer);
        click(reg, R.id.register_activity_register_content_button);
        RegisterContentActivity content = next(reg, RegisterContentActivity.class);
        // Confirming before any picture is chosen shows an alert with the one string; it is
        // dismissed before going on.
        click(content, R.id.register_content_confirm);
        assertTrue(screen(content).contains(str(R.string.one)));
        alert().dismiss();

        // For the head picture, chooser item 0 starts the camera. The test writes a JPEG 40 pixels
        // wide to the file in EXTRA_OUTPUT and answers RESULT_OK.
        click(content, R.id.ddsssdsdsdsdsd);
        shadowOf(alert()).clickOnItem(0);
        settle();
        ShadowActivity.IntentForResult camera = shadowOf(content).getNextStartedActivityForResult();
        File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo(shot);
        shadowOf(content).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera result leads to a crop request. Its answer carries the bitmap in the data
        // extra, and the head view then shows that 40-wide bitmap.
        ShadowActivity.IntentForResult crop = shadowOf(content).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(content).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(shot.getPath())));
        ImageView head = content.findViewById(R.id.register_content_head_imageview);
        assertEquals(40, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
        // For the company logo, chooser item 1 is the gallery, and its answer here carries a
        // 60-wide bitmap in data.
        click(content, R.id.register_content_company_imageview);
        shadowOf(alert()).clickOnItem(1);
        settle();
        ShadowActivity.IntentForResult gallery = shadowOf(content).getNextStartedActivityForResult();
        File logo = new File(content.getCacheDir(), "logo.jpg");
        photo(logo, 60);
        shadowOf(content).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", BitmapFactory.decodeFile(logo.getPath())));

        type(content, R.id.register_content_company_name, "Bob Lamps");
        String url = APIConstants.set_my_info;
        // With set_my_info unreachable the upload fails, so the failure text must appear. The
        // finally block restores the address even if the wait times out, since the field is static
        // and shared by later tests.
        APIConstants.set_my_info = "http://api.tradeapp.example:1/api/member/set_my_info"; // a closed port
        try {
            click(content, R.id.register_content_confirm);
            until("failure shown", () -> screen(content).contains(str(R.string.post_prodect_fail_please_try)));
        } finally {
            APIConstants.set_my_info = url;
        }
        alert().dismiss();
        click(content, R.id.register_content_confirm);
        until("profile sent", content::isFinishing);
        // A second confirm with the real address sends the profile and finishes the page. The
        // server then holds the company name and both pictures.
        Map<String, String> bob = server.find("member", "account", "bob@x");
        assertEquals("Bob Lamps", bob.get("enterprise_name"));
        // uploadedWidth reads each stored picture back from its address, so widths 40 and 60 show
        // that head and logo were not swapped.
        assertEquals(40, uploadedWidth(bob.get("head")));
        assertEquals(60, uploadedWidth(bob.get("logo")));
        relay(reg, content);
        relay(login, reg);
        next(login, MainActivity.class);
    }

    @Test
    public void privacyNoticeFromTheRegisterScreen() { // job 9
        RegisterActivity reg = registerScreen(loginScreen());
        // The privacy link opens WebViewActivity with the more_privacy title and the privacy
        // address with 3 appended.
        click(reg, R.id.privacy_textview);
        WebViewActivity page = next(reg, WebViewActivity.class);
        assertTrue(screen(page).contains(str(R.string.more_privacy)));
        WebView web = page.findViewById(R.id.webview_activity_webview);
        assertEquals(APIConstants.privacy + "3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void changePassword() throws Exception { // job 11
        // member stores Ann with password secret1, and startMain logs her in before MainActivity
        // is built.
        member("ann@x", "Ann");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        // The big button on the My page, then the password item, open the form whose three fields
        // take the old password, the new one and the repeat.
        click(main, R.id.my_fragment_big_button);
        click(main, R.id.content_edit_fragment_password);
        type(main, R.id.password_edit_fragment_company_pass1, "secret1");
        type(main, R.id.password_edit_fragment_company_pass2, "newpass");
        type(main, R.id.password_edit_fragment_company_pass3, "newpas");
        // The repeat differs from the new password by one letter, so the
        // tips_password_noinnocent_success toast shows and no set_my_password call is made.
        click(main, R.id.navigation_right_button2);
        assertEquals(str(R.string.tips_password_noinnocent_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("api/member/set_my_password"));
        type(main, R.id.password_edit_fragment_company_pass3, "newpass");
        // Once the two match, the server stores newpass, the static token and the saved login are
        // cleared, and MainActivity gives way to LoginActivity.
        click(main, R.id.navigation_right_button2);
        assertEquals(str(R.string.tips_update_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("newpass", server.find("member", "account", "ann@x").get("password"));
        assertNull(FreeApplication.token);
        assertNull(((FreeApplication) main.getApplication()).getLoginInformation());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOut() throws Exception { // job 12
        member("ann@x", "Ann");
        MainActivity main = startMain("ann@x");
        click(main, R.id.navigation_Tab_my);
        // The right navigation button on the My page opens the page with the logout item; its
        // alert logs out through the neutral button.
        click(main, R.id.navigation_right_button);
        click(main, R.id.more_loginout);
        assertTrue(screen(main).contains(str(R.string.alert_log_out)));
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        // Logging out clears the same state as a password change: the static token and the saved
        // login, after which MainActivity is finished and LoginActivity is started.
        assertNull(FreeApplication.token);
        assertNull(((FreeApplication) main.getApplication()).getLoginInformation());
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
