package com.tallavia.calligraphy.account;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.util.SdcardUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.EditInfoActivity;
import com.tallavia.calligraphy.activity.FeedbackActivity;
import com.tallavia.calligraphy.activity.MessageSettingActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.activity.SettingActivity;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.service.QiniuUploader;
import com.tallavia.calligraphy.service.UserSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 edit own profile (header upload), J8 settings: message settings, update, account deletion, feedback. */
public class ProfileSettingsTest extends AccountBase {

    @Test
    public void profileEditUploadsTheHeaderAndReturnsToThePersonalPage() throws Exception {
        register("15700050011", "pass11", "旧名");
        long me = loginAs("15700050011", "pass11").getUser().getId();
        PersonalActivity personal = start(PersonalActivity.class, new Intent().putExtra("userId", me));
        TextView userName = personal.findViewById(R.id.userNameTv);
        waitFor(() -> "旧名".equals(userName.getText().toString()));
        personal.findViewById(R.id.topLayout).performClick();
        Intent editIntent = nextStarted(personal);
        EditInfoActivity edit = start(EditInfoActivity.class, editIntent);

        type(edit, R.id.ageEdit, "101");
        edit.findViewById(R.id.saveBtn).performClick();
        assertEquals("请输入正确的年龄(0-100)", toast());
        assertFalse(edit.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.headerLayout).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picked.getPath()));
        shadowOf(edit).receiveResult(picker.intent, EditInfoActivity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));

        type(edit, R.id.nameEdit, "新名");
        type(edit, R.id.ageEdit, "30");
        type(edit, R.id.signEdit, "楷书练习中");
        edit.findViewById(R.id.sexLayout).performClick();
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.listView);
        sexes.performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) edit.findViewById(R.id.sexEdit)).getText().toString());
        Field token = QiniuUploader.class.getDeclaredField("token");
        token.setAccessible(true);
        waitFor(() -> token.get(QiniuUploader.getInstance(edit)) != null);
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(edit::isFinishing);

        assertEquals(1, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        UserDetail saved = (UserDetail) result.getSerializableExtra("reUser");
        assertEquals(Sex.FEMALE, saved.getSex());
        assertEquals(Integer.valueOf(30), saved.getAge());
        byte[] served = read(new URL(BASE + "files/" + saved.getHeader()).openStream());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), served);
        shadowOf(personal).receiveResult(editIntent, 1, result);
        assertEquals("新名", userName.getText().toString());
        assertEquals("楷书练习中", ((TextView) personal.findViewById(R.id.signTv)).getText().toString());
    }

    @Test
    public void messageSettingToggleIsStoredOnTheServer() throws Exception {
        register("15700050012", "pass12", "消息");
        String token = loginAs("15700050012", "pass12").getToken();
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.messageLayout).performClick();
        MessageSettingActivity messages = start(MessageSettingActivity.class, nextStarted(setting));
        CheckBox praise = messages.findViewById(R.id.praiseCheck);
        waitFor(praise::isChecked);
        praise.performClick();
        waitFor(() -> !setting(token).get("messagePraiseOn").getAsBoolean());
        assertTrue(setting(token).get("messageCommentOn").getAsBoolean());
    }

    /** The device's package parser can't read certificates under Robolectric, so the test says what it parses from the release. */
    @Test
    public void updateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        String apk = SdcardUtil.tmpDir + "/app.apk";
        Signature release = new Signature("30820101");
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.tallavia.calligraphy";
        archive.signatures = new Signature[]{release};
        packages().setPackageArchiveInfo(apk, archive);
        packages().getInternalMutablePackageInfo("com.tallavia.calligraphy").signatures = new Signature[]{release};

        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("发现新版本:1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted(setting)) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk, install[0].getData().getPath());
        assertArrayEquals(read(new URL(BASE + "files/calligraphy-1.1.apk").openStream()), read(new FileInputStream(apk)));
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndDroppedWhenItsSignatureDiffers() {
        PackageInfo installed = packages().getInternalMutablePackageInfo("com.tallavia.calligraphy");
        installed.versionCode = 2;
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(() -> "已经是最新版本了".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installed.versionCode = 1;
        installed.signatures = new Signature[]{new Signature("30820202")};
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载新版失败".equals(toast()));
        assertFalse(new File(SdcardUtil.tmpDir + "/app.apk").exists());
        assertNull(nextStarted(setting));
    }

    @Test
    public void accountDeletionNeedsLoginThenLogsOutAndClearsCredentials() throws Exception {
        SettingActivity anonymous = start(SettingActivity.class, new Intent());
        anonymous.findViewById(R.id.zhuxiaoLayout).performClick();
        assertEquals("您还没有登录，请先登录", toast());

        register("15700050013", "pass13", "告别");
        UserSession session = loginAs("15700050013", "pass13");
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.zhuxiaoLayout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);
        assertEquals("您已注销当前帐号", toast());
        assertFalse(session.isLogin());
        assertEquals("", session.readUserName());
        assertTrue(broadcast("action_logout"));
        assertEquals(400, backendLogin("15700050013", "pass13"));
    }

    @Test
    public void feedbackIsSentWithTheAppVersion() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.submitBtn).performClick();
        assertEquals("请填写您的意见或建议", toast());
        type(feedback, R.id.feedbackEdit, "希望增加隶书字帖");
        feedback.findViewById(R.id.submitBtn).performClick();
        waitFor(feedback::isFinishing);
        assertTrue(toast().startsWith("提交成功"));
        JsonObject last = JsonParser.parseString(BackendServer.lastFeedback()).getAsJsonObject();
        assertEquals("希望增加隶书字帖", last.get("content").getAsString());
        assertEquals("1", last.get("appVersion").getAsString());
        assertEquals("ANDROID", last.get("appType").getAsString());
    }

    private static ShadowPackageManager packages() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static AlertDialog waitForDialog() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
