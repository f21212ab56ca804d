/*
 * Starts the launcher, follows the intent it started to MainActivity, and waits for the home tab's
 * data. It then lays the window out at 1080 x 1920, draws it into a bitmap and saves the result as
 * a PNG. NATIVE graphics mode is what makes the draw produce real pixels.
 */
package com.tallavia.calligraphy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.garvorio.base.activity.SplashActivity;
import com.tallavia.calligraphy.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J1: the launcher leads to MainActivity with its tabs; also the README's start example (writes target/screen.png). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void launcherOpensMainWithTabs() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // The launcher's own intent is used rather than a new one, so MainActivity gets whatever
        // extras it carries.
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        idle();
        View root = main.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("兰亭序"));   // the home tab's answer; its tabs are in the layout
        // A larger layout than layOutAsPhone's, matching the bitmap size so the whole window is
        // drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or the
        // stream cannot open.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Texts on screen: " + texts(root));
        // The launcher must have finished itself after starting MainActivity.
        assertTrue(splash.isFinishing());
    }
}
