/*
 * Tests that a copybook post links to its writer's copybooks and that its song downloads end to
 * end. The flow runs from the download button on the detail screen, through SongDownloader
 * starting a task and DownloadHelper running it and reporting to registered DownloadButtons, to
 * DownloadPreferrencUtils keeping finished tasks. Downloaded files are compared byte for byte with
 * what the test server serves under FILES, and button texts are read as the states a user sees.
 * The rule tests register their own buttons by key, so each checks how one key's state reaches a
 * listener registered before the download and one registered after it.
 */
package com.tallavia.calligraphy.detail;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.download.DownLoadTask;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.download.DownloadPreferrencUtils;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.SdcardUtil;
import com.google.gson.Gson;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.adapter.SongDownloadAdapter;
import com.tallavia.calligraphy.adapter.SongDownloadItemHolder;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.download.SongDownloader;
import com.tallavia.calligraphy.view.DownloadButton;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J13: a copybook's writer link and song download (SongDownloader, DownloadHelper, DownloadButton). */
public class SongDownloadTest extends DetailTest {

    /**
     * Base of the test server's file URLs; the expected task URLs and file paths are built from
     * it, so it must match where the server serves its files.
     */
    static final String FILES = "http://127.0.0.1:18090/files/";

    @Test
    public void copybookLinksItsWriterAndDownloadsItsSong() throws Exception {
        BlogDetailActivity a = open(1);
        TextView writer = header(a).findViewById(R.id.writerNameTv);
        assertEquals("王羲之", writer.getText().toString());
        writer.performClick();
        // The click's effect is checked from the started intent, without running the writer
        // screen.
        Intent writerPage = nextStarted(a);
        assertEquals(CopybookForWriterActivity.class.getName(), writerPage.getComponent().getClassName());
        assertEquals(1L, writerPage.getLongExtra("writerId", -1));

        DownloadButton button = a.findViewById(R.id.downBtn);
        // The download bar is shown only once the post has loaded, so the test waits for it before
        // reading the button.
        waitFor(() -> a.findViewById(R.id.downloadLayout).getVisibility() == View.VISIBLE);
        // 下载 is the idle state; after the click the text must reach 已下载 once every page is on
        // disk.
        assertEquals("下载", button.getText().toString());
        button.performClick();
        waitFor(() -> "已下载".equals(button.getText().toString()));
        List<String> urls = Arrays.asList(FILES + "copybook-lanting.png", FILES + "copybook-lanting-2.png");
        for (String url : urls) {
            // Pages land in a folder named after the song under the download directory, each file
            // named by the MD5 of its URL plus .png, so the path is rebuilt from each URL.
            File file = new File(SdcardUtil.downloadDir + "/兰亭序/" + CommonUtil.stringToMD5(url) + ".png");
            try (InputStream served = new URL(url).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(file.toPath()));
            }
        }
        // The only stored task is the one just finished. Its id is SONG_ plus the song id, and its
        // share info is four parts separated by _SONG_, ending in the song name and the writer.
        DownLoadTask task = DownloadPreferrencUtils.getInstance(a).getAllDownloadTask().get(0);
        assertEquals("SONG_1", task.getId());
        assertEquals(urls, task.getUrlStrList());
        assertEquals("1_SONG_1_SONG_兰亭序_SONG_王羲之", task.getShareInfo());

        // the downloaded songs' list shows its first page as the song's icon
        SongDownloadAdapter downloads = new SongDownloadAdapter(a);
        // Row 0 of a fresh adapter is expected to be the one downloaded song; the holder is made
        // and bound by hand, with no layout.
        SongDownloadItemHolder row = downloads.createViewHolder(new RecyclerView(a), 0);
        downloads.bindViewHolder(row, 0);
        ImageView icon = row.itemView.findViewById(R.id.icon);
        // Passes once the icon holds a bitmap; a drawable that is not a BitmapDrawable would fail
        // the cast.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap() != null);
    }

    // ---------------------------------------------------------------- rules

    static Song song(long id, String name, String file) {
        // Builds a song from JSON shaped as the API sends it. Item type 1 carries the page file
        // the download fetches and type 0 a text note, and blogId 15 is the post the rule tests
        // open. The name and file are pasted into the JSON unescaped, so they must not contain
        // quotes.
        return new Gson().fromJson("{\"id\": " + id + ", \"blogId\": 15, \"name\": \"" + name + "\", \"singer\": {\"name\": \"佚名\"},"
                + " \"blogItemList\": [{\"type\": 0, \"content\": \"说明\"}, {\"type\": 1, \"content\": \"" + file + "\"}]}", Song.class);
    }

    /** A download button for the key, registered as the screen registers it. */
    static DownloadButton listening(BlogDetailActivity a, String key) {
        // The key ties the button to one task's id, in the form SONG_ plus the song id.
        DownloadButton button = new DownloadButton(a);
        button.setKey(key);
        DownloadHelper.getInstance(a).registerListener(button);
        return button;
    }

    @Test
    public void failedDownloadShowsErrorAndLeavesNoFolderWhileAFinishedOneStaysDone() {
        BlogDetailActivity a = open(15);
        DownloadButton button = listening(a, "SONG_90");
        assertEquals("下载", button.getText().toString());
        SongDownloader.downloadSong(a, song(90, "缺页", "missing.png"));
        // Right after the call the button reads 等待 and is disabled, before any page has been
        // fetched.
        assertEquals("等待", button.getText().toString());
        assertFalse(button.isEnabled());
        // A page that cannot be fetched ends the task in error, and the button is enabled again so
        // the user can retry.
        waitFor(() -> "下载出错".equals(button.getText().toString()));
        assertTrue(button.isEnabled());
        waitFor(() -> !new File(SdcardUtil.downloadDir + "/缺页").exists());   // deleted after the error is posted

        SongDownloader.downloadSong(a, song(91, "好页", "copybook-duobao.png"));
        // The failed task was not stored, so the single stored task is the one that finished.
        waitFor(() -> DownloadPreferrencUtils.getInstance(a).getAllDownloadTask().size() == 1);
        // The finished song's folder holds exactly its one page file.
        assertEquals(1, new File(SdcardUtil.downloadDir + "/好页").list().length);
        DownloadButton later = listening(a, "SONG_91");
        // A button registered after the finish reads done at once and is disabled, taken from the
        // stored task.
        assertEquals("已下载", later.getText().toString());
        assertFalse(later.isEnabled());
    }

    @Test
    public void finishedTaskWithoutShareInfoStaysDone() {
        BlogDetailActivity a = open(15);
        DownloadButton button = listening(a, "SONG_92");
        // The task is added with an empty share info as its last argument, to check that a
        // finished task with no share info still reads as done.
        DownloadHelper.getInstance(a).addDownload(new DownLoadTask("SONG_92", "SONG", SdcardUtil.downloadDir + "/无题",
                Arrays.asList(FILES + "copybook-xuanmi.png"), ""));
        waitFor(() -> "已下载".equals(button.getText().toString()));
        DownloadButton later = listening(a, "SONG_92");
        assertEquals("已下载", later.getText().toString());
        // The empty share info is stored as it is.
        assertEquals("", DownloadPreferrencUtils.getInstance(a).getAllDownloadTask().get(0).getShareInfo());
    }
}
