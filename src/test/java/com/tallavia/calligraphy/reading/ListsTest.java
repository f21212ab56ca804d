/*
 * Tests the article, video and course lists: their category tabs, paging with load more and pull
 * to refresh, the no-data view, and the search type each screen passes. Posts added to the test
 * server through ReadingTest make the lists longer than a page, and scrolls and pulls are sent to
 * the LRecyclerView directly before rows are counted.
 */
package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ArticleActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.activity.VideoActivity;
import com.tallavia.calligraphy.view.ArticleListView;
import com.tallavia.calligraphy.view.CourseListView;
import com.tallavia.calligraphy.view.VideoListView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J11: articles, videos and courses by category, paged with load-more and pull-to-refresh. */
public class ListsTest extends ReadingTest {

    /**
     * Taps the 搜索 text and checks the search type passed: 1 from courses, 2 from articles, and 3
     * from videos and the watch tab.
     */
    private static void searchOpensWithType(android.app.Activity from, View root, int type) {
        tap(root, "搜索");
        Intent search = nextStarted(from);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(type, search.getIntExtra("searchType", -1));
    }

    @Test
    public void articlesPageOnToTheLastPageAndRefresh() throws Exception {
        addBlogs("ARTICLE", 1, 5001, 21);   // with the seed's one: 22 in "书法知识", pages of 20
        ArticleActivity articles = start(ArticleActivity.class, new Intent());
        View root = articles.getWindow().getDecorView();
        // Waits for a list with rows, since the screen holds a list for each category.
        waitFor(() -> filledList(root) != null);
        LRecyclerView list = filledList(root);
        // The first page holds 20 of the 22, so the added ARTICLE5021 shows and the seed's 执笔五字法
        // is left for the second page.
        assertEquals(20, rows(list));
        List<String> first = texts(layout(articles));
        assertTrue(first.containsAll(java.util.Arrays.asList("书法知识", "名家轶事", "ARTICLE5021")));
        assertFalse(first.contains("执笔五字法"));

        scrollToEnd(articles, list);
        // The second page adds the remaining 2 rows.
        waitFor(() -> rows(list) == 22);
        scrollToEnd(articles, list);
        assertTrue(texts(layout(articles)).contains("执笔五字法"));
        assertFalse(showsNoData(root));
        // past the last page nothing more comes
        scrollToEnd(articles, list);
        idle();
        // Reaching the end again after the last page loads nothing, so the count stays at 22.
        assertEquals(22, rows(list));

        pull(articles, list);
        // A pull reloads the first page alone, dropping back to 20 rows.
        waitFor(() -> rows(list) == 20);
        assertTrue(texts(layout(articles)).contains("ARTICLE5021"));
        tap(layout(articles), "ARTICLE5021");
        assertOpensPost(articles, 5021, BlogDetailActivity.class);
        searchOpensWithType(articles, layout(articles), 2);
    }

    /** A failed pull leaves no page: the list's end then loads the first page again, not a second copy of it. */
    @Test
    public void listEndAfterAFailedPullLoadsTheFirstPageOnce() throws Exception {
        // Each kind gets 21 posts in category 1; the post added later is one past them, id 5122,
        // 5222 or 5322.
        addBlogs("ARTICLE", 1, 5101, 21);
        addBlogs("VIDEO", 1, 5201, 21);
        addBlogs("COURSE", 1, 5301, 21);
        failedPullThenEndLoadsFirstPage(start(ArticleActivity.class, new Intent()), ArticleListView.class, 20, "ARTICLE", 5122);
        // Video pages hold 10 rows.
        failedPullThenEndLoadsFirstPage(start(VideoActivity.class, new Intent()), VideoListView.class, 10, "VIDEO", 5222);
        MainActivity main = start(MainActivity.class, new Intent());
        // The course list lives in MainActivity's course tab.
        main.findViewById(R.id.courseTab).performClick();
        failedPullThenEndLoadsFirstPage(main, CourseListView.class, 20, "COURSE", 5322);
    }

    @Test
    public void videoTabsShowTheirCategoryOrNoData() {
        VideoActivity videos = start(VideoActivity.class, new Intent());
        waitForTexts(videos, "笔画讲解", "临帖示范", "楷书基本笔画");
        View root = layout(videos);
        assertFalse(showsNoData(root));
        tap(root, "楷书基本笔画");
        assertOpensPost(videos, 6, BlogDetailActivity.class);

        ((TabLayout) root.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The second video category has no posts, so its no-data view shows.
        waitFor(() -> showsNoData(layout(videos)));
        searchOpensWithType(videos, layout(videos), 3);
    }

    @Test
    public void courseAndWatchTabsListEachKind() {
        MainActivity main = start(MainActivity.class, new Intent());
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.courseTab).performClick();
        waitForTexts(main, "楷书", "行书", "楷书入门");
        tap(layout(main), "楷书入门");
        assertOpensPost(main, 7, BlogDetailActivity.class);
        searchOpensWithType(main, layout(main), 1);

        root.findViewById(R.id.watchTab).performClick();
        waitForTexts(main, "视频", "阅读", "教程", "楷书基本笔画");
        // The watch tab opens on videos, so the course 楷书入门 appears only once tab 2 is selected.
        assertFalse(texts(layout(main)).contains("楷书入门"));
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        waitForTexts(main, "兰亭雅集", "执笔五字法");
        tabs.getTabAt(2).select();
        waitForTexts(main, "楷书入门");
        searchOpensWithType(main, layout(main), 3);
    }
}
