package com.example.freeproject;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gdtfair.app.R;

import org.junit.Before;

import java.io.File;

/** Hands shared by the publish, my-area, notes and messages tests: pictures, pickers and list rows. */
public abstract class AreaBase extends AppTest {

    /** The phone has its SD card in, where the app keeps the pictures it picks. */
    @Before
    public void sdCard() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new File(android.os.Environment.getExternalStorageDirectory(), "ScienTools").mkdirs();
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

    /** Waits for the toast; uploads keep running after the main looper goes quiet. */
    protected void untilToast(int message) {
        until(str(message), () -> str(message).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    protected void back(Activity a) {
        click(a, R.id.navigation_left_button);
    }
}
