// Stand-in for the gdcp image compressor: compresses each image of the config into its destination, then calls back.
package com.wgd.gdcp.gdcplibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import stubs.image.UprightImage;

/**
 * Works on the calling thread, as BlogEditActivity starts it on a worker thread. Each image is
 * decoded at a power-of-two reduction that brings its long side to at most MAX_SIDE, turned
 * upright from its EXIF orientation and written as a JPEG at QUALITY. One failure fails the
 * whole config.
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 2048;
    private static final int QUALITY = 80;

    public ImageCompressor(Context context, CompressConfig config, CompressListener callback) {
        for (CompressItem item : config.items) {
            if (!compress(item.src, item.dst)) {
                callback.onFailure(config);
                return;
            }
        }
        callback.onSuccess(config);
    }

    private static boolean compress(String src, String dst) {
        BitmapFactory.Options bounds = UprightImage.bounds(src);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        Bitmap bitmap;
        try {
            bitmap = UprightImage.decode(src, UprightImage.sampleForMaxSide(bounds, MAX_SIDE));
        } catch (IOException ex) {
            return false;
        }
        if (bitmap == null) {
            return false;
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } catch (IOException ex) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
