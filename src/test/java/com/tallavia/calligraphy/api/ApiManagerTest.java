/*
 * Checks the app's ApiManager against a small recording HTTP server. The server stores each
 * request's method, URI, headers and body, and answers every request with the status and body
 * fields that a test sets beforehand. Setup points the base URL at the recorder, clears the
 * ApiManager singleton so the next getInstance builds against that URL, lets the session finish
 * its start-up user fetch, and then empties the records. Probe, which BackendTest also uses, is
 * the observer passed to each call; await polls until onError or onCompleted, after which the test
 * asserts its value, error and thread flag.
 */
package com.tallavia.calligraphy.api;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.bean.RelationStatus;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.UserSetting;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.service.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import observer.ApiObserver;
import retrofit2.adapter.rxjava.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ApiManager against a recording HTTP server on another loopback port: the app's base URL setting
 * (ConstantManager) points a fresh ApiManager at it, as the manifest points it at the backend.
 */
public class ApiManagerTest extends AppTest {
    /** One request as the server received it. */
    static final class Received {
        /**
         * These fields are filled on the server's handler thread and read by the test thread after
         * the call has finished.
         */
        String method, uri, body;
        Headers headers;
    }

    /**
     * Copy-on-write because the handler thread appends while the test reads sizes and indexes.
     */
    private final List<Received> received = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the handler thread sees the status and body a test sets just before making a
     * call.
     */
    private volatile int status = 200;
    private volatile String answer = "{}";
    private HttpServer recorder;
    private Application app;

