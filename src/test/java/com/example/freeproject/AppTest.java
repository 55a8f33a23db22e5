package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.freeproject.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Base of the app's tests: the backend replacement, fresh for each test, and the user's hands (click,
 * type, wait until the screen shows something).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend server;

    @Before
    public void startServer() throws Exception {
        server = Backend.start();
        server.reset();
    }

    /** Each test is a new process: the app's static session and API manager start afresh, bound to this test's application. */
    @Before
    public void freshProcess() throws Exception {
        FreeApplication.token = "";
        java.lang.reflect.Field api = com.example.freeproject.api.APIManager.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        com.example.freeproject.api.APIManager.init((FreeApplication) RuntimeEnvironment.getApplication());
        java.lang.reflect.Field main = MainActivity.class.getDeclaredField("instance");
        main.setAccessible(true);
        main.set(null, null);
        if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        }
    }

    /** A member made through the server's reg call, as another phone would; returns the token. */
    protected String member(String account, String name) throws Exception {
        return new JSONObject(post("api/member/reg", "tags", "company", "user_account", account,
                "password", "secret1", "user_name", name)).getString("token");
    }

    /** A raw form post to the server, for setting up what other members did. */
    protected String post(String path, String... pairs) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.HOST + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Signs in as the app stores a login, then starts MainActivity past its first-run guide. */
    protected MainActivity startMain(String account) throws Exception {
        FreeApplication app = (FreeApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("First", 0).edit().putString("First", "First").commit();
        if (account != null) {
            JSONObject info = new JSONObject(post("api/member/login", "user_account", account,
                    "password", "secret1")).getJSONObject("info");
            com.example.freeproject.api.ao.LoginUserAo login = new com.example.freeproject.api.ao.LoginUserAo();
            login.token = info.getString("token");
            login.user_id = info.optString("user_id");
            login.user_name = info.optString("user_name");
            app.saveLoginInformation(login);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Runs the main looper until it and the background tasks have nothing left for a while. */
    protected void settle() {
        long quietSince = System.nanoTime();
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            if (busy) {
                quietSince = System.nanoTime();
            } else if (System.nanoTime() - quietSince > 900_000_000L) {
                return;
            }
            sleep(20);
        }
    }

    /** Waits until the condition holds, running the main looper meanwhile. */
    protected void until(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                settle();
                return;
            }
            sleep(20);
        }
        assertTrue("timed out waiting for " + what, false);
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null && v.isShown());
        v.performClick();
        settle();
    }

    protected void click(View v) {
        v.performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the first shown view whose text is the given text. */
    protected void clickText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        assertTrue("no shown text " + text, v != null);
        click(v);
    }

    protected View find(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** All texts shown on the activity's window and on an open dialog. */
    protected String screen(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            collect(d.getWindow().getDecorView(), texts);
        }
        return String.join(" | ", texts);
    }

    private void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() == null)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The activity that the given one started last, built and resumed. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c.get();
    }

    /** A small real JPEG, as a camera or gallery hands it over. */
    protected static void photo(File f) throws Exception {
        photo(f, 40);
    }

    protected static void photo(File f, int width) throws Exception {
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(width, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(5, 5, 20, 10);
        javax.imageio.ImageIO.write(img, "jpg", f);
    }

    /** Answers the picker started last: the camera (666, 3023) writes the file it was given, a gallery returns a Uri. */
    protected static void pickPhoto(Activity main, int request) throws Exception {
        pickPhoto(main, request, 40);
    }

    protected static void pickPhoto(Activity main, int request, int width) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        Intent data = null;
        if (request == 666 || request == 3023) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            photo(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width);
        } else {
            File f = new File(main.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
            photo(f, width);
            data = new Intent().setData(Uri.fromFile(f));
        }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** The first shown view with this id (pages pushed on top hide the ones below). */
    protected View shown(Activity a, int id) {
        View v = shown(a.getWindow().getDecorView(), id);
        assertTrue("no shown view " + a.getResources().getResourceEntryName(id), v != null);
        return v;
    }

    /** The text of the first shown text view with this id. */
    protected String text(Activity a, int id) {
        return ((TextView) shown(a, id)).getText().toString();
    }

    /** The width of the picture that the server keeps at this upload address. */
    protected static int uploadedWidth(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return javax.imageio.ImageIO.read(in).getWidth();
        }
    }

    /** A user's drag on a pull-to-refresh view (dy > 0 pulls down), dispatched without running the main looper. */
    protected void pull(View v, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {200, 200 + dy / 2, 200 + dy};
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** A finger pulls the list down from its top; returns once the server has answered the reload, left running. */
    protected void pullDown(View v, String path) {
        Map<String, String> served = server.lastParams(path);
        pull(v, 300);
        for (int i = 0; i < 2000 && server.lastParams(path) == served; i++) {
            sleep(10);
        }
        sleep(200);
    }

    /** A finger's tap on the middle of v, dispatched through the window so that the hit test runs. */
    protected void touchTap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The first shown view with this id below root, or null (pushed pages keep the hidden ones below them). */
    protected View shown(View root, int id) {
        if (!root.isShown()) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shown(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    protected String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
