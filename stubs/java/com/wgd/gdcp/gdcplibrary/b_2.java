// Stand-in for the gdcp image compressor (obfuscated b_2): compresses each image of the config into its destination, then calls back.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Works on the calling thread, as BlogEditActivity starts it on a worker thread. Each image is
 * decoded at a power-of-two reduction that brings its long side to at most MAX_SIDE, turned
 * upright from its EXIF orientation and written as a JPEG at QUALITY. One failure fails the
 * whole config.
 */
public class b_2 {
    private static final int MAX_SIDE = 2048;
    private static final int QUALITY = 80;

    public b_2(Context context, f config, c_2 callback) {
        for (e item : config.items) {
            if (!compress(item.src, item.dst)) {
                callback.b(config);
                return;
            }
        }
        callback.a(config);
    }

    private static boolean compress(String src, String dst) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return false;
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            int degrees = rotation(src);
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } catch (IOException ex) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private static int rotation(String path) throws IOException {
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
