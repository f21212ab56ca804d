/*
 * Sends the push SDK's broadcasts to the application and checks what the receivers registered in
 * the manifest leave behind: a log line for registration, and for a signed-in user a JSON array
 * file of system notifications, which MessageManager counts. The first test signs in before the
 * broadcasts, while the second sends one with no user signed in. Both call idle before reading, so
 * the receivers have run by then.
 */
package com.tallavia.calligraphy.community;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.tallavia.calligraphy.codeobfuscation.config.Config;
import com.tallavia.calligraphy.codeobfuscation.receiver.MessageManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J19: pushes reach the receivers the manifest registers, and MessageManager keeps the user's notifications. */
public class PushTest extends CommunityTest {

    @Test
    public void notificationsAreStoredNewestFirst() throws Exception {
        JsonObject me = register("收推送的人");
        signIn(me);
        Context app = RuntimeEnvironment.getApplication();
        // the push SDK: registration, then two notifications with the server's extras
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE").addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "registration-1"));
        // m1's stored entry runs past the file reader's 10240-byte chunk in the middle of a character
        String filler = "永".repeat(3500);
        // m1 is sent before m2, so newest first must put m2 at index 0.
        for (String id : new String[]{"m1", "m2"}) {
            JSONObject extras = new JSONObject().put("content", "消息" + id + filler).put("type", "2_1000").put("date", 1700000000000L)
                    .put("extra1", "").put("extra2", "").put("extra3", "");
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                    .putExtra("cn.jpush.android.MSG_ID", id).putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        }
        idle();
        assertTrue(ShadowLog.getLogsForTag("peace").stream().anyMatch(log -> log.msg.equals("jpush onRegister")));

        // The file is named after the user id with "_sys" under Config.basePath, and the test
        // reads it whole as UTF-8 to compare with what the receiver wrote.
        JSONArray stored = new JSONArray(new String(Files.readAllBytes(new File(Config.basePath, id(me) + "_sys").toPath()), "UTF-8"));
        assertEquals(2, stored.length());
        assertEquals("m2", stored.getJSONObject(0).getString("msgId"));
        // Getting the filler back intact shows the long entry was stored without a broken
        // character.
        assertEquals("消息m1" + filler, stored.getJSONObject(1).getString("content"));
        // A newly stored notification starts unread.
        assertFalse(stored.getJSONObject(1).getBoolean("isRead"));
        // MessageManager's count must agree with the two entries in the file.
        assertEquals(2, MessageManager.getInstance(app).getSysCount());
    }

    /** A notification that comes while no one is signed in is let pass. */
    @Test
    public void notificationWhileSignedOutIsLetPass() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject extras = new JSONObject().put("content", "消息").put("type", "2_1000").put("date", 1700000000000L)
                .put("extra1", "").put("extra2", "").put("extra3", "");
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.MSG_ID", "m0").putExtra(JPushInterface.EXTRA_EXTRA, extras.toString()));
        idle();
        // With no one signed in, nothing is stored and the count stays 0.
        assertEquals(0, MessageManager.getInstance(app).getSysCount());
    }
}
