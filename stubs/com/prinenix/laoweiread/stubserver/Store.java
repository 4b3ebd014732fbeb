/* Replacement (stubs/) for the app's backend server, which can't be had here: its in-memory state,
 * seeded from seed.json (read from the source tree, with a class path fallback). */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static final String SEED_PATH = "stubs/com/prinenix/laoweiread/stubserver/seed.json";
    static final String SEED_RESOURCE = "/com/prinenix/laoweiread/stubserver/seed.json";

    final JsonObject seed;
    final Set<String> mediaNames = new HashSet<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, String> wxPending = new HashMap<>();
    private final Set<String> toggles = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    Store() {
        seed = loadSeed();
        collectMedia(seed);
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = t(e.getKey());
                for (JsonElement el : e.getValue().getAsJsonArray()) {
                    if (el.isJsonObject()) {
                        rows.add(el.getAsJsonObject().deepCopy());
                    }
                }
            }
        }
        for (JsonObject su : t("seed_users")) {
            JsonObject u = newUser();
            u.addProperty("id", I(su, "id"));
            u.addProperty("phone", S(su, "phone"));
            u.addProperty("nickname", S(su, "nickname"));
            u.addProperty("head_img", S(su, "head_img"));
            t("users").add(u);
        }
    }

    static JsonObject loadSeed() {
        List<File> candidates = new ArrayList<>();
        String prop = System.getProperty("laoweiread.seed");
        if (prop != null) {
            candidates.add(new File(prop));
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int up = 0; dir != null && up < 4; up++, dir = dir.getParentFile()) {
            candidates.add(new File(dir, SEED_PATH));
        }
        for (File f : candidates) {
            if (f.isFile()) {
                try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                    StubServer.LOG.info("StubServer seed: " + f);
                    return JsonParser.parseReader(r).getAsJsonObject();
                } catch (Exception e) {
                    throw new IllegalStateException("bad seed file " + f, e);
                }
            }
        }
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            throw new IllegalStateException("seed.json not found: run from the project folder, or set -Dlaoweiread.seed=<path>");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("bad seed resource", e);
        }
    }

    private void collectMedia(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                collectMedia(c.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                collectMedia(c);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("media/")) {
            mediaNames.add(e.getAsString().substring("media/".length()));
        }
    }

    // ---------------------------------------------------------------- tables and values

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    int nextId() {
        return ++seq;
    }

    JsonObject find(String table, String key, int id) {
        for (JsonObject o : t(table)) {
            if (I(o, key) == id) {
                return o;
            }
        }
        return null;
    }

    JsonObject need(String table, String key, int id, String what) throws StubServer.ApiError {
        JsonObject o = find(table, key, id);
        if (o == null) {
            throw new StubServer.ApiError(10001, what + "不存在");
        }
        return o;
    }

    static int I(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (Exception ex) {
            return 0;
        }
    }

    static long L(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    static double D(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static String S(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject O(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray A(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String date(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000L));
    }

    static String dateTime(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000L));
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    String randomKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    /** One page of a list: {key: [...], page: {count, total (pages), page, limit}}. */
    static JsonObject page(StubServer.Req r, List<? extends JsonElement> all, String key, int defLimit) {
        int limit = Math.max(1, r.i("limit", defLimit));
        int page = Math.max(1, r.i("page", 1));
        JsonArray arr = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) {
            arr.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add(key, arr);
        out.add("page", pageInfo(all.size(), page, limit));
        return out;
    }

    static JsonObject pageInfo(int count, int page, int limit) {
        JsonObject pi = new JsonObject();
        pi.addProperty("count", count);
        pi.addProperty("total", (count + limit - 1) / limit);
        pi.addProperty("page", page);
        pi.addProperty("limit", limit);
        return pi;
    }

    // ---------------------------------------------------------------- toggles (like, reserve ...)

    boolean on(String kind, int uid, int target) {
        return toggles.contains(kind + ":" + uid + ":" + target);
    }

    /** Flips the user's toggle; answers the new state. */
    boolean toggle(String kind, int uid, int target) {
        String k = kind + ":" + uid + ":" + target;
        if (toggles.remove(k)) {
            return false;
        }
        toggles.add(k);
        return true;
    }

    void set(String kind, int uid, int target, boolean value) {
        String k = kind + ":" + uid + ":" + target;
        if (value) {
            toggles.add(k);
        } else {
            toggles.remove(k);
        }
    }

    int count(String kind, int target) {
        String suffix = ":" + target;
        int n = 0;
        for (String k : toggles) {
            if (k.startsWith(kind + ":") && k.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    static JsonObject status(boolean on) {
        JsonObject o = new JsonObject();
        o.addProperty("status", on ? 1 : 0);
        return o;
    }

    /** Favourites: type 1 book, 2 course chapter, 3 column article, 4 find post. */
    JsonObject collectRow(int type, int uid, int target) {
        for (JsonObject c : t("collects")) {
            if (I(c, "type") == type && I(c, "user_id") == uid && I(c, "target_id") == target) {
                return c;
            }
        }
        return null;
    }

    boolean toggleCollect(int type, int uid, int target) {
        JsonObject c = collectRow(type, uid, target);
        if (c != null) {
            t("collects").remove(c);
            return false;
        }
        c = new JsonObject();
        c.addProperty("collect_id", nextId());
        c.addProperty("type", type);
        c.addProperty("user_id", uid);
        c.addProperty("target_id", target);
        c.addProperty("time", now());
        t("collects").add(0, c);
        return true;
    }

    // ---------------------------------------------------------------- users

    JsonObject newUser() {
        JsonObject u = new JsonObject();
        int id = nextId();
        u.addProperty("id", id);
        u.addProperty("phone", "");
        u.addProperty("unionid", "");
        u.addProperty("wx_openid", "");
        u.addProperty("nickname", "书友" + id);
        u.addProperty("head_img", "media/head_default.png");
        u.addProperty("usercode", "U" + id);
        u.addProperty("wechat", "");
        u.addProperty("sex", 0);
        u.addProperty("province", "");
        u.addProperty("city", "");
        u.addProperty("area", "");
        u.addProperty("birth", "");
        u.addProperty("coin", 0);
        u.addProperty("is_open_study", 0);
        u.addProperty("points", 0);
        u.addProperty("vip_until", 0L);
        u.addProperty("listen_seconds", 0);
        return u;
    }

    JsonObject userById(int id) {
        return find("users", "id", id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : t("users")) {
            if (!phone.isEmpty() && phone.equals(S(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByUnionid(String unionid) {
        for (JsonObject u : t("users")) {
            if (!unionid.isEmpty() && unionid.equals(S(u, "unionid"))) {
                return u;
            }
        }
        return null;
    }

    JsonObject userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer id = tokens.get(token);
        return id == null ? null : userById(id);
    }

    String issueToken(JsonObject u) {
        String token = randomKey();
        tokens.put(token, I(u, "id"));
        return token;
    }

    static boolean isVip(JsonObject u) {
        return u != null && L(u, "vip_until") > now();
    }

    /** The user as the app reads it (UserInfoData.data); token only when given. */
    static JsonObject userView(StubServer.Req r, JsonObject u, String token) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"phone", "unionid", "wx_openid", "nickname", "usercode", "wechat", "province", "city", "area", "birth"}) {
            d.addProperty(k, S(u, k));
        }
        d.addProperty("head_img", r.abs(S(u, "head_img")));
        d.addProperty("sex", I(u, "sex"));
        d.addProperty("coin", String.valueOf(I(u, "coin")));
        d.addProperty("is_open_study", isVip(u) ? 1 : I(u, "is_open_study"));
        d.addProperty("points", I(u, "points"));
        d.addProperty("vip", isVip(u) ? 1 : 0);
        d.addProperty("vip_date", isVip(u) ? date(L(u, "vip_until")) : "");
        if (token != null) {
            d.addProperty("token", token);
        }
        return d;
    }

    static JsonObject userBrief(StubServer.Req r, JsonObject u) {
        JsonObject d = new JsonObject();
        d.addProperty("nickname", S(u, "nickname"));
        d.addProperty("head_img", r.abs(S(u, "head_img")));
        return d;
    }

    // ---------------------------------------------------------------- orders

    boolean markShipped(int orderId) {
        JsonObject o = find("goods_orders", "order_id", orderId);
        if (o == null || I(o, "is_pay") == 0 || L(o, "ship_time") > 0) {
            return false;
        }
        o.addProperty("ship_time", now());
        return true;
    }

    boolean markPaid(int orderId) {
        JsonObject o = find("goods_orders", "order_id", orderId);
        if (o != null && I(o, "is_pay") == 0 && I(o, "cancelled") == 0) {
            o.addProperty("is_pay", 1);
            o.addProperty("pay_time", now());
            JsonObject u = userById(I(o, "user_id"));
            if (u != null && I(o, "is_points") == 2 && I(o, "points_paid") == 0) {
                u.addProperty("points", Math.max(0, I(u, "points") - I(o, "exchange_price_count")));
            }
            for (JsonElement e : A(o, "items")) {
                JsonObject g = find("goods", "goods_id", I(e.getAsJsonObject(), "goods_id"));
                if (g != null) {
                    int n = I(e.getAsJsonObject(), "goods_num");
                    g.addProperty("stock_count", Math.max(0, I(g, "stock_count") - n));
                    g.addProperty("sold_count", I(g, "sold_count") + n);
                }
            }
            return true;
        }
        JsonObject p = find("pay_orders", "order_id", orderId);
        if (p != null && I(p, "paid") == 0) {
            p.addProperty("paid", 1);
            p.addProperty("pay_time", now());
            JsonObject u = userById(I(p, "user_id"));
            if (u != null) {
                if (I(p, "coin_type") == 1) {
                    u.addProperty("coin", I(u, "coin") + (int) D(p, "pay_money"));
                } else {
                    long from = Math.max(now(), L(u, "vip_until"));
                    u.addProperty("vip_until", from + I(p, "buy_time") * 365L * 86400L);
                }
            }
            return true;
        }
        return false;
    }
}
