/*
 * Drives the forum screens (MainActivity's forum tab, MyTribesActivity, TribeActivity and
 * PersonalActivity) and checks what they show against the server's own answers, fetched with call
 * or content. The private helpers set each scene: tribeTab opens the forum tab and turns its pager
 * to the last page, tap sends a real touch pair, and joined reads the user's tribes as raw JSON
 * text. Each test registers fresh users first. The offline tests keep one order: a failed pull, a
 * change on the server, the list end, then a count check.
 */
package com.tallavia.calligraphy.community;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.MyTribesActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.TribeActivity;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.view.BlogListView;
import com.tallavia.calligraphy.view.BlogListViewForUser;
import com.tallavia.calligraphy.view.BlogListViewForUserCollect;
import com.tallavia.calligraphy.view.TribeBlogListView;
import com.tallavia.calligraphy.view.TribeListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J15: the forum tab with its tribe tab, join and quit, a tribe's posts, my tribes; deleting a post, cancelling a collect. */
public class ForumTest extends CommunityTest {

    /**
     * Returns the whole JSON answer as text, so tests check a membership with contains and an
     * empty one with the literal "[]".
     */
    private static String joined(JsonObject me) throws Exception {
        return call("GET", "v1/tribe/mytribes", token(me), null).toString();
    }

    /** MainActivity's forum tab turned to its last page, the tribe tab. */
    private static ViewPager tribeTab(MainActivity main) {
        // The click switches MainActivity to the forum tab, and idle lets its pages be built
        // before the pager is looked up.
        main.findViewById(R.id.blogTab).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The adapter is only there once the tab has been shown, so getCount is read only after
        // this poll succeeds; item getCount() - 1 is always the last page, however many pages the
        // tab holds.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        return pager;
    }

