/*
 * Makes server calls fail on purpose and checks what the user is shown. Login failures come from a
 * wrong password, from repointing the static APIConstants.login URL, and from a reply of the wrong
 * shape. Each leaves a dialog whose message loginError reads and closes. An expired session is set
 * up through FreeApplication's saved login or its static token, and the test expects a timeout
 * toast, cleared credentials and a move to LoginActivity. Because APIConstants.login is shared
 * static state, it is put back in a finally block.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.activity.RegisterContentActivity;
import com.example.freeproject.api.APIConstants;
import com.example.freeproject.api.ao.LoginUserAo;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 75: what FreeAsyncTask shows when a server call fails. */
public class ErrorPolicyTest extends SessionBase {

    /** The message of the dialog that the last login attempt left open, which is then closed. */
    private String loginError(LoginActivity login) {
        // Each call presses login once and expects a fresh dialog to be showing.
        click(login, R.id.login_activity_login_button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        // Gives null only when Robolectric records no shown dialog; otherwise it gives the message
        // of the one just closed.
        return ShadowAlertDialog.getShownDialogs().isEmpty() ? null : org.robolectric.Shadows.shadowOf(d).getMessage().toString();
    }

    @Test
    public void failedLoginsShowTheirDialogs() throws Exception {
        member("ann@x", "Ann");
        // A wrong password comes first, before the URL is repointed.
        LoginActivity login = logIn("ann@x", "wrongpw");
        String url = APIConstants.login;
        try {
            assertEquals(str(R.string.error_10002), loginError(login));
            APIConstants.login = "http://api.tradeapp.example:1/api/member/login"; // a closed port
            assertEquals(str(R.string.error_connection), loginError(login));
            APIConstants.login = APIConstants.baseUrl + "api/poster/get_cover_pic"; // a reply of another shape
            assertEquals(str(R.string.error_json), loginError(login));
        } finally {
            // Put back even when an assert fails, so later tests reach the real login endpoint.
            APIConstants.login = url;
        }
    }

    @Test
    public void expiredLoginReturnsToTheLoginScreen() throws Exception {
        FreeApplication app = (FreeApplication) RuntimeEnvironment.getApplication();
        LoginUserAo gone = new LoginUserAo();
        gone.token = "t0000000000000000gone";
        gone.user_id = "7";
        gone.user_name = "Ann";
        // Stores a login whose token the server does not know, so the first call MainActivity
        // makes fails as expired.
        app.saveLoginInformation(gone);
        app.getSharedPreferences("First", 0).edit().putString("First", "First").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(str(R.string.tips_login_timeout), ShadowToast.getTextOfLatestToast());
        // The failed call has cleared both the static token and the application's user id.
        assertEquals(null, FreeApplication.token);
        assertEquals(null, app.userid);
        next(main, LoginActivity.class);
        // The main screen sends the user to login and finishes itself.
        assertTrue(main.isFinishing());
        // the same from a screen other than the main one: the company page after registering
        FreeApplication.token = "tgone";
        RegisterContentActivity content = Robolectric.buildActivity(RegisterContentActivity.class).setup().get();
        type(content, R.id.register_content_company_name, "Ann Lamps");
        click(content, R.id.register_content_confirm);
        // The reply comes back asynchronously, so the test waits for the page to finish.
        until("company page left", content::isFinishing);
        assertEquals(null, FreeApplication.token);
        next(content, LoginActivity.class);
    }
}
