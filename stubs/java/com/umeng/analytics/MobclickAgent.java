// Stand-in for Umeng's analytics agent, MobclickAgent (page and event statistics): sends nothing, only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "Analytics";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    /** Records an event with its properties. */
    public static void onEvent(Context context, String event, Map<String, String> properties) {
        Log.d(TAG, "event " + event + " " + properties);
    }
}
