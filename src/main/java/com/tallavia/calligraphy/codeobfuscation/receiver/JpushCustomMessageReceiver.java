package com.tallavia.calligraphy.codeobfuscation.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JpushCustomMessageReceiver extends BroadcastReceiver {
	private NotificationManager notificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == notificationManager) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		Bundle bundle = intent.getExtras();
		
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Log.e("JpushMessageReceiver", "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.e("JpushMessageReceiver", "接受到推送下来的自定义消息");
			logCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.e("JpushMessageReceiver", "接受到推送下来的通知");
			handleNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.e("JpushMessageReceiver", "用户点击打开了通知");
        } else {
			Log.e("JpushMessageReceiver", "Unhandled intent - " + intent.getAction());
		}
	}
	
	 /**
     * 处理推送过来的通知消息
     */
    private void handleNotification(final Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.MSG_ID");

		Log.e("JpushMessageReceiver", " title : receivingNotification");
		Log.e("JpushMessageReceiver", " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
		Log.e("JpushMessageReceiver", "message : " + bundle.getString("cn.jpush.android.ALERT"));
		Log.e("JpushMessageReceiver", "extras : " + bundle.getString("cn.jpush.android.EXTRA"));

		MessageManager.getInstance(context).receive(bundle);
    }
    
    /**
     * 记录自定义消息。
     */
    private void logCustomMessage(Context context, Bundle bundle) {
        String messageId = bundle.getString("cn.jpush.android.MSG_ID");
        String title = bundle.getString("cn.jpush.android.TITLE");
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = bundle.getString("cn.jpush.android.EXTRA");
        String pushType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        
        Log.e("JpushMessageReceiver", "msgId=" + messageId);
		Log.e("JpushMessageReceiver", "title=" + title);
		Log.e("JpushMessageReceiver", "message=" + message);
		Log.e("JpushMessageReceiver", "extras=" + extras);
		Log.e("JpushMessageReceiver", "pushType=" + pushType);

    }
}
