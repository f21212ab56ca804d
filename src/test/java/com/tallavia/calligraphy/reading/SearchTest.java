/*
 * Drives SearchActivity through its keyword area and its tabbed result pages. The static helpers
 * search, selectTab, page and list are shared with other tests, as ScoreTest uses search and
 * selectTab. page selects a tab and then looks among every SearchView in the laid-out window for
 * the one whose class equals PAGES at that index, so PAGES must keep the tab order. Tests that add
 * server data do so under the server's lock and undo it in finally. Two tests break requests on
 * purpose, by turning the network off or by pointing the app at a socket that never answers.
 */
package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.view.ArticleListViewForSearch;
import com.tallavia.calligraphy.view.BlogListViewForSearch;
import com.tallavia.calligraphy.view.CopybookListViewForSearch;
import com.tallavia.calligraphy.view.CourseListViewForSearch;
import com.tallavia.calligraphy.view.UserListViewForSearch;
import com.tallavia.calligraphy.view.VideoListViewForSearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: search by hot keyword, history or typed word; results in tabs. */
public class SearchTest extends ReadingTest {

    /**
     * The decor view is used so the search box and button are found wherever they sit in the
     * window. An empty keyword is passed through, and the activity decides what it means.
     */
    static void search(SearchActivity activity, String keyword) {
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.searchEdit)).setText(keyword);
        // idle() runs the work the click posted, so callers see the result layout already
        // switched.
        root.findViewById(R.id.searchBtn).performClick();
        idle();
    }

    static void selectTab(SearchActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    /** The result pages in their tabs' order. */
    private static final Class<?>[] PAGES = {CopybookListViewForSearch.class, CourseListViewForSearch.class,
            ArticleListViewForSearch.class, VideoListViewForSearch.class, BlogListViewForSearch.class, UserListViewForSearch.class};

    /** Selects the tab and returns its result page. */
    static SearchView page(SearchActivity activity, int tab) {
        // The exact class is compared rather than instanceof, and an AssertionError is thrown when
        // no page of that class is in the layout.
        selectTab(activity, tab);
        for (SearchView page : all(layout(activity), SearchView.class, new ArrayList<>())) {
            if (page.getClass() == PAGES[tab]) return page;
        }
        throw new AssertionError("no page " + tab);
    }

    static LRecyclerView list(View page) {
        // Takes the first LRecyclerView under the page, and fails with an index error if the page
        // holds none.
        return all(page, LRecyclerView.class, new ArrayList<>()).get(0);
    }

    @Test
    public void hotKeywordFillsEachResultTab() {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        // These are hot keywords, so the wait lasts until they have been loaded.
        waitForTexts(activity, "兰亭序", "王羲之", "楷书");
        tap(layout(activity), "兰亭序");
        assertTrue(activity.findViewById(R.id.resultLayout).isShown());
        assertFalse(activity.findViewById(R.id.keywordLayout).isShown());
        waitForTexts(activity, "字帖", "教程", "阅读", "视频", "帖子", "用户", "王羲之");
        // The tap is limited to the view pager, so it hits the result row rather than the hot
        // keyword with the same text.
        tap(layout(activity).findViewById(R.id.viewPager), "兰亭序");
        assertOpensPost(activity, 1, BlogDetailActivity.class);

        selectTab(activity, 2);
        // This word finds nothing under tab 2, which shows its no-data view.
        waitFor(() -> showsNoData(layout(activity)));
        selectTab(activity, 4);
        waitForTexts(activity, "临兰亭序一节");
        assertFalse(texts(layout(activity)).contains("0分"));   // only the scoring account sees scores
        tap(layout(activity), "临兰亭序一节");
        assertOpensPost(activity, 14, BlogDetailActivity.class);

        search(activity, "小编");
        selectTab(activity, 5);
        // A reference to the user page is kept, so the wait below cannot be satisfied by the same
        // name still shown on another page.
        View users = all(layout(activity), UserListViewForSearch.class, new ArrayList<>()).get(0);
        waitFor(() -> {
            // Lays the window out on each poll, so rows that have just arrived are measured and
            // can be found.
            layout(activity);
            return find(users, "书法小编") != null;   // on the user page: the posts page still shows it from the last search
        });
        tap(users, "书法小编");
        Intent user = nextStarted(activity);
        assertEquals(PersonalActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(12, user.getLongExtra("userId", -1));
    }

    @Test
    public void historyKeepsTheFiveNewestOnceAndAnEmptyBoxUsesTheRecommendedWord() {
        SearchActivity first = start(SearchActivity.class, new Intent());
        search(first, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertFalse(first.findViewById(R.id.resultLayout).isShown());
        // History keeps five words, newest first, and a word already listed is not added again.
        // After 一 to 六 the list is 六五四三二, with 一 dropped, and the second 三 leaves it unchanged.
        for (String word : new String[]{"一", "二", "三", "四", "五", "六", "三"}) search(first, word);

        SearchActivity again = start(SearchActivity.class, new Intent().putExtra("recommendKeyword", "兰亭"));
        assertEquals(Arrays.asList("六", "五", "四", "三", "二"), texts(again.findViewById(R.id.hisKeywordLayout)));
        // A history entry acts as a search: it fills the box and shows the results, yet the order
        // checked below stays the same.
        tap(layout(again), "四");
        assertEquals("四", ((EditText) again.findViewById(R.id.searchEdit)).getText().toString());
        assertTrue(again.findViewById(R.id.resultLayout).isShown());

        SearchActivity recommended = start(SearchActivity.class, new Intent().putExtra("recommendKeyword", "兰亭"));
        // An empty box with a recommended word searches that word, so 兰亭 enters the history at the
        // front and 二 falls off the end.
        search(recommended, "");
        waitForTexts(recommended, "兰亭序");
        SearchActivity last = start(SearchActivity.class, new Intent());
        assertEquals(Arrays.asList("兰亭", "六", "五", "四", "三"), texts(last.findViewById(R.id.hisKeywordLayout)));
    }

    /** Lists that kept the last word's rows when the next word failed offline load that word's first page at their end. */
    @Test
    public void listsWhoseSearchFailedOfflineLoadTheNewWordAtTheirEnd() throws Exception {
        String[] types = {"COPYBOOK", "COURSE", "ARTICLE", "VIDEO", "WORKS"};
        // One group of posts per type gives every tab besides users rows for 973.
        for (int i = 0; i < types.length; i++) addBlogs(types[i], 1, 97300 + 10 * i, 10);   // each more than a screen
        Map<Long, JsonObject> users = ReflectionHelpers.getField(server, "users");
        try {
            synchronized (server) {
                // The sixteen users with ids 97350 to 97365 all have 973 in their nickname, so the
                // user tab is also filled by that search.
                for (long id = 97350; id < 97366; id++) {
                    JsonObject user = new JsonObject();
                    user.addProperty("id", id);
                    user.addProperty("nickname", "书友" + id);
                    users.put(id, user);
                }
            }
            SearchActivity activity = start(SearchActivity.class, new Intent());
            search(activity, "973");
            // The first search must fill every tab before the network goes down, so each list
            // holds rows from the old word.
            for (int tab = 0; tab < PAGES.length; tab++) {
                LRecyclerView list = list(page(activity, tab));
                waitFor(() -> rows(list) > 0);
            }
            network(false);
            // Offline, this search fails in every tab. The wait below only ensures that each tab's
            // loading view has closed, while the old rows stay listed.
            search(activity, "无此字");
            for (int tab = 0; tab < PAGES.length; tab++) {
                View loading = page(activity, tab).findViewById(R.id.loadingLayout);
                waitFor(() -> loading.getVisibility() == View.GONE);
            }
            network(true);
            // Back online, scrolling to the end must load the first page of 无此字 and replace the
            // old rows. That word matches nothing, so zero rows plus the no-data view prove the
            // old word's rows were not kept.
            for (int tab = 0; tab < PAGES.length; tab++) {
                SearchView page = page(activity, tab);
                scrollToEnd(activity, list(page));
                waitFor(() -> rows(list(page)) == 0);
                assertTrue(showsNoData(page));
            }
        } finally {
            synchronized (server) {
                users.keySet().removeIf(id -> id >= 97350 && id < 97366);
            }
        }
    }

    /** The last word's answer, come after the next word was searched, is not listed under the next word. */
    @Test
    public void anEarlierWordsLateAnswerIsNotListed() throws Exception {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        selectTab(activity, 5);
        // A loopback socket with a backlog of 1 that is never accepted lets a request connect but
        // get no answer, so the 兰亭 request hangs.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Holding the server's lock delays the server's answer to 小编 until 兰亭 has been sent to
            // the silent socket.
            synchronized (server) {   // the stand-in answers 小编 only after 兰亭 was searched
                search(activity, "小编");
                useServer("http://127.0.0.1:" + silent.getLocalPort());   // 兰亭 waits for its answer
                search(activity, "兰亭");
            }
            View users = page(activity, 5);
            // The loading view closes once 小编's answer comes. No rows means that answer was
            // dropped, because the current word is 兰亭.
            waitFor(() -> users.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);   // 小编 answered
            assertEquals(0, rows(list(users)));
        }
    }
}
