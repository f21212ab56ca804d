/*
 * Base for community tests. It creates accounts through the registration API, signs them in on the
 * login screen, calls the local HTTP API directly to set up and check state, and finds list rows
 * through their RecyclerView adapters. Data lives on a server shared with other tests, so every
 * account gets a new phone number. Tribes put straight into the server's map are tracked per test
 * instance and removed after each test.
 */
package com.tallavia.calligraphy.community;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tallavia.calligraphy.AppTest;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.service.UserSession;

import org.junit.After;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stubs.server.BackendServer;

/**
 * Community jobs: each test makes its own accounts on the backend stand-in (other tests share the
 * server), signs in through the login screen and reads list rows through their adapters.
 */
public abstract class CommunityTest extends AppTest {
    private static final String BASE = "http://127.0.0.1:18090/";
    /**
     * Numbers start at 13900000000 plus a clock-based offset under 90,000,000, so separate runs
     * against one server rarely collide, and incrementAndGet keeps numbers unique within a run.
     */
    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);
    /**
     * Ids this instance put in the server's tribe map, so that removeAddedTribes takes out only
     * those.
     */
    private final List<Long> addedTribes = new ArrayList<>();

    /** A new account: its login result (token, user) plus "phone"; the password is 123456. */
    protected static JsonObject register(String nickname) throws IOException {
        String phone = String.valueOf(PHONES.incrementAndGet());
        // The SMS request must come first: it makes the server issue a captcha for the phone,
        // which register then reads back with BackendServer.lastCaptcha.
        call("POST", "v1/user/register/register-captcha-sms", null, "{\"phone\":\"" + phone + "\"}");
        // The nickname is spliced into the JSON as is, so it must not hold quotes or backslashes.
        JsonObject account = call("POST", "v1/user/register", null, "{\"loginName\":\"" + phone + "\",\"password\":\"123456\",\"nickname\":\""
                + nickname + "\",\"captcha\":\"" + BackendServer.lastCaptcha(phone) + "\"}").getAsJsonObject();
        // The phone is kept on the account so signIn can type it as the login name.
        account.addProperty("phone", phone);
        return account;
    }

    protected static long id(JsonObject account) {
        return account.getAsJsonObject("user").get("id").getAsLong();
    }

    protected static String token(JsonObject account) {
        return account.get("token").getAsString();
    }

    /** Signs in as the user does, on the login screen. */
    protected static void signIn(JsonObject account) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.loginNameEdit)).setText(account.get("phone").getAsString());
        ((EditText) login.findViewById(R.id.pwdEdit)).setText("123456");
        login.findViewById(R.id.loginBtn).performClick();
        // Login is asynchronous, so this waits for the session to report it; the activity the
        // login screen then starts is taken from its queue so a later nextStarted does not see it.
        waitFor(() -> UserSession.getInstance(login).isLogin());
        nextStarted(login);
    }

    /** One API call as the account with that token; a plain-text answer comes as a JSON string. */
    protected static JsonElement call(String method, String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "api/" + path).openConnection();
        c.setRequestMethod(method);
        // The token goes in the Authorization header as is, with no scheme prefix.
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        // For status 400 and up the body comes from the error stream, and the call fails with an
        // AssertionError naming the method, path, status and body.
        String text = new String(read(code < 400 ? c.getInputStream() : c.getErrorStream()), StandardCharsets.UTF_8);
        if (code >= 400) throw new AssertionError(method + " " + path + ": " + code + " " + text);
        // If parsing throws, the raw text comes back as a JSON string.
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return new JsonPrimitive(text);
        }
    }

    /** The first page's content. */
    protected static com.google.gson.JsonArray content(String path, String token) throws IOException {
        // page=0 and pageSize=20 are joined with & or ? depending on whether the path already has
        // a query; the answer's content array is returned.
        return call("GET", path + (path.contains("?") ? "&" : "?") + "page=0&pageSize=20", token, null)
                .getAsJsonObject().getAsJsonArray("content");
    }

    /** A stored upload. */
    protected static byte[] file(String key) throws IOException {
        // Uploads are fetched by key under files/, without a token.
        return read(new URL(BASE + "files/" + key).openStream());
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** The row at position of a list: the one shown, else one made and bound by the list's own adapter. */
    protected static View row(RecyclerView list, int position) {
        // A row already laid out is returned as shown; otherwise a detached holder is made and
        // bound, so its views carry the data without joining the list.
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The first row (below the headers) of the list that shows text, waiting for it to load. */
    protected static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        // waitFor repeats the whole scan until a match turns up, so a list still loading is
        // searched again.
        waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && found[0] == null; i++) {
                // Rows of negative view type are taken as headers and skipped.
                if (list.getAdapter().getItemViewType(i) < 0) continue;
                View row = row(list, i);
                if (texts(row).contains(text)) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The first view of the type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, root first, children in order; null when nothing under root matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** An editor adds count tribes, ids from firstId up, after the others; removed after the test. */
    protected void addTribes(long firstId, int count) {
        // The server's private tribes map is read by reflection and changed under a lock on the
        // server object.
        Map<Long, JsonObject> tribes = ReflectionHelpers.getField(server, "tribes");
        synchronized (server) {
            // For firstId 5601 and count 20 this adds ids 5601 to 5620, each named 部落 plus its id.
            for (long id = firstId; id < firstId + count; id++) {
                JsonObject tribe = new JsonObject();
                tribe.addProperty("id", id);
                tribe.addProperty("name", "部落" + id);
                tribe.addProperty("logo", "tribe-kai.png");
                tribes.put(id, tribe);
                addedTribes.add(id);
            }
        }
    }

    @After
    public void removeAddedTribes() {
        Map<Long, JsonObject> tribes = ReflectionHelpers.getField(server, "tribes");
        synchronized (server) {
            for (Long id : addedTribes) tribes.remove(id);
        }
    }

    /** Creates a post as the account, through the API. */
    protected static long post(JsonObject account, String title, Long tribeId) throws IOException {
        // A null tribeId becomes JSON null; the title is spliced as is, so it must not hold
        // quotes.
        String blog = "{\"title\":\"" + title + "\",\"type\":\"WORKS\",\"tribeId\":" + tribeId + "}";
        return call("POST", "v1/blog/create", token(account), blog).getAsJsonObject().get("id").getAsLong();
    }
}
