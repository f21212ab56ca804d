// Stand-in for PictureSelector's picker screen: picks one image through the system's image picker, crops it to the asked aspect and hands it to the listener.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.UUID;

import stubs.image.UprightImage;

/**
 * The picked image is copied into the app's cache under PictureSelector/ (the real path). With
 * crop on and an aspect given, its centre at that aspect, upright and with the long side at most
 * MAX_SIDE, is written beside it as a JPEG (the cut path). An image that cannot be read cancels.
 */
public class PictureSelectorActivity extends Activity {
    private static final int REQUEST_PICK = 1;
    private static final int MAX_SIDE = 2048;

    /** Set by forResult; a listener cannot travel in an intent. */
    static OnResultCallbackListener<LocalMedia> listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnResultCallbackListener<LocalMedia> callback = listener;
        listener = null;
        LocalMedia media = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                media = copy(data.getData());
            } catch (IOException e) {
                // Reported as a cancel below.
            }
        }
        if (callback != null) {
            if (media != null) {
                callback.onResult(Collections.singletonList(media));
            } else {
                callback.onCancel();
            }
        }
        finish();
    }

    private LocalMedia copy(Uri uri) throws IOException {
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "PictureSelector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String name = UUID.randomUUID().toString();
        File file = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        int aspectX = getIntent().getIntExtra("aspectX", 0);
        int aspectY = getIntent().getIntExtra("aspectY", 0);
        String cutPath = null;
        if (getIntent().getBooleanExtra("crop", false) && aspectX > 0 && aspectY > 0) {
            File cut = new File(dir, name + "_cut.jpg");
            crop(file, cut, aspectX, aspectY);
            cutPath = cut.getPath();
        }
        return new LocalMedia(uri.toString(), file.getPath(), cutPath);
    }

    private static void crop(File src, File dst, int aspectX, int aspectY) throws IOException {
        Bitmap bitmap = UprightImage.decode(src.getPath(), UprightImage.sampleForMaxSide(UprightImage.bounds(src.getPath()), MAX_SIDE));
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        int width = bitmap.getWidth();
        int height = (int) ((long) width * aspectY / aspectX);
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = (int) ((long) height * aspectX / aspectY);
        }
        // The crop is always taken from the centre, with no screen for the user to move or resize
        // it. PictureSelector instead opens its uCrop screen for the user to place the crop.
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                Math.max(1, width), Math.max(1, height));
        try (OutputStream out = new FileOutputStream(dst)) {
            cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
