package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.view.CopybookListViewForWriter;
import com.tallavia.calligraphy.view.WriterListView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** J10: the copybook screen's tabs (hot, latest, writers) and one writer's copybooks. */
public class CopybookTest extends ReadingTest {

    @Test
    public void copybookTabsLeadToAWritersCopybooks() {
        CopybookActivity books = start(CopybookActivity.class, new Intent());
        waitForTexts(books, "精品", "最新", "书法家", "兰亭序", "多宝塔碑");
        View root = layout(books);
        assertFalse(texts(root).contains("玄秘塔碑"));
        TabLayout tabs = root.findViewById(R.id.tabLayout);

        tabs.getTabAt(1).select();
        waitForTexts(books, "玄秘塔碑");
        tabs.getTabAt(2).select();
        waitForTexts(books, "王羲之", "东晋", "颜真卿", "柳公权", "唐", "1幅作品");
        // a dynasty's name heads only its first writer
        assertEquals(1, Collections.frequency(texts(layout(books)), "唐"));

        tap(all(root, WriterListView.class, new ArrayList<>()).get(0), "颜真卿");
        Intent intent = nextStarted(books);
        assertEquals(CopybookForWriterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getLongExtra("writerId", -1));

        CopybookForWriterActivity writer = start(CopybookForWriterActivity.class, intent);
        waitForTexts(writer, "颜真卿", "多宝塔碑");
        List<String> shown = texts(layout(writer));
        assertFalse(shown.contains("兰亭序") || shown.contains("玄秘塔碑"));
        tap(layout(writer), "多宝塔碑");
        assertOpensPost(writer, 2, BlogDetailActivity.class);

        root.findViewById(R.id.searchBtn).performClick();
        Intent search = nextStarted(books);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("searchType", -1));
    }

    /** A writer's copybooks whose refresh failed offline load their first page afresh at the end: each once. */
    @Test
    public void writersCopybooksWhoseRefreshFailedLoadTheFirstPageAgainAtTheEnd() throws Exception {
        writersCopybooks(97400, 9);   // with 柳公权's own, 5 rows of 2: more than a screen
        CopybookForWriterActivity writer = start(CopybookForWriterActivity.class, new Intent().putExtra("writerId", 3L));
        CopybookListViewForWriter books = writer.findViewById(R.id.copybookListView);
        LRecyclerView list = SearchTest.list(books);
        waitFor(() -> rows(list) == 5);
        SearchTest.useServer("http://127.0.0.1:9");
        pull(writer, list);
        Field loading = CopybookListViewForWriter.class.getDeclaredField("isLoading");
        loading.setAccessible(true);
        waitFor(() -> !loading.getBoolean(books));
        SearchTest.useServer("http://127.0.0.1:18090");
        writersCopybooks(97409, 1);
        scrollToEnd(writer, list);
        waitFor(() -> rows(list) != 5);
        assertEquals(6, rows(list));
    }

    /** Copybooks of 柳公权 (writer 3) that an editor adds. */
    private void writersCopybooks(long firstId, int count) throws Exception {
        addBlogs("COPYBOOK", 1, firstId, count);
        synchronized (server) {
            for (long id = firstId; id < firstId + count; id++) serverBlogs().get(id).addProperty("writerId", 3);
        }
    }
}
