/*
 * Starts the album screen for album 1, waits until its title has loaded, then lays out the list so
 * its rows exist. It checks a description row followed by two post rows. Clicking the last post
 * row must start the post screen for post 1.
 */
package com.tallavia.calligraphy.detail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.AlbumActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J13: an album shows its description and posts, and a post row opens the post. */
public class AlbumTest extends DetailTest {

    @Test
    public void albumListsItsPostsAndOpensThem() {
        AlbumActivity a = start(AlbumActivity.class, new Intent().putExtra("albumId", 1L));
        // The title is filled in after the album loads in the background, so the test polls for it
        // before it reads any rows.
        waitFor(() -> "名家碑帖".equals(((TextView) a.findViewById(R.id.titleTv)).getText().toString()));
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // A RecyclerView creates no child rows until it is measured and laid out; an exact 1080 by
        // 1920 size is tall enough for all three rows, so getChildCount sees every item.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        assertEquals(3, rv.getChildCount());
        assertEquals(Arrays.asList("历代名家碑帖精选"), texts(rv.getChildAt(0)));
        assertEquals("多宝塔碑", texts(rv.getChildAt(1)).get(0));
        assertEquals("兰亭序", texts(rv.getChildAt(2)).get(0));
        rv.getChildAt(2).findViewById(R.id.layout1).performClick();
        Intent post = nextStarted(a);
        assertEquals(BlogDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(1L, post.getLongExtra("blogId", -1));
    }
}
