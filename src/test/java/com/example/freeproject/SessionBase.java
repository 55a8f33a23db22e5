package com.example.freeproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.fragment.NavigationController;
import com.gdtfair.app.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Helpers of the start, account, navigation and error-policy tests. */
public abstract class SessionBase extends AppTest {

    /** The login screen with the account and password typed and the login button tapped. */
    protected LoginActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        settle();
        type(login, R.id.login_activity_account, account);
        type(login, R.id.login_activity_password, password);
        click(login, R.id.login_activity_login_button);
        return login;
    }

    /** A picture the member uploaded before (as the profile head); returns its URL on the server. */
    protected String picture(String token, String account) throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        photo(f);
        String b = "b" + System.nanoTime();
        HttpURLConnection c = (HttpURLConnection) new URL(backend.Backend.HOST + "/api/member/set_my_info").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n--" + b
                    + "\r\nContent-Disposition: form-data; name=\"headpic\"; filename=\"p.jpg\"\r\n\r\n").getBytes("UTF-8"));
            out.write(java.nio.file.Files.readAllBytes(f.toPath()));
            out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
        }
        c.getInputStream().readAllBytes();
        return server.find("member", "account", account).get("head");
    }

    /** Hands the result of the finished activity back to the one that started it, as Android does. */
    protected void relay(Activity from, Activity finished) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** The page on top of the main screen's navigation. */
    protected String top(MainActivity main) {
        NavigationController nav = (NavigationController) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_relativelayout);
        String top = null;
        for (android.support.v4.app.Fragment f : nav.getChildFragmentManager().getFragments()) {
            if (f != null && f.isVisible()) {
                top = f.getClass().getSimpleName();
            }
        }
        return top;
    }
}
