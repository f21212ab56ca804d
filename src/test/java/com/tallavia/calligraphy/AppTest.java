/*
 * Shared base of the app's Robolectric tests. startServer makes sure one backend server listens on
 * port 18090 for the whole JVM, and boot, run before each test, clears the app's singletons and
 * replays the launcher so each test starts from a fresh app state. network and useServer repoint
 * the app's requests, while waitFor and idle pump the main looper as answers arrive from other
 * threads. The list helpers lay the window out, fire gestures and scrolls, then wait on the list
 * view's own loading flag. texts and first walk view trees depth first.
 */
package com.tallavia.calligraphy;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.util.ConstantManager;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.tallavia.calligraphy.api.ApiManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.BackendServer;

/** Base of the app's tests: the backend stand-in runs in-process at the address the manifest names. */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    /**
     * Shared by every test class; set once in startServer and never stopped here.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // one server for the JVM: its class is shared by all sandboxes, and so is this property
        server = (BackendServer) System.getProperties().get("backend.server");
        if (server == null) {
            // Same port as network(true) and AccountBase's BASE, so all of them reach this server.
            server = BackendServer.start(18090);
            System.getProperties().put("backend.server", server);
        }
    }

    /** Singletons that keep the context of the test that made them; each test starts without them. */
    private static final String[] SINGLETONS = {
            "com.tallavia.calligraphy.service.UserSession", "com.tallavia.calligraphy.api.ApiManager",
            "com.tallavia.calligraphy.util.UserHeaderLoader", "com.tallavia.calligraphy.manager.TypefaceSettingManager",
            "com.tallavia.calligraphy.service.QiniuUploader", "com.tallavia.calligraphy.codeobfuscation.audioplayer.SongStore",
            "com.tallavia.calligraphy.codeobfuscation.receiver.MessageManager", "com.garvorio.base.util.SharePreferrencUtils",
            "com.garvorio.base.util.ConstantManager", "com.garvorio.base.util.AdvConfigManager",
            "com.garvorio.base.dialog.LoadingDialog", "com.garvorio.base.audioplayer.AudioPlayer",
            "com.garvorio.base.im.jpush.service.JpushImService", "com.garvorio.base.api.ApiManager",
            "com.garvorio.base.download.DownloadHelper", "com.garvorio.base.download.DownloadPreferrencUtils"};

    /** Each test begins as a user's run does: fresh singletons, then the launcher's set-up. */
    @Before
    public void boot() throws Exception {
        // Each named class must declare a static field called instance, or getDeclaredField throws
        // and every test fails before it starts.
        for (String name : SINGLETONS) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // the launcher finishes itself; Android then stops and destroys it
        Robolectric.buildActivity(com.garvorio.base.activity.SplashActivity.class).setup().pause().stop().destroy();
        // Lets the tasks the launcher posted run before the test's own steps.
        idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // A deadline of 15 seconds of wall-clock time, checked after each pass.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // The looper is drained before each check so callbacks posted from network threads
                // have run.
                ShadowLooper.idleMainLooper();
                if (Boolean.TRUE.equals(condition.call())) return;
                // The condition is always tried at least once, even when the first pass alone
                // outlasts the deadline.
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // Rethrown unchanged so timeouts and assertion failures inside the condition are not
            // wrapped by the catch below.
            throw e;
        } catch (Exception e) {
            // Any other exception from the condition, including an interrupted sleep, ends the
            // wait at once.
            throw new RuntimeException(e);
        }
    }

    protected static void idle() {
        // Five passes with 30-ms sleeps, about 150 ms in all, give background threads time to post
        // work that a single pass would miss.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(30); } catch (InterruptedException ignored) { }
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so two calls never return the same intent.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Takes the network away (a closed port) or gives it back: the app's next request builds its client anew. */
    protected static void network(boolean up) {
        // Both addresses are loopback; only 18090 is the port startServer opened.
        useServer(up ? "http://127.0.0.1:18090" : "http://127.0.0.1:9");
    }

    /** Points the app's next requests at another address. */
    protected static void useServer(String url) {
        ConstantManager.getInstance().setBaseWebUrl(url);
        ReflectionHelpers.setStaticField(ApiManager.class, "instance", null);
    }

    /** Waits until the list view's request has ended: a failed one shows nothing else to wait for. */
    private static void waitLoaded(View view) {
        // Reads the isLoading field by reflection, so the view passed in must declare a boolean
        // field of that name.
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(view, "isLoading"));
    }

    /**
     * Offline, a pull on the list view fails; back online, once added has put a newer row on the server, the list is
     * scrolled to its end, and its request has ended. Root is the window that holds the list.
     */
    protected static void failedPullThenListEnd(View root, View listView, Callable<?> added) throws Exception {
        // The gesture goes to the first RecyclerView found depth first under the list view.
        RecyclerView list = first(listView, RecyclerView.class);
        // Laid out first so the list has a size and rows to receive the touches.
        layOutAsPhone(root);
        network(false);
        long t = SystemClock.uptimeMillis();
        // Down at y 20, then down the screen to 300 and 400 within 100 ms: a downward pull that
        // starts near the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // The offline request must end before the network returns, or it could reach the server.
        waitLoaded(listView);
        network(true);
        // Runs once back online, so the server has the newer row before the list asks for more.
        added.call();
        // A million pixels overshoots any content; the scroll stops at the last row.
        list.scrollBy(0, 1000000);
        // Laid out again so the rows brought in by the scroll are measured and the end of the list
        // is seen.
        layOutAsPhone(root);
        waitLoaded(listView);
    }

    /** A user's scroll a little up and then to the end of the list, laid out as a phone shows it. */
    protected static void scrollToEnd(Activity activity, RecyclerView list) {
        layOutAsPhone(activity.getWindow().getDecorView());
        // Scrolling up first makes the next scroll a real movement even when the list already sits
        // at its end.
        list.scrollBy(0, -100);
        list.scrollBy(0, 1000000);
    }

    /** Rows of the list less its header and footer. */
    protected static int rows(RecyclerView list) {
        // Throws ClassCastException unless the list's adapter is an LRecyclerViewAdapter.
        return ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter().getItemCount();
    }

    /** Offline, the end of a list of 20 rows fails to load the next page; back online, the next scroll to the end loads it. */
    protected static void failedPageLoadsOnTheNextScroll(Activity activity, RecyclerView list) {
        // Twenty rows is a full first page; only then does a scroll to the end ask for the next
        // one.
        waitFor(() -> rows(list) == 20);
        network(false);
        // This scroll's page request goes to the closed port and fails.
        scrollToEnd(activity, list);
        network(true);
        // The scroll is repeated on every poll until the inner count reaches 21.
        waitFor(() -> {
            scrollToEnd(activity, list);
            return rows(list) == 21;
        });
    }

    /** Lays the window out as a phone of 720 x 1000 px shows it. */
    protected static void layOutAsPhone(View root) {
        // EXACTLY fixes the root at 720 x 1000 whatever its layout parameters ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1000);
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Pre-order: the view itself is checked before its children and the first match wins; null
        // when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so nothing under it is
        // collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so blank labels never appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * True when called on the thread of the main looper.
     */
    protected static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