    @Before
    public void pointAtRecorder() throws Exception {
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 18091), 0);
        // A single context on the root path answers every request the same way.
        recorder.createContext("/", ex -> {
            Received r = new Received();
            r.method = ex.getRequestMethod();
            r.uri = ex.getRequestURI().toString();
            r.headers = ex.getRequestHeaders();
            // The \A delimiter makes the scanner's single token the whole body. An empty body
            // yields no token, which is why hasNext guards the read.
            Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            r.body = body.hasNext() ? body.next() : "";
            received.add(r);
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The length is sent with the headers, so the client reads exactly these bytes.
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        recorder.start();
        app = RuntimeEnvironment.getApplication();
        // Port 18091 differs from the backend's 18090, so requests reach only the recorder.
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:18091");
        java.lang.reflect.Field field = ApiManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        // ApiManager keeps a static instance; nulling it by reflection forces the next getInstance
        // to build a client on the recorder's URL.
        field.set(null, null);
        // the session's own start-up fetch of the current user, answered with a user
        answer = "{\"id\":12,\"userDetail\":{\"userId\":12,\"nickname\":\"n\"}}";
        // Setup blocks until the session counts as logged in from that answer.
        waitFor(() -> UserSession.getInstance(app).isLogin());
        // Clearing afterwards means index 0 in each test is that test's own first request, and no
        // activity started during setup shows up later.
        received.clear();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopRecorder() {
        // Stopping with no delay frees the port for the next test's setup.
        recorder.stop(0);
    }

    /** Waits for the observer's end; records the value, error and whether it came on the main thread. */
    static class Probe<T> extends ApiObserver<T> {
        /**
         * Volatile fields, because the callbacks run on the main looper while await polls from the
         * test.
         */
        volatile T value;
        volatile Throwable error;
        volatile boolean done, onMain;

        @Override
        public void onNext(T t) {
            value = t;
            // onMain is set in onNext for values and in onError for failures. onCompleted leaves
            // it alone, so a call that completes without a value keeps it false.
            onMain = AppTest.onMain();
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            onMain = AppTest.onMain();
            // Either terminal event ends the wait.
            done = true;
        }

        @Override
        public void onCompleted() {
            done = true;
        }

        /**
         * Returns itself so that a call and its wait can be chained.
         */
        Probe<T> await() {
            waitFor(() -> done);
            return this;
        }
    }

    @Test
    public void requestsCarryDeclaredPartsAndAnswersReachObserverOnMainThread() {
        // Signing in with a token makes that token go out as the Authorization header.
        UserSession.getInstance(app).login2("token-12", UserSession.getInstance(app).getUser(), false);
        ApiManager api = ApiManager.getInstance(app);

        answer = "{\"id\":7,\"messageCommentOn\":false,\"messagePraiseOn\":true}";
        UserSetting setting = new UserSetting();
        setting.setMessageCommentOn(false);
        Probe<UserSetting> edit = new Probe<>();
        // Only messageCommentOn is set, so the recorded body shows that unset fields are left out
        // of the JSON.
        api.editUserSetting(7L, setting, edit);
        edit.await();
        assertEquals(1, received.size());
        Received put = received.get(0);
        assertEquals("PUT", put.method);
        assertEquals("/api/v1/setting/7/edit", put.uri);
        assertEquals("{\"messageCommentOn\":false}", put.body);
        assertTrue(put.headers.getFirst("Content-Type").startsWith("application/json"));
        assertEquals("token-12", put.headers.getFirst("Authorization"));
        // The remaining headers go out on every call: the app version and channel, the value
        // IdEncryptUtil produces for 1, and the device's brand, model, OS release and package
        // name.
        assertEquals("1", put.headers.getFirst("version"));
        assertEquals("official", put.headers.getFirst("channel"));
        assertEquals(IdEncryptUtil.encrypt(1), put.headers.getFirst("validate"));
        assertEquals(Build.BRAND, put.headers.getFirst("brand"));
        assertEquals(Build.MODEL, put.headers.getFirst("phone"));
        assertEquals(Build.VERSION.RELEASE, put.headers.getFirst("sysversion"));
        assertEquals("com.tallavia.calligraphy", put.headers.getFirst("packageName"));
        // The reply is parsed and handed over on the main thread, carrying the server's id and
        // flag.
        assertTrue(edit.onMain);
        assertNull(edit.error);
        assertEquals(Long.valueOf(7), edit.value.getId());
        assertEquals(false, edit.value.getMessageCommentOn());

        // a query with an enum, a paged answer, and the placeholder token once signed out
        UserSession.getInstance(app).logout(app);
        answer = "{\"content\":[{\"relationUserId\":5,\"relationStatus\":\"CARE_BOTH\"}],\"number\":1,\"totalElements\":21,\"lastPage\":true}";
        Probe<Page<UserSociality>> list = new Probe<>();
        // Page 1 of size 20 for user 12 with the FANS enum becomes query parameters in argument
        // order, with the enum written by its name.
        api.getUserSocialityList(1, 20, 12L, RelationType.FANS, list);
        list.await();
        assertEquals(2, received.size());
        Received get = received.get(1);
        assertEquals("GET", get.method);
        assertEquals("/api/v1/sociality/list?page=1&pageSize=20&userId=12&relationType=FANS", get.uri);
        assertEquals("", get.body);
        // The header is still sent after logout, now with a fixed value.
        assertEquals("xxx", get.headers.getFirst("Authorization"));
        assertTrue(list.onMain);
        // The paged answer's enum, total and last-page flag map onto Page and UserSociality.
        assertEquals(RelationStatus.CARE_BOTH, list.value.getContent().get(0).getRelationStatus());
        assertEquals(21, list.value.getTotalElements());
        assertTrue(list.value.isLastPage());
    }

    /** No server at the address: the observer hears of the network error itself. */
    @Test
    public void networkFailureReachesObserverAsIoError() throws Exception {
        // Nothing listens on port 9 on loopback here, so the connection fails before any HTTP
        // exchange takes place.
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:9");
        java.lang.reflect.Field field = ApiManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Probe<String> probe = new Probe<>();
        ApiManager.getInstance(app).updateUserLoginTime(probe);
        probe.await();
        // The IOException reaches onError as it is; the assertion message shows whatever arrived
        // instead.
        assertTrue(String.valueOf(probe.error), probe.error instanceof IOException);
        assertTrue(probe.onMain);
    }

    @Test
    public void errorAnswersReachUserThroughApiHandleUtil() {
        ApiManager api = ApiManager.getInstance(app);
        // Each probe passes the error to ApiHandleUtil first and only then records it, so the
        // toast already exists when await returns.
        Probe<String> captcha = new Probe<String>() {
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, app, false);
                super.onError(e);
            }
        };
        status = 400;
        answer = "{\"message\":\"手机号格式不正确\"}";
        api.sendRegisterCaptcha(new com.tallavia.calligraphy.bean.SendCaptchaDto(), captcha);
        captcha.await();
        assertTrue(captcha.error instanceof HttpException);
        assertTrue(captcha.onMain);
        // A 400 body with a message field becomes a toast showing that message, and with false as
        // the third argument no screen opens.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // 401: the message still shows, and the login screen opens in a new task
        status = 401;
        answer = "{\"message\":\"请先登录\"}";
        Probe<String> logTime = new Probe<>();
        // This anonymous observer handles the error and then forwards it to logTime, so waiting on
        // logTime covers the whole handling.
        api.updateUserLoginTime(new Probe<String>() {
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, app, true);
                logTime.onError(e);
            }
        });
        logTime.await();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is started from the application context, and such starts need
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a body that is not an error object shows no message
        status = 502;
        answer = "<html>Bad Gateway</html>";
        // Resetting toasts first means a null latest toast can only mean the 502 produced none.
        ShadowToast.reset();
        Probe<String> gateway = new Probe<String>() {
            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, app, true);
                super.onError(e);
            }
        };
        api.deleteMe(gateway);
        gateway.await();
        assertTrue(gateway.error instanceof HttpException);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The base library's ApiManager has its own static instance, reset the same way. It must
     * likewise deliver a refused connection to its observer as an IOException on the main thread.
     */
    @Test
    public void baseLibraryClientPassesTheNetworkFailureOn() throws Exception {
        ConstantManager.getInstance().setBaseWebUrl("http://127.0.0.1:9");
        java.lang.reflect.Field field = com.garvorio.base.api.ApiManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Probe<SystemConfig> config = new Probe<>();
        com.garvorio.base.api.ApiManager.getInstance(app).getSystemConfigByNmae("adv-position-config", config);
        config.await();
        assertTrue(String.valueOf(config.error), config.error instanceof IOException);
        assertTrue(config.onMain);
    }
}
