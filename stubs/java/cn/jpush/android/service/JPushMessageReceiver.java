// Stand-in for the JPush SDK's receiver base (cn.jpush.android.service): an intent with a registration id is a registration, any other a notification that arrived.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID);
        if (registrationId != null) {
            onRegister(context, registrationId);
        } else {
            onNotifyMessageArrived(context, new NotificationMessage());
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }
}
