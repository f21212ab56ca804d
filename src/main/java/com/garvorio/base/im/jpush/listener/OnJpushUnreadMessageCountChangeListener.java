/*
 * A single callback that takes the new total; JpushImService calls it once on registration and
 * again on each change.
 */
package com.garvorio.base.im.jpush.listener;

/**
 * Told the total count of unread chat messages; may be called off the main thread.
 */
public interface OnJpushUnreadMessageCountChangeListener {
    void onJpushUnreadMessageCountChange(int unreadCount);
}
