/*
 * Checks the mine tab of MainActivity: the unread-message badge and its message list, the chat
 * badge fed by JMessageClient's unread count, and the share chooser. mineTab starts MainActivity,
 * switches to the tab and drains pending start requests, so each test's nextStarted sees only the
 * starts its own clicks cause. Server state is set with call before signing in and read back
 * afterwards to compare with the screen.
 */
package com.tallavia.calligraphy.community;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.util.ConstantManager;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ConversationListActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.MessageListActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J18: the "mine" tab's badges lead to the message list and the chats; sharing the app. */
public class MessagesTest extends CommunityTest {

    private static MainActivity mineTab() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.mineTab).performClick();
        idle();
        while (nextStarted(main) != null) continue;
        return main;
    }

    @Test
    public void unreadBadgeOpensMessageList() throws Exception {
        JsonObject me = register("收消息的人");
        JsonObject fan = register("新粉丝");
        // fan follows me on the server, which gives me one unread message.
        call("POST", "v1/sociality/create?relationUserId=" + id(me), token(fan), "{}");
        signIn(me);
        MainActivity main = mineTab();
        TextView badge = main.findViewById(R.id.messageNotReadCountTv);
        // The count arrives from a request made when the tab shows, so the badge is polled until
        // it is both visible and reads 1.
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        main.findViewById(R.id.messageLayout).performClick();
        // The badge hides on the click itself, before the list is opened.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        Intent open = nextStarted(main);
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        MessageListActivity list = start(MessageListActivity.class, open);
        View row = row((RecyclerView) list.findViewById(R.id.recyclerView), "新粉丝 关注了你");
        // Opening the list marked the message read on the server, so the unread count is now 0.
        assertEquals(0, call("GET", "v1/message/notread-count", token(me), null).getAsJsonObject().get("count").getAsInt());

        row.findViewById(R.id.layout1).performClick();
        Intent profile = nextStarted(list);
        assertEquals(PersonalActivity.class.getName(), profile.getComponent().getClassName());
        // -1 is the fallback when the extra is missing, which can never equal the fan's id.
        assertEquals(id(fan), profile.getLongExtra("userId", -1));
    }

    @Test
    public void messagePageThatFailedOfflineLoadsOnTheNextScroll() throws Exception {
        JsonObject me = register("粉丝很多的人");
        // 21 follows by 21 fresh users make 21 messages, more than a first page of 20.
        for (int i = 0; i < 21; i++) call("POST", "v1/sociality/create?relationUserId=" + id(me), token(register("粉丝" + i)), "{}");
        signIn(me);
        MessageListActivity messages = start(MessageListActivity.class, new Intent());
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        failedPageLoadsOnTheNextScroll(messages, list);
    }

    @Test
    public void chatBadgeFollowsImUnreadCountAndOpensChats() throws Exception {
        signIn(register("聊天的人"));
        MainActivity main = mineTab();
        TextView badge = main.findViewById(R.id.friendMessageCountTv);
        // the IM server reports messages arriving, then read
        JMessageClient.setAllUnReadMsgCount(3);
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        JMessageClient.setAllUnReadMsgCount(0);
        idle();
        // At 0 the chat badge is GONE, while the message badge becomes INVISIBLE.
        assertEquals(View.GONE, badge.getVisibility());

        main.findViewById(R.id.friendMessageLayout).performClick();
        Intent chats = nextStarted(main);
        assertEquals(ConversationListActivity.class.getName(),
                main.getPackageManager().resolveActivity(chats, 0).activityInfo.name);
        start(ConversationListActivity.class, chats);
    }

    @Test
    public void chatBadgeAfterTheScreenIsRecreated() throws Exception {
        signIn(register("转屏的人"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mineTab).performClick();
        idle();
        // recreate destroys and rebuilds MainActivity, so the badge is looked up again on
        // main.get() and must still follow a count set after the rebuild.
        main.recreate();
        idle();
        JMessageClient.setAllUnReadMsgCount(2);
        idle();
        TextView badge = main.get().findViewById(R.id.friendMessageCountTv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void shareSendsAppLinkAndMessagesNeedLogin() throws Exception {
        // The apk path is fetched without a token; the shared text must end with the file base URL
        // followed by this path.
        String apk = call("GET", "v1/app-version/info", null, null).getAsJsonObject().get("file").getAsString();
        MainActivity main = mineTab();
        main.findViewById(R.id.shareLayout).performClick();
        // A one-slot array lets the lambda keep the last intent it read.
        Intent[] chooser = new Intent[1];
        // the signed-out start-up call's redirect to login may come late: it is passed over
        waitFor(() -> (chooser[0] = nextStarted(main)) != null && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser wraps the real ACTION_SEND intent under EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(ConstantManager.getInstance().getQiniuFileBaseUrl() + apk));

        main.findViewById(R.id.messageLayout).performClick();
        // Still signed out, the messages entry opens LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
