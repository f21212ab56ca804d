/*
 * Provides shared helpers for the tools' Robolectric tests on top of AppTest. They open the
 * copybook tab and wait for its library title. They force layout of an activity's or a dialog's
 * window at the activity window's size, and search view trees for list rows. They send hand-made
 * touch events for taps and strokes and catch the album's picture through the shadow content
 * resolver. They also read private int fields by reflection and clear the settings singleton, so
 * the next access reads stored data again.
 */
package com.tallavia.calligraphy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.service.UserSession;
import com.tallavia.calligraphy.view.TypefaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tools' tests: the copybook tab, taps, the album and package fields. */
abstract class ToolsBase extends AppTest {

    /** Opens the copybook tab and waits for its default word library. */
    static Fragment openTypefaceTab() {
        // The default library's title is what the tab shows once its words have loaded.
        return openTypefaceTab("常用字");
    }

    static Fragment openTypefaceTab(String title) {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.typefaceTab).performClick();
        // Runs the tab's pending fragment transaction now, so the fragment tagged "tab1" exists
        // when it is looked up.
        main.getFragmentManager().executePendingTransactions();
        layout(main);
        Fragment fragment = main.getFragmentManager().findFragmentByTag("tab1");
        // Waits until the title view shows the expected library, which also means the tab's view
        // has been created.
        waitFor(() -> title.equals(text(fragment.getView(), R.id.titleTv)));
        return fragment;
    }

    /** Lays the window out now, before an answer from the network can arrive (as on a device). */
    static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView(), activity);
    }

    /** Lays a window's views out at the size of the activity's window. */
    static void layout(View decor, Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force decor, which may be a dialog's, to the full size of the activity
        // window, so a dialog's list gets room to create its rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, screen.getWidth(), screen.getHeight());
    }

    /** The list row (a RecyclerView's child) under root that shows text, or null. */
    static View row(View root, String text) {
        // Searches depth-first. Only the direct children of the first RecyclerView met on a branch
        // are candidate rows, and the search doesn't descend past that list. It returns the first
        // row whose texts contain text and returns null when no row matches.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the dialog lists a row showing text. */
    static View waitForRow(Dialog dialog, Activity activity, String text) {
        View decor = dialog.getWindow().getDecorView();
        // Layout runs on every poll, because rows that arrived since the last check get their
        // views only when the list is laid out.
        waitFor(() -> {
            layout(decor, activity);
            return row(decor, text) != null;
        });
        // Searches again to hand back the row that ended the wait.
        return row(decor, text);
    }

    /** Signs the seed account in through the login screen. */
    static void login() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText("13800000012");
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> UserSession.getInstance(login).isLogin());
        // The empty loop drains every intent the login screen started, so later nextStarted calls
        // see only intents started after login.
        while (nextStarted(login) != null) { } // what the login screen started
    }

    /** Reads the stored settings again, as a new start of the app does. */
    static TypefaceSettingManager reloadSettings() {
        try {
            // Setting the static "instance" to null makes getInstance build a new manager from
            // stored settings. A missing field fails the test as an AssertionError.
            Field f = TypefaceSettingManager.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return TypefaceSettingManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The page the pager shows, or scrolls to. */
    static TypefaceView currentPage(View root) {
        ViewPager pager = root.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager also keeps neighbouring pages as children, so the page is picked by
            // matching its layout params' private "position" against the current item. If none
            // matches, the test fails.
            if (field(child.getLayoutParams(), "position") == pager.getCurrentItem()) return (TypefaceView) child;
        }
        throw new AssertionError("no page shown");
    }

    /** A finger's single tap at (x, y) in the view's pixels. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, with the up 40 ms later. The looper then idles 600
        // ms, so click handlers posted with a delay have run before the caller checks anything.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger's stroke through the points (x0, y0, x1, y1, ...). */
    static void stroke(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // Expects an even count of at least two values. For (60,100, 180,100, 300,100) it sends a
        // down at (60,100) at t, moves to (180,100) at t+40 and (300,100) at t+80, and an up at
        // (300,100) at t+120. With just two values there are no moves, and the up comes at the
        // same point at t+40.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    /** Receives the next picture that the activity saves to the album. */
    static ByteArrayOutputStream album(Activity activity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Resets the resolver's insert ids and maps the external images URI ending in "1" to out.
        // Bytes the app writes to that URI end up in out.
        shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), out);
        return out;
    }

    /** The picture saved once the activity tells so. */
    static Bitmap saved(ByteArrayOutputStream out, String toast) {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // Decodes only after the toast appears, when the app has finished writing the picture.
        return BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
    }

    static int field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, and
            // getInt needs an int-compatible field. Either failure becomes an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ViewGroup content(Activity activity) {
        // The activity's content frame, the parent of its inflated layout.
        return activity.findViewById(android.R.id.content);
    }
}
