// Stand-in for the obfuscated analytics agent com.a.a.b_2 (page and event statistics): sends nothing, only logs.
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class b_2 {
    private static final String TAG = "Analytics";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** Records an event with its properties. */
    public static void b(Context context, String event, Map<String, String> properties) {
        Log.d(TAG, "event " + event + " " + properties);
    }
}
