/*
 * Tests the copybook screen's three tabs, one writer's copybook screen and the paging of both.
 * Screens are laid out at a fixed phone size and checked by the texts they show; taps go to the
 * nearest clickable ancestor of a text, and started activities are checked from their intents.
 * Extra copybooks are added to the test server through ReadingTest, and writersCopybooks also ties
 * them to writer 3; all of them are removed after each test.
 */
package com.tallavia.calligraphy.reading;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.view.CopybookListView;
import com.tallavia.calligraphy.view.CopybookListViewForWriter;
import com.tallavia.calligraphy.view.WriterListView;

import org.junit.Test;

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
        // The hot tab shows first, so the latest tab's 玄秘塔碑 must be absent until tab 1 is
        // selected.
        waitForTexts(books, "精品", "最新", "书法家", "兰亭序", "多宝塔碑");
        View root = layout(books);
        assertFalse(texts(root).contains("玄秘塔碑"));
        TabLayout tabs = root.findViewById(R.id.tabLayout);

        tabs.getTabAt(1).select();
        waitForTexts(books, "玄秘塔碑");
        tabs.getTabAt(2).select();
        // Tab 2 lists the writers grouped by dynasty, each with a count of works.
        waitForTexts(books, "王羲之", "东晋", "颜真卿", "柳公权", "唐", "1幅作品");
        // a dynasty's name heads only its first writer
        assertEquals(1, Collections.frequency(texts(layout(books)), "唐"));

        // The tap searches only inside the first writer list, so the same text in another tab
        // cannot be hit.
        tap(all(root, WriterListView.class, new ArrayList<>()).get(0), "颜真卿");
        Intent intent = nextStarted(books);
        assertEquals(CopybookForWriterActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getLongExtra("writerId", -1));

        // The intent caught from the tap is started for real, so the writer screen gets exactly
        // the extras the tap gave.
        CopybookForWriterActivity writer = start(CopybookForWriterActivity.class, intent);
        waitForTexts(writer, "颜真卿", "多宝塔碑");
        List<String> shown = texts(layout(writer));
        assertFalse(shown.contains("兰亭序") || shown.contains("玄秘塔碑"));
        tap(layout(writer), "多宝塔碑");
        assertOpensPost(writer, 2, BlogDetailActivity.class);

        // Search from the copybook screen opens with search type 0.
        root.findViewById(R.id.searchBtn).performClick();
        Intent search = nextStarted(books);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("searchType", -1));
    }

    @Test
    public void reusedRowShowsNoWriterForCopybooksWithout() throws Exception {
        addBlogs("COPYBOOK", 0, 5101, 2);   // newest first: row 0 holds both, row 1 玄秘塔碑 and 多宝塔碑
        // The two added copybooks, ids 5101 and 5102 in category 0, carry no writer fields.
        CopybookActivity books = start(CopybookActivity.class, new Intent());
        waitForTexts(books, "最新");
        ((TabLayout) layout(books).findViewById(R.id.tabLayout)).getTabAt(1).select();
        waitForTexts(books, "COPYBOOK5102");
        LRecyclerView list = null;
        // Picks the list with three rows, the latest tab's; the pager holds several lists, so the
        // first filled one could belong to another tab.
        for (LRecyclerView each : all(layout(books), LRecyclerView.class, new ArrayList<>())) if (rows(each) == 3) list = each;
        RecyclerView.Adapter adapter = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // One holder is bound first to row 1, whose copybooks have writers, and then to row 0,
        // whose copybooks have none, so the second bind must clear the texts the first one left.
        adapter.bindViewHolder(holder, 1);
        assertEquals("柳公权", ((TextView) holder.itemView.findViewById(R.id.writerTv1)).getText().toString());
        assertEquals("颜真卿", ((TextView) holder.itemView.findViewById(R.id.writerTv2)).getText().toString());
        adapter.bindViewHolder(holder, 0);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.writerTv1)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.writerTv2)).getText().toString());
    }

    /** A failed pull leaves no page: the end of the latest copybooks then loads their first page again, not a second copy. */
    @Test
    public void latestListEndAfterAFailedPullLoadsTheFirstPageOnce() throws Exception {
        // Adds 21 copybooks in category 1 from id 5401; the id 5422 passed below is one past them,
        // used for the post added after the failed pull.
        addBlogs("COPYBOOK", 1, 5401, 21);
        CopybookActivity books = start(CopybookActivity.class, new Intent());
        waitForTexts(books, "最新");
        ((TabLayout) layout(books).findViewById(R.id.tabLayout)).getTabAt(1).select();
        // The latest tab's list shows 10 rows per page.
        failedPullThenEndLoadsFirstPage(books, CopybookListView.class, 10, "COPYBOOK", 5422);
    }

    /** A writer's copybooks whose refresh failed offline load their first page afresh at the end: each once. */
    @Test
    public void writersCopybooksWhoseRefreshFailedLoadTheFirstPageAgainAtTheEnd() throws Exception {
        writersCopybooks(97400, 9);   // with 柳公权's own, 5 rows of 2: more than a screen
        // Writer 3 is the writer that writersCopybooks ties the added copybooks to.
        CopybookForWriterActivity writer = start(CopybookForWriterActivity.class, new Intent().putExtra("writerId", 3L));
        CopybookListViewForWriter books = writer.findViewById(R.id.copybookListView);
        LRecyclerView list = SearchTest.list(books);
        // The nine added copybooks plus the writer's own make 10, shown two to a row in 5 rows.
        waitFor(() -> rows(list) == 5);
        // The callback adds one more copybook for writer 3, id 97409, so reloading the first page
        // gives 11 copybooks, or 6 rows.
        failedPullThenListEnd(writer.getWindow().getDecorView(), books, () -> writersCopybooks(97409, 1));
        assertEquals(6, rows(list));
    }

    /** Copybooks of 柳公权 (writer 3) that an editor adds. */
    private Object writersCopybooks(long firstId, int count) throws Exception {
        // Added copybooks are in category 1.
        addBlogs("COPYBOOK", 1, firstId, count);
        // The post map is changed under the server's lock, as addBlogs does.
        synchronized (server) {
            for (long id = firstId; id < firstId + count; id++) serverBlogs().get(id).addProperty("writerId", 3);
        }
        // Returns a value only so the method fits the callback that failedPullThenListEnd takes.
        return null;
    }
}
