/*
 * Push-message receiver that logs registration and notification arrival and otherwise leaves
 * handling to the base JPush receiver.
 */
package com.tallavia.calligraphy.receiver;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class MyJpushReceiver extends JPushMessageReceiver {


    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e("peace", "jpush onRegister");
        super.onRegister(context, registrationId);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Base handling runs first; the log line only adds diagnostics.
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e("peace","jpush onNotifyMessageArrived");

    }
}
