package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.view.UserListViewForSearch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J12: search by hot keyword, history or typed word; results in tabs. */
public class SearchTest extends ReadingTest {

    static void search(SearchActivity activity, String keyword) {
        View root = activity.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.searchEdit)).setText(keyword);
        root.findViewById(R.id.searchBtn).performClick();
        idle();
    }

    static void selectTab(SearchActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
    }

    @Test
    public void hotKeywordFillsEachResultTab() {
        SearchActivity activity = start(SearchActivity.class, new Intent());
        waitForTexts(activity, "兰亭序", "王羲之", "楷书");
        tap(layout(activity), "兰亭序");
        assertTrue(activity.findViewById(R.id.resultLayout).isShown());
        assertFalse(activity.findViewById(R.id.keywordLayout).isShown());
        waitForTexts(activity, "字帖", "教程", "阅读", "视频", "帖子", "用户", "王羲之");
        tap(layout(activity).findViewById(R.id.viewPager), "兰亭序");
        assertOpensPost(activity, 1, BlogDetailActivity.class);

        selectTab(activity, 2);
        waitFor(() -> showsNoData(layout(activity)));
        selectTab(activity, 4);
        waitForTexts(activity, "临兰亭序一节");
        assertFalse(texts(layout(activity)).contains("0分"));   // only the scoring account sees scores
        tap(layout(activity), "临兰亭序一节");
        assertOpensPost(activity, 14, BlogDetailActivity.class);

        search(activity, "小编");
        selectTab(activity, 5);
        View users = all(layout(activity), UserListViewForSearch.class, new ArrayList<>()).get(0);
        waitFor(() -> {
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
        for (String word : new String[]{"一", "二", "三", "四", "五", "六", "三"}) search(first, word);

        SearchActivity again = start(SearchActivity.class, new Intent().putExtra("recommendKeyword", "兰亭"));
        assertEquals(Arrays.asList("六", "五", "四", "三", "二"), texts(again.findViewById(R.id.hisKeywordLayout)));
        tap(layout(again), "四");
        assertEquals("四", ((EditText) again.findViewById(R.id.searchEdit)).getText().toString());
        assertTrue(again.findViewById(R.id.resultLayout).isShown());

        SearchActivity recommended = start(SearchActivity.class, new Intent().putExtra("recommendKeyword", "兰亭"));
        search(recommended, "");
        waitForTexts(recommended, "兰亭序");
        SearchActivity last = start(SearchActivity.class, new Intent());
        assertEquals(Arrays.asList("兰亭", "六", "五", "四", "三"), texts(last.findViewById(R.id.hisKeywordLayout)));
    }
}
