// Stand-in for the app's backend server: the /api/ endpoints, a Qiniu-style upload route and file storage, all in memory.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * In-memory backend on 127.0.0.1. Editor content comes from the class path resource /stubs/seed.json;
 * users, posts, comments, praises, collects, follows, tribes members, messages and files live in memory
 * until stop(). Start it in-process with {@link #start(int)} or alone with main([port]).
 */
public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Blog types by their BlogType value. */
    static final String[] BLOG_TYPES = {"COPYBOOK", "ARTICLE", "VIDEO", "WORKS", "FEELING", "COURSE", "COURSE_CHILD", "TYPEFACE", "WORDLIBRARY"};
    /** Post types that the forum and the post search list. */
    static final String[] FORUM_TYPES = {"WORKS", "FEELING"};
    /** The one account that may score posts, as the app's BlogItemHolder shows the score only to it. */
    static final long SCORER_ID = 12;
    static final long CAPTCHA_MILLIS = 10 * 60 * 1000L;
    static final String[] SETTING_KEYS = {"messageCommentOn", "messagePraiseOn", "messageAtMeOn", "messageCareOn", "messageCareBlogOn"};
    static final Comparator<JsonObject> NEWEST = (a, b) -> Long.compare(id(b), id(a));
    /** Recommended copybooks: by recommendOrder (unset last), then newest. */
    static final Comparator<JsonObject> RECOMMENDED = Comparator.comparing((JsonObject b) -> n(b, "recommendOrder") == 0
            ? Integer.MAX_VALUE : n(b, "recommendOrder")).thenComparing(NEWEST);

    private static final Map<String, String> lastCaptchas = new ConcurrentHashMap<>();
    private static volatile String lastFeedback;
    /** Upload tokens outlive a restart in the same process, as the app's uploader keeps its token. */
    private static final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    private static final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private ExecutorService pool;
    private JsonObject seed;
    private long nextId = 1000;

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, JsonObject> blogs = new LinkedHashMap<>();
    private final Map<Long, JsonObject> writers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> banners = new LinkedHashMap<>();
    private final Map<Long, JsonObject> albums = new LinkedHashMap<>();
    private final Map<Long, JsonObject> singers = new LinkedHashMap<>();
    private final Map<Long, JsonObject> songs = new LinkedHashMap<>();
    private final Map<Long, JsonObject> tribes = new LinkedHashMap<>();
    private final Map<Long, JsonObject> products = new LinkedHashMap<>();
    private final Map<Long, JsonObject> settings = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> praises = new ArrayList<>();
    private final List<JsonObject> collects = new ArrayList<>();
    private final List<JsonObject> follows = new ArrayList<>();
    private final List<JsonObject> visits = new ArrayList<>();
    private final List<JsonObject> tribeUsers = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, Object[]> captchas = new HashMap<>();
    private final Map<String, Long> resetIds = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer other than 2xx; its text goes out as {"message": ...}. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One API request: query, JSON body, path variable and the user that Authorization names. */
    static class Req {
        Map<String, String> query;
        JsonObject body;
        JsonObject user;
        String pathVar;

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        Long ql(String key) {
            String v = q(key);
            try {
                return v == null || v.equals("null") ? null : Long.valueOf(v);
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数错误：" + key);
            }
        }

        int qi(String key, int def) {
            Long v = ql(key);
            return v == null ? def : v.intValue();
        }

        long need(String key) {
            Long v = ql(key);
            if (v == null) throw new ApiError(400, "缺少参数：" + key);
            return v;
        }

        JsonObject me() {
            if (user == null) throw new ApiError(401, "请先登录");
            return user;
        }

        long meId() {
            return id(me());
        }

        long pathId() {
            try {
                return Long.parseLong(pathVar);
            } catch (NumberFormatException e) {
                throw new ApiError(404, "资源不存在");
            }
        }
    }

    // ---------------------------------------------------------------- start / stop

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer();
        s.load("http://127.0.0.1:" + port);
        s.routes();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        System.out.println("[BackendServer] listening on http://127.0.0.1:" + port);
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
    }

    /** The last captcha that was "sent by SMS" to this phone, for tests. */
    public static String lastCaptcha(String phone) {
        return lastCaptchas.get(phone);
    }

    /** The last feedback received, as JSON, for tests. */
    public static String lastFeedback() {
        return lastFeedback;
    }

    // ---------------------------------------------------------------- seed

    private void load(String base) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/stubs/seed.json");
        if (in == null) in = new FileInputStream("stubs/data/seed.json");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, JsonObject.class);
        }
        index(arr(seed, "users"), users);
        index(arr(seed, "blogs"), blogs);
        index(arr(seed, "writers"), writers);
        index(arr(seed, "banners"), banners);
        index(arr(seed, "albums"), albums);
        index(arr(seed, "singers"), singers);
        index(arr(seed, "songs"), songs);
        index(arr(seed, "tribes"), tribes);
        index(arr(seed, "products"), products);
        Long editor = users.isEmpty() ? null : users.keySet().iterator().next();
        for (JsonObject b : blogs.values()) {
            if (!b.has("userId")) b.addProperty("userId", editor);
            if (!b.has("createDate")) b.addProperty("createDate", now());
        }
        for (JsonObject b : banners.values()) {
            if (s(b, "href") != null) b.addProperty("href", s(b, "href").replace("{base}", base));
        }
        for (JsonObject u : users.values()) {
            if (!u.has("createDate")) u.addProperty("createDate", now());
        }
        for (Map.Entry<String, JsonElement> e : obj(seed, "images").entrySet()) {
            files.put(e.getKey(), placeholderPng(e.getValue().getAsString()));
        }
        String apk = seed.has("appVersion") ? s(obj(seed, "appVersion"), "file") : null;
        InputStream release = apk == null ? null : BackendServer.class.getResourceAsStream("/stubs/" + apk);
        if (release != null) try (InputStream i = release) { files.put(apk, readAll(i)); }
        byte[] font = encodedFont();
        for (JsonObject b : blogs.values()) {
            for (JsonElement item : arr(b, "outlineItemList")) {
                if (n(item.getAsJsonObject(), "type") == 4 && font != null) files.put(s(item.getAsJsonObject(), "content"), font);
            }
        }
    }

    private void index(JsonArray list, Map<Long, JsonObject> into) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            into.put(id(o), o);
            nextId = Math.max(nextId, id(o) + 1);
        }
    }

    /** The app's own XOR-coded font asset, served as it is for every font offered for download. */
    private static byte[] encodedFont() throws IOException {
        File f = new File("src/main/assets/df.jpg");
        InputStream in = f.exists() ? new FileInputStream(f) : BackendServer.class.getResourceAsStream("/assets/df.jpg");
        if (in == null) {
            System.out.println("[BackendServer] font asset df.jpg not found; fonts are not served");
            return null;
        }
        try (InputStream i = in) {
            return readAll(i);
        }
    }

    /** A solid-colour 160x120 PNG standing in for an editor's picture. */
    private static byte[] placeholderPng(String colour) throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), Integer.parseInt(colour.replace("#", ""), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(path.substring(7).replaceFirst("^/+", ""), "UTF-8"));
            } else if (path.equals("/upload") && method.equals("POST")) {
                upload(ex);
            } else if (path.startsWith("/api/")) {
                api(ex, method, path.substring(5));
            } else {
                throw new ApiError(404, "Not found");
            }
        } catch (ApiError e) {
            send(ex, e.code, json(o("message", e.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, json(o("message", "服务器错误")));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path) throws Exception {
        Req r = new Req();
        r.query = parseQuery(ex.getRequestURI().getRawQuery());
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonElement body;
        try {
            body = text.isEmpty() ? null : JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw new ApiError(400, "请求格式错误");
        }
        r.body = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String[] segs = Arrays.stream(path.split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
        Object result;
        synchronized (this) {
            Long uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
            r.user = uid == null ? null : users.get(uid);
            Handler h = match(method, segs, r);
            if (h == null) throw new ApiError(404, "接口不存在：" + method + " " + path);
            result = h.handle(r);
        }
        if (result instanceof JsonElement) {
            send(ex, 200, json((JsonElement) result));
        } else {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            byte[] bytes = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
        }
    }

    private Handler match(String method, String[] segs, Req r) {
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            String[] parts = e.getKey().split(" ");
            if (!parts[0].equals(method)) continue;
            String[] pattern = parts[1].split("/");
            if (pattern.length != segs.length) continue;
            String var = null;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                if (pattern[i].equals("{id}")) var = segs[i];
                else ok = pattern[i].equals(segs[i]);
            }
            if (ok) {
                r.pathVar = var;
                return e.getValue();
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, String key) throws IOException {
        byte[] data;
        synchronized (this) {
            // an image style ("key-style") answers with the stored picture itself
            if (!files.containsKey(key) && key.lastIndexOf('-') > 0) key = key.substring(0, key.lastIndexOf('-'));
            data = files.get(key);
        }
        if (data == null) throw new ApiError(404, "文件不存在：" + key);
        ex.getResponseHeaders().set("Content-Type", contentType(key));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        ex.getResponseBody().write(data);
    }

    /** Qiniu-style form upload: multipart fields token, key and file. */
    private void upload(HttpExchange ex) throws Exception {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) throw new ApiError(400, "multipart/form-data expected");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher nm = name.matcher(headEnd < 0 ? "" : part.substring(0, headEnd));
            if (!nm.find()) continue;
            String data = part.substring(headEnd + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            parts.put(nm.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
        }
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
        byte[] file = parts.get("file");
        String hash = file == null ? null : sha1(file);
        String key = parts.containsKey("key") && parts.get("key").length > 0 ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
        synchronized (this) {
            if (token == null || !uploadTokens.contains(token)) {
                send(ex, 401, json(o("error", "invalid upload token")));
                return;
            }
            if (file == null) {
                send(ex, 400, json(o("error", "file is missing")));
                return;
            }
            files.put(key, file);
        }
        send(ex, 200, json(o("key", key, "hash", hash)));
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        String[][] types = {{".png", "image/png"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"}, {".gif", "image/gif"},
                {".mp4", "video/mp4"}, {".mp3", "audio/mpeg"}, {".ttf", "font/ttf"}, {".txt", "text/plain; charset=utf-8"},
                {".apk", "application/vnd.android.package-archive"}};
        for (String[] t : types) if (k.endsWith(t[0])) return t[1];
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- routes

    private void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    private void routes() {
        // accounts
        on("POST", "v1/user/register/register-captcha-sms", r -> sendCaptcha(r, "register"));
        on("POST", "v1/user/forget/forget-captcha-sms", r -> sendCaptcha(r, "forget"));
        on("POST", "v1/user/register", this::register);
        on("POST", "v1/user/login", r -> {
            JsonObject u = userByLogin(s(r.body, "loginName"));
            if (u == null || s(u, "password") == null || !s(u, "password").equals(s(r.body, "password")))
                throw new ApiError(400, "用户名或密码错误");
            return loginResult(u);
        });
        on("POST", "v1/user/login-qq", r -> {
            String token = s(r.body, "accessToken");
            if (token == null || token.isEmpty()) throw new ApiError(400, "QQ授权失败");
            JsonObject u = first(users.values(), x -> token.equals(s(x, "qqToken")));
            if (u == null) {
                u = newUser(null, null, null);
                u.addProperty("qqToken", token);
                u.addProperty("nickname", "QQ用户" + id(u));
            }
            return loginResult(u);
        });
        on("GET", "v1/user/current-user", r -> userJson(r.me()));
        on("GET", "v1/user/user-info", r -> {
            Long uid = r.ql("userId");
            JsonObject u = users.get(uid == null ? r.meId() : uid);
            if (u == null) throw new ApiError(404, "用户不存在");
            if (r.user != null && r.user != u) {
                visits.removeIf(v -> l(v, "userId") == id(u) && l(v, "viewerId") == id(r.user));
                visits.add(o("id", nextId++, "userId", id(u), "viewerId", id(r.user), "createDate", now()));
            }
            return detail(u, r.user);
        });
        on("POST", "v1/user/forget/validate", r -> {
            String phone = s(r.body, "phone");
            checkCaptcha("forget", phone, s(r.body, "captcha"));
            JsonObject u = userByLogin(phone);
            if (u == null) throw new ApiError(400, "该手机号未注册");
            String resetId = UUID.randomUUID().toString();
            resetIds.put(resetId, id(u));
            return o("resetId", resetId);
        });
        on("POST", "v1/user/forget/reset-password", r -> {
            Long uid = resetIds.get(s(r.body, "resetId"));
            if (uid == null || !users.containsKey(uid)) throw new ApiError(400, "重置请求无效，请重新验证");
            String password = s(r.body, "password");
            if (password == null || password.isEmpty()) throw new ApiError(400, "请输入新密码");
            users.get(uid).addProperty("password", password);
            resetIds.remove(s(r.body, "resetId"));
            return "密码已重置";
        });
        on("GET", "v1/user/update-login-time", r -> {
            r.me().addProperty("loginTime", now());
            return "ok";
        });
        on("GET", "v1/user/search", r -> page(r, filter(users.values(), u -> contains(s(u, "nickname"), r.q("keyword")), NEWEST), u -> detail(u, r.user)));
        on("PUT", "v1/user/mine", r -> {
            JsonObject me = r.me();
            if (r.body.has("nickname") && (s(r.body, "nickname") == null || s(r.body, "nickname").trim().isEmpty()))
                throw new ApiError(400, "昵称不能为空");
            for (String k : new String[]{"nickname", "header", "cover", "description", "sex", "star", "age"}) {
                if (r.body.has(k) && !r.body.get(k).isJsonNull()) me.add(k, r.body.get(k));
            }
            return detail(me, me);
        });
        on("GET", "v1/user/delete-me", r -> {
            long uid = r.meId();
            users.remove(uid);
            tokens.values().removeIf(v -> v == uid);
            settings.remove(uid);
            purge();
            return "账号已注销";
        });
        on("GET", "v1/user/user-view-record", r -> {
            long uid = r.need("userId");
            return page(r, filter(visits, v -> l(v, "userId") == uid, NEWEST), v -> o("id", id(v), "userId", uid,
                    "viewer", detail(users.get(l(v, "viewerId")), r.user), "createDate", s(v, "createDate")));
        });
        on("POST", "v1/feedback/commit-feedback", r -> {
            String content = s(r.body, "content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(400, "请填写反馈内容");
            JsonObject f = r.body.deepCopy();
            f.addProperty("id", nextId++);
            f.addProperty("userId", r.user == null ? null : id(r.user));
            f.addProperty("createDate", now());
            feedbacks.add(f);
            lastFeedback = f.toString();
            System.out.println("[BackendServer] feedback: " + f);
            return "感谢您的反馈";
        });
        on("GET", "v1/setting/mine", r -> setting(r.meId()));
        on("PUT", "v1/setting/{id}/edit", r -> {
            JsonObject s = setting(r.meId());
            if (id(s) != r.pathId()) throw new ApiError(403, "无权修改该设置");
            for (String k : SETTING_KEYS) if (r.body.has(k) && !r.body.get(k).isJsonNull()) s.add(k, r.body.get(k));
            return s;
        });

        // follows
        on("GET", "v1/sociality/list", r -> {
            long uid = r.need("userId");
            String type = r.q("relationType");
            if ("CARE".equals(type)) {
                return page(r, filter(follows, f -> l(f, "userId") == uid, NEWEST),
                        f -> sociality(f, uid, l(f, "relationUserId"), follows(l(f, "relationUserId"), uid) ? "CARE_BOTH" : "CARE_HIM", r.user));
            } else if ("FANS".equals(type)) {
                return page(r, filter(follows, f -> l(f, "relationUserId") == uid, NEWEST),
                        f -> sociality(f, uid, l(f, "userId"), follows(uid, l(f, "userId")) ? "CARE_BOTH" : "CARE_ME", r.user));
            }
            throw new ApiError(400, "参数错误：relationType");
        });
        on("POST", "v1/sociality/create", r -> {
            long me = r.meId(), other = r.need("relationUserId");
            if (!users.containsKey(other)) throw new ApiError(404, "用户不存在");
            if (me == other) throw new ApiError(400, "不能关注自己");
            if (follows(me, other)) throw new ApiError(400, "已经关注过了");
            follows.add(o("id", nextId++, "userId", me, "relationUserId", other, "createDate", now()));
            notify(other, me, "messageCareOn", s(r.user, "nickname") + " 关注了你", "USER", me);
            return "关注成功";
        });
        on("DELETE", "v1/sociality/cancel", r -> {
            long me = r.meId(), other = r.need("relationUserId");
            if (!follows.removeIf(f -> l(f, "userId") == me && l(f, "relationUserId") == other)) throw new ApiError(400, "尚未关注该用户");
            return "已取消关注";
        });

        // upload token
        on("GET", "v1/core/qiniu-uptoken", r -> {
            String token = "stub-" + UUID.randomUUID();
            uploadTokens.add(token);
            return o("token", token);
        });

        // categories
        for (String kind : new String[]{"article", "forum", "video", "course"}) {
            on("GET", "v1/blog/" + kind + "-type", r -> arr(obj(seed, "categories"), kind));
        }

        // post lists and searches
        on("GET", "v1/blog/article-list", r -> blogPage(r, type("ARTICLE").and(tag(r.ql("articleType"))), NEWEST));
        on("GET", "v1/blog/video-list", r -> blogPage(r, type("VIDEO").and(tag(r.ql("videoType"))), NEWEST));
        on("GET", "v1/blog/course-list", r -> blogPage(r, type("COURSE").and(tag(r.ql("videoType"))), NEWEST));
        on("GET", "v1/blog/forum-list", r -> {
            Integer t = r.ql("type") == null ? null : r.qi("type", 0);
            return blogPage(r, t == null ? type(FORUM_TYPES) : type(blogType(t)), NEWEST);
        });
        on("GET", "v1/blog/copybook", r -> r.qi("type", 0) == 1
                ? blogPage(r, type("COPYBOOK").and(b -> b(b, "isHot")), RECOMMENDED) : blogPage(r, type("COPYBOOK"), NEWEST));
        on("GET", "v1/blog/copybook-writer", r -> {
            Long wid = r.ql("writerId");
            return blogPage(r, type("COPYBOOK").and(b -> wid != null && wid.equals(l(b, "writerId"))), NEWEST);
        });
        on("GET", "v1/blog/user-blogs", r -> {
            long uid = r.need("userId");
            return blogPage(r, b -> l(b, "userId") == uid && isPost(b), NEWEST);
        });
        on("GET", "v1/blog/tribe-blog-list", r -> {
            long tid = r.need("tribeId");
            return blogPage(r, b -> Long.valueOf(tid).equals(l(b, "tribeId")), NEWEST);
        });
        on("GET", "v1/blog/wordlibrary-list", r -> {
            int t = r.qi("type", 0);
            Comparator<JsonObject> order = "true".equals(r.q("order")) ? Comparator.comparing((JsonObject b) -> -n(b, "viewCount")).thenComparing(NEWEST) : NEWEST;
            if (t == -1) {
                Long me = r.user == null ? null : id(r.user);
                return blogPage(r, type("WORDLIBRARY").and(b -> me != null && me.equals(l(b, "userId"))), NEWEST);
            }
            return blogPage(r, type("WORDLIBRARY").and(b -> b(b, "bePublic")).and(tag(t == 0 ? null : (long) t)), order);
        });
        on("GET", "v1/blog/typeface-list", r -> {
            int t = r.qi("type", 0);
            return blogPage(r, type("TYPEFACE").and(tag(t == 0 ? null : (long) t)),
                    Comparator.comparing((JsonObject b) -> -n(b, "downloadCount")).thenComparing(NEWEST));
        });
        String[][] searches = {{"article-search", "ARTICLE"}, {"video-search", "VIDEO"}, {"course-search", "COURSE"},
                {"copybook-search", "COPYBOOK"}, {"forum-blog-search", FORUM_TYPES[0], FORUM_TYPES[1]}};
        for (String[] s : searches) {
            on("GET", "v1/blog/" + s[0], r -> blogPage(r, type(Arrays.copyOfRange(s, 1, s.length)).and(keyword(r.q("keyword"))), NEWEST));
        }

        // one post
        on("GET", "v1/blog/{id}/detail", r -> blogJson(visibleBlog(r.pathId(), r.user), r.user));
        on("GET", "v1/blog/blog-view-log", r -> count(blog(r.need("id")), "viewCount"));
        on("GET", "v1/blog/blog-download-log", r -> count(blog(r.need("id")), "downloadCount"));
        on("POST", "v1/blog/create", this::createBlog);
        on("DELETE", "v1/blog/delete/{id}", r -> {
            JsonObject b = blog(r.pathId());
            if (l(b, "userId") != r.meId()) throw new ApiError(403, "只能删除自己的帖子");
            blogs.remove(id(b));
            purge();
            return "删除成功";
        });
        on("POST", "v1/blog/edit-wordlibrary", this::editWordLibrary);
        on("GET", "v1/blog/update-score", r -> {
            if (r.meId() != SCORER_ID) throw new ApiError(403, "没有评分权限");
            blog(r.need("blogId")).addProperty("score", r.qi("score", 0));
            return "评分成功";
        });

        // praises, collects, comments
        on("POST", "v1/blog/create-praise", r -> {
            long me = r.meId();
            JsonObject b = blog(r.need("blogId"));
            if (first(praises, p -> l(p, "blogId") == id(b) && l(p, "userId") == me) != null) throw new ApiError(400, "已经赞过了");
            JsonObject p = o("id", nextId++, "blogId", id(b), "userId", me, "createDate", now());
            praises.add(p);
            notify(l(b, "userId"), me, "messagePraiseOn", s(r.user, "nickname") + " 赞了你的帖子《" + s(b, "title") + "》", "BLOG", id(b));
            return praiseJson(p, r.user);
        });
        on("GET", "v1/blog/praise-list", r -> {
            long bid = r.need("blogId");
            return page(r, filter(praises, p -> l(p, "blogId") == bid, NEWEST), p -> praiseJson(p, r.user));
        });
        on("POST", "v1/blog/create-collect", r -> {
            long me = r.meId();
            JsonObject b = blog(r.need("blogId"));
            if (first(collects, c -> l(c, "blogId") == id(b) && l(c, "userId") == me) != null) throw new ApiError(400, "已经收藏过了");
            JsonObject c = o("id", nextId++, "blogId", id(b), "userId", me, "createDate", now());
            collects.add(c);
            return collectJson(c, r.user);
        });
        on("DELETE", "v1/blog/cancel-collect", r -> {
            long me = r.meId(), bid = r.need("blogId");
            if (!collects.removeIf(c -> l(c, "blogId") == bid && l(c, "userId") == me)) throw new ApiError(400, "尚未收藏");
            return "已取消收藏";
        });
        on("GET", "v1/blog/user-collect", r -> {
            long uid = r.need("userId");
            return page(r, filter(collects, c -> l(c, "userId") == uid, NEWEST), c -> collectJson(c, r.user));
        });
        on("POST", "v1/blog/create-comment", this::createComment);
        on("GET", "v1/blog/blog-comment-list", r -> {
            long bid = r.need("blogId");
            return page(r, filter(comments, c -> l(c, "blogId") == bid && s(c, "baseCommentId") == null, NEWEST), c -> commentJson(c, r.user));
        });
        on("GET", "v1/blog/comment-conversation", r -> {
            String base = r.q("baseCommentId");
            if (base == null) throw new ApiError(400, "缺少参数：baseCommentId");
            return page(r, filter(comments, c -> base.equals(s(c, "baseCommentId")), null), c -> commentJson(c, r.user));
        });

        // songs and singers
        on("GET", "v1/song/search", r -> page(r, filter(songs.values(), s -> contains(s(s, "name"), r.q("keyword")), NEWEST), this::songJson));
        on("GET", "v1/song/blog-song", r -> {
            long bid = r.need("blogid");
            JsonObject song = first(songs.values(), s -> Long.valueOf(bid).equals(l(s, "blogId")));
            if (song == null) throw new ApiError(404, "暂无可下载的内容");
            return songJson(song);
        });
        on("GET", "v1/song", r -> {
            Long sid = r.ql("singerId");
            return page(r, filter(songs.values(), s -> sid == null || sid.equals(l(s, "singerId")), NEWEST), this::songJson);
        });
        on("GET", "v1/singer", r -> page(r, new ArrayList<>(singers.values()), this::singerJson));
        on("GET", "v1/song/downloadhis", r -> count(song(r.need("id")), "downloadCount"));
        on("GET", "v1/song/playhis", r -> count(song(r.need("id")), "playCount"));
        on("GET", "v1/song/downloadAudiohis", r -> count(song(r.need("id")), "audioDownloadCount"));

        // switches, configs, version
        on("GET", "v1/functionswitch", r -> arr(seed, "functionSwitches"));
        on("GET", "v1/front/functionswitch", r -> arr(seed, "functionSwitches"));
        on("GET", "v1/system-config/find-name", r -> systemConfig(r.q("name")));
        on("GET", "v1/system-config/app-backtofront-advtime", r -> systemConfig("app-backtofront-advtime"));
        on("GET", "v1/adv-config", r -> arr(seed, "advConfigs"));
        on("GET", "v1/app-version/info", r -> {
            if (!seed.has("appVersion")) throw new ApiError(404, "暂无版本信息");
            return obj(seed, "appVersion");
        });

        // fonts
        on("GET", "v1/typeface/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject b : filter(blogs.values(), type("TYPEFACE"), NEWEST)) list.add(typefaceJson(b));
            return list;
        });
        on("GET", "v1/typeface/download-log", r -> count(typedBlog(r.need("id"), "TYPEFACE"), "downloadCount"));
        on("GET", "v1/typeface/use-log", r -> count(typedBlog(r.need("id"), "TYPEFACE"), "viewCount"));

        // tribes
        on("GET", "v1/tribe/list", r -> page(r, new ArrayList<>(tribes.values()), t -> tribeJson(t, r.user)));
        on("GET", "v1/tribe/mytribes", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : tribes.values()) if (r.user != null && member(id(t), id(r.user))) list.add(tribeJson(t, r.user));
            return list;
        });
        on("POST", "v1/tribe/join", r -> {
            long me = r.meId(), tid = r.need("tribeId");
            if (!tribes.containsKey(tid)) throw new ApiError(404, "部落不存在");
            if (member(tid, me)) throw new ApiError(400, "已经加入该部落");
            JsonObject tu = o("id", nextId++, "tribeId", tid, "userId", me, "createDate", now());
            tribeUsers.add(tu);
            return tu;
        });
        on("DELETE", "v1/tribe/quit", r -> {
            long me = r.meId(), tid = r.need("tribeId");
            if (!tribeUsers.removeIf(t -> l(t, "tribeId") == tid && l(t, "userId") == me)) throw new ApiError(400, "尚未加入该部落");
            return "已退出部落";
        });

        // word libraries as their own resource
        on("POST", "v1/wordlibrary/create", r -> {
            JsonObject dto = o("title", s(r.body, "title"), "content", s(r.body, "content"), "bePublic", b(r.body, "bePublic"));
            Req inner = new Req();
            inner.user = r.me();
            inner.body = dto;
            return wordLibraryJson(blogs.get(id((JsonObject) editWordLibrary(inner))));
        });
        on("GET", "v1/wordlibrary/detail", r -> wordLibraryJson(visibleBlog(r.need("id"), r.user)));
        on("GET", "v1/wordlibrary/use-log", r -> count(typedBlog(r.need("id"), "WORDLIBRARY"), "viewCount"));
        on("GET", "v1/wordlibrary/user-list", r -> {
            long me = r.meId();
            JsonArray list = new JsonArray();
            for (JsonObject b : filter(blogs.values(), type("WORDLIBRARY").and(b -> l(b, "userId") == me), NEWEST)) list.add(wordLibraryJson(b));
            return list;
        });

        // messages
        on("GET", "v1/message/mine", r -> {
            long me = r.meId();
            List<JsonObject> mine = filter(messages, m -> l(m, "userId") == me, NEWEST);
            JsonObject page = page(r, mine, JsonObject::deepCopy);
            for (JsonElement m : page.getAsJsonArray("content")) first(mine, x -> id(x) == id(m.getAsJsonObject())).addProperty("read", true);
            return page;
        });
        on("GET", "v1/message/notread-count", r -> {
            long me = r.meId();
            return o("count", filter(messages, m -> l(m, "userId") == me && !b(m, "read"), null).size());
        });

        // shop (no editor content unless the seed has some)
        on("GET", "v1/product/product-list", r -> page(r, filter(products.values(), p -> contains(s(p, "name"), r.q("keyword")), null), JsonObject::deepCopy));
        on("POST", "v1/product/{id}/view", r -> {
            JsonObject p = products.get(r.pathId());
            if (p == null) throw new ApiError(404, "商品不存在");
            return count(p, "viewCount");
        });
        on("GET", "v1/product/modules", r -> arr(seed, "shoppingModules"));

        // search words, home pages
        on("GET", "v1/search/keywords-hot", r -> arr(seed, "hotKeywords"));
        on("GET", "v1/search/keyword-recommend", r -> hotKeyword());
        on("GET", "v1/home/home-data", r -> {
            JsonObject home = obj(seed, "home");
            JsonArray bannerList = new JsonArray();
            banners.values().forEach(bannerList::add);
            return o("hotKeyword", hotKeyword(), "bannerList", bannerList,
                    "copybookList", blogArray(type("COPYBOOK").and(b -> b(b, "isHot")), RECOMMENDED, n(home, "copybookCount"), r.user),
                    "articleList", blogArray(type("ARTICLE"), NEWEST, n(home, "articleCount"), r.user),
                    "videoList", blogArray(type("VIDEO"), NEWEST, n(home, "videoCount"), r.user));
        });
        on("GET", "v1/home/typeface-home-data", r -> {
            JsonObject home = obj(seed, "typefaceHome");
            JsonObject library = blogs.get(l(home, "defaultWordLibraryId"));
            return o("bgUrls", arr(home, "bgUrls"), "defaultWordLibrary", library == null ? null : blogJson(library, r.user),
                    "wordlibTypes", arr(home, "wordlibTypes"));
        });

        // writers, banners, albums
        on("GET", "v1/writer", r -> {
            Map<String, JsonArray> byDynasty = new LinkedHashMap<>();
            for (JsonObject w : writers.values()) byDynasty.computeIfAbsent(s(w, "dynastyName"), k -> new JsonArray()).add(writerJson(w));
            JsonArray list = new JsonArray();
            byDynasty.forEach((dynasty, ws) -> list.add(o("dynastyName", dynasty, "writers", ws)));
            return list;
        });
        on("GET", "v1/writer/detail", r -> {
            JsonObject w = writers.get(r.need("writerId"));
            if (w == null) throw new ApiError(404, "书法家不存在");
            return writerJson(w);
        });
        on("GET", "v1/banner", r -> page(r, new ArrayList<>(banners.values()), JsonObject::deepCopy));
        on("GET", "v1/banner/{id}", r -> {
            JsonObject b = banners.get(r.pathId());
            if (b == null) throw new ApiError(404, "广告位不存在");
            return b;
        });
        on("GET", "v1/album/{id}", r -> {
            JsonObject a = albums.get(r.pathId());
            if (a == null) throw new ApiError(404, "专辑不存在");
            JsonObject out = a.deepCopy();
            out.add("blogList", blogArray(b -> Long.valueOf(id(a)).equals(l(b, "albumId")), NEWEST, 0, r.user));
            return out;
        });
    }

    // ---------------------------------------------------------------- accounts

    private Object sendCaptcha(Req r, String purpose) {
        String phone = s(r.body, "phone");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        boolean known = userByLogin(phone) != null;
        if (purpose.equals("register") && known) throw new ApiError(400, "该手机号已注册");
        if (purpose.equals("forget") && !known) throw new ApiError(400, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(purpose + ":" + phone, new Object[]{code, System.currentTimeMillis()});
        lastCaptchas.put(phone, code);
        System.out.println("[BackendServer] SMS to " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
        return "验证码已发送";
    }

    private void checkCaptcha(String purpose, String phone, String code) {
        Object[] sent = captchas.get(purpose + ":" + phone);
        if (sent == null || code == null || !sent[0].equals(code) || System.currentTimeMillis() - (Long) sent[1] > CAPTCHA_MILLIS)
            throw new ApiError(400, "验证码错误或已过期");
        captchas.remove(purpose + ":" + phone);
    }

    private Object register(Req r) {
        String phone = s(r.body, "loginName"), password = s(r.body, "password"), nickname = s(r.body, "nickname");
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式不正确");
        if (userByLogin(phone) != null) throw new ApiError(400, "该手机号已注册");
        if (password == null || password.isEmpty()) throw new ApiError(400, "请输入密码");
        checkCaptcha("register", phone, s(r.body, "captcha"));
        JsonObject u = newUser(phone, password, nickname == null || nickname.trim().isEmpty() ? "用户" + phone.substring(7) : nickname);
        u.addProperty("city", s(r.body, "city"));
        return loginResult(u);
    }

    private JsonObject newUser(String loginName, String password, String nickname) {
        JsonObject u = o("id", nextId++, "loginName", loginName, "password", password, "nickname", nickname,
                "level", 1, "levelName", "书童", "appType", 0, "createDate", now());
        users.put(id(u), u);
        return u;
    }

    private JsonObject userByLogin(String loginName) {
        return loginName == null ? null : first(users.values(), u -> loginName.equals(s(u, "loginName")));
    }

    private JsonObject loginResult(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id(u));
        u.addProperty("loginTime", now());
        return o("token", token, "user", userJson(u));
    }

    private JsonObject userJson(JsonObject u) {
        return o("id", id(u), "userDetail", detail(u, u));
    }

    /** UserDetail of u as the viewer sees it (mine, cared) with its live counts. */
    private JsonObject detail(JsonObject u, JsonObject viewer) {
        long uid = id(u);
        JsonObject d = new JsonObject();
        d.addProperty("userId", uid);
        for (String k : new String[]{"nickname", "header", "qqHeader", "cover", "description", "level", "levelName", "sex", "age", "star",
                "loginTime", "appType", "createDate"}) {
            if (u.has(k)) d.add(k, u.get(k));
        }
        d.addProperty("headerUrl", s(u, "header") != null ? s(u, "header") : s(u, "qqHeader"));
        d.addProperty("mine", viewer != null && id(viewer) == uid);
        d.addProperty("cared", viewer != null && follows(id(viewer), uid));
        d.addProperty("blogCount", filter(blogs.values(), b -> l(b, "userId") == uid && isPost(b), null).size());
        d.addProperty("careCount", filter(follows, f -> l(f, "userId") == uid, null).size());
        d.addProperty("fansCount", filter(follows, f -> l(f, "relationUserId") == uid, null).size());
        d.addProperty("collectCount", filter(collects, c -> l(c, "userId") == uid, null).size());
        d.addProperty("viewCount", filter(visits, v -> l(v, "userId") == uid, null).size());
        return d;
    }

    private JsonObject setting(long uid) {
        return settings.computeIfAbsent(uid, k -> {
            JsonObject s = o("id", nextId++, "userId", uid);
            for (String key : SETTING_KEYS) s.addProperty(key, true);
            return s;
        });
    }

    private boolean follows(long who, long whom) {
        return first(follows, f -> l(f, "userId") == who && l(f, "relationUserId") == whom) != null;
    }

    private JsonObject sociality(JsonObject f, long uid, long other, String status, JsonObject viewer) {
        return o("id", id(f), "userId", uid, "relationUserId", other, "relationUserDetail", detail(users.get(other), viewer),
                "relationStatus", status, "createDate", s(f, "createDate"));
    }

    /** A message to a user, unless it is the actor or the user turned that kind off. */
    private void notify(Long to, long from, String settingKey, String content, String linkType, long linkId) {
        if (to == null || to == from || !users.containsKey(to) || !b(setting(to), settingKey)) return;
        messages.add(o("id", nextId++, "userId", to, "content", content, "read", false, "createDate", now(), "linkType", linkType, "linkId", linkId));
    }

    /** Drops every record that points at a user, post or comment that is gone. */
    private void purge() {
        blogs.values().removeIf(b -> !users.containsKey(l(b, "userId")));
        boolean changed = true;
        while (changed) {
            Set<String> commentIds = comments.stream().map(c -> s(c, "id")).collect(Collectors.toSet());
            changed = false;
            for (List<JsonObject> list : Arrays.asList(comments, praises, collects, follows, visits, tribeUsers, messages)) {
                changed |= list.removeIf(x -> gone(x, "userId", users.keySet()) || gone(x, "relationUserId", users.keySet())
                        || gone(x, "viewerId", users.keySet()) || gone(x, "blogId", blogs.keySet())
                        || gone(x, "baseCommentId", commentIds) || gone(x, "replyCommentId", commentIds));
            }
        }
    }

    private static boolean gone(JsonObject x, String key, Set<?> present) {
        if (!x.has(key) || x.get(key).isJsonNull()) return false;
        return !present.contains(key.endsWith("CommentId") ? (Object) s(x, key) : (Object) l(x, key));
    }

    // ---------------------------------------------------------------- posts

    private Object createBlog(Req r) {
        long me = r.meId();
        JsonObject b = r.body.deepCopy();
        if (s(b, "type") == null) throw new ApiError(400, "缺少帖子类型");
        Long tribeId = l(b, "tribeId");
        if (tribeId != null && !tribes.containsKey(tribeId)) throw new ApiError(400, "部落不存在");
        for (String k : new String[]{"userDetail", "writer", "childList", "childCount", "didPraise", "didCollect", "praiseCount",
                "commentCount", "collectCount", "score", "isHot", "isTop", "recommendOrder"}) {
            b.remove(k);
        }
        b.addProperty("id", nextId++);
        b.addProperty("userId", me);
        b.addProperty("viewCount", 0);
        b.addProperty("downloadCount", 0);
        b.addProperty("createDate", now());
        b.addProperty("updateDate", now());
        blogs.put(id(b), b);
        for (JsonObject f : filter(follows, f -> l(f, "relationUserId") == me, null)) {
            notify(l(f, "userId"), me, "messageCareBlogOn", s(r.user, "nickname") + " 发布了新帖子《" + s(b, "title") + "》", "BLOG", id(b));
        }
        return blogJson(b, r.user);
    }

    private Object editWordLibrary(Req r) {
        long me = r.meId();
        String title = s(r.body, "title"), content = s(r.body, "content");
        if (title == null || title.trim().isEmpty()) throw new ApiError(400, "请填写文库标题");
        if (content == null || content.isEmpty()) throw new ApiError(400, "请填写文库内容");
        Long blogId = l(r.body, "blogId");
        JsonObject b;
        if (blogId == null) {
            b = o("id", nextId++, "type", "WORDLIBRARY", "userId", me, "viewCount", 0, "downloadCount", 0, "createDate", now());
            blogs.put(id(b), b);
        } else {
            b = typedBlog(blogId, "WORDLIBRARY");
            if (l(b, "userId") != me) throw new ApiError(403, "只能编辑自己的文库");
        }
        JsonArray items = new JsonArray();
        for (String line : content.split("\n")) items.add(o("type", 0, "content", line));
        b.addProperty("title", title);
        b.addProperty("bePublic", b(r.body, "bePublic"));
        b.add("itemList", items);
        b.addProperty("updateDate", now());
        return blogJson(b, r.user);
    }

    private Object createComment(Req r) {
        long me = r.meId();
        JsonObject b = blog(l(r.body, "blogId") == null ? -1 : l(r.body, "blogId"));
        String content = s(r.body, "content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(400, "请输入评论内容");
        String baseId = s(r.body, "baseCommentId"), replyId = s(r.body, "replyCommentId");
        JsonObject base = baseId == null ? null : first(comments, c -> baseId.equals(s(c, "id")) && l(c, "blogId") == id(b));
        JsonObject reply = replyId == null ? base : first(comments, c -> replyId.equals(s(c, "id")) && l(c, "blogId") == id(b));
        if ((baseId != null && base == null) || (replyId != null && reply == null)) throw new ApiError(404, "评论不存在");
        if (base != null && s(base, "baseCommentId") != null) throw new ApiError(400, "评论不存在");
        JsonObject c = o("id", String.valueOf(nextId++), "blogId", id(b), "userId", me, "content", content, "createDate", now(),
                "baseCommentId", baseId, "replyCommentId", replyId, "replyUserId", reply == null ? null : l(reply, "userId"));
        comments.add(c);
        b.addProperty("commentDate", now());
        String who = s(r.user, "nickname");
        if (reply == null) {
            notify(l(b, "userId"), me, "messageCommentOn", who + " 评论了你的帖子《" + s(b, "title") + "》：" + content, "BLOG", id(b));
        } else {
            notify(l(reply, "userId"), me, "messageCommentOn", who + " 回复了你的评论：" + content, "BLOG", id(b));
        }
        return commentJson(c, r.user);
    }

    /** A comment with its users; a base comment also carries its reply count and its first two replies. */
    private JsonObject commentJson(JsonObject c, JsonObject viewer) {
        JsonObject out = c.deepCopy();
        out.add("userDetail", detail(users.get(l(c, "userId")), viewer));
        if (l(c, "replyUserId") != null) out.add("replyUserDetial", detail(users.get(l(c, "replyUserId")), viewer));
        boolean isBase = s(c, "baseCommentId") == null;
        out.addProperty("isBase", isBase);
        out.addProperty("praiseCount", 0);
        List<JsonObject> replies = isBase ? filter(comments, x -> s(c, "id").equals(s(x, "baseCommentId")), null) : Collections.emptyList();
        out.addProperty("replyCount", replies.size());
        for (int i = 0; i < Math.min(2, replies.size()); i++) {
            out.addProperty("latest" + (i + 1) + "Id", s(replies.get(i), "id"));
            out.add("latest" + (i + 1), commentJson(replies.get(i), viewer));
        }
        return out;
    }

    private JsonObject praiseJson(JsonObject p, JsonObject viewer) {
        JsonObject out = p.deepCopy();
        out.add("userDetail", detail(users.get(l(p, "userId")), viewer));
        return out;
    }

    private JsonObject collectJson(JsonObject c, JsonObject viewer) {
        JsonObject out = c.deepCopy();
        out.add("blog", blogJson(blogs.get(l(c, "blogId")), viewer));
        return out;
    }

    /** A post as the viewer sees it: author, writer, live counts, own praise/collect flags, children. */
    private JsonObject blogJson(JsonObject b, JsonObject viewer) {
        long bid = id(b);
        Long me = viewer == null ? null : id(viewer);
        JsonObject out = b.deepCopy();
        JsonObject author = users.get(l(b, "userId"));
        if (author != null) out.add("userDetail", detail(author, viewer));
        JsonObject writer = l(b, "writerId") == null ? null : writers.get(l(b, "writerId"));
        if (writer != null) out.add("writer", writerJson(writer));
        out.addProperty("praiseCount", filter(praises, p -> l(p, "blogId") == bid, null).size());
        out.addProperty("commentCount", filter(comments, c -> l(c, "blogId") == bid, null).size());
        out.addProperty("collectCount", filter(collects, c -> l(c, "blogId") == bid, null).size());
        out.addProperty("didPraise", me != null && first(praises, p -> l(p, "blogId") == bid && me.equals(l(p, "userId"))) != null);
        out.addProperty("didCollect", me != null && first(collects, c -> l(c, "blogId") == bid && me.equals(l(c, "userId"))) != null);
        JsonArray children = new JsonArray();
        for (JsonObject child : filter(blogs.values(), x -> Long.valueOf(bid).equals(l(x, "parentId")), null)) {
            children.add(o("blogId", id(child), "title", s(child, "title")));
        }
        out.add("childList", children);
        out.addProperty("childCount", children.size());
        if (!out.has("itemList")) out.add("itemList", new JsonArray());
        if (!out.has("score")) out.addProperty("score", 0);
        if (!out.has("outlineItemList")) {
            JsonArray outline = new JsonArray();
            for (JsonElement item : arr(out, "itemList")) {
                if (n(item.getAsJsonObject(), "type") != 0 && outline.size() < 9) outline.add(item);
            }
            out.add("outlineItemList", outline);
        }
        return out;
    }

    private JsonArray blogArray(Predicate<JsonObject> p, Comparator<JsonObject> order, int limit, JsonObject viewer) {
        JsonArray list = new JsonArray();
        for (JsonObject b : filter(blogs.values(), p, order)) {
            if (limit > 0 && list.size() >= limit) break;
            list.add(blogJson(b, viewer));
        }
        return list;
    }

    private JsonObject blogPage(Req r, Predicate<JsonObject> p, Comparator<JsonObject> order) {
        return page(r, filter(blogs.values(), p, order), b -> blogJson(b, r.user));
    }

    private JsonObject blog(long id) {
        JsonObject b = blogs.get(id);
        if (b == null) throw new ApiError(404, "帖子不存在");
        return b;
    }

    private JsonObject typedBlog(long id, String type) {
        JsonObject b = blogs.get(id);
        if (b == null || !type.equals(s(b, "type"))) throw new ApiError(404, "内容不存在");
        return b;
    }

    /** A private word library is seen by its owner alone. */
    private JsonObject visibleBlog(long id, JsonObject viewer) {
        JsonObject b = blog(id);
        if ("WORDLIBRARY".equals(s(b, "type")) && !b(b, "bePublic") && (viewer == null || id(viewer) != l(b, "userId")))
            throw new ApiError(404, "帖子不存在");
        return b;
    }

    /** What a user's post count and post list hold: no fonts, course parts or word libraries. */
    private static boolean isPost(JsonObject b) {
        return !Arrays.asList("TYPEFACE", "COURSE_CHILD", "WORDLIBRARY").contains(s(b, "type"));
    }

    private static Predicate<JsonObject> type(String... types) {
        List<String> list = Arrays.asList(types);
        return b -> list.contains(s(b, "type"));
    }

    private static String blogType(int value) {
        return value >= 0 && value < BLOG_TYPES.length ? BLOG_TYPES[value] : "";
    }

    private static Predicate<JsonObject> tag(Long tag) {
        return b -> tag == null || tag.equals(l(b, "tag"));
    }

    private Predicate<JsonObject> keyword(String keyword) {
        return b -> {
            JsonObject w = l(b, "writerId") == null ? null : writers.get(l(b, "writerId"));
            return contains(s(b, "title"), keyword) || contains(s(b, "intro"), keyword) || (w != null && contains(s(w, "name"), keyword));
        };
    }

    private static String count(JsonObject o, String key) {
        o.addProperty(key, n(o, key) + 1);
        return "ok";
    }

    // ---------------------------------------------------------------- editor content

    private JsonObject writerJson(JsonObject w) {
        JsonObject out = w.deepCopy();
        out.addProperty("worksCount", filter(blogs.values(), type("COPYBOOK").and(b -> Long.valueOf(id(w)).equals(l(b, "writerId"))), null).size());
        return out;
    }

    private JsonObject song(long id) {
        JsonObject s = songs.get(id);
        if (s == null) throw new ApiError(404, "歌曲不存在");
        return s;
    }

    private JsonObject songJson(JsonObject s) {
        JsonObject out = s.deepCopy();
        JsonObject singer = singers.get(l(s, "singerId"));
        if (singer != null) out.add("singer", singerJson(singer));
        return out;
    }

    private JsonObject singerJson(JsonObject singer) {
        JsonObject out = singer.deepCopy();
        out.addProperty("songCount", filter(songs.values(), s -> Long.valueOf(id(singer)).equals(l(s, "singerId")), null).size());
        return out;
    }

    private JsonObject tribeJson(JsonObject t, JsonObject viewer) {
        long tid = id(t);
        JsonObject out = t.deepCopy();
        out.addProperty("blogCount", filter(blogs.values(), b -> Long.valueOf(tid).equals(l(b, "tribeId")), null).size());
        out.addProperty("memberCount", filter(tribeUsers, x -> l(x, "tribeId") == tid, null).size());
        out.addProperty("isJoined", viewer != null && member(tid, id(viewer)));
        return out;
    }

    private boolean member(long tribeId, long userId) {
        return first(tribeUsers, x -> l(x, "tribeId") == tribeId && l(x, "userId") == userId) != null;
    }

    private JsonObject typefaceJson(JsonObject b) {
        JsonObject font = first(arr(b, "outlineItemList"), x -> n(x, "type") == 4);
        return o("id", id(b), "name", s(b, "title"), "fontType", s(b, "fontType"), "penType", s(b, "penType"),
                "file", font == null ? null : s(font, "content"), "downloadCount", n(b, "downloadCount"), "useCount", n(b, "viewCount"));
    }

    private JsonObject wordLibraryJson(JsonObject b) {
        StringBuilder text = new StringBuilder();
        for (JsonElement item : arr(b, "itemList")) {
            if (n(item.getAsJsonObject(), "type") == 0) text.append(s(item.getAsJsonObject(), "content")).append('\n');
        }
        return o("id", id(b), "title", s(b, "title"), "content", text.toString(), "userId", l(b, "userId"),
                "bePublic", b(b, "bePublic"), "useCount", n(b, "viewCount"), "createDate", s(b, "createDate"));
    }

    private JsonObject systemConfig(String name) {
        JsonObject configs = obj(seed, "systemConfigs");
        if (name == null || !configs.has(name)) throw new ApiError(404, "配置不存在：" + name);
        return o("name", name, "value", s(configs, name));
    }

    private String hotKeyword() {
        JsonArray words = arr(seed, "hotKeywords");
        return words.size() == 0 ? "" : words.get(0).getAsString();
    }

    // ---------------------------------------------------------------- helpers

    private static <T> JsonObject page(Req r, List<T> all, Function<T, JsonElement> toJson) {
        int number = Math.max(0, r.qi("page", 0)), size = r.qi("pageSize", 20);
        if (size <= 0) size = 20;
        JsonArray content = new JsonArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) content.add(toJson.apply(all.get(i)));
        return o("content", content, "number", number, "totalElements", all.size(), "lastPage", (long) (number + 1) * size >= all.size());
    }

    private static List<JsonObject> filter(Iterable<? extends JsonElement> items, Predicate<JsonObject> p, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : items) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        if (order != null) out.sort(order);
        return out;
    }

    private static JsonObject first(Iterable<? extends JsonElement> items, Predicate<JsonObject> p) {
        for (JsonElement e : items) if (p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    private static boolean contains(String text, String keyword) {
        return keyword == null || (text != null && text.toLowerCase().contains(keyword.toLowerCase()));
    }

    /** A JSON object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsLong();
    }

    static int n(JsonObject o, String key) {
        Long v = l(o, key);
        return v == null ? 0 : v.intValue();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String json(JsonElement e) {
        return GSON.toJson(e);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String sha1(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) hex.append(String.format("%02x", x));
        return hex.toString();
    }
}
