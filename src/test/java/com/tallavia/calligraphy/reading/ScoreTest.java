/*
 * Runs one scoring pass from end to end. It logs in as the scoring account and searches for a
 * word. It opens the posts tab and sets post 14's score through the dialog, first with the seek
 * bar and then with a typed number. After each step it checks both the server's detail answer and
 * the row's label, then checks that an empty number keeps the dialog open. The finally block
 * removes the score from the server's post map, so later tests find the post unscored again.
 */
package com.tallavia.calligraphy.reading;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.service.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J14: the scoring account sets a post's score from its row (SetScoreDialog → updateScore). */
public class ScoreTest extends ReadingTest {

    /**
     * Clears old toasts before clicking OK, so the success toast left by the previous round cannot
     * end this wait early.
     */
    private void ok(Dialog dialog) {
        ShadowToast.reset();
        dialog.findViewById(R.id.okBtn).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scorerSetsAPostsScoreByBarOrByNumber() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000012");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Login answers asynchronously, and searching before the session exists would list the
        // posts as seen by an account that is not scoring.
        waitFor(() -> UserSession.getInstance(login).isLogin());

        SearchActivity search = start(SearchActivity.class, new Intent());
        SearchTest.search(search, "兰亭序");
        // Index 4 is the posts tab, by the tab order that SearchTest's PAGES follows.
        SearchTest.selectTab(search, 4);
        waitForTexts(search, "临兰亭序一节", "0分");
        try {
            // The score label is tapped to open the dialog, which getLatestDialog then picks up.
            tap(layout(search), "0分");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((SeekBar) dialog.findViewById(R.id.scoreSeekBar)).setProgress(86);
            ok(dialog);
            // The server's stored score is checked first, then the row's label, which only changes
            // once the list has been refreshed.
            assertEquals(86, api("v1/blog/14/detail").get("score").getAsInt());
            waitForTexts(search, "86分");

            ((EditText) dialog.findViewById(R.id.scoreTv)).setText("73");
            // The same dialog is reused, and the typed number replaces the seek bar's 86.
            ok(dialog);
            assertEquals(73, api("v1/blog/14/detail").get("score").getAsInt());
            waitForTexts(search, "73分");

            ((EditText) dialog.findViewById(R.id.scoreTv)).setText("");
            // The empty-box case is not sent through ok(), because no success toast comes and the
            // failure toast is shown on this same click.
            dialog.findViewById(R.id.okBtn).performClick();
            assertEquals("请输入分数", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.cancelBtn).performClick();
            assertFalse(dialog.isShowing());
        } finally {
            // Takes the server's lock, as every test does when changing its maps, so the serving
            // thread never reads a post map that is half changed.
            synchronized (server) {
                serverBlogs().get(14L).remove("score");
            }
        }
    }
}
