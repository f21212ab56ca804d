/*
 * Tests MainActivity's home tab against the test server's seed data: the order of its rows, the
 * screens its titles and more links start, the search entry with the recommended keyword, and the
 * banner carousel. Banners are driven through the ViewPager's adapter, whose pages wrap around the
 * banner list, and the page dots are read by comparing drawable constant states. Two tests reach
 * into the server's banner map or the JVM's timer threads to check behaviour with a single banner
 * and after the screen is destroyed.
 */
package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.view.MyPageIndicator;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ArticleActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.activity.VideoActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: the home tab, its rows, "more" links, search entry and banners. */
public class HomeTest extends ReadingTest {

    private MainActivity openHome() {
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits for a copybook, an article and a video, so every section of home has loaded before
        // a test looks at it.
        waitForTexts(main, "兰亭序", "多宝塔碑", "执笔五字法", "楷书基本笔画");
        return main;
    }

    @Test
    public void homeShowsItsRowsAndOpensTheLists() {
        MainActivity main = openHome();
        View root = layout(main);
        List<String> texts = texts(root);
        // hot copybooks by recommendation, the newest articles first
        assertTrue(texts.indexOf("兰亭序") < texts.indexOf("多宝塔碑"));
        assertTrue(texts.indexOf("兰亭雅集") < texts.indexOf("执笔五字法"));
        // The search hint shows the recommended keyword, which the search screen then receives as
        // an extra.
        assertEquals("兰亭序", ((TextView) root.findViewById(R.id.searchHintTv)).getText().toString());

        // Each view pairs with the screen at the same index; assertOpens takes each click's intent
        // before the next click.
        int[] views = {R.id.copybookTitle, R.id.moreCopybookView, R.id.articleLayout, R.id.moreArticleView, R.id.videoTitle, R.id.moreBtn};
        Class<?>[] screens = {CopybookActivity.class, CopybookActivity.class, ArticleActivity.class, ArticleActivity.class,
                VideoActivity.class, VideoActivity.class};
        for (int i = 0; i < views.length; i++) {
            root.findViewById(views[i]).performClick();
            assertOpens(main, screens[i]);
        }
        root.findViewById(R.id.searchLayout).performClick();
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("兰亭序", search.getStringExtra("recommendKeyword"));
    }

    @Test
    public void rowsAndBannersOpenTheirOwnTarget() {
        MainActivity main = openHome();
        View root = layout(main);
        tap(root.findViewById(R.id.copybookContainer), "多宝塔碑");
        assertOpensPost(main, 2, BlogDetailActivity.class);
        tap(root.findViewById(R.id.copybookContainer), "兰亭序");
        assertOpensPost(main, 1, BlogDetailActivity.class);
        tap(root.findViewById(R.id.articleContainer), "执笔五字法");
        assertOpensPost(main, 4, BlogDetailActivity.class);
        tap(root.findViewById(R.id.videoContainer), "楷书基本笔画");
        assertOpensPost(main, 6, BlogDetailActivity.class);

        // pages 0-2 hold the seed's banners BLOG 1, WRITER 2, LINK; page 3 the first again
        ViewPager pager = root.findViewById(R.id.bannerPager);
        // Page 3 wraps back to banner 0, so both clicks open post 1.
        for (int page : new int[]{0, 3}) {
            ((View) pager.getAdapter().instantiateItem(pager, page)).performClick();
            assertOpensPost(main, 1, BlogDetailActivity.class);
        }
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent writer = nextStarted(main);
        assertEquals(CopybookForWriterActivity.class.getName(), writer.getComponent().getClassName());
        assertEquals(2, writer.getLongExtra("writerId", -1));
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick();
        Intent link = nextStarted(main);
        // A link banner starts a view intent for its URL rather than one of the app's screens.
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:18090/files/banner-link.png", link.getDataString());
    }

    @Test
    public void bannersAdvanceAndTheDotsFollow() {
        MainActivity main = openHome();
        View root = layout(main);
        ViewPager pager = root.findViewById(R.id.bannerPager);
        MyPageIndicator dots = root.findViewById(R.id.bannerPageIndicator);
        // One dot per seed banner.
        assertEquals(3, dots.getChildCount());
        // The timer moves the pager without any input; reaching page 1 shows that it has ticked
        // once.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(Arrays.asList(false, true, false), selectedDots(dots));
        // Page 5 maps to banner 5 mod 3 = 2, so the last dot lights; a jump without smooth
        // scrolling updates the dots at once.
        pager.setCurrentItem(5, false);
        assertEquals(Arrays.asList(false, false, true), selectedDots(dots));
    }

    /** With a single banner the current page and both its neighbours are still shown. */
    @Test
    public void singleBannerKeepsItsNeighboursShown() throws Exception {
        // The server's banner map is reached by reflection and trimmed to banner 1, then refilled
        // in finally so later tests see the full seed.
        Map<Long, JsonObject> banners = ReflectionHelpers.getField(server, "banners");
        Map<Long, JsonObject> seed = new LinkedHashMap<>(banners);
        synchronized (server) {
            banners.keySet().retainAll(Collections.singleton(1L));
        }
        try {
            MainActivity main = openHome();
            ViewPager pager = layout(main).findViewById(R.id.bannerPager);
            // Moving to pages 1 and 2 exercises the wrap-around with one banner; after layout the
            // pager must hold the current page and both its neighbours, three children in all.
            pager.setCurrentItem(1, false);
            pager.setCurrentItem(2, false);
            layout(main);
            assertEquals(3, pager.getChildCount());
        } finally {
            synchronized (server) {
                banners.putAll(seed);
            }
        }
    }

    /** Leaving home stops its banner timer; the home answer that comes after leaving is not taken for a failure. */
    @Test
    public void leavingHomeStopsTheBannersAndDropsALateAnswer() {
        View gone;
        synchronized (server) {
            // The first MainActivity is built and destroyed while the test holds the server's
            // lock, before the home answer comes.
            ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).setup();
            // Keeps the home fragment's view, found by its tag tab0, so it can be checked after
            // the activity is gone.
            gone = early.get().getFragmentManager().findFragmentByTag("tab0").getView();
            early.pause().stop().destroy();
        }
        // The late answer still hides the loading view, and the offline view must stay hidden,
        // which shows the answer was not taken for a failure.
        waitFor(() -> gone.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, gone.findViewById(R.id.offLineLayout).getVisibility());

        // Timer threads are compared before and after opening home, so only the carousel's new
        // timer is counted, and it must be exactly one.
        Set<Thread> before = timerThreads();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitForTexts(home.get(), "兰亭序");
        Set<Thread> carousel = timerThreads();
        carousel.removeAll(before);
        assertEquals(1, carousel.size());
        home.pause().stop().destroy();
        // After destroy, the carousel's timer thread ends.
        waitFor(() -> !carousel.iterator().next().isAlive());
    }

    /** The threads of the running java.util.Timers. */
    private static Set<Thread> timerThreads() {
        Set<Thread> out = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matched by class name because TimerThread is package-private in java.util.
            if (thread.getClass().getName().equals("java.util.TimerThread")) out.add(thread);
        }
        return out;
    }

    /** Which dots show the page's selected shape. */
    private static List<Boolean> selectedDots(MyPageIndicator dots) {
        // Drawables loaded from the same resource share a constant state, so a dot counts as
        // selected when its background's state is the light shape's.
        Object light = dots.getResources().getDrawable(R.drawable.shape_pageindicator_light, null).getConstantState();
        Boolean[] out = new Boolean[dots.getChildCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = dots.getChildAt(i).getBackground().getConstantState() == light;
        }
        return Arrays.asList(out);
    }
}
