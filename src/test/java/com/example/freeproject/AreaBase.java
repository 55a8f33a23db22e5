package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gdtfair.app.R;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Hands shared by the publish, my-area, notes and messages tests: pictures, pickers and list rows. */
public abstract class AreaBase extends AppTest {

    /** The phone has its SD card in, where the app keeps the pictures it picks. */
    @Before
    public void sdCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new File(android.os.Environment.getExternalStorageDirectory(), "ScienTools").mkdirs();
    }

    /** A small real JPEG, as a camera or gallery would hand over. */
    static void photo(File f) throws Exception {
        f.getParentFile().mkdirs();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(5, 5, 20, 10);
        javax.imageio.ImageIO.write(img, "jpg", f);
    }

    /** Answers the picker started last: the camera (666, 3023) writes the file it was given, a gallery returns a Uri. */
    static void pickPhoto(Activity main, int request) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(request, started.requestCode);
        Intent data = null;
        if (request == 666 || request == 3023) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            photo(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        } else {
            File f = new File(main.getCacheDir(), "gallery" + System.nanoTime() + ".jpg");
            photo(f);
            data = new Intent().setData(Uri.fromFile(f));
        }
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /** Taps the category row that shows the name. */
    static void choose(Activity main, int list, String name) {
        ListView l = main.findViewById(list);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, l);
            if (name.equals(((TextView) row.findViewById(R.id.cell_category_name)).getText().toString())) {
                l.performItemClick(row, i, 0);
                return;
            }
        }
        assertTrue("no row " + name, false);
    }

    /** Clicks the shown row (the nearest clickable view around the text). */
    protected void clickRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no shown text " + text, v != null);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.hasOnClickListeners()) {
            click(v);
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
            settle();
        }
    }

    /** Long-presses the list row that shows the text. */
    protected void longPressRow(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no shown text " + text, v != null);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int pos = list.getPositionForView(v);
        list.getOnItemLongClickListener().onItemLongClick(list, v, pos, 0);
        settle();
    }

    protected void waitFor(Activity a, String text) {
        until(text, () -> find(a.getWindow().getDecorView(), text) != null);
    }

    /** The shown view with the id (pushed pages keep the hidden ones below them). */
    protected View shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    private View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = shown(((android.view.ViewGroup) v).getChildAt(i), id);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Waits for the toast; uploads keep running after the main looper goes quiet. */
    protected void untilToast(int message) {
        until(str(message), () -> str(message).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    protected void back(Activity a) {
        click(a, R.id.navigation_left_button);
    }
}