    /** A finger's tap: unlike performClick, it does nothing on a view that is not clickable. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one down time, with the up 50 ms later, both at (1, 1) inside the
        // view, so the pair reads as one short tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets work posted by the click listener, such as an activity start, run before the caller
        // checks for it.
        idle();
    }

    @Test
    public void tribeTabJoinsQuitsAndOpensTribePosts() throws Exception {
        JsonObject me = register("部落新人");
        // The 1L must be the id of 楷书部落, since the last step finds this post on that tribe's
        // screen.
        post(me, "楷书部落里的帖子", 1L);
        // Signing in before MainActivity starts makes the tribe list load with this user's join
        // state, which for a fresh user is 加入.
        signIn(me);
        MainActivity main = start(MainActivity.class, new Intent());
        ViewPager pager = tribeTab(main);
        int last = pager.getAdapter().getCount() - 1;
        // Only titles 0, 1 and the last are joined with spaces, so any pages between them go
        // unchecked.
        assertEquals("作品 说说 部落", pager.getAdapter().getPageTitle(0) + " " + pager.getAdapter().getPageTitle(1)
                + " " + pager.getAdapter().getPageTitle(last));
        RecyclerView list = find(find(pager, TribeListView.class), RecyclerView.class);

        // join: the label follows the server's answer
        TextView care = row(list, "楷书部落").findViewById(R.id.careBtn);
        assertEquals("加入", care.getText().toString());
        care.performClick();
        // The label changes asynchronously, so it is polled; the server is asked only after the
        // label changed, when the join has been answered.
        waitFor(() -> "已加入".equals(care.getText().toString()));
        assertTrue(joined(me).contains("楷书部落"));

        // my tribes lists it in its header
        MyTribesActivity mine = start(MyTribesActivity.class, new Intent());
        RecyclerView myList = find(mine.findViewById(R.id.tribeSelectListView), RecyclerView.class);
        // MyTribesActivity loads on its own start, so the check waits until its first row holds
        // the name.
        waitFor(() -> texts(row(myList, 0)).contains("楷书部落"));

        // quit
        care.performClick();
        waitFor(() -> "加入".equals(care.getText().toString()));
        // The exact "[]" proves the tribe is gone and that no other membership is left.
        assertEquals("[]", joined(me));

        // the tribe opens its posts
        row(list, "楷书部落").performClick();
        // The row click only records a start request; the intent is read here and then started by
        // hand with start.
        Intent open = nextStarted(main);
        assertEquals(TribeActivity.class.getName(), open.getComponent().getClassName());
        // The tribe travels as a Serializable extra under the key "tribe", the same key the last
        // test fills by hand.
        assertEquals("楷书部落", ((Tribe) open.getSerializableExtra("tribe")).getName());
        TribeActivity tribe = start(TribeActivity.class, open);
        // row must find the post by its text, which confirms that the 1L used at the top is this
        // tribe.
        row(find(tribe.findViewById(R.id.tribeBlogListView), RecyclerView.class), "楷书部落里的帖子");
    }

    /** A failed pull leaves no page: the end of the posts, or of the tribes, then loads the first page again, not a copy. */
    @Test
    public void listEndsAfterAFailedPullLoadTheFirstPageOnce() throws Exception {
        JsonObject me = register("多产作者");
        // 21 posts are one more than the 20 rows expected after the reload, so the list begins
        // with more than one page.
        for (int i = 1; i <= 21; i++) post(me, "作品" + i, null);
        addTribes(5501, 20);
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.blogTab).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitFor(() -> {
            // The phone-sized layout is reapplied on every poll while the pager builds its pages;
            // the loop ends once a BlogListView exists.
            layOutAsPhone(main.getWindow().getDecorView());
            return find(pager, BlogListView.class) != null;
        });
        BlogListView posts = find(pager, BlogListView.class);
        RecyclerView list = find(posts, RecyclerView.class);
        row(list, "作品21");
        // The lambda adds 作品22 on the server between the failed pull and the list end, so a fresh
        // reload can be told apart from a stale copy.
        failedPullThenListEnd(main.getWindow().getDecorView(), posts, () -> post(me, "作品22", null));
        // Exactly 20 rows remain: the first page again, and not the 21 old rows plus a copy.
        assertEquals(20, list.getAdapter().getItemCount());
        // The newest post, 作品22, at row 0 proves the rows came from a new first-page request.
        assertTrue(texts(row(list, 0)).contains("作品22"));

        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        TribeListView tribes = find(pager, TribeListView.class);
        RecyclerView tribeList = find(tribes, RecyclerView.class);
        row(tribeList, "部落5518");
        // Nothing is added here; the lambda only returns null as the Callable's value.
        failedPullThenListEnd(main.getWindow().getDecorView(), tribes, () -> null);
        // One row beyond a page of 20 tribes; a copied page would push the count higher.
        assertEquals(1 + 20, tribeList.getAdapter().getItemCount());
    }

    @Test
    public void signedOutJoinLeadsToLoginThenTheSameButtonJoins() throws Exception {
        JsonObject me = register("先看部落的人");
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView list = find(find(tribeTab(main), TribeListView.class), RecyclerView.class);
        // The button is found before sign-in, so the same view is tapped in both states.
        TextView care = row(list, "行书部落").findViewById(R.id.careBtn);
        while (nextStarted(main) != null) continue;
        tap(care);
        // While signed out, the tap opens LoginActivity instead of sending a join.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        signIn(me);
        // The very same view, tapped after signIn without restarting the screen, now sends the
        // join.
        tap(care);
        waitFor(() -> "已加入".equals(care.getText().toString()));
        assertTrue(joined(me).contains("行书部落"));
    }

    @Test
    public void ownPostIsDeletedAndCollectCancelled() throws Exception {
        JsonObject me = register("发帖人");
        JsonObject other = register("别人");
        post(me, "要删的帖子", null);
        long theirs = post(other, "收藏的帖子", null);
        // me collects other's post on the server, so the collects tab holds a row that me did not
        // write.
        call("POST", "v1/blog/create-collect?blogId=" + theirs, token(me), "{}");
        signIn(me);

        // posts tab: delete after confirming
        PersonalActivity posts = start(PersonalActivity.class, new Intent().putExtra("userId", id(me)));
        RecyclerView postList = find(find(posts.findViewById(R.id.viewPager), BlogListViewForUser.class), RecyclerView.class);
        View delete = row(postList, "要删的帖子").findViewById(R.id.deleteBtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete waits on a confirmation dialog, and okBtn on the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // An empty list from the server proves the post was really removed.
        assertEquals(0, content("v1/blog/user-blogs?userId=" + id(me), token(me)).size());

        // collects tab: another's post offers no delete, only cancelling the collect
        PersonalActivity collects = start(PersonalActivity.class, new Intent().putExtra("userId", id(me)).putExtra("pageType", 1));
        RecyclerView collectList = find(find(collects.findViewById(R.id.viewPager), BlogListViewForUserCollect.class), RecyclerView.class);
        View row = row(collectList, "收藏的帖子");
        assertEquals(View.GONE, row.findViewById(R.id.deleteBtn).getVisibility());
        row.findViewById(R.id.cancelCollectBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, content("v1/blog/user-collect?userId=" + id(me), token(me)).size());
        // The list drops the row at once, without a reload.
        assertEquals(0, collectList.getAdapter().getItemCount());
    }

    /** A tribe's posts whose refresh failed offline load their first page afresh at the end: each post once. */
    @Test
    public void tribePostsWhoseRefreshFailedLoadTheFirstPageAgainAtTheEnd() throws Exception {
        JsonObject me = register("行书部落常客");
        // Slot 2 stays 0 until the lambda fills it, and the cleanup skips zero ids.
        long[] mine = {post(me, "行书习作一", 2L), post(me, "行书习作二", 2L), 0};   // with the seed's, more than a screen
        try {
            // A Tribe with id 2, the tribe the posts went into, is built from JSON so
            // TribeActivity can start without a tap on a list.
            Tribe tribe = new Gson().fromJson("{\"id\":2,\"name\":\"行书部落\",\"isJoined\":false}", Tribe.class);
            TribeActivity activity = start(TribeActivity.class, new Intent().putExtra("tribe", tribe));
            TribeBlogListView posts = activity.findViewById(R.id.tribeBlogListView);
            RecyclerView list = find(posts, RecyclerView.class);
            row(list, "行书习作二");
            // The row count before the failure, taken once 行书习作二 is visible.
            int shown = list.getAdapter().getItemCount();
            // The lambda stores 行书习作三's id in mine[2] so the finally block deletes it too.
            failedPullThenListEnd(activity.getWindow().getDecorView(), posts, () -> mine[2] = post(me, "行书习作三", 2L));
            // One new post gives exactly one more row: the first page was loaded afresh once, not
            // appended as a copy.
            assertEquals(shown + 1, list.getAdapter().getItemCount());
        } finally {
            // Posts in the shared tribe 2 are deleted even when an assertion failed, so later
            // tests see only its seed posts.
            for (long id : mine) if (id != 0) call("DELETE", "v1/blog/delete/" + id, token(me), null);
        }
    }
}
