// Stand-in for the JMessage IM client (cn.jpush.im): its IM server can't be had, so this keeps the logged-in IM user, header and unread count in memory.
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JMessageClient {

    /** Told when the total unread message count changes. */
    public interface UnreadCountReceiver {
        void onUnreadCountChange(int count);
    }

    private static String myUserName;
    private static String myNickName;
    private static String myAvatarUrl;
    private static int unreadCount;
    private static final List<UnreadCountReceiver> receivers = new ArrayList<>();

    /** Nothing to set up without a server. */
    public static void init(Context context) {
    }

    /**
     * Logs userName in; a new user starts with no unread messages.
     */
    public static synchronized void login(String userName, String nickName, String avatarUrl) {
        // Takes effect at once, with no password or server, whereas JMessage's login checks
        // credentials with its server and answers through a callback.
        boolean otherUser = userName == null || !userName.equals(myUserName);
        myUserName = userName;
        myNickName = nickName;
        myAvatarUrl = avatarUrl;
        if (otherUser) {
            setAllUnReadMsgCount(0);
        }
    }

    public static synchronized String getMyUserName() {
        return myUserName;
    }

    public static synchronized String getMyNickName() {
        return myNickName;
    }

    public static synchronized String getMyAvatarUrl() {
        return myAvatarUrl;
    }

    /**
     * Sets the logged-in user's header; false when no one is logged in.
     */
    public static synchronized boolean updateMyAvatar(String avatarUrl) {
        if (myUserName == null) {
            return false;
        }
        myAvatarUrl = avatarUrl;
        return true;
    }

    public static synchronized int getAllUnReadMsgCount() {
        return unreadCount;
    }

    /**
     * Called as messages arrive or are read; tells every receiver the new count.
     */
    public static void setAllUnReadMsgCount(int count) {
        List<UnreadCountReceiver> copy;
        synchronized (JMessageClient.class) {
            if (count == unreadCount) {
                return;
            }
            unreadCount = count;
            copy = new ArrayList<>(receivers);
        }
        for (UnreadCountReceiver receiver : copy) {
            receiver.onUnreadCountChange(count);
        }
    }

    public static synchronized void registerUnreadCountReceiver(UnreadCountReceiver receiver) {
        receivers.add(receiver);
    }
}
