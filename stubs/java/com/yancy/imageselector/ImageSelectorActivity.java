// Stand-in for the image-selector library's picker screen: picks through the system's image picker and returns copies of the images as file paths.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubs.image.UprightImage;

/**
 * Each picked image is copied into the app's cache, under ImageSelector/, since a content URI is
 * no file path. With crop on, the copy is cut to the asked aspect from its centre and scaled to
 * the asked size as a JPEG. The result goes back as the string list "select_result"; nothing
 * picked, or nothing readable, cancels.
 */
public class ImageSelectorActivity extends Activity {
    static final String EXTRA_CONFIG = "config";
    private static final int REQUEST_PICK = 1;

    private ImageConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            for (Uri uri : pickedUris(data)) {
                if (paths.size() >= (config.multiSelect ? config.maxSize : 1)) {
                    break;
                }
                try {
                    paths.add(copy(uri));
                } catch (IOException e) {
                    // An image that cannot be read is left out.
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        }
        finish();
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private String copy(Uri uri) throws IOException {
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "ImageSelector");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(dir, UUID.randomUUID() + "." + (config.crop || extension == null ? "jpg" : extension));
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
        if (config.crop) {
            crop(file);
        }
        return file.getPath();
    }

    /** Rewrites the file as its centre at aspectX:aspectY, scaled to outputX by outputY, upright. */
    private void crop(File file) throws IOException {
        BitmapFactory.Options bounds = UprightImage.bounds(file.getPath());
        int needed = Math.max(config.outputX, config.outputY);
        int sample = 1;
        while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= needed) {
            sample *= 2;
        }
        Bitmap bitmap = UprightImage.decode(file.getPath(), sample);
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        int width = bitmap.getWidth();
        int height = width * config.aspectY / config.aspectX;
        if (height > bitmap.getHeight()) {
            height = bitmap.getHeight();
            width = height * config.aspectX / config.aspectY;
        }
        Bitmap cut = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, config.outputX, config.outputY, true);
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
