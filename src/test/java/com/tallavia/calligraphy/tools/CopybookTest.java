/*
 * Tests the copybook maker: its grid of 7 columns, how a tapped cell maps to a character index,
 * saving a page to the album, paging and saving settings, the offline fallback, late answers and a
 * picked background. ToolsBase helpers open the tab and read the fragment's private cellSize,
 * left, top and rows, so tap points and pixel checks use the same coordinates the view draws with.
 * darkPixels counts dark pixels inside one cell as evidence of a glyph. The screen size is fixed,
 * so the layout repeats, and native graphics make drawn bitmaps hold real pixels.
 */
package com.tallavia.calligraphy.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.util.ConstantManager;
import com.luck.picture.lib.PictureSelectorActivity;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.manager.TypefaceSettingManager;
import com.tallavia.calligraphy.view.TypefaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: the copybook maker (TypefaceFragment, TypefaceView) and the rules of its grid. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CopybookTest extends ToolsBase {

    /** J20: the word library laid out in 7 columns, a tap on a character opens it for practice, the page goes to the album. */
    @Test
    public void libraryLaidOutTapOpensWritingAndPageIsSaved() {
        Fragment fragment = openTypefaceTab();
        View root = fragment.getView();
        TypefaceView page = currentPage(root);
        // A newline pads the rest of its row with blanks.
        assertEquals("一二三上下人大天日月    山水火木金土中小手口    ", page.getText());
        int cell = field(fragment, "cellSize"), left = field(fragment, "left"), top = field(fragment, "top");

        // Row 2, column 0 holds 山, the 11th character once blanks are left out.
        tap(page, left + cell / 2f, top + 2.5f * cell);
        Intent writing = nextStarted(fragment.getActivity());
        assertEquals(WritingActivity.class.getName(), writing.getComponent().getClassName());
        assertEquals(10, writing.getIntExtra("clickCharIndex", -1));
        assertEquals("常用字", ((Blog) writing.getSerializableExtra("wordLibrary")).getTitle());

        ByteArrayOutputStream album = album(fragment.getActivity());
        root.findViewById(R.id.downloadView).performClick();
        Bitmap saved = saved(album, "该页图片已存入相册");
        assertEquals(page.getWidth(), saved.getWidth());
        // 20 dark pixels is the threshold for a cell that holds a glyph.
        assertTrue("first cell holds a glyph", darkPixels(saved, left, top, cell) > 20);
        // Row 1, column 4 lies among row 1's padding blanks in columns 3 to 6, so nothing is drawn
        // there.
        assertEquals("a padded cell is blank", 0, darkPixels(saved, left + 4 * cell, top + cell, cell));
    }

    /** Fixed rows split the text into pages; a tap on a later page counts the earlier pages; settings stay with their type. */
    @Test
    public void settingsPageTheTextAndAreSavedForTheirType() {
        Fragment fragment = openTypefaceTab();
        View root = fragment.getView();
        root.findViewById(R.id.settingView).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((SeekBar) settings.findViewById(R.id.seekBarRows)).setProgress(5); // 2 rows, auto rows off
        // With 2 rows a page holds 14 cells, and the 28 padded cells fill exactly 2 pages.
        assertEquals("1/2", text(root, R.id.pageTv));

        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        layout(fragment.getActivity());
        TypefaceView page = currentPage(root);
        assertEquals("山水火木金土中小手口    ", page.getText());
        int cell = field(fragment, "cellSize"), left = field(fragment, "left"), top = field(fragment, "top");
        tap(page, left + 1.5f * cell, top + cell / 2f);
        // Page 1 holds 10 characters, and 水 is the second character of page 2, so its index is 10
        // + 1 = 11.
        assertEquals(11, nextStarted(fragment.getActivity()).getIntExtra("clickCharIndex", -1)); // 水

        // Without newlines the text flows on, 14 cells a page.
        ((CheckBox) settings.findViewById(R.id.checkBoxHuanHang)).setChecked(false);
        ((ViewPager) root.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        layout(fragment.getActivity());
        // Without padding, the first 14 cells are the 10 characters of line one followed by 山水火木.
        assertEquals("一二三上下人大天日月山水火木", currentPage(root).getText());

        // Reloading from storage shows the copybook settings saved with 2 rows and both flags off,
        // while the writing settings keep their own 1 by 1 grid.
        TypefaceSettingManager stored = reloadSettings();
        assertEquals(2, stored.getZitieSetting().getRows());
        assertFalse(stored.getZitieSetting().isAutoRows() || stored.getZitieSetting().isShowNewLine());
        assertEquals(1, stored.getWritingSetting().getRows());
        assertEquals(1, stored.getWritingSetting().getColumns());
    }

    /** Offline the maker falls back to the bundled 2500 common characters, paged rows x 7. */
    @Test
    public void offlineUsesBundled2500Characters() throws Exception {
        // Port 9 on loopback makes every request fail. ApiManager's instance is cleared by
        // reflection, so the next use builds a client with this address.
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:9");
        Field api = ApiManager.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        Fragment fragment = openTypefaceTab("常用2500字");
        assertEquals("加载数据失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
        View root = fragment.getView();
        // Each page holds rows times 7 cells, and the bundled text fills every one of them on the
        // first page.
        int cells = field(fragment, "rows") * 7;
        assertTrue(currentPage(root).getText().startsWith("一乙二十丁厂七卜人入八九"));
        assertEquals(cells, currentPage(root).getText().length());
        // Integer division rounds up here. With 10 rows, cells is 70 and (2500 + 69) / 70 gives 36
        // pages.
        assertEquals("1/" + (2500 + cells - 1) / cells, text(root, R.id.pageTv));
    }

    /** An answer that comes while the tab is hidden before its first layout waits for the pager; one that fails after the screen is left is dropped. */
    @Test
    public void answersBeforeLayoutAndAfterLeavingAreHandled() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.typefaceTab).performClick();
        main.getFragmentManager().executePendingTransactions();
        // The tab is hidden again before its first layout, so its answer arrives while it cannot
        // yet be drawn.
        main.findViewById(R.id.homeTab).performClick();
        main.getFragmentManager().executePendingTransactions();
        Fragment fragment = main.getFragmentManager().findFragmentByTag("tab1");
        View root = fragment.getView();
        waitFor(() -> root.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        main.findViewById(R.id.typefaceTab).performClick();
        main.getFragmentManager().executePendingTransactions();
        // Layout, idle and layout again: the first layout sizes the shown tab, idle runs the work
        // that waited for it, and the second lays out the pages built from it.
        layout(main);
        idle();
        layout(main);
        TypefaceView page = currentPage(root);
        assertEquals("一二三上下人大天日月    山水火木金土中小手口    ", page.getText());
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        // The drawn first cell must hold a glyph, which shows that the early answer reached the
        // pager once it was laid out.
        assertTrue(darkPixels(drawn, field(fragment, "left"), field(fragment, "top"), field(fragment, "cellSize")) > 20);

        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:9");
        Field api = ApiManager.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        left.get().findViewById(R.id.typefaceTab).performClick();
        left.get().getFragmentManager().executePendingTransactions();
        View gone = left.get().getFragmentManager().findFragmentByTag("tab1").getView();
        // The activity is destroyed while its request to the failing address is still running, so
        // the failure comes after the screen is gone.
        left.pause().stop().destroy();
        // what is thrown on the main thread ends the app on a phone
        Throwable[] crash = new Throwable[1];
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            waitFor(() -> gone.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        } finally {
            // Restores the default handler even if the wait fails, so later tests do not keep this
            // capture.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash[0]);
    }

    /** A picture picked through PictureSelector in the settings becomes the pages' background. */
    @Test
    public void pickedPictureBecomesThePageBackground() throws Exception {
        Fragment fragment = openTypefaceTab();
        View root = fragment.getView();
        root.findViewById(R.id.settingView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImageBtn).performClick();
        // The picker is started with the intent the fragment launched, and the picker itself then
        // asks for content.
        Activity picker = start(PictureSelectorActivity.class, nextStarted(fragment.getActivity()));
        Intent pick = nextStarted(picker);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Bitmap blue = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered for the content URI, and the result is delivered as if the
        // user had picked that image.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        String path = TypefaceSettingManager.getInstance(picker).getZitieSetting().getBgImagePath();
        // The app stores a cropped copy whose name ends in _cut.jpg, rather than the URI that was
        // picked.
        assertTrue(path, path.endsWith("_cut.jpg"));
        layout(fragment.getActivity());
        TypefaceView page = currentPage(root);
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        int corner = drawn.getPixel(3, 3);
        // A corner pixel that is mostly blue shows that the picture is drawn behind the grid.
        assertTrue(Integer.toHexString(corner), Color.blue(corner) > 200 && Color.red(corner) < 60);
    }

    /**
     * Skips 3 pixels on every side of the cell, so only its inner area counts, and a cell 6 pixels
     * wide or less yields 0. A pixel is dark when red and green are both below 90, whatever its
     * blue.
     */
    static int darkPixels(Bitmap bitmap, int x0, int y0, int size) {
        int dark = 0;
        for (int y = y0 + 3; y < y0 + size - 3; y++) {
            for (int x = x0 + 3; x < x0 + size - 3; x++) {
                int c = bitmap.getPixel(x, y);
                if (Color.red(c) < 90 && Color.green(c) < 90) dark++;
            }
        }
        return dark;
    }
}
