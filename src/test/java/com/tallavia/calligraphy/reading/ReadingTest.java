/*
 * Shared helpers for the reading tests. Screens are laid out at 720 by 1000 pixels before being
 * searched, texts are found depth first among visible views, and a tap climbs from a text to the
 * nearest ancestor that has a click listener. Lists are driven by scrolls and synthetic touch
 * events, and failedPullThenEndLoadsFirstPage combines these with the server's post map. Posts
 * added through addBlogs are recorded in added and removed after each test, so tests do not see
 * each other's posts; the map is changed only under the server's lock.
 */
package com.tallavia.calligraphy.reading;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.AppTest;

import org.junit.After;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Helpers of the reading tests: screens laid out and tapped by their texts, lists scrolled and pulled. */
abstract class ReadingTest extends AppTest {
    /**
     * JUnit makes a new instance for each test method, so this list holds only the current test's
     * ids and removeAdded removes only those.
     */
    private final List<Long> added = new ArrayList<>();

    /** Lays the screen out as a phone of 720 x 1000 px shows it. */
    static View layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out by hand gives views real sizes and positions, which the
        // visibility and scroll checks need; it is redone on every call so that newly loaded rows
        // get placed.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1000);
        return root;
    }

    /** Waits until the laid-out screen shows every text. */
    static void waitForTexts(Activity activity, String... wanted) {
        try {
            waitFor(() -> texts(layout(activity)).containsAll(java.util.Arrays.asList(wanted)));
        } catch (AssertionError e) {
            // Replaces the timeout failure with one that lists the texts shown, so the report says
            // what the screen held instead.
            throw new AssertionError("no " + java.util.Arrays.toString(wanted) + " in " + texts(layout(activity)));
        }
    }

    /** The first shown TextView with this text. */
    static TextView find(View view, String text) {
        // Only the visibility flag is checked, not the on-screen position, so a view laid out
        // below the screen is still found; a group that is not VISIBLE hides all its children.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the text as a user does: the nearest view around it that answers a click. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text + " in " + texts(root), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Views of the type under the root, in layout order. */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> out) {
        // Pre-order: each view is added before its children, so out follows layout order; the list
        // passed in is filled and returned.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /** The first list on the screen that holds rows. */
    static LRecyclerView filledList(View root) {
        for (LRecyclerView list : all(root, LRecyclerView.class, new ArrayList<>())) {
            if (rows(list) > 0) return list;
        }
        return null;
    }

    /** Whether the screen shows a list's "no data" view. */
    static boolean showsNoData(View root) {
        // Checks every view by id and isShown, since each of several lists may have its own
        // no-data view.
        for (View v : all(root, View.class, new ArrayList<>())) {
            if (v.getId() == com.tallavia.calligraphy.R.id.noDataLayout && v.isShown()) return true;
        }
        return false;
    }

    /** Scrolls the list to its end, as a user's fling does. */
    static void scrollToEnd(Activity activity, LRecyclerView list) {
        layout(activity);
        // A scroll far beyond any list's length reaches the end in one call; the layout before it
        // gives the list a size to scroll in, and the one after places the rows reached.
        list.scrollBy(0, 1000000);
        layout(activity);
        idle();
    }

    /** Scrolls to the top and pulls the list down. */
    static void pull(Activity activity, LRecyclerView list) {
        // A down, a move and an up, 380 pixels downward over 100 ms, are sent straight to the list
        // once it is at the top.
        list.scrollToPosition(0);
        layout(activity);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /**
     * Offline, a pull on the type's list that shows a page (pageRows rows) fails; back online, with a newer post of the kind
     * on the server, the list's end loads the first page again in place of the rows shown: the new post first, none twice.
     */
    void failedPullThenEndLoadsFirstPage(Activity a, Class<? extends View> type, int pageRows, String kind, long newId)
            throws Exception {
        // Keeps the last view of the type whose list shows exactly one page, looking it up again
        // on each poll until the page has loaded.
        View[] view = new View[1];
        waitFor(() -> {
            for (View v : all(layout(a), type, new ArrayList<>())) {
                if (filledList(v) != null && rows(filledList(v)) == pageRows) view[0] = v;
            }
            return view[0] != null;
        });
        LRecyclerView list = filledList(view[0]);
        // The callback adds one newer post of the same kind, id newId, in category 1.
        failedPullThenListEnd(a.getWindow().getDecorView(), view[0], () -> {
            addBlogs(kind, 1, newId, 1);
            return null;
        });
        // Still one page: the reload replaced the rows rather than appending a second copy.
        assertEquals(pageRows, rows(list));
        // Back at the top, the newest post must be shown first.
        list.scrollToPosition(0);
        assertTrue(texts(layout(a)).contains(kind + newId));
    }

    static void assertOpens(Activity from, Class<?> screen) {
        Intent intent = nextStarted(from);
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static void assertOpensPost(Activity from, long blogId, Class<?> detail) {
        Intent intent = nextStarted(from);
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(blogId, intent.getLongExtra("blogId", -1));
    }

    /** A GET of the backend stand-in's API, as a second client sees the server's data. */
    static JsonObject api(String path) throws Exception {
        // The server's JSON answer is read as UTF-8.
        try (InputStreamReader in = new InputStreamReader(new URL("http://127.0.0.1:18090/api/" + path).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** The stand-in's posts, as its editor keeps them. */
    @SuppressWarnings("unchecked")
    static Map<Long, JsonObject> serverBlogs() throws Exception {
        // The server's blogs field is read by reflection; callers change the map only while
        // holding the server's lock.
        Field field = server.getClass().getDeclaredField("blogs");
        field.setAccessible(true);
        return (Map<Long, JsonObject>) field.get(server);
    }

    /** An editor adds count posts of the type and category, ids from firstId up; removed after the test. */
    void addBlogs(String type, long tag, long firstId, int count) throws Exception {
        synchronized (server) {
            // Each post's title is its type plus its id, for example ARTICLE5001, which is the
            // text the tests look for on screen. The id is also the map key, so an id already
            // there is replaced.
            for (long id = firstId; id < firstId + count; id++) {
                JsonObject b = new JsonObject();
                b.addProperty("id", id);
                b.addProperty("type", type);
                b.addProperty("title", type + id);
                b.addProperty("tag", tag);
                b.addProperty("userId", 12);
                b.addProperty("createDate", "2024-01-01 10:00:00");
                serverBlogs().put(id, b);
                added.add(id);
            }
        }
    }

    @After
    public void removeAdded() throws Exception {
        synchronized (server) {
            // Only ids this test added are removed, under the server's lock.
            for (Long id : added) serverBlogs().remove(id);
        }
    }
}
