/*
 * Account tests reach the backend in two ways: through the app's screens, and directly over HTTP
 * with api for set-up and checks that must not depend on the app. settleSession runs after
 * AppTest's boot and clears away the login screen opened by the anonymous session fetch, so
 * nextStarted in a test sees only that test's screens. register, backendLogin and setting build on
 * api, while loginAs, type, toast and broadcast drive the app and read what it shows.
 */
package com.tallavia.calligraphy.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.service.UserSession;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.server.BackendServer;

/** Helpers of the account tests: the backend's own API for set-up and checks, typing, toasts, broadcasts. */
abstract class AccountBase extends AppTest {
    /**
     * Same port AppTest starts the server on; the trailing slash lets paths be appended without
     * one.
     */
    static final String BASE = "http://127.0.0.1:18090/";

    /** The session's first fetch, anonymous, gets a 401 that opens a login screen: let it pass before the test's own screens. */
    @Before
    public void settleSession() {
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        UserSession.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            // Each call takes one intent off the queue, so intents ahead of the login screen are
            // dropped while waiting.
            Intent next = app.getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
        });
        while (app.getNextStartedActivity() != null) ; // and the launcher's start of MainActivity
    }

    /** Calls the backend directly; answers the HTTP status and the body (JSON when it is JSON). */
    static Object[] api(String method, String path, String body, String token) throws Exception {
        // Returns a two-element array: the Integer status, then a JsonElement for bodies starting
        // with an opening brace, or the raw text otherwise.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        c.setRequestMethod(method);
        // The token goes into Authorization as given, with no scheme prefix.
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            // A body switches the request to output mode; GET calls pass null.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // This call sends the request and waits for the answer.
        int code = c.getResponseCode();
        // Statuses from 400 up carry their body on the error stream, not the input stream.
        String text = new String(read(code < 400 ? c.getInputStream() : c.getErrorStream()), StandardCharsets.UTF_8);
        // Only object bodies are parsed; arrays, empty bodies and plain text stay strings.
        JsonElement json = text.startsWith("{") ? JsonParser.parseString(text) : null;
        return new Object[]{code, json != null ? json : text};
    }

    /**
     * Reads to the end in 8-KB chunks, then closes the stream.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Registers an account on the backend (captcha included) without the app. */
    static void register(String phone, String password, String nickname) throws Exception {
        // The captcha request comes first so the server holds a code for this phone that
        // lastCaptcha can read.
        api("POST", "api/v1/user/register/register-captcha-sms", "{\"phone\":\"" + phone + "\"}", null);
        Object[] r = api("POST", "api/v1/user/register", "{\"loginName\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"nickname\":\"" + nickname + "\",\"captcha\":\"" + BackendServer.lastCaptcha(phone) + "\"}", null);
        // Any status but 200 stops the test with the server's answer.
        if ((int) r[0] != 200) throw new AssertionError("register failed: " + r[1]);
    }

    /** Status of a password login on the backend. */
    static int backendLogin(String phone, String password) throws Exception {
        // Only the status is returned; the tests compare it with 200 or 400.
        return (int) api("POST", "api/v1/user/login", "{\"loginName\":\"" + phone + "\",\"password\":\"" + password + "\"}", null)[0];
    }

    /** Logs in through the login screen, as the user does. */
    static UserSession loginAs(String phone, String password) {
        // Waits until the screen finishes; a login that never finishes the screen ends in
        // waitFor's timeout.
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.loginNameEdit, phone);
        type(login, R.id.pwdEdit, password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        return UserSession.getInstance(login);
    }

    static JsonObject setting(String token) throws Exception {
        // The body must be a JSON object, or the cast throws.
        return ((JsonElement) api("GET", "api/v1/setting/mine", null, token)[1]).getAsJsonObject();
    }

    /**
     * Sets the text directly, without key events.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Matches by action alone, against every broadcast the application shadow has recorded.
     */
    static boolean broadcast(String action) {
        for (Intent i : org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) return true;
        }
        return false;
    }
}
