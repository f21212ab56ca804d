// Stand-in for the JPush push SDK's entry point (cn.jpush.android.api.JPushInterface): its servers can't be had, so nothing is pushed; the manifest's broadcast actions keep their names.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    public static void init(Context context) {
        // Only logs here, whereas JPush's init starts its push service.
        Log.d(TAG, "init; this stand-in receives no pushes");
    }

    /** Push is addressed by alias; the stand-in keeps none and reports success (0). */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Log.d(TAG, "alias " + alias);
        // Calls back at once with 0, whereas JPush answers after its servers reply.
        callback.gotResult(0, alias, Collections.<String>emptySet());
    }
}
