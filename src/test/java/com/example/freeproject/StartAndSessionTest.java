/*
 * Starts the app's activities under Robolectric against the backend replacement and checks where
 * each start leads. On a first run the splash goes to login. Cover posters are cached after a
 * login and shown as pages at the next start. A saved session is restored when the application
 * object is created again. The first-run guide on the main screen must be tapped through before
 * the tabs appear.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.freeproject.activity.HandlerActivity;
import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.activity.SplashActivity;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1, 2, 3, 67, 69, 70, 72: starting the app, the first-run guide and the saved session. */
public class StartAndSessionTest extends SessionBase {

    /**
     * Runs the main looper 3 s ahead so the splash screen's delay passes before settling.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        return splash;
    }

    @Test
    public void firstStartGoesStraightToLogin() { // job 1 (first run)
        SplashActivity splash = launch();
        LoginActivity login = next(splash, LoginActivity.class);
        // With no posters cached, the splash opens login and finishes itself.
        assertTrue(splash.isFinishing());
        assertTrue(screen(login), screen(login).contains(str(R.string.forgot)));
    }

    @Test
    public void coverPostersAreCachedAndShownAtTheNextStart() throws Exception { // jobs 72, 1 (later run)
        String token = member("ann@x", "Ann");
        server.addCoverPoster(picture(token, "ann@x"));
        server.addCoverPoster(picture(token, "ann@x"));
        SharedPreferences ads = RuntimeEnvironment.getApplication().getSharedPreferences("ADIMAGE", 0);
        LoginActivity login = next(launch(), LoginActivity.class);
        type(login, R.id.login_activity_account, "ann@x");
        type(login, R.id.login_activity_password, "secret1");
        click(login, R.id.login_activity_login_button);
        next(login, MainActivity.class);
        // Caching happens after login, so the test polls until the first stored poster is a URL;
        // image_total then counts the two posters.
        until("posters cached", () -> ads.getString("ad_image_1", "").startsWith("http"));
        assertEquals(2, ads.getInt("image_total", 0));

        SplashActivity splash = launch();
        ViewPager pager = splash.findViewById(R.id.viewPager);
        assertTrue(pager.isShown());
        assertEquals(2, pager.getAdapter().getCount());
        // One page and one indicator dot per cached poster.
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.splash_circle)).getChildCount());
        pager.setCurrentItem(1);
        settle();
        View last = null;
        // Takes the pager child that has a click listener; clicking it leaves the splash for
        // login, which goes on to the main screen because the session is saved.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                last = pager.getChildAt(i);
            }
        }
        click(last);
        next(next(splash, LoginActivity.class), MainActivity.class);
    }

    @Test
    public void savedLoginSkipsTheLoginScreenInANewProcess() throws Exception { // jobs 2, 67, 69, 70
        member("ann@x", "Ann");
        next(logIn("ann@x", "secret1"), MainActivity.class);
        String token = FreeApplication.token;
        FreeApplication app = (FreeApplication) RuntimeEnvironment.getApplication();
        // Clearing the static token and name and running onCreate again imitates a new process;
        // onCreate must restore both from what the login saved.
        FreeApplication.token = "";
        app.username = "";
        app.onCreate();
        assertEquals(token, FreeApplication.token);
        assertEquals("Ann", app.username);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a saved session, login finishes at once, opens the main screen and registers the
        // token as the push alias.
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);
        assertEquals(token, JPushInterface.alias);
        next(Robolectric.buildActivity(HandlerActivity.class).setup().get(), MainActivity.class);

        // After logoutInformation and a fresh onCreate the token is empty, and the handler
        // activity routes to login instead.
        app.logoutInformation();
        app.onCreate();
        assertEquals("", FreeApplication.token);
        next(Robolectric.buildActivity(HandlerActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void firstRunGuideLeadsToTheTabs() { // job 3
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ViewGroup guide = main.findViewById(R.id.activity_main_relativelayout_splash);
        View image = guide.getChildAt(0);
        assertTrue(image.isShown());
        // The guide takes three taps: after two the tabs are still not built, and after the third
        // the guide hides, "First" is stored under the "First" preferences, and home is the top
        // page.
        click(image);
        click(image);
        assertNull(main.findViewById(R.id.navigation_Tab_home));
        click(image);
        assertFalse(guide.isShown());
        assertEquals("First", main.getSharedPreferences("First", 0).getString("First", ""));
        assertTrue(main.findViewById(R.id.navigation_Tab_home).isShown());
        assertEquals("HomeFragemt", top(main));
    }
}
