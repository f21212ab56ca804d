/*
 * Each test plays a user journey across the account screens. It starts each next screen from the
 * intent the previous one recorded, then checks the outcome against the backend or the app's saved
 * state: session fields, the token file, shared preferences, toasts and broadcasts. Captchas are
 * read from the server's record with BackendServer.lastCaptcha, so no SMS is involved. The QQ
 * access token is static and is cleared after each test.
 */
package com.tallavia.calligraphy.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garvorio.base.activity.SplashActivity;
import com.garvorio.base.util.SdcardUtil;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ForgetPwdActivity;
import com.tallavia.calligraphy.activity.ForgetResetPwdActivity;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.activity.MainActivity;
import com.tallavia.calligraphy.activity.PrivacyActivity;
import com.tallavia.calligraphy.activity.RegisterActivity;
import com.tallavia.calligraphy.activity.SettingActivity;
import com.tallavia.calligraphy.service.UserSession;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubs.server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2 register, J3 log in / out, J4 QQ login, J5 forgotten password, J6 privacy consent and pages. */
public class AccountTest extends AccountBase {

    /**
     * The signed-in QQ token is static, so clearing it keeps later tests signed out.
     */
    @After
    public void signOutOfQq() {
        Tencent.setSignedInAccessToken(null);
    }

