/*
 * Builds the intent for ViewPagerActivity from a list of image URLs, a start index and an optional
 * download-folder name. The two List overloads copy the list into an ArrayList and forward to the
 * full one.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.garvorio.base.photobrowser.demo.ViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the full-screen image browser at page index of urls.
 */
public class PhotoviewUtil {

    public static void startImageBrower(Context context, int index, List<String> urls) {
        // The copy is needed because putStringArrayListExtra takes only an ArrayList. It also
        // keeps later changes to urls out of the intent.
        startImageBrower(context, index, new ArrayList<String>(urls), null, false);
    }

    /**
     * songName names the download folder (downloadDir/songName) where the browser looks for a
     * downloaded copy of each image before loading it from the network.
     */
    public static void startImageBrower(Context context, int index, List<String> urls, String songName) {
        startImageBrower(context, index, new ArrayList<String>(urls), songName, true);
    }

    /**
     * With fromDownloads false, or no songName, the browser finds no local copy and loads every
     * image from the network.
     */
    public static void startImageBrower(Context context, int index, ArrayList<String> urls, String songName,
                                        boolean fromDownloads) {
        Intent intent = new Intent(context, ViewPagerActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        // songName is sent only when fromDownloads is set and songName is non-null.
        intent.putExtra("songName", fromDownloads && songName != null ? songName : "");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the
            // application, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
