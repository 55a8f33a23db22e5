/*
 * Drives the notes screens of MainActivity under Robolectric and checks both the screen and the
 * rows the test server keeps. openNotes is the shared starting point for every test: it posts two
 * notes over the API for one member, starts the app as that member, goes to the my tab, opens the
 * notes list and waits until a seeded note is on screen. The write test swaps the shared static
 * APIConstants.note_add address for one that cannot be reached and restores it in a finally block,
 * so the other tests keep the working address even when that test fails.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.example.freeproject.activity.MainActivity;
import com.example.freeproject.api.APIConstants;
import com.gdtfair.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 55-58: my notes — list, write with a picture, edit, delete. */
public class NotesTest extends AreaBase {

    /**
     * Returns only after "Suppliers" is on screen, so callers can read the list straight away. The
     * notes are posted before startMain, so they already exist on the server when the app starts.
     */
    private MainActivity openNotes() throws Exception {
        String token = member("me@x", "Me");
        post("api/note/note_add", "token", token, "name", "Suppliers", "content", "Call Li on Monday");
        post("api/note/note_add", "token", token, "name", "Hall plan", "content", "Hall 3, booth 12");
        MainActivity main = startMain("me@x");
        click(main, R.id.navigation_Tab_my);
        // The note row is clicked only once it is shown, because the profile part of the my tab
        // appears only after the tab switch.
        until("profile", () -> main.findViewById(R.id.my_fragment_note_ly).isShown());
        click(main, R.id.my_fragment_note_ly);
        waitFor(main, "Suppliers");
        return main;
    }

    @Test
    public void listNotes() throws Exception {
        MainActivity main = openNotes();
        // Both seeded contents and the list title must be present, so the list shows note content
        // as well as names.
        assertTrue(screen(main).contains("Hall 3, booth 12"));
        assertTrue(screen(main).contains("Call Li on Monday"));
        assertTrue(screen(main).contains(str(R.string.my_note)));
    }

    @Test
    public void writeNoteWithPicture() throws Exception {
        MainActivity main = openNotes();
        // The same right navigation button opens the create form here and saves the note further
        // down.
        click(main, R.id.navigation_right_button2);
        assertTrue(screen(main).contains(str(R.string.note_create)));
        type(main, R.id.note_detail_name_et, "Samples");
        // With a name but no content the save is refused with a toast; the final count of three
        // rows shows it stored nothing.
        click(main, R.id.navigation_right_button2);           // no content yet
        assertEquals(str(R.string.note_content_cannot_be_null), ShadowToast.getTextOfLatestToast());
        click(main, R.id.note_pic_layout);                     // a cancelled camera keeps the note being written
        // Item 0 of the picture dialog starts an activity for a result, which the next line
        // answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The started intent is answered with RESULT_CANCELED and no data, as when the user backs
        // out of the camera.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        settle();
        // The name typed before the picker is still there, so a cancelled pick does not reset the
        // form.
        assertTrue(screen(main).contains("Samples"));
        click(main, R.id.note_pic_layout);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickPhoto(main, 666);
        settle();
        // The upload prompt is hidden once a picture is attached, which is the sign that the pick
        // took effect.
        until("picture", () -> !main.findViewById(R.id.note_detail_upload_tv).isShown());
        type(main, R.id.note_detail_content_et, "Ask for three samples");
        // The working address is kept so the finally block can restore it even if the toast wait
        // fails.
        String url = APIConstants.note_add;
        APIConstants.note_add = "http://api.tradeapp.example:1/api/note/note_add"; // the network is down
        try {
            // Saving against the unreachable address must end in the note_add_failed toast.
            click(main, R.id.navigation_right_button2);
            untilToast(R.string.note_add_failed);
        } finally {
            APIConstants.note_add = url;
        }
        // After the failed save the content is still on the form, so the next save retries with
        // the same input.
        assertTrue(screen(main).contains("Ask for three samples"));
        click(main, R.id.navigation_right_button2);
        untilToast(R.string.note_success);
        waitFor(main, "Ask for three samples");
        // Three rows means the two seeded notes plus this one: neither the refused save nor the
        // failed one stored a row.
        assertEquals(3, server.rows("note").size());
        // note_pic holds an /uploads/ path, so the picture was uploaded together with the note.
        assertTrue(server.find("note", "name", "Samples").get("note_pic").contains("/uploads/"));
    }

    @Test
    public void editNote() throws Exception {
        MainActivity main = openNotes();
        clickRow(main, "Hall plan");
        assertTrue(screen(main).contains(str(R.string.note_detail)));
        // Opening a row fills the detail form with that note's stored content.
        assertEquals("Hall 3, booth 12", ((android.widget.EditText) main.findViewById(R.id.note_detail_content_et)).getText().toString());
        type(main, R.id.note_detail_content_et, "Hall 5, booth 2");
        click(main, R.id.navigation_right_button2);
        waitFor(main, "Hall 5, booth 2");
        // The second check shows the update touched only the edited note and left the other note's
        // content as it was.
        assertEquals("Hall 5, booth 2", server.find("note", "name", "Hall plan").get("content"));
        assertEquals("Call Li on Monday", server.find("note", "name", "Suppliers").get("content"));
    }

    @Test
    public void deleteNote() throws Exception {
        MainActivity main = openNotes();
        // Deleting takes a long press, then the confirm dialog's positive button.
        longPressRow(main, "Suppliers");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.are_you_sure_to_del_this_note), shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(str(R.string.del_success), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen(main).contains("Suppliers"));
        assertTrue(screen(main).contains("Hall plan"));
        // find returns null when no row matches, so the note is gone on the server as well as from
        // the list.
        assertEquals(null, server.find("note", "name", "Suppliers"));
    }
}