    @Test
    public void registerFromLoginLogsInAndSavesCredentials() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.registerBtn).performClick();
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));
        String phone = "15700050001";
        type(register, R.id.loginNameEdit, phone);
        register.findViewById(R.id.getCaptchaBtn).performClick();
        // The captcha is sent asynchronously, so the test waits until the server has recorded a
        // code before typing it.
        waitFor(() -> BackendServer.lastCaptcha(phone) != null);
        type(register, R.id.pwdEdit, "secret1");
        type(register, R.id.nameEdit, "墨池");
        type(register, R.id.captchaEdit, BackendServer.lastCaptcha(phone));
        register.findViewById(R.id.registerBtn).performClick();
        // The register screen finishing marks a completed registration and login.
        waitFor(register::isFinishing);

        UserSession session = UserSession.getInstance(register);
        assertEquals("墨池", session.getUser().getUserDetail().getNickname());
        // Registration also saves the phone and password as login credentials, and writes the
        // token to a file named token in the app's own files directory.
        assertEquals(phone, session.readUserName());
        assertEquals("secret1", session.readUserPassword());
        assertTrue(new File(register.getFilesDir(), "token").exists());
        assertTrue(broadcast("action_login_success"));
    }

    /** The captcha button: phone check, 60-s countdown, and a failed send restoring it with the server's reason. */
    @Test
    public void captchaButtonChecksPhoneCountsDownAndRecoversFromErrors() {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        Button button = register.findViewById(R.id.getCaptchaBtn);
        // Ten digits are rejected locally with a toast, and the button stays enabled for another
        // try.
        type(register, R.id.loginNameEdit, "1570005000");
        button.performClick();
        assertEquals("请输入11位手机号码", toast());
        assertTrue(button.isEnabled());

        type(register, R.id.loginNameEdit, "15700050002");
        button.performClick();
        // An 11-digit number disables the button and starts the countdown at 60 seconds.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());
        // One tick later the label shows 59 and the button is still disabled.
        waitFor(() -> "59秒后重发".equals(button.getText().toString()));
        assertFalse(button.isEnabled());

        ForgetPwdActivity forget = start(ForgetPwdActivity.class, new Intent());
        Button forgetButton = forget.findViewById(R.id.getCaptchaBtn);
        // This number was never registered, so the send fails: the button comes back enabled with
        // its default label, and the server's reason is toasted.
        type(forget, R.id.loginNameEdit, "15700050003");
        forgetButton.performClick();
        assertFalse(forgetButton.isEnabled());
        waitFor(forgetButton::isEnabled);
        assertEquals("获取验证码", forgetButton.getText().toString());
        assertEquals("该手机号未注册", toast());
    }

    @Test
    public void loginFromMineTabRefreshesItAndSettingsLogsOut() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.mineTab).performClick();
        idle();
        // tab5 is the fragment tag of the mine tab; the same view is checked after login and after
        // logout.
        View mine = main.getFragmentManager().findFragmentByTag("tab5").getView();
        assertTrue(mine.findViewById(R.id.goToLoginTv).isShown());
        // Tapping the header while logged out opens the login screen.
        mine.findViewById(R.id.headerLayout).performClick();
        LoginActivity login = start(LoginActivity.class, nextStarted(main));
        // A wrong password keeps the login screen open and toasts the server's error.
        type(login, R.id.loginNameEdit, "13800000012");
        type(login, R.id.pwdEdit, "wrong");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "用户名或密码错误".equals(toast()));
        assertFalse(login.isFinishing());

        type(login, R.id.pwdEdit, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        // After login, the mine tab shows the user's nickname and the user info block without
        // being reopened.
        waitFor(() -> texts(mine).contains("书法小编") && mine.findViewById(R.id.userInfoLayout).isShown());

        LoginActivity again = start(LoginActivity.class, new Intent());
        // A new login screen is prefilled with the credentials that the successful login saved.
        assertEquals("13800000012", ((EditText) again.findViewById(R.id.loginNameEdit)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.pwdEdit)).getText().toString());

        SettingActivity setting = start(SettingActivity.class, new Intent());
        // Logging out clears the session and deletes the token file, and the mine tab falls back
        // to its login prompt.
        setting.findViewById(R.id.logoutBtn).performClick();
        idle();
        assertFalse(UserSession.getInstance(main).isLogin());
        assertFalse(new File(main.getFilesDir(), "token").exists());
        assertTrue(mine.findViewById(R.id.goToLoginTv).isShown());
    }

    /** A first start with shared storage granted puts the app's folders there; the saved login stays in the app's own files. */
    @Test
    public void savedLoginStaysOffSharedStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted storage permissions and a mounted card let the launcher choose shared storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clearing system_config makes this start count as a first start.
        app.getSharedPreferences("system_config", 0).edit().clear().commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertTrue(SdcardUtil.userInfoDir.startsWith(Environment.getExternalStorageDirectory().getPath()));

        loginAs("13800000012", "123456");
        // The user info folder on shared storage must exist and be empty after login; if it did
        // not exist, list would return null and the assertion would fail.
        assertArrayEquals(new String[0], new File(SdcardUtil.userInfoDir).list());
    }

    @Test
    public void qqLoginNeedsConsentThenLogsInWithTheAccessToken() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Without the consent box, QQ login is refused with a toast naming the privacy policy, and
        // nobody is logged in.
        login.findViewById(R.id.qqLoginBtn).performClick();
        idle();
        assertTrue(toast().contains("隐私政策"));
        assertFalse(UserSession.getInstance(login).isLogin());

        // not signed in to QQ, the authorization is cancelled and QQ's screen returns (request code 11101)
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.qqLoginBtn).performClick();
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_CANCELED, null);
        // After the cancelled authorization the loading overlay is hidden and the screen stays
        // open.
        assertEquals(View.GONE, login.findViewById(R.id.loadingLayout).getVisibility());
        assertFalse(login.isFinishing());

        // With a signed-in token set, the app completes a QQ login with it.
        Tencent.setSignedInAccessToken("qq-token-5");
        login.findViewById(R.id.qqLoginBtn).performClick();
        waitFor(login::isFinishing);
        String nickname = UserSession.getInstance(login).getUser().getUserDetail().getNickname();
        // The nickname carries the QQ default prefix, and the login broadcast fires just as it
        // does for a password login.
        assertTrue(nickname, nickname.startsWith("QQ用户"));
        assertTrue(broadcast("action_login_success"));
    }

    @Test
    public void forgottenPasswordIsResetThroughTheSmsCaptcha() throws Exception {
        String phone = "15700050004";
        // Registered directly on the backend, which leaves the registration captcha as the phone's
        // last one.
        register(phone, "oldpass", "忘记了");
        // Kept so the wait below can tell when the reset captcha replaces it.
        String registerCode = BackendServer.lastCaptcha(phone);
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.forgetPwdBtn).performClick();
        ForgetPwdActivity forget = start(ForgetPwdActivity.class, nextStarted(login));
        type(forget, R.id.loginNameEdit, phone);
        forget.findViewById(R.id.getCaptchaBtn).performClick();
        waitFor(() -> !registerCode.equals(BackendServer.lastCaptcha(phone)));
        type(forget, R.id.captchaEdit, BackendServer.lastCaptcha(phone));
        forget.findViewById(R.id.nextBtn).performClick();
        // The captcha screen finishes once the server accepts the code, and starts the reset
        // screen.
        waitFor(forget::isFinishing);

        ForgetResetPwdActivity reset = start(ForgetResetPwdActivity.class, nextStarted(forget));
        // Five characters are rejected locally; the seven of newpass pass.
        type(reset, R.id.pwdEdit, "short");
        reset.findViewById(R.id.resetBtn).performClick();
        assertEquals("请输入六位以上的密码", toast());
        type(reset, R.id.pwdEdit, "newpass");
        reset.findViewById(R.id.resetBtn).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功，请使用新密码登录", toast());
        // Afterwards the backend accepts only the new password.
        assertEquals(200, backendLogin(phone, "newpass"));
        assertEquals(400, backendLogin(phone, "oldpass"));
    }

    @Test
    public void privacyPageOpensOnlyAfterConsentAndSettingsOpenTheAgreement() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Before consent, the privacy link starts nothing.
        login.findViewById(R.id.privacyTv).performClick();
        assertNull(nextStarted(login));
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the box stores the privacy acceptance in the shared preferences.
        assertTrue(SharePreferrencUtils.getInstance(login).getIsPrivacyLoginAccepted());
        login.findViewById(R.id.privacyTv).performClick();
        PrivacyActivity privacy = start(PrivacyActivity.class, nextStarted(login));
        // The privacy screen loads the policy page into its WebView.
        assertEquals("http://files.example/lianzi_privacy_policy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());

        SettingActivity setting = start(SettingActivity.class, new Intent());
        // The agreement row in settings reuses PrivacyActivity, with the agreement title and page.
        setting.findViewById(R.id.agreementLayout).performClick();
        PrivacyActivity agreement = start(PrivacyActivity.class, nextStarted(setting));
        assertEquals("用户协议", ((TextView) agreement.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("http://files.example/lianzi_user_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
