// Stand-in for the handwriting-pad library's BitmapUtil: icon tinting, scaling, trimming and backgrounds.
package android.king.signature.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public class BitmapUtil {

    /** Shows the drawable resId in view, tinted with color. */
    public static void setImage(ImageView view, int resId, int color) {
        view.setImageResource(resId);
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Scales to newWidth, keeping the aspect. */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth) {
        int newHeight = Math.max(1, Math.round((float) bitmap.getHeight() * newWidth / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /** Scales to fit within maxWidth by maxHeight, keeping the aspect. */
    public static Bitmap zoomImg(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Scales to exactly newWidth by newHeight. */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) newWidth), Math.max(1, (int) newHeight), true);
    }

    /**
     * Cuts away the border whose pixels are all color, keeping a margin of blank pixels where
     * the bitmap has them. A bitmap of that colour only comes back as it is.
     */
    public static Bitmap clearBlank(Bitmap bitmap, int blank, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        int left = width, right = -1, top = height, bottom = -1;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (row[x] != color) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = y;
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** A copy of bitmap over a background of color. */
    public static Bitmap drawBgToBitmap(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
