/*
 * Tests the font list dialog opened from the copybook tab: downloading and then using a font,
 * binding a row for a font without a pen type, and recovering after a failed refresh. Fonts are
 * put straight into the server's blogs map, read by reflection, under the server's lock, and
 * removed in finally blocks. waitForRow and failedPullThenListEnd come from ToolsBase.
 */
package com.tallavia.calligraphy.tools;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.view.TypefaceFontListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J21: fonts are downloaded, decoded with the project's own XOR code and applied to the copybook. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontTest extends ToolsBase {

    @Test
    public void fontIsDownloadedDecodedAndApplied() throws Exception {
        Fragment fragment = openTypefaceTab();
        fragment.getView().findViewById(R.id.fontsView).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = waitForRow(dialog, fragment.getActivity(), "行楷").findViewById(R.id.downBtn);
        assertEquals("下载", button.getText().toString());

        button.performClick();
        // The button changes from download to use once the file has been fetched and decoded, and
        // only the second click switches the font.
        waitFor(() -> "使用".equals(button.getText().toString()));
        button.performClick();
        assertEquals("已切换至行楷", ShadowToast.getTextOfLatestToast());

        String path = TypefaceSettingManager.getInstance(fragment.getActivity()).getZitieSetting().getFontFilePath();
        // The decoded file lands in the app's font folder with a _decrypt.ttf ending, and the
        // settings point at it.
        assertTrue(path, path.startsWith(MyApplication.fontDir) && path.endsWith("_decrypt.ttf"));
        byte[] font = Files.readAllBytes(new File(path).toPath());
        // A TrueType file, the same as the bundled font that the app decodes at its start.
        assertArrayEquals(new byte[]{0, 1, 0, 0}, Arrays.copyOf(font, 4));
        assertArrayEquals(Files.readAllBytes(new File(MyApplication.fontDir, "default_wuyushengxingkai.ttf").toPath()), font);
        // Reloading the settings from storage shows that the choice was saved, not just held in
        // memory.
        assertTrue(reloadSettings().getZitieSetting().getFontFilePath().equals(path));
    }

    @Test
    public void reusedRowShowsNoPenTypeForAFontWithout() throws Exception {
        // an editor's font with no pen type, listed last (fewest downloads)
        Map<Long, JsonObject> blogs = ReflectionHelpers.getField(server, "blogs");
        synchronized (server) {
            // The entry has no pen-type field and lists last, at index 2, after the two seeded
            // fonts.
            blogs.put(7001L, JsonParser.parseString("{\"id\": 7001, \"type\": \"TYPEFACE\", \"title\": \"隶书\", \"userId\": 12}").getAsJsonObject());
        }
        try {
            Fragment fragment = openTypefaceTab();
            fragment.getView().findViewById(R.id.fontsView).performClick();
            RecyclerView list = (RecyclerView) waitForRow(ShadowDialog.getLatestDialog(), fragment.getActivity(), "隶书").getParent();
            // The inner adapter is used, so positions are the fonts' own.
            RecyclerView.Adapter adapter = ((LRecyclerViewAdapter) list.getAdapter()).getInnerAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            // One holder is bound first to a row that has a pen type and then to the font without
            // one. The empty text shows that binding clears the field rather than leaving the
            // earlier row's value.
            adapter.bindViewHolder(holder, 0);
            assertEquals("毛笔    行", text(holder.itemView, R.id.penTypeTv));
            adapter.bindViewHolder(holder, 2);
            assertEquals("隶书", text(holder.itemView, R.id.titleTv));
            assertEquals("", text(holder.itemView, R.id.penTypeTv));
        } finally {
            synchronized (server) {
                blogs.remove(7001L);
            }
        }
    }

    /** Fonts whose refresh failed offline load their first page afresh at the list's end: each font once. */
    @Test
    public void fontsWhoseRefreshFailedLoadTheFirstPageAgainAtTheEnd() throws Exception {
        Map<Long, JsonObject> blogs = ReflectionHelpers.getField(server, "blogs");
        try {
            Fragment fragment = openTypefaceTab();
            // Adds six fonts, 97500 to 97505. With the seeded two, that is more than the dialog
            // shows at once.
            addFonts(blogs, 97500, 6);   // with the seed's two, more than the dialog shows
            fragment.getView().findViewById(R.id.fontsView).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            View decor = waitForRow(dialog, fragment.getActivity(), "字体97505").getRootView();
            LRecyclerView list = decor.findViewById(R.id.recyclerView);
            TypefaceFontListView fonts = (TypefaceFontListView) list.getParent().getParent();
            int shown = list.getAdapter().getItemCount();
            // A seventh font is added while the refresh fails. Exactly one more row afterwards
            // shows that loading the first page again at the end added the new font once, with no
            // old font repeated.
            failedPullThenListEnd(decor, fonts, () -> addFonts(blogs, 97506, 1));
            assertEquals(shown + 1, list.getAdapter().getItemCount());
        } finally {
            synchronized (server) {
                // Removes every id from 97500 to 97506, including the one added during the
                // failure.
                blogs.keySet().removeIf(id -> id >= 97500 && id < 97507);
            }
        }
    }

    /** Fonts that an editor adds. */
    private static Object addFonts(Map<Long, JsonObject> blogs, long firstId, int count) {
        synchronized (server) {
            for (long id = firstId; id < firstId + count; id++) {
                JsonObject font = new JsonObject();
                font.addProperty("id", id);
                font.addProperty("type", "TYPEFACE");
                font.addProperty("title", "字体" + id);
                font.addProperty("userId", 12);
                blogs.put(id, font);
            }
        }
        return null;
    }
}
