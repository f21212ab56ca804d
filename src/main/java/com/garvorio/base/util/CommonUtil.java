/*
 * A set of static helpers with no shared state: tool-bar sizing under the status bar, dp and px
 * conversion, package and device info, MD5 text, saving images and video to the gallery through
 * MediaStore, list scrolling, opening a browser, reading assets and comparing dates. The gallery
 * helpers share insertMedia(), which creates the MediaStore row that the bytes are then written
 * into. Some methods block or start a thread, as noted on each.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;

public class CommonUtil {

    /**
     * The activities draw under a transparent status bar from API 23 on (BaseAppCompatActivity),
     * so the tool bar is padded down by the status-bar height there. A fixed tool-bar height
     * grows by the same amount; wrap_content grows by the padding.
     */
    public static void setToolBarPaddingAndHeight(Activity activity, View toolbar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = getStatusBarHeight(activity);
            // Adds to the existing top padding, so calling this twice on the same view pads it
            // twice.
            toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBarHeight,
                    toolbar.getPaddingRight(), toolbar.getPaddingBottom());
            ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
            // lp.height is negative for match_parent (-1) and wrap_content (-2), and those values
            // are left unchanged.
            if (lp != null && lp.height > 0) {
                lp.height += statusBarHeight;
                toolbar.setLayoutParams(lp);
            }
        }
    }

    /**
     * As above, with the tool bar's own height given in dp (e.g. 44): the height becomes that
     * plus the status-bar height.
     */
    public static void setToolBarPaddingAndHeight(Activity activity, View toolbar, int heightDp) {
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        if (lp != null) {
            // The height is reset first, so the status bar is added once to the dp height rather
            // than to an earlier sum. Example: 44 dp at density 3 is 132 px, plus a 72 px bar
            // gives 204. If lp is null, only the padding changes.
            lp.height = dip2px(activity, heightDp);
            toolbar.setLayoutParams(lp);
        }
        setToolBarPaddingAndHeight(activity, toolbar);
    }

    private static int getStatusBarHeight(Context context) {
        // Looked up by name in the framework's resources; the result is 0 when the platform has no
        // such dimen.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs. Example:
        // 44 dp at density 2.625 is 115.5, plus 0.5 gives 116 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        // Uses the same rounding in the other direction: 100 px at density 3 is 33.33, which gives
        // 33 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The versionCode of this app, or 0 if the package can't be read.
     */
    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The channel from the manifest meta-data "UMENG_CHANNEL"; "" when there is none, since it is
     * sent as a request header.
     */
    public static String getUmengChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. toString() also covers a value the
            // manifest parsed as a number.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The name of the calling process, e.g. "com.tallavia.calligraphy:pushcore"; null if not found.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds the running process whose pid matches this one; a multi-process app gets a
        // different name in each process.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }

    /**
     * 32 lower-case hex digits of the MD5 of the string's UTF-8 bytes.
     */
    public static String stringToMD5(String string) {
        try {
            // getBytes("UTF-8") and getInstance("MD5") declare checked exceptions that Java
            // guarantees won't occur for these names, so any failure is rethrown unchecked.
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff rather than as a
                // negative number. %02x pads with a zero, so 10 prints as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Saves the bitmap as a JPEG into the gallery (MediaStore images, Pictures).
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // The Uri is null when the row can't be created, and then nothing is saved.
        Uri uri = insertMedia(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, fileName,
                "image/jpeg", Environment.DIRECTORY_PICTURES);
        if (uri == null) {
            return;
        }
        try {
            OutputStream out = context.getContentResolver().openOutputStream(uri);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the image (network URL, file:// URL or plain file path) and saves it to the
     * gallery. This blocks, so it runs off the UI thread.
     */
    public static void saveBitmap(Context context, String url, String fileName) {
        // A leading slash marks a local path that is decoded from disk; anything else goes through
        // BlurImageUtil.getBitMBitmap.
        Bitmap bitmap = url.startsWith("/") ? BitmapFactory.decodeFile(url) : BlurImageUtil.getBitMBitmap(url);
        // A null bitmap, as when the image can't be read, means nothing is saved.
        if (bitmap != null) {
            saveBitmap(context, bitmap, fileName);
        }
    }

    /**
     * Downloads the video at url into the gallery (MediaStore videos, Movies) on its own thread,
     * named after the last part of key.
     */
    public static void saveVideo(final Context context, final String url, final String key) {
        // The application context is used so the thread doesn't hold on to the caller's activity.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: the key "clips/a.mp4" gives "a.mp4". A key without a slash is used
                // whole, because lastIndexOf returns -1.
                String name = key.substring(key.lastIndexOf('/') + 1);
                String mime = FileUtils.getMimeType(url);
                Uri uri = insertMedia(appContext, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name,
                        mime == null ? "video/mp4" : mime, Environment.DIRECTORY_MOVIES);
                if (uri == null) {
                    return;
                }
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = appContext.getContentResolver().openOutputStream(uri);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy deletes the row, so no empty or partial video is left in the
                    // gallery.
                    appContext.getContentResolver().delete(uri, null, null);
                }
            }
        }).start();
    }

    private static Uri insertMedia(Context context, Uri collection, String name, String mime, String dir) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from API 29, so older versions get no folder hint.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        }
        // Returns the new item's content Uri, or null if the insert fails.
        return context.getContentResolver().insert(collection, values);
    }

    /**
     * Brings position to offset px below the top of the list, scrolling smoothly or jumping.
     */
    public static void smoothScrollToPositionFromTop(AbsListView listView, int position, int offset, boolean smooth) {
        if (smooth) {
            listView.smoothScrollToPositionFromTop(position, offset);
        } else {
            listView.setSelectionFromTop(position, offset);
        }
    }

    /**
     * Opens url in the system browser; does nothing when no app can open it.
     */
    public static void startNativeBrowserSafe(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole UTF-8 text of an asset, or "" if it can't be read.
     */
    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The text is decoded only after all bytes are read, so multi-byte characters split
            // across buffers stay intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isSameDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Uses the default time zone. Example: Dec 31 and Jan 1 differ in both year and day of
        // year, so they are not the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isYesterday(long date) {
        return RelativeDateFormat.isYesterday(date);
    }

    public static boolean isSameYear(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }

    public static boolean hasSDCard() {
        // True only when external storage is mounted read-write; MEDIA_MOUNTED_READ_ONLY gives
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
