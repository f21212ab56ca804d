/*
 * A process-wide singleton over JMessageClient. Its constructor registers one unread-count
 * receiver, which hands each new count to the listeners kept in a copy-on-write list. Because of
 * that list, listeners may be added or removed while a count is being delivered. Chat screens are
 * opened with implicit VIEW intents limited to this app's package.
 */
package com.garvorio.base.im.jpush.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garvorio.base.im.jpush.entity.JpushImUser;
import com.garvorio.base.im.jpush.listener.OnJpushUnreadMessageCountChangeListener;
import com.garvorio.base.util.ConstantManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.JMessageClient;

/**
 * The app's side of the JMessage IM: login, header and unread count, and the app's chat screens,
 * which the manifest registers for im://<package>/conversation/... and /conversationlist.
 */
public class JpushImService {
    private static JpushImService instance;
    private final Context context;
    private final List<OnJpushUnreadMessageCountChangeListener> listeners = new CopyOnWriteArrayList<>();

    private JpushImService(Context context) {
        // Keeping the application context means an activity passed in is not held for the
        // singleton's lifetime.
        this.context = context.getApplicationContext();
        JMessageClient.registerUnreadCountReceiver(new JMessageClient.UnreadCountReceiver() {
            @Override
            public void onUnreadCountChange(int count) {
                for (OnJpushUnreadMessageCountChangeListener listener : listeners) {
                    listener.onJpushUnreadMessageCountChange(count);
                }
            }
        });
    }

    /**
     * Synchronized, so two threads can't build two instances and register the receiver twice. The
     * context is used only on the first call.
     */
    public static synchronized JpushImService getInstance(Context context) {
        if (instance == null) {
            instance = new JpushImService(context);
        }
        return instance;
    }

    public void login(String userName, String nickName, String headerUrl) {
        JMessageClient.login(userName, nickName, headerUrl);
    }

    public void uploadMyHeader(String headerUrl) {
        JMessageClient.updateMyAvatar(headerUrl);
    }

    /**
     * Opens the chat with user; the screen gets the nickname as title and the app's user id
     * (the IM name without the prefix) as targetId.
     */
    public void startConversationActivity(JpushImUser user) {
        String prefix = ConstantManager.getInstance().getImUserIdprefix();
        String userName = user.getUserName();
        // Example: with the prefix "u_", the user name "u_42" gives the targetId "42"; a name
        // without the prefix is sent whole.
        String targetId = prefix != null && userName.startsWith(prefix) ? userName.substring(prefix.length()) : userName;
        Uri uri = baseUri().appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", user.getNickName()).build();
        start(uri);
    }

    public void startConversationListActivity() {
        start(baseUri().appendPath("conversationlist").build());
    }

    private Uri.Builder baseUri() {
        return new Uri.Builder().scheme("im").authority(context.getPackageName());
    }

    /**
     * setPackage keeps the intent inside this app. FLAG_ACTIVITY_NEW_TASK is needed because the
     * context is the application, not an activity.
     */
    private void start(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The listener is told the current count at once, then each change.
     */
    public void addOnJpushUnreadMessageCountChangeListener(OnJpushUnreadMessageCountChangeListener listener) {
        // The listener is added before the first call, so a count change arriving in between also
        // reaches it.
        listeners.add(listener);
        listener.onJpushUnreadMessageCountChange(JMessageClient.getAllUnReadMsgCount());
    }

    public void removeOnJpushUnreadMessageCountChangeListener(OnJpushUnreadMessageCountChangeListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }
}
