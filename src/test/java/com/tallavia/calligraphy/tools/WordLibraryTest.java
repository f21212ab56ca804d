/*
 * Tests the word-library dialog opened from the copybook tab. One test picks a poem library
 * through the category tabs and checks the copybook's title and first page text. Another signs in,
 * then creates, renames and deletes an own library in the edit activity while the dialog stays
 * open. It waits for the dialog's list to follow each change and asks the server for the deleted
 * entry. The last test puts 21 public poems straight into the server's blogs map, forces a failed
 * pull, and checks that the list end loads the first page again. It removes the poems in a finally
 * block.
 */
package com.tallavia.calligraphy.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.WordLibraryEditActivity;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J22: word libraries are chosen by category, and the user's own are created, edited and deleted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the other tests, whose backend stand-in holds the port
public class WordLibraryTest extends ToolsBase {

    /** A library chosen in the dialog's categories is laid out in the copybook. */
    @Test
    public void libraryChosenByCategoryIsApplied() {
        Fragment fragment = openTypefaceTab();
        fragment.getView().findViewById(R.id.wordsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The category tabs must appear in exactly this order.
        assertEquals(java.util.Arrays.asList("我的", "热门", "常用字", "诗词"), titles(dialog));
        byText(dialog.getWindow().getDecorView(), "诗词").performClick();
        // Rows arrive asynchronously, so the test waits for the library's row before tapping it.
        waitForRow(dialog, fragment.getActivity(), "静夜思").performClick();
        waitFor(() -> "静夜思".equals(text(fragment.getView(), R.id.titleTv)));
        // The page text keeps the blank padding that the copybook puts after each line of the
        // poem.
        assertEquals("床前明月光疑是地上霜    举头望明月低头思故乡    ", currentPage(fragment.getView()).getText());
    }

    /** The user's own library is created, renamed and deleted, and the list in the open dialog follows each. */
    @Test
    public void ownLibraryCreatedEditedDeletedUpdatesTheList() throws Exception {
        // Signs in first, so the add button can create a library that belongs to the user.
        login();
        Fragment fragment = openTypefaceTab();
        fragment.getView().findViewById(R.id.wordsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        // Lets the dialog's first loads finish before the add button is used.
        idle();
        decor.findViewById(R.id.addBtn).performClick();
        // The add button only starts the editor by intent, so the test takes that intent and
        // starts the activity itself.
        WordLibraryEditActivity edit = start(WordLibraryEditActivity.class, nextStarted(fragment.getActivity()));
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("春晓");
        ((EditText) edit.findViewById(R.id.contentEdit)).setText("春眠不觉晓\n处处闻啼鸟");
        ((CheckBox) edit.findViewById(R.id.checkBox)).setChecked(true);
        edit.findViewById(R.id.submitBtn).performClick();
        // The open dialog's list must show the new title without being reopened, and submitting
        // finishes the editor.
        View row = waitForRow(dialog, fragment.getActivity(), "春晓");
        assertTrue(edit.isFinishing());

        edit = openEditor(fragment, row);
        // The blog id kept here is used after deletion to ask the server whether the entry is
        // gone.
        WordLibraryEditDto dto = (WordLibraryEditDto) edit.getIntent().getSerializableExtra("editDto");
        // The saved content comes back with a newline after its last line.
        assertEquals("春眠不觉晓\n处处闻啼鸟\n", text(edit.getWindow().getDecorView(), R.id.contentEdit));
        assertTrue(((CheckBox) edit.findViewById(R.id.checkBox)).isChecked());
        ((EditText) edit.findViewById(R.id.titleEdit)).setText("春晓诗");
        edit.findViewById(R.id.submitBtn).performClick();
        row = waitForRow(dialog, fragment.getActivity(), "春晓诗");

        edit = openEditor(fragment, row);
        edit.findViewById(R.id.deleteBtn).performClick();
        // Confirms deletion in the alert that the delete button shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(decor, "春晓诗") == null);
        // The server must answer 404 for the deleted library's detail.
        HttpURLConnection detail = (HttpURLConnection) new URL("http://127.0.0.1:18090/api/v1/blog/" + dto.getBlogId() + "/detail").openConnection();
        assertEquals(404, detail.getResponseCode());
    }

    /** A failed pull leaves a category's list no page: its end then loads the first page again, not a crash. */
    @Test
    public void listEndAfterAFailedPullLoadsTheFirstPageOnce() throws Exception {
        // The server's private blogs map is filled directly, outside any request, so the category
        // has more poems than the list first shows.
        Map<Long, JsonObject> blogs = ReflectionHelpers.getField(server, "blogs");
        try {
            for (long id = 5701; id <= 5721; id++) addPoem(blogs, id);
            Fragment fragment = openTypefaceTab();
            fragment.getView().findViewById(R.id.wordsView).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            idle();
            byText(dialog.getWindow().getDecorView(), "诗词").performClick();
            // Waits for the row of poem 5721 to show.
            waitForRow(dialog, fragment.getActivity(), "诗5721");
            View libraries = dialog.findViewById(R.id.categoryLayout);
            RecyclerView list = libraries.findViewById(R.id.recyclerView);
            View poems = ((ViewGroup) libraries).getChildAt(0);
            // The runnable adds poem 5722 to the server during the helper's steps.
            failedPullThenListEnd(dialog.getWindow().getDecorView(), poems, () -> addPoem(blogs, 5722));
            // After the failed pull and the list end, the list must hold exactly 20 items.
            assertEquals(20, list.getAdapter().getItemCount());
            // Scrolling to the top and finding poem 5722 shows that the first page was loaded
            // again and picked up the poem added during the failure.
            list.scrollToPosition(0);
            waitForRow(dialog, fragment.getActivity(), "诗5722");
        } finally {
            // Takes the same lock as addPoem. The removal also covers 5722, which only the
            // runnable added.
            synchronized (server) {
                for (long id = 5701; id <= 5722; id++) blogs.remove(id);
            }
        }
    }

    /** An editor adds a public poem library. */
    private static Object addPoem(Map<Long, JsonObject> blogs, long id) {
        // A public library entry of type WORDLIBRARY with tag 2 and user 12, titled "诗" plus its
        // id. Returns the map's previous value for that id, which is null for a new one.
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("type", "WORDLIBRARY");
        b.addProperty("title", "诗" + id);
        b.addProperty("tag", 2);
        b.addProperty("bePublic", true);
        b.addProperty("userId", 12);
        b.addProperty("createDate", "2024-01-01 10:00:00");
        synchronized (server) {
            return blogs.put(id, b);
        }
    }

    /**
     * The edit button starts the editor asynchronously, so its intent is polled for. The
     * one-element array carries the result out of the lambda, which may only capture effectively
     * final locals.
     */
    private static WordLibraryEditActivity openEditor(Fragment fragment, View row) {
        row.findViewById(R.id.editBtn).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(fragment.getActivity())) != null);
        return start(WordLibraryEditActivity.class, next[0]);
    }

    private static java.util.List<String> titles(Dialog dialog) {
        // Lets pending work finish so the tab titles are in place.
        idle();
        return texts(dialog.getWindow().getDecorView().findViewById(R.id.titleLayout));
    }

    static View byText(View root, String text) {
        // Depth-first and exact. TextView subclasses such as buttons also match, and the first
        // match in child order wins.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = byText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
