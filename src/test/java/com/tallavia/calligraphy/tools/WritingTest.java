/*
 * Tests the character-practice screen. Each page of the pager shows one model glyph above a
 * PaintView pad. Intents come from the copybook tab or from WritingActivity.start with a one-item
 * library. The tests stroke and tap the pad, switch pen, eraser and finger input, and read the
 * pad's bitmap or a drawn page to check pixels. They also cover which characters become pages, the
 * hollow and hidden glyph, recreation on rotation, and a stored background picture. Pen colour
 * changes are checked against reloaded settings.
 */
package com.tallavia.calligraphy.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.king.signature.view.PaintView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FreeWritingActivity;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.view.TypefaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23: character practice, one model glyph a page over the handwriting pad. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WritingTest extends ToolsBase {

    /** J23: from the copybook, write a character in a chosen pen, save it, go on, and open free writing. */
    @Test
    public void characterIsWrittenSavedAndPracticeGoesOn() {
        Fragment copybook = openTypefaceTab();
        copybook.getView().findViewById(R.id.writeView).performClick();
        // The write button only starts the practice screen by intent, which the test takes and
        // starts itself.
        Activity writing = start(WritingActivity.class, nextStarted(copybook.getActivity()));
        View root = content(writing);
        assertEquals("一", currentPage(root).getText());
        // The character list below the pager holds 20 entries for the default library.
        assertEquals(20, ((RecyclerView) root.findViewById(R.id.textListView)).getAdapter().getItemCount());
        PaintView pad = root.findViewById(R.id.paint_view);

        // Clicking the hand button a second time turns finger input back on for the strokes below.
        root.findViewById(R.id.btn_hand).performClick(); // finger off: a finger writes nothing
        stroke(pad, 60, 170, 170, 170, 280, 170);
        assertTrue(pad.isEmpty());
        root.findViewById(R.id.btn_hand).performClick();

        root.findViewById(R.id.btn_setting).performClick();
        ViewGroup window = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) window.getChildAt(0)).getChildAt(2).performClick(); // #C0392B
        ((ViewGroup) window.getChildAt(1)).getChildAt(4).performClick(); // 12 dp
        // The stroke along y = 170 passes through (170, 170), the pixel read from the saved
        // picture.
        stroke(pad, 60, 170, 170, 170, 280, 170);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream album = album(writing);
        root.findViewById(R.id.downloadView).performClick();
        Bitmap saved = saved(album, "您写的字已存入相册");
        int ink = saved.getPixel(170, 170);
        // A strong red with low green and blue matches the chosen pen colour. The hex in the
        // message shows the pixel if the check fails.
        assertTrue(Integer.toHexString(ink), Color.red(ink) > 150 && Color.green(ink) < 100 && Color.blue(ink) < 100);
        // Reloading proves the colour was stored in the writing settings, while the copybook's pen
        // stays black.
        assertEquals(Color.parseColor("#C0392B"), reloadSettings().getWritingSetting().getPenColor());
        assertEquals(Color.BLACK, reloadSettings().getZitieSetting().getPenColor());

        // Going to the next page must show the next character and leave an empty pad.
        root.findViewById(R.id.btn_right).performClick();
        layout(writing);
        assertEquals("二", currentPage(root).getText());
        assertTrue(pad.isEmpty());

        root.findViewById(R.id.goFreeWritingBtn).performClick();
        Intent free = nextStarted(writing);
        assertEquals(FreeWritingActivity.class.getName(), free.getComponent().getClassName());
        // Free writing receives both background names.
        assertEquals(Arrays.asList("bg-mizige.png", "bg-tianzige.png"), free.getStringArrayListExtra("bgUrls"));
    }

    /** The pad's pen, eraser, undo, redo and clear, step by step. */
    @Test
    public void padStepsUndoRedoEraseAndClear() {
        Activity writing = start(WritingActivity.class, intent("春眠不觉晓", 0));
        View root = content(writing);
        PaintView pad = root.findViewById(R.id.paint_view);
        // Two horizontal strokes along y = 100 and y = 250. Every check reads x = 170, which lies
        // on both.
        stroke(pad, 40, 100, 300, 100);
        stroke(pad, 40, 250, 300, 250);
        // Undo removes only the later stroke, at y = 250.
        click(root, R.id.btn_undo);
        assertTrue(inked(pad, 170, 100) && !inked(pad, 170, 250));
        click(root, R.id.btn_undo);
        assertTrue(pad.isEmpty() && !inked(pad, 170, 100));
        click(root, R.id.btn_redo);
        click(root, R.id.btn_redo);
        assertTrue(inked(pad, 170, 100) && inked(pad, 170, 250));

        // The pen button switches to the eraser. Erasing from x = 100 to 240 on y = 250 clears
        // (170, 250) but leaves (60, 250) inked.
        click(root, R.id.btn_pen); // eraser
        stroke(pad, 100, 250, 240, 250);
        assertTrue(inked(pad, 60, 250) && !inked(pad, 170, 250));
        click(root, R.id.btn_undo);
        assertTrue(inked(pad, 170, 250));
        // Clear empties the pad, and a redo after it brings nothing back.
        click(root, R.id.btn_clear);
        assertTrue(pad.isEmpty() && !inked(pad, 170, 100));
        click(root, R.id.btn_redo);
        assertFalse(inked(pad, 170, 100));
    }

    /** Practice leaves out punctuation, letters, digits, blanks and newlines by default; blanks can be shown. */
    @Test
    public void practiceKeepsOnlyCharactersUnlessBlanksAreShown() {
        // Punctuation, letters, digits, the blank and the newline are left out, leaving 10 pages.
        // Index 3 counts in that list: 春 0, 眠 1, 不 2, 觉 3.
        Activity writing = start(WritingActivity.class, intent("春眠 不觉晓，\n处处闻啼鸟。AB12", 3));
        View root = content(writing);
        ViewPager pager = root.findViewById(R.id.viewPager);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("觉", currentPage(root).getText());

        root.findViewById(R.id.settingView).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.checkBoxKongGe)).setChecked(true);
        // Showing blanks adds only the single space, so there are 11 pages and 11 list entries,
        // while the newline stays out.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(11, ((RecyclerView) root.findViewById(R.id.textListView)).getAdapter().getItemCount());
    }

    /** The eye hides the model glyph and 空心 outlines it. */
    @Test
    public void eyeAndHollowChangeTheModelGlyph() {
        Activity writing = start(WritingActivity.class, intent("永", 0));
        View root = content(writing);
        // Each count is taken from a fresh drawing of the current page.
        int solid = redPixels(currentPage(root));
        click(root, R.id.btn_kongxin);
        // After the click, the button's label names the mode that the next click would switch to.
        assertEquals("实心", text(root, R.id.btn_kongxin));
        int hollow = redPixels(currentPage(root));
        click(root, R.id.btn_eye);
        int hidden = redPixels(currentPage(root));
        // The outline has fewer red pixels than the solid glyph, and hiding leaves fewer still.
        assertTrue(solid + " > " + hollow + " > " + hidden, solid > hollow && hollow > hidden);
    }

    /** Turned to landscape, the screen is made anew and keeps one practice page, at its character. */
    @Test
    public void rotationKeepsOnePracticePage() {
        // setup runs the activity through create, start and resume. Index 2 is 不 (春 0, 眠 1, 不 2).
        ActivityController<WritingActivity> controller = Robolectric.buildActivity(WritingActivity.class, intent("春眠不觉晓", 2)).setup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        WritingActivity writing = controller.get();
        // After recreation the content holder must hold a single practice page, not one per
        // creation.
        assertEquals(1, ((ViewGroup) writing.findViewById(R.id.content)).getChildCount());
        layout(writing);
        assertEquals("不", currentPage(content(writing)).getText());
    }

    /** A background picture kept in the writing settings is drawn behind the glyph as practice opens. */
    @Test
    public void savedBackgroundPictureIsDrawnAsPracticeOpens() throws Exception {
        // A plain green 200×300 JPEG is saved in the cache, and its path is stored as the writing
        // background before practice opens.
        Bitmap green = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg_cut.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        TypefaceSettingManager.getInstance(RuntimeEnvironment.getApplication()).getWritingSetting().setBgImagePath(picture.getPath());
        Activity writing = start(WritingActivity.class, intent("永", 0));
        TypefaceView page = currentPage(content(writing));
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        int corner = drawn.getPixel(3, 3);
        // JPEG is lossy, so the corner is checked with loose thresholds rather than an exact
        // green.
        assertTrue(Integer.toHexString(corner), Color.green(corner) > 200 && Color.blue(corner) < 60);
    }

    /** The intent that the copybook makes for a library holding text, opened at character index. */
    static Intent intent(String text, int index) {
        // Builds a one-item library holding text and calls WritingActivity.start from a bare
        // activity. The intent it starts is then taken and returned.
        Blog library = new Blog();
        library.setTitle("练习");
        BlogItem item = new BlogItem();
        item.setContent(text);
        library.setItemList(new ArrayList<>(Collections.singletonList(item)));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WritingActivity.start(caller, Collections.emptyList(), library,
                new ArrayList<>(Collections.singletonList("bg-mizige.png")), null, index);
        return nextStarted(caller);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Lays the window out again after the click, so drawing and sizes reflect the change. The
        // root's context must be the activity.
        layout((Activity) root.getContext());
    }

    static boolean inked(PaintView pad, int x, int y) {
        // Any alpha above zero on the pad's bitmap counts as ink, whatever its colour.
        return Color.alpha(pad.getBitmap().getPixel(x, y)) > 0;
    }

    static int redPixels(TypefaceView page) {
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        int red = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int c = bitmap.getPixel(x, y);
                // Counts strongly red pixels, those with red over 200 and green under 80.
                if (Color.red(c) > 200 && Color.green(c) < 80) red++;
            }
        }
        return red;
    }
}
