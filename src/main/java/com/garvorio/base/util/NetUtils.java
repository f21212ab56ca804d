/*
 * Blocking HttpURLConnection helpers. One reads a whole response into a string; the other streams
 * a response into a file and reports progress to a DownloadListener. Both treat any status outside
 * 200–299 as failure and catch every exception, reporting it as null or onError.
 */
package com.garvorio.base.util;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helpers; call them off the UI thread.
 */
public class NetUtils {

    /**
     * Callbacks run on the thread that called downloadFile. Each call ends in exactly one of
     * onError or onSuccessed.
     */
    public interface DownloadListener {
        void onProcess(int percent);

        void onSuccessed();

        void onError();
    }

    /**
     * The UTF-8 body of a GET, or null on any error or a status other than 2xx.
     */
    public static String getUrlContent(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Integer division maps 200–299 to 2, so 204 passes while 304 or 404 fail.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            conn.disconnect();
            // Bytes are collected first and decoded once, so multibyte characters split across
            // reads stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves url to path, reporting each new whole percent (when the size is known), then
     * onSuccessed, or onError on a failed request or write.
     */
    public static void downloadFile(String url, String path, DownloadListener listener) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() / 100 != 2) {
                listener.onError();
                return;
            }
            // This is -1 when the server sends no length, which turns progress reporting off
            // below.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Reports only when the whole percent changes, using long arithmetic so large
                // files don't overflow. With total 20000, reads of 8192, 8192 and 3616 report 40,
                // 81 and 100.
                if (total > 0 && (int) (done * 100 / total) != lastPercent) {
                    lastPercent = (int) (done * 100 / total);
                    listener.onProcess(lastPercent);
                }
            }
            in.close();
            out.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onError();
            return;
        }
        // Reached only after the try completes, so a failure never also reports success.
        listener.onSuccessed();
    }
}
