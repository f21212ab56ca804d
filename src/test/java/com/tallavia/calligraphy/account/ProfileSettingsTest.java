/*
 * Drives the profile and settings screens under Robolectric against the test backend, and checks
 * both what the screens show and what the server ends up holding. Each test registers or logs in
 * through the AccountBase helpers, starts an activity, clicks views by id, and then polls with
 * waitFor until a toast, a finishing activity or a server-side value shows the outcome. The edit
 * test chains two screens: the intent PersonalActivity records is replayed into EditInfoActivity,
 * and the result of that screen is fed back to PersonalActivity. The update tests set up the
 * package manager shadow first, because the update flow reads version codes and signatures from
 * it.
 */
package com.tallavia.calligraphy.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.garvorio.base.util.ConstantManager;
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

    /**
     * Walks the whole edit path in order: a rejected age, the permission gate in front of the
     * picture picker, a save that fails while uploads cannot reach their host, a save that
     * succeeds, and the result flowing back into the personal page.
     */
    @Test
    public void profileEditUploadsTheHeaderAndReturnsToThePersonalPage() throws Exception {
        register("15700050011", "pass11", "旧名");
        long me = loginAs("15700050011", "pass11").getUser().getId();
        PersonalActivity personal = start(PersonalActivity.class, new Intent().putExtra("userId", me));
        TextView userName = personal.findViewById(R.id.userNameTv);
        // The personal page loads the user in the background, so the test polls until the
        // registered nickname appears before clicking; the same TextView is checked again once the
        // result comes back.
        waitFor(() -> "旧名".equals(userName.getText().toString()));
        personal.findViewById(R.id.topLayout).performClick();
        // Tapping the top area only records a start of EditInfoActivity; the test starts that
        // screen itself from the recorded intent and keeps the intent so the result can later be
        // delivered against it.
        Intent editIntent = nextStarted(personal);
        EditInfoActivity edit = start(EditInfoActivity.class, editIntent);

        type(edit, R.id.ageEdit, "101");
        edit.findViewById(R.id.saveBtn).performClick();
        // 101 is just past the upper bound the message states, so validation stops the save before
        // any upload and the screen stays open.
        assertEquals("请输入正确的年龄(0-100)", toast());
        assertFalse(edit.isFinishing());

        // the picker opens only once the permissions it asks for are granted
        while (shadowOf(edit).getNextStartedActivityForResult() != null) continue;
        edit.findViewById(R.id.headerLayout).performClick();
        // Reading this entry removes it from the shadow's queue, so the null check after the
        // refusal sees only what the refusal itself starts.
        assertEquals(111, shadowOf(edit).getNextStartedActivityForResult().requestCode); // the permission prompt
        String[] asked = shadowOf(edit).getLastRequestedPermission().requestedPermissions;
        int[] refused = new int[asked.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // With every requested permission denied, the screen must not go on to the picker.
        edit.onRequestPermissionsResult(111, asked, refused);
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        // Granting on the shadow application and then reporting a zero-filled result array, which
        // equals PERMISSION_GRANTED for every entry, lets the screen open the picker that pick()
        // then answers.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        edit.onRequestPermissionsResult(111, asked, new int[asked.length]);
        // Different sizes for the header (200 by 200) and the cover (72 by 52) give two distinct
        // files, so the byte comparisons after saving show that each upload landed under its own
        // key.
        File picked = pick(edit, "picked.png", 200, 200);
        edit.findViewById(R.id.coverLayout).performClick();
        File cover = pick(edit, "cover.png", 72, 52);

        type(edit, R.id.nameEdit, "新名");
        type(edit, R.id.ageEdit, "30");
        type(edit, R.id.signEdit, "楷书练习中");
        edit.findViewById(R.id.sexLayout).performClick();
        // The sex chooser is a dialog whose list uses the base library's layout; item position 1
        // must map to the female option, as the text check below confirms.
        ListView sexes = ShadowDialog.getLatestDialog().findViewById(com.garvorio.base.R.id.listView);
        sexes.performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) edit.findViewById(R.id.sexEdit)).getText().toString());
        // The uploader fetches its token in the background. Reading the private field by
        // reflection lets the test wait until the token is present before the first save.
        Field token = QiniuUploader.class.getDeclaredField("token");
        token.setAccessible(true);
        waitFor(() -> token.get(QiniuUploader.getInstance(edit)) != null);
        // with the upload host unreachable nothing is saved; once it is back a second tap saves
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:9");
        // With the base URL pointing at a port where nothing answers, both uploads fail and each
        // hover label reports it. The screen must not finish, since nothing was saved.
        edit.findViewById(R.id.saveBtn).performClick();
        TextView headerHover = edit.findViewById(R.id.headerHover), coverHover = edit.findViewById(R.id.coverHover);
        waitFor(() -> "上传失败".equals(headerHover.getText().toString()) && "上传失败".equals(coverHover.getText().toString()));
        assertFalse(edit.isFinishing());
        // After pointing back at the test backend, a second tap on save must upload both pictures
        // and finish the screen without any new picking, so the chosen files are kept across the
        // failed save.
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:18090");
        edit.findViewById(R.id.saveBtn).performClick();
        waitFor(edit::isFinishing);

        // Result code 1 and the UserDetail under "reUser" are what PersonalActivity reads. The age
        // and sex entered above must survive the round trip through the server.
        assertEquals(1, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        UserDetail saved = (UserDetail) result.getSerializableExtra("reUser");
        assertEquals(Sex.FEMALE, saved.getSex());
        assertEquals(Integer.valueOf(30), saved.getAge());
        // The saved header and cover are keys under the backend's files route; fetching them and
        // comparing the bytes with the local PNGs proves that the uploaded content is unchanged.
        byte[] served = read(new URL(BASE + "files/" + saved.getHeader()).openStream());
        assertArrayEquals(Files.readAllBytes(picked.toPath()), served);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), read(new URL(BASE + "files/" + saved.getCover()).openStream()));
        // The assertions follow without waitFor, so the personal page must update its name and
        // signature views while it handles the result.
        shadowOf(personal).receiveResult(editIntent, 1, result);
        assertEquals("新名", userName.getText().toString());
        assertEquals("楷书练习中", ((TextView) personal.findViewById(R.id.signTv)).getText().toString());
    }

    @Test
    public void messageSettingToggleIsStoredOnTheServer() throws Exception {
        // Registers and logs in a fresh user, keeping the token so the test can read that user's
        // settings straight from the server.
        register("15700050012", "pass12", "消息");
        String token = loginAs("15700050012", "pass12").getToken();
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.messageLayout).performClick();
        // The settings screen only records a start of the message settings screen; starting it
        // from that intent follows the app's own navigation.
        MessageSettingActivity messages = start(MessageSettingActivity.class, nextStarted(setting));
        CheckBox praise = messages.findViewById(R.id.praiseCheck);
        // Waiting until the box is checked shows that the praise setting loaded from the server is
        // on before the tap turns it off.
        waitFor(praise::isChecked);
        praise.performClick();
        // The change is read back from the server with the user's token. The comment flag staying
        // true shows that the toggle leaves the other setting alone.
        waitFor(() -> !setting(token).get("messagePraiseOn").getAsBoolean());
        assertTrue(setting(token).get("messageCommentOn").getAsBoolean());
    }

    /** The device's package parser can't read certificates under Robolectric, so the test says what it parses from the release. */
    @Test
    public void updateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        // This is the path the downloaded APK is expected at; the archive info registered for it
        // below is what the package manager reports for that file.
        String apk = SdcardUtil.tmpDir + "/app.apk";
        // The same signature is given to both the archive and the installed package, so the two
        // match and the update goes on to the installer.
        Signature release = new Signature("30820101");
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.tallavia.calligraphy";
        archive.signatures = new Signature[]{release};
        packages().setPackageArchiveInfo(apk, archive);
        packages().getInternalMutablePackageInfo("com.tallavia.calligraphy").signatures = new Signature[]{release};

        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        // The version check answers in the background, so the dialog is polled for. Its title
        // carries the version name the backend advertises.
        AlertDialog dialog = waitForDialog();
        assertEquals("发现新版本:1.1", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A one-element array holds the intent, because the lambda can only assign into an
        // effectively final reference.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted(setting)) != null);

        // The installer is reached through a view intent with the package-archive MIME type,
        // pointing at the downloaded file.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(apk, install[0].getData().getPath());
        // Byte equality with the APK the backend serves shows the whole file was written before
        // the installer was started.
        assertArrayEquals(read(new URL(BASE + "files/calligraphy-1.1.apk").openStream()), read(new FileInputStream(apk)));
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndDroppedWhenItsSignatureDiffers() {
        PackageInfo installed = packages().getInternalMutablePackageInfo("com.tallavia.calligraphy");
        // Version code 2 equals the latest version the backend reports (BackendTest checks that it
        // is 2), so the check answers with the up-to-date toast and opens no dialog.
        installed.versionCode = 2;
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitFor(() -> "已经是最新版本了".equals(toast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        installed.versionCode = 1;
        // With version code 1 the offer appears again, but the installed signature is replaced.
        // After the download the app must report failure, delete the APK and start no installer.
        installed.signatures = new Signature[]{new Signature("30820202")};
        setting.findViewById(R.id.checkUpdateLayout).performClick();
        waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "下载新版失败".equals(toast()));
        assertFalse(new File(SdcardUtil.tmpDir + "/app.apk").exists());
        assertNull(nextStarted(setting));
    }

    @Test
    public void accountDeletionNeedsLoginThenLogsOutAndClearsCredentials() throws Exception {
        // Without a login the deletion entry only shows a toast, and the toast is read at once, so
        // this path runs synchronously.
        SettingActivity anonymous = start(SettingActivity.class, new Intent());
        anonymous.findViewById(R.id.zhuxiaoLayout).performClick();
        assertEquals("您还没有登录，请先登录", toast());

        register("15700050013", "pass13", "告别");
        UserSession session = loginAs("15700050013", "pass13");
        SettingActivity setting = start(SettingActivity.class, new Intent());
        setting.findViewById(R.id.zhuxiaoLayout).performClick();
        // Confirming in the dialog sends the deletion, after which the screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(setting::isFinishing);
        assertEquals("您已注销当前帐号", toast());
        // Deletion ends the local session, clears the stored user name and broadcasts the logout
        // action. The server then refuses the old password with 400.
        assertFalse(session.isLogin());
        assertEquals("", session.readUserName());
        assertTrue(broadcast("action_logout"));
        assertEquals(400, backendLogin("15700050013", "pass13"));
    }

    @Test
    public void feedbackIsSentWithTheAppVersion() throws Exception {
        // An empty submission is refused locally with a toast. The feedback actually sent is then
        // read back from BackendServer, where appVersion "1" matches the version header that
        // ApiManagerTest sees.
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

    /** The picker the screen opened answers with a new picture of that size. */
    private static File pick(EditInfoActivity edit, String name, int width, int height) throws Exception {
        // Reading the next started-for-result entry consumes it. Request code 1002 separates the
        // picker from the permission prompt, which uses 111.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        File picked = new File(edit.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank ARGB bitmap of the given size is compressed to PNG at quality 100, so files
            // made by separate calls differ only through their dimensions.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(picked.getPath()));
        // The screen reads the chosen path from a string list under "select_result", sent as a
        // RESULT_OK answer to the picker's own intent.
        shadowOf(edit).receiveResult(picker.intent, EditInfoActivity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        return picked;
    }

    private static ShadowPackageManager packages() {
        // This is the Robolectric shadow of the application's package manager; through it the
        // tests set the installed and archive package info.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    private static AlertDialog waitForDialog() {
        // Polls because the dialog appears only after the background version check has answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
