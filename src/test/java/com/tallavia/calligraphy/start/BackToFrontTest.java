/*
 * Checks that coming back to the app after it was stopped starts the splash only after a long
 * enough absence, and never over an excluded screen. backAndForth first drains the intents already
 * recorded as started. It then stops the screen, sleeps for real time, restarts and resumes it,
 * and returns the next started intent, or null if there is none. The 100 ms and 10,100 ms absences
 * fall on either side of the app's limit.
 */
package com.tallavia.calligraphy.start;

import android.app.Activity;
import android.content.Intent;

import com.garvorio.base.activity.SplashActivity;
import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.activity.FeedbackActivity;
import com.tallavia.calligraphy.activity.FreeWritingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Back-to-front: the splash shows again only after a long absence, and not over excluded screens. */
public class BackToFrontTest extends AppTest {

    private static Intent backAndForth(ActivityController<? extends Activity> screen, long awayMillis) throws Exception {
        while (nextStarted(screen.get()) != null) ; // the launcher's own start of MainActivity
        screen.pause().stop();
        Thread.sleep(awayMillis); // the app reads the wall clock
        screen.restart().resume();
        return nextStarted(screen.get());
    }

    @Test
    public void shortAbsenceShowsNoSplashLongAbsenceDoes() throws Exception {
        ActivityController<FeedbackActivity> screen = Robolectric.buildActivity(FeedbackActivity.class).setup();
        assertNull(backAndForth(screen, 100));

        // The same controller is reused, and only this second, longer absence starts the splash.
        Intent splash = backAndForth(screen, 10_100);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("backToFront", false));
        assertEquals("splash", splash.getStringExtra("positionName"));

        // the splash only closes, back on the screen the user left
        SplashActivity shown = start(SplashActivity.class, splash);
        // A splash started for a return finishes itself and starts nothing, which leaves the user
        // on the screen they left.
        assertTrue(shown.isFinishing());
        assertNull(nextStarted(shown));
    }

    @Test
    public void excludedScreenShowsNoSplash() throws Exception {
        ActivityController<FreeWritingActivity> screen = Robolectric.buildActivity(FreeWritingActivity.class).setup();
        // The absence is long enough to start the splash on other screens, so null here comes from
        // the exclusion alone.
        assertNull(backAndForth(screen, 10_100));
    }
}
