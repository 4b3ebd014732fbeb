/* Replacement (stubs/) for the app's backend server, which can't be had here: a small working
 * server (plain JDK HttpServer + Gson) with in-memory state seeded from seed.json beside this file,
 * answering the paths of interfaces/ApiUrl under http://localhost:<port>/api/<version>/... */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Start with {@link #start(int)} or {@link #ensureStarted()} (port from the setting
 * "laoweiread.api", default http://localhost:8765/), or run {@link #main(String[])}.
 * Nothing in it grants VIP, coins, points or payment: only a test's own call of the public
 * methods at the end (grantVip, addCoins, addPoints, markPaid) does.
 */
public class StubServer {

    public static final String API_PROPERTY = "laoweiread.api";
    public static final String DEFAULT_API = "http://localhost:8765/";
    static final Logger LOG = Logger.getLogger("StubServer");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer instance;

    private final HttpServer http;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    /** One endpoint: answers the data of the envelope (or sets r.raw) from the state and the request. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An answer with a code other than 200. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: method, sub path (after api/<version>), parameters, token, own base URL. */
    public static class Req {
        public final String method;
        public final String path;
        public final String version;
        public final Map<String, String> p;
        public final String token;
        public final String base;
        final Store store;
        String msg = "请求成功";
        String rawBody;
        String rawType;

        Req(String method, String path, String version, Map<String, String> p, String token, String base, Store store) {
            this.method = method;
            this.path = path;
            this.version = version;
            this.p = p;
            this.token = token;
            this.base = base;
            this.store = store;
        }

        public String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        public String s(String k, String def) {
            String v = p.get(k);
            return v == null || v.trim().isEmpty() ? def : v.trim();
        }

        public int i(String k, int def) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user of the token header, or null for a guest. */
        public JsonObject user() {
            return store.userByToken(token);
        }

        /** The user of the token header; a missing or unknown token answers 8001. */
        public JsonObject needUser() throws ApiError {
            JsonObject u = user();
            if (u == null) {
                throw new ApiError(8001, "登录已过期，请重新登录");
            }
            return u;
        }

        /** Absolute URL for a relative seed path ("media/..."); others are kept. */
        public String abs(String url) {
            if (url == null || url.isEmpty() || url.startsWith("http")) {
                return url == null ? "" : url;
            }
            return base + url;
        }
    }

    private StubServer(int port) throws IOException {
        store = new Store();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        HomeApi.register(this);
        SocialApi.register(this);
        MallApi.register(this);
        ExtraApi.register(this);
        http.createContext("/", this::serve);
        http.start();
        LOG.info("StubServer listening on http://localhost:" + getPort() + "/");
    }

    void route(String path, Handler h) {
        routes.put(path, h);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    /** Starts the server on the port (0 = any free one) unless one is already running; returns it. */
    public static synchronized StubServer start(int port) {
        if (instance != null) {
            return instance;
        }
        try {
            instance = new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("StubServer cannot listen on port " + port, e);
        }
        return instance;
    }

    /** Starts the server once, on the port of the setting "laoweiread.api". */
    public static synchronized StubServer ensureStarted() {
        return start(configuredPort());
    }

    static int configuredPort() {
        String base = System.getProperty(API_PROPERTY, DEFAULT_API);
        try {
            int port = URI.create(base).getPort();
            return port > 0 ? port : 80;
        } catch (IllegalArgumentException e) {
            return 8765;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        StubServer s = start(port);
        System.out.println("StubServer running at " + s.getBaseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            java.util.concurrent.CountDownLatch held = hold;
            if (held != null) {
                held.await(10, java.util.concurrent.TimeUnit.SECONDS);
            }
            // A request line "//api/..." parses as a URI with authority "api",
            // so the path is taken from the whole request target.
            String rawPath = ex.getRequestURI().toString();
            int q = rawPath.indexOf('?');
            String rawQuery = q < 0 ? null : rawPath.substring(q + 1);
            rawPath = q < 0 ? rawPath : rawPath.substring(0, q);
            String path = java.net.URLDecoder.decode(rawPath, "UTF-8").replaceAll("/{2,}", "/");
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "localhost:" + getPort() : host) + "/";
            if (path.startsWith("/media/")) {
                Media.serve(ex, path.substring("/media/".length()), store);
                return;
            }
            if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
                path = "/api/v1/qiniu/upload"; // the photo storage stand-in: Qiniu's form upload
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("^/api/(v\\d+)(/.*)$").matcher(path);
            if (!m.matches()) {
                send(ex, 404, "application/json", envelope(404, "not found", JsonNull.INSTANCE));
                return;
            }
            String sub = m.group(2);
            if (sub.length() > 1 && sub.endsWith("/")) {
                sub = sub.substring(0, sub.length() - 1);
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(rawQuery, params);
            byte[] body = readAll(ex.getRequestBody());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            if (ctype != null && ctype.startsWith("multipart/form-data")) {
                Multipart.parse(body, ctype, params);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            Req r = new Req(ex.getRequestMethod(), sub, m.group(1), params, token, base, store);
            Handler h = routes.get(sub);
            String answer;
            if (h == null) {
                answer = envelope(404, "接口不存在: " + sub, JsonNull.INSTANCE);
            } else {
                try {
                    Object data;
                    synchronized (store) {
                        data = h.handle(r);
                    }
                    if (sub.equals("/qiniu/upload")) {
                        ex.getResponseHeaders().set("X-Reqid", "stub" + Store.now());
                        send(ex, r.msg.equals("ok") ? 200 : 401, "application/json", GSON.toJson(data));
                        return;
                    }
                    if (r.rawBody != null) {
                        send(ex, 200, r.rawType, r.rawBody);
                        return;
                    }
                    answer = envelope(200, r.msg, data);
                } catch (ApiError e) {
                    answer = envelope(e.code, e.getMessage(), JsonNull.INSTANCE);
                }
            }
            LOG.fine(ex.getRequestMethod() + " " + rawPath + " " + params + " -> " + answer);
            send(ex, 200, "application/json; charset=utf-8", answer);
        } catch (Exception e) {
            LOG.warning("StubServer error: " + e);
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(500, "server error: " + e, JsonNull.INSTANCE));
        }
    }

    static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("time", Store.now());
        JsonElement d;
        if (data == null) {
            d = new JsonObject();
        } else if (data instanceof JsonElement) {
            d = (JsonElement) data;
        } else {
            d = GSON.toJsonTree(data);
        }
        o.add("data", d.isJsonNull() ? new JsonObject() : d);
        return GSON.toJson(o);
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** Test hook: makes the user a VIP for the given days. Nothing else grants VIP. */
    public void grantVip(int userId, int days) {
        synchronized (store) {
            JsonObject u = store.userById(userId);
            if (u != null) {
                long from = Math.max(Store.now(), u.get("vip_until").getAsLong());
                u.addProperty("vip_until", from + days * 86400L);
            }
        }
    }

    /** Test hook: adds coins to the user. */
    public void addCoins(int userId, int coins) {
        synchronized (store) {
            JsonObject u = store.userById(userId);
            if (u != null) {
                u.addProperty("coin", u.get("coin").getAsInt() + coins);
            }
        }
    }

    /** Test hook: adds points to the user. */
    public void addPoints(int userId, int points) {
        synchronized (store) {
            JsonObject u = store.userById(userId);
            if (u != null) {
                u.addProperty("points", u.get("points").getAsInt() + points);
                JsonObject f = new JsonObject();
                f.addProperty("user_id", userId);
                f.addProperty("add_time", Store.now());
                f.addProperty("remark", "积分调整");
                f.addProperty("points", String.valueOf(points));
                f.addProperty("count_points", u.get("points").getAsInt());
                store.t("points_flow").add(0, f);
            }
        }
    }

    /** Test hook: marks a mall order or a VIP/coin order paid (the payment stand-in never does). */
    public boolean markPaid(int orderId) {
        synchronized (store) {
            return store.markPaid(orderId);
        }
    }

    /** Test hook: the merchant's part, ships a paid mall order. */
    public boolean markShipped(int orderId) {
        synchronized (store) {
            return store.markShipped(orderId);
        }
    }

    /** Test hook: the organiser's part, schedules a live room starting at now + offset (seconds); returns its live_id. */
    public int addLive(String title, long startOffsetSeconds, long durationSeconds) {
        synchronized (store) {
            JsonObject l = new JsonObject();
            int id = store.nextId();
            l.addProperty("live_id", id);
            l.addProperty("title", title);
            l.addProperty("slogan", title);
            l.addProperty("start_time", Store.now() + startOffsetSeconds);
            l.addProperty("duration", durationSeconds);
            l.addProperty("image_url", "media/live" + id + ".png");
            l.addProperty("pull_url", "media/live" + id + ".m3u8");
            l.addProperty("back_url", "media/live" + id + ".mp4");
            store.t("lives").add(l);
            return id;
        }
    }

    /** Test hook: takes all live rooms away (the "no live" state) and returns them for putLives. */
    public List<JsonObject> takeLives() {
        synchronized (store) {
            List<JsonObject> all = new ArrayList<>(store.t("lives"));
            store.t("lives").removeAll(all);
            return all;
        }
    }

    /** Test hook: puts live rooms back (those of takeLives), dropping the one with dropLiveId. */
    public void putLives(List<JsonObject> lives, int dropLiveId) {
        synchronized (store) {
            for (JsonObject l : lives) {
                if (l.get("live_id").getAsInt() != dropLiveId) {
                    store.t("lives").add(l);
                }
            }
        }
    }

    /** Test hook: the last SMS code made for the phone (the server also logs it). */
    public String getSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** Test hook: id of the user of a token, or -1. */
    public int userIdOfToken(String token) {
        synchronized (store) {
            JsonObject u = store.userByToken(token);
            return u == null ? -1 : u.get("id").getAsInt();
        }
    }

    /** Test hook: id of the user with this phone, or -1. */
    public int userIdOfPhone(String phone) {
        synchronized (store) {
            JsonObject u = store.userByPhone(phone);
            return u == null ? -1 : u.get("id").getAsInt();
        }
    }

    private volatile java.util.concurrent.CountDownLatch hold;

    /** Test hook: answers wait until {@link #releaseAnswers()} (a network slower than the screen's first frame). */
    public void holdAnswers() {
        hold = new java.util.concurrent.CountDownLatch(1);
    }

    /** Test hook: lets the held answers go. */
    public void releaseAnswers() {
        java.util.concurrent.CountDownLatch held = hold;
        hold = null;
        if (held != null) {
            held.countDown();
        }
    }
}
