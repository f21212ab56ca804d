/*
 * Drives the free-writing screen through Robolectric with native graphics on a 360×640 dp screen.
 * The first test starts the activity with one background name. It then strokes the pad, checks
 * that undo and redo switch on and off, and sets the column count in the settings dialog. It
 * checks the preview bitmap at a stroke pixel and at a grid line, then saves to the album and
 * checks the decoded picture. The second test passes a picture path that was never written and
 * checks that the pad keeps the panel's width.
 */
package com.tallavia.calligraphy.tools;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FreeWritingActivity;
import com.tallavia.calligraphy.dialog.PreviewDialog;
import com.tallavia.calligraphy.view.FreeWritingPaintView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: free writing on a grid from its settings, previewed and saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FreeWritingTest extends ToolsBase {

    @Test
    public void freeWritingOnGridIsPreviewedAndSaved() {
        // The "bgUrls" extra holds a single background name, so the grid is drawn over that one
        // background.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeWritingActivity.class)
                .putStringArrayListExtra("bgUrls", new ArrayList<>(Collections.singletonList("bg-mizige.png")));
        FreeWritingActivity free = start(FreeWritingActivity.class, intent);
        idle();
        // The window is laid out by hand so the pad has a real size before any stroke or pixel
        // read.
        layout(free);
        FreeWritingPaintView pad = (FreeWritingPaintView) ((ViewGroup) free.findViewById(R.id.paintPanel)).getChildAt(0);
        View undo = free.findViewById(R.id.btn_undo), redo = free.findViewById(R.id.btn_redo);
        assertFalse(undo.isEnabled());
        // A horizontal stroke along y = 100 through x = 60, 180 and 300, so (180, 100) lies on the
        // ink that the preview and the saved picture are later checked for.
        stroke(pad, 60, 100, 180, 100, 300, 100);
        assertTrue(undo.isEnabled() && free.findViewById(R.id.btn_clear).isEnabled());
        undo.performClick();
        // With only one stroke on the stack, one undo empties the pad, turns undo off and turns
        // redo on.
        assertTrue(!undo.isEnabled() && redo.isEnabled() && pad.isEmpty());
        redo.performClick();
        assertFalse(pad.isEmpty());

        free.findViewById(R.id.settingView).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBarColums)).setProgress(100);
        assertEquals(8, reloadSettings().getFreeWritingSetting().getColumns());
        // These private grid values are read only after the column change, so they describe the
        // 8-column grid that the preview draws.
        int cell = field(pad, "cellSize"), left = field(pad, "left"), top = field(pad, "top");

        free.findViewById(R.id.preView).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof PreviewDialog);
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.preViewPhotoView)).getDrawable()).getBitmap();
        assertEquals(pad.getWidth(), shown.getWidth());
        // A red channel under 80 means dark ink at the stroke's middle point.
        assertTrue("ink", Color.red(shown.getPixel(180, 100)) < 80);
        // One cell right of the grid's left edge and a quarter cell down, for example (10 + 40, 12
        // + 10) = (50, 22) with left 10, top 12 and cell 40. That point lies on the first inner
        // column line, away from the row lines.
        int border = shown.getPixel(left + cell, top + cell / 4);
        assertTrue("column border of 8 columns", Color.red(border) > 200 && Color.green(border) < 100);
        // The preview is closed before saving, so the dialog checked later is the save's own.
        preview.findViewById(R.id.cancelBtn).performClick();

        // The write permission is granted first, so the save goes ahead instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The album stream must be registered before the click, or the saved bytes would not be
        // captured.
        ByteArrayOutputStream album = album(free);
        free.findViewById(R.id.downloadView).performClick();
        Bitmap saved = saved(album, "您写的字已存入相册");
        assertEquals(pad.getWidth(), saved.getWidth());
        assertTrue(Color.red(saved.getPixel(180, 100)) < 80);
    }

    /** A picture that can't be read leaves the pad at the screen's size, as without one. */
    @Test
    public void unreadablePictureLeavesTheScreenSizedPad() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeWritingActivity.class)
                .putExtra("image", new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        FreeWritingActivity free = start(FreeWritingActivity.class, intent);
        idle();
        layout(free);
        View panel = free.findViewById(R.id.paintPanel);
        // The pad, the panel's first child, must be exactly as wide as the panel.
        assertEquals(panel.getWidth(), ((ViewGroup) panel).getChildAt(0).getWidth());
    }
}
