/*
 * Turns a picked URI into a readable file path by trying three sources in order: a file URI's own
 * path, the media store's data column, and finally a byte copy of the content into the cache dir.
 * queryColumn serves both the data-column and the display-name lookups. It closes its cursor on
 * every path and turns any provider error into null.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GetPathFromUri {

    /**
     * The file path behind a picked file's URI: the path of a file URI, the media store's file
     * when it can be read, and otherwise a copy of the content in the cache dir (as for document
     * URIs). Null when the content can't be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The column can name a file this app is not allowed to read, so canRead is checked before
        // the path is trusted.
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        // The millisecond prefix sends repeated picks of one name to different files unless they
        // share a millisecond. Slashes are replaced so the name can't reach into a subfolder, e.g.
        // "a/b.jpg" becomes "<time>_a_b.jpg".
        File copy = new File(context.getCacheDir(), System.currentTimeMillis() + "_"
                + (name == null ? "picked" : name.replace('/', '_')));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read or write can leave a partial copy, so it is removed before reporting
            // null.
            copy.delete();
            return null;
        }
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's value is used.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Providers that lack the column throw; that counts as not found.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
