/* Replacement (stubs/) for the app's backend server, which can't be had here: home, books, course
 * chapters, player, play list, history, listening statistics, sign-in, user, VIP and coins. */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.prinenix.laoweiread.stubserver.Store.A;
import static com.prinenix.laoweiread.stubserver.Store.D;
import static com.prinenix.laoweiread.stubserver.Store.I;
import static com.prinenix.laoweiread.stubserver.Store.L;
import static com.prinenix.laoweiread.stubserver.Store.O;
import static com.prinenix.laoweiread.stubserver.Store.S;
import static com.prinenix.laoweiread.stubserver.Store.now;

class HomeApi {

    static final String NOT_VIP = "该内容需开通VIP后收听";

    static void register(StubServer s) {
        Store st = s.store;

        // ------------------------------------------------------------ home
        s.route("/index", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("top", "今日上新 " + st.t("books").size() + " 本好书");
            d.add("banner", links(r, st.t("banners")));
            d.add("ad", links(r, st.t("ads")));
            JsonArray cats = new JsonArray();
            for (JsonObject c : st.t("categories")) {
                JsonObject o = new JsonObject();
                o.addProperty("nav_id", I(c, "id"));
                o.addProperty("title", S(c, "title"));
                o.addProperty("site", 1);
                o.addProperty("type", 5);
                cats.add(o);
            }
            d.add("category", cats);
            List<JsonObject> books = new ArrayList<>(st.t("books"));
            books.sort(Comparator.comparing((JsonObject b) -> S(b, "create_time")).reversed());
            JsonArray nb = new JsonArray();
            JsonObject u = r.user();
            for (JsonObject b : books) {
                nb.add(bookItem(r, st, b, u));
            }
            d.add("newBook", nb);
            return d;
        });
        s.route("/banner/1", r -> links(r, st.t("banners")));
        s.route("/index/new", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t("colleges")) {
                list.add(collegeItem(r, c));
            }
            JsonObject d = Store.page(r, list, "collegeList", 6);
            JsonArray banners = links(r, st.t("banners"));
            int nav = 0;
            for (JsonElement b : banners) {
                b.getAsJsonObject().addProperty("nav_id", ++nav);
                b.getAsJsonObject().addProperty("site", 1);
            }
            d.add("banner", banners);
            return d;
        });
        s.route("/category/book", r -> {
            int cate = r.i("id", 0);
            JsonObject c = st.need("categories", "id", cate, "分类");
            JsonObject u = r.user();
            int filter = r.i("filter", 0);
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : st.t("books")) {
                if (I(b, "cate_id") != cate) {
                    continue;
                }
                boolean read = u != null && historyRow(st, I(u, "id"), I(b, "id"), 1) != null;
                if (filter == 1 && !read || filter == 2 && read) {
                    continue;
                }
                books.add(b);
            }
            String order = r.s("order", "0");
            if ("3".equals(order)) {
                books.sort(Comparator.comparingInt((JsonObject b) -> I(b, "hot") + st.count("book_like", I(b, "id"))).reversed());
            } else if ("1".equals(order)) {
                books.sort(Comparator.comparing((JsonObject b) -> S(b, "create_time")).reversed());
            } else {
                books.sort(Comparator.comparing((JsonObject b) -> S(b, "create_time")));
            }
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject b : books) {
                items.add(bookItem(r, st, b, u));
            }
            JsonObject d = Store.page(r, items, "book", 10);
            d.addProperty("id", cate);
            d.addProperty("title", S(c, "title"));
            return d;
        });

        // ------------------------------------------------------------ search, college
        s.route("/book/rand", r -> {
            // Books the user has not listened to yet, hottest first, four at most.
            JsonObject u = r.user();
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : st.t("books")) {
                if (u == null || historyRow(st, I(u, "id"), I(b, "id"), 1) == null) {
                    books.add(b);
                }
            }
            books.sort(Comparator.comparingInt((JsonObject b) -> I(b, "hot")).reversed());
            JsonArray a = new JsonArray();
            for (JsonObject b : books.subList(0, Math.min(4, books.size()))) {
                a.add(searchItem(r, b));
            }
            JsonObject d = new JsonObject();
            d.add("result", a);
            return d;
        });
        s.route("/college/index", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t("colleges")) {
                list.add(collegeItem(r, c));
            }
            JsonObject d = Store.page(r, list, "collegeList", 10);
            d.add("banner", links(r, st.t("banners")));
            d.addProperty("headline", "成长学院共 " + list.size() + " 门课程");
            return d;
        });

        // ------------------------------------------------------------ player: detail, like, collect, media
        s.route("/book", r -> detail(r, st, st.need("books", "id", r.i("id", 0), "图书"), 1));
        s.route("/college/chapter/detail", r -> detail(r, st, chapter(st, r.i("id", 0)), 2));
        s.route("/book/like", r -> likeToggle(r, st, "book_like", "books", "id"));
        s.route("/college/chapter/like", r -> {
            chapter(st, r.i("id", 0));
            return Store.status(st.toggle("chapter_like", I(r.needUser(), "id"), r.i("id", 0)));
        });
        s.route("/book/collect", r -> {
            st.need("books", "id", r.i("id", 0), "图书");
            return Store.status(st.toggleCollect(1, I(r.needUser(), "id"), r.i("id", 0)));
        });
        s.route("/college/chapter/collect", r -> {
            chapter(st, r.i("id", 0));
            return Store.status(st.toggleCollect(2, I(r.needUser(), "id"), r.i("id", 0)));
        });
        s.route("/book/av", r -> media(r, st.need("books", "id", r.i("id", 0), "图书")));
        s.route("/college/chapter/av", r -> media(r, chapter(st, r.i("id", 0))));

        // ------------------------------------------------------------ history
        s.route("/user/play/historyadd", r -> {
            JsonObject u = r.needUser();
            int id = r.i("record_id", 0);
            int type = r.i("record_type", 1) == 2 ? 2 : 1;
            item(st, id, type);
            JsonObject h = historyRow(st, I(u, "id"), id, type);
            if (h == null) {
                h = new JsonObject();
                h.addProperty("history_id", st.nextId());
                h.addProperty("user_id", I(u, "id"));
                h.addProperty("play_id", id);
                h.addProperty("play_type", type);
                h.addProperty("play_time", 0);
            } else {
                st.t("history").remove(h);
            }
            h.addProperty("now_time", now());
            st.t("history").add(0, h);
            return null;
        });
        s.route("/user/play/history", r -> {
            JsonObject u = r.needUser();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject h : st.t("history")) {
                if (I(h, "user_id") != I(u, "id")) {
                    continue;
                }
                JsonObject it = item(st, I(h, "play_id"), I(h, "play_type"));
                JsonObject o = new JsonObject();
                o.addProperty("play_id", I(h, "play_id"));
                o.addProperty("play_type", String.valueOf(I(h, "play_type")));
                o.addProperty("play_time", I(h, "play_time"));
                o.addProperty("now_time", Store.dateTime(L(h, "now_time")));
                JsonObject info = new JsonObject();
                // the app opens the player with history_id as the book/chapter id
                info.addProperty("history_id", I(h, "play_id"));
                info.addProperty("name", S(it, "name"));
                info.addProperty("image_url", r.abs(S(it, "image_url")));
                o.add("play_info", info);
                list.add(o);
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/user/play/historydel", r -> {
            int uid = I(r.needUser(), "id");
            st.t("history").removeIf(h -> I(h, "user_id") == uid);
            return null;
        });

        // ------------------------------------------------------------ play list
        s.route("/play/list/add", r -> {
            int uid = I(r.needUser(), "id");
            int type = r.i("play_type", 1) == 2 ? 2 : 1;
            for (String sid : r.s("ids").split(",")) {
                if (sid.trim().isEmpty()) {
                    continue;
                }
                int id;
                try {
                    id = Integer.parseInt(sid.trim());
                } catch (NumberFormatException e) {
                    throw new StubServer.ApiError(10001, "参数错误");
                }
                item(st, id, type);
                if (playRow(st, uid, id, type) == null) {
                    addPlay(st, uid, id, type);
                }
            }
            return null;
        });
        s.route("/play/list", r -> playList(r, st, I(r.needUser(), "id")));
        s.route("/college/chapter/play/list", r -> {
            int uid = I(r.needUser(), "id");
            JsonObject c = st.need("colleges", "id", r.i("college_id", 0), "课程");
            st.t("playlist").removeIf(p -> I(p, "user_id") == uid);
            for (JsonElement ch : A(c, "chapters")) {
                addPlay(st, uid, I(ch.getAsJsonObject(), "id"), 2);
            }
            return playList(r, st, uid);
        });
        s.route("/play/list/clean", r -> {
            int uid = I(r.needUser(), "id");
            st.t("playlist").removeIf(p -> I(p, "user_id") == uid);
            return null;
        });
        s.route("/play/list/switches", r -> {
            int uid = I(r.needUser(), "id");
            int id = r.i("play_id", 0);
            int type = r.i("play_type", 1) == 2 ? 2 : 1;
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject p : st.t("playlist")) {
                if (I(p, "user_id") == uid) {
                    mine.add(p);
                }
            }
            int at = -1;
            for (int i = 0; i < mine.size(); i++) {
                if (I(mine.get(i), "play_id") == id && I(mine.get(i), "play_type") == type) {
                    at = i;
                }
            }
            if (at < 0) {
                throw new StubServer.ApiError(10003, "请先加入播放列表");
            }
            if (mine.size() < 2) {
                throw new StubServer.ApiError(10002, "播放列表中没有其他节目");
            }
            JsonObject d = new JsonObject();
            d.add("next", playView(st, mine.get((at + 1) % mine.size()), true));
            d.add("prep", playView(st, mine.get((at + mine.size() - 1) % mine.size()), true));
            return d;
        });

        // ------------------------------------------------------------ statistics
        s.route("/user/statistics/times", r -> {
            JsonObject u = r.needUser();
            int secs = r.i("times", 0);
            if (secs <= 0) {
                throw new StubServer.ApiError(10001, "时长无效");
            }
            u.addProperty("listen_seconds", I(u, "listen_seconds") + secs);
            JsonObject d = new JsonObject();
            d.addProperty("times", I(u, "listen_seconds"));
            return d;
        });
        s.route("/user/play/times", r -> {
            JsonObject u = r.needUser();
            int id = r.i("play_id", 0);
            int type = r.i("play_type", 1) == 2 ? 2 : 1;
            item(st, id, type);
            JsonObject h = historyRow(st, I(u, "id"), id, type);
            if (h != null) {
                h.addProperty("play_time", I(h, "play_time") + Math.max(1, r.i("play_time", 1)));
            }
            if (type == 1) {
                JsonObject b = st.find("books", "id", id);
                b.addProperty("hot", I(b, "hot") + 1);
            }
            return null;
        });
        s.route("/user/ranklist", r -> {
            JsonObject me = r.needUser();
            List<JsonObject> users = new ArrayList<>(st.t("users"));
            users.sort(Comparator.comparingInt((JsonObject u) -> I(u, "listen_seconds")).reversed()
                    .thenComparingInt(u -> I(u, "id")));
            JsonArray top = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < users.size(); i++) {
                JsonObject o = rankRow(users.get(i), i + 1);
                if (i < 5) {
                    top.add(o);
                }
                if (I(users.get(i), "id") == I(me, "id")) {
                    mine = o;
                }
            }
            JsonObject d = new JsonObject();
            d.add("my_ranking", mine);
            d.add("top5", top);
            return d;
        });

        // ------------------------------------------------------------ old download records
        s.route("/repair/audio_down", r -> {
            JsonArray old;
            try {
                old = com.google.gson.JsonParser.parseString(r.s("postdata", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new StubServer.ApiError(10001, "参数错误");
            }
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement e : old) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject o = e.getAsJsonObject();
                int id = I(o, "book_id");
                String type = S(o, "genreType");
                if (seen.contains(type + ":" + id)) {
                    continue;
                }
                JsonObject it;
                try {
                    it = "2".equals(type) ? chapter(st, id) : st.find("books", "id", id);
                } catch (StubServer.ApiError gone) {
                    it = null;
                }
                if (it == null) {
                    continue;
                }
                seen.add(type + ":" + id);
                JsonObject d = new JsonObject();
                d.addProperty("id", id);
                d.addProperty("type", type);
                if ("2".equals(type)) {
                    JsonObject c = st.find("colleges", "id", I(it, "college_id"));
                    d.addProperty("section", I(it, "section"));
                    d.addProperty("group_name", S(c, "name"));
                    d.addProperty("poster", r.abs(S(c, "image_url")));
                } else {
                    d.addProperty("section", 0);
                    d.addProperty("group_name", S(it, "name"));
                    d.addProperty("poster", r.abs(S(it, "image_url")));
                }
                d.addProperty("strtime", strtime(I(O(it, "audio"), "time")));
                out.add(d);
            }
            return out;
        });

        AccountApi.register(s);
    }

    // ---------------------------------------------------------------- helpers

    static JsonArray links(StubServer.Req r, List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject b : rows) {
            JsonObject o = b.deepCopy();
            o.addProperty("image_url", r.abs(S(b, "image_url")));
            a.add(o);
        }
        return a;
    }

    static JsonObject collegeItem(StubServer.Req r, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", I(c, "id"));
        o.addProperty("name", S(c, "name"));
        o.addProperty("image_url", r.abs(S(c, "image_url")));
        o.addProperty("price", S(c, "price"));
        o.addProperty("total", String.valueOf(A(c, "chapters").size()));
        o.addProperty("charge", I(c, "charge"));
        o.addProperty("poster", r.abs(S(c, "poster")));
        return o;
    }

    static JsonObject searchItem(StubServer.Req r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", I(b, "id"));
        o.addProperty("name", S(b, "name"));
        o.addProperty("image_url", r.abs(S(b, "image_url")));
        o.addProperty("total", I(b, "hot"));
        o.addProperty("charge", I(b, "charge"));
        o.addProperty("create_time", S(b, "create_time"));
        o.addProperty("introduce", S(b, "introduce"));
        o.addProperty("sub_content", S(b, "introduce"));
        return o;
    }

    static JsonObject bookItem(StubServer.Req r, Store st, JsonObject b, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", I(b, "id"));
        o.addProperty("name", S(b, "name"));
        o.addProperty("image_url", r.abs(S(b, "image_url")));
        o.addProperty("introduce", S(b, "introduce"));
        o.addProperty("sub_content", S(b, "introduce"));
        o.addProperty("create_time", S(b, "create_time"));
        o.addProperty("charge", I(b, "charge"));
        o.addProperty("total", String.valueOf(I(b, "hot")));
        JsonObject audio = new JsonObject();
        audio.addProperty("time", I(O(b, "audio"), "time"));
        o.add("audio", audio);
        JsonObject ptc = new JsonObject();
        JsonObject h = u == null ? null : historyRow(st, I(u, "id"), I(b, "id"), 1);
        ptc.addProperty("play_time", h == null ? 0 : I(h, "play_time"));
        o.add("play_time_count", ptc);
        o.addProperty("progress", 0);
        return o;
    }

    /** A course chapter, with the course id as "college_id". */
    static JsonObject chapter(Store st, int id) throws StubServer.ApiError {
        for (JsonObject c : st.t("colleges")) {
            for (JsonElement ch : A(c, "chapters")) {
                if (I(ch.getAsJsonObject(), "id") == id) {
                    JsonObject o = ch.getAsJsonObject();
                    o.addProperty("college_id", I(c, "id"));
                    return o;
                }
            }
        }
        throw new StubServer.ApiError(10001, "章节不存在");
    }

    /** type 1 book, 2 course chapter. */
    static JsonObject item(Store st, int id, int type) throws StubServer.ApiError {
        return type == 2 ? chapter(st, id) : st.need("books", "id", id, "图书");
    }

    static JsonObject historyRow(Store st, int uid, int id, int type) {
        for (JsonObject h : st.t("history")) {
            if (I(h, "user_id") == uid && I(h, "play_id") == id && I(h, "play_type") == type) {
                return h;
            }
        }
        return null;
    }

    static JsonObject playRow(Store st, int uid, int id, int type) {
        for (JsonObject p : st.t("playlist")) {
            if (I(p, "user_id") == uid && I(p, "play_id") == id && I(p, "play_type") == type) {
                return p;
            }
        }
        return null;
    }

    static void addPlay(Store st, int uid, int id, int type) {
        JsonObject p = new JsonObject();
        p.addProperty("id", st.nextId());
        p.addProperty("user_id", uid);
        p.addProperty("play_id", id);
        p.addProperty("play_type", type);
        st.t("playlist").add(p);
    }

    static JsonObject playView(Store st, JsonObject p, boolean timeAsString) throws StubServer.ApiError {
        JsonObject it = item(st, I(p, "play_id"), I(p, "play_type"));
        JsonObject o = new JsonObject();
        o.addProperty("id", I(p, "id"));
        o.addProperty("play_id", I(p, "play_id"));
        o.addProperty("play_type", I(p, "play_type"));
        int time = I(O(it, "audio"), "time");
        if (timeAsString) {
            o.addProperty("play_time", String.valueOf(time));
        } else {
            o.addProperty("play_time", time);
        }
        o.addProperty("play_name", S(it, "name"));
        return o;
    }

    static JsonArray playList(StubServer.Req r, Store st, int uid) throws StubServer.ApiError {
        JsonArray a = new JsonArray();
        for (JsonObject p : st.t("playlist")) {
            if (I(p, "user_id") == uid) {
                a.add(playView(st, p, false));
            }
        }
        return a;
    }

    static Object likeToggle(StubServer.Req r, Store st, String kind, String table, String key) throws StubServer.ApiError {
        int id = r.i("id", 0);
        st.need(table, key, id, "内容");
        return Store.status(st.toggle(kind, I(r.needUser(), "id"), id));
    }

    static String strtime(int secs) {
        return String.format("%02d:%02d", secs / 60, secs % 60);
    }

    static JsonObject audioView(StubServer.Req r, JsonObject a, boolean entitled) {
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("src", entitled ? r.abs(S(a, "file")) : "");
        o.addProperty("strtime", strtime(I(a, "time")));
        o.addProperty("time", I(a, "time"));
        return o;
    }

    static JsonObject videoView(StubServer.Req r, JsonObject v, String poster, boolean entitled) {
        if (v == null) {
            return null;
        }
        JsonObject o = audioView(r, v, entitled);
        o.addProperty("width", I(v, "width"));
        o.addProperty("height", I(v, "height"));
        o.addProperty("poster", r.abs(poster));
        return o;
    }

    /** Top-level comments on a book (type 1) or a course chapter (type 2). */
    static int commentCount(Store st, int id, int type) {
        int n = 0;
        for (JsonObject c : st.t("book_comments")) {
            if (I(c, type == 1 ? "book_id" : "chapter_id") == id && I(c, "parent_id") == 0) {
                n++;
            }
        }
        return n;
    }

    static boolean entitled(JsonObject item, JsonObject u) {
        return I(item, "charge") == 0 || Store.isVip(u);
    }

    /** Media addresses of a book or chapter; charged media for a user without VIP answers 8002. */
    static Object media(StubServer.Req r, JsonObject it) throws StubServer.ApiError {
        JsonObject u = r.user();
        if (!entitled(it, u)) {
            throw new StubServer.ApiError(8002, NOT_VIP);
        }
        JsonObject d = new JsonObject();
        JsonObject a = audioView(r, O(it, "audio"), true);
        JsonObject v = videoView(r, O(it, "video"), S(it, "image_url"), true);
        d.add("audio", a == null ? new JsonObject() : a);
        d.add("video", v == null ? new JsonObject() : v);
        return d;
    }

    /** Player detail of a book (type 1) or a course chapter (type 2) with the user's own state. */
    static Object detail(StubServer.Req r, Store st, JsonObject it, int type) {
        JsonObject u = r.user();
        int uid = u == null ? 0 : I(u, "id");
        int id = I(it, "id");
        boolean ok = entitled(it, u);
        JsonObject b = new JsonObject();
        b.addProperty("id", id);
        b.addProperty("name", S(it, "name"));
        b.addProperty("cate_id", type == 1 ? I(it, "cate_id") : I(it, "college_id"));
        b.addProperty("charge", I(it, "charge"));
        b.addProperty("collect_status", u != null && st.collectRow(type, uid, id) != null ? 1 : 0);
        String likeKind = type == 1 ? "book_like" : "chapter_like";
        b.addProperty("like_status", u != null && st.on(likeKind, uid, id) ? 1 : 0);
        b.addProperty("like_count", I(it, "like_count") + st.count(likeKind, id));
        b.addProperty("image_url", r.abs(S(it, "image_url")));
        b.addProperty("small_image_url", r.abs(S(it, "image_url")));
        b.addProperty("introduce", S(it, "introduce"));
        b.addProperty("content", S(it, "content").isEmpty() ? "<p>" + S(it, "introduce") + "</p>" : S(it, "content"));
        b.addProperty("user_study_times", u == null ? 0 : I(u, "listen_seconds"));
        b.addProperty("share_url", r.base + "media/share.html?id=" + id);
        b.addProperty("poster", r.abs(S(it, "image_url")));
        b.addProperty("group_name", type == 1 ? S(st.find("categories", "id", I(it, "cate_id")), "title")
                : S(st.find("colleges", "id", I(it, "college_id")), "name"));
        b.addProperty("author", S(it, "author"));
        b.addProperty("section", I(it, "section"));
        b.addProperty("total", String.valueOf(I(it, "hot")));
        b.addProperty("create_time", S(it, "create_time"));
        b.addProperty("comment_count", commentCount(st, id, type));
        JsonObject av = audioView(r, O(it, "audio"), ok);
        JsonObject vv = videoView(r, O(it, "video"), S(it, "image_url"), ok);
        b.add("audio", av == null ? new JsonObject() : av);
        b.add("video", vv == null ? new JsonObject() : vv);
        JsonObject d = new JsonObject();
        d.add("book", b);
        List<JsonObject> goods = st.t("goods");
        if (!goods.isEmpty()) {
            JsonObject g = goods.get(0);
            JsonObject ad = new JsonObject();
            ad.addProperty("image_url", r.abs(S(g, "image_url")));
            ad.addProperty("type", 2);
            ad.addProperty("title", S(g, "name"));
            ad.addProperty("name", S(g, "name"));
            ad.addProperty("sold_count", String.valueOf(I(g, "sold_count")));
            ad.addProperty("href", String.valueOf(I(g, "goods_id")));
            d.add("ad", ad);
        }
        JsonArray more = new JsonArray();
        List<JsonObject> others = new ArrayList<>();
        if (type == 1) {
            for (JsonObject o : st.t("books")) {
                if (I(o, "cate_id") == I(it, "cate_id") && I(o, "id") != id) {
                    others.add(o);
                }
            }
        } else {
            for (JsonElement o : A(st.find("colleges", "id", I(it, "college_id")), "chapters")) {
                if (I(o.getAsJsonObject(), "id") != id) {
                    others.add(o.getAsJsonObject());
                }
            }
        }
        for (JsonObject o : others) {
            JsonObject m = new JsonObject();
            m.addProperty("id", I(o, "id"));
            m.addProperty("name", S(o, "name"));
            m.addProperty("image_url", r.abs(S(o, "image_url")));
            m.addProperty("total", I(o, "hot"));
            m.addProperty("charge", I(o, "charge"));
            m.addProperty("comment_count", commentCount(st, I(o, "id"), type));
            m.addProperty("create_time", S(o, "create_time"));
            m.addProperty("introduce", S(o, "introduce"));
            more.add(m);
        }
        d.add("more", more);
        return d;
    }

    static JsonObject rankRow(JsonObject u, int rank) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", I(u, "id"));
        o.addProperty("rank_num", rank);
        String phone = S(u, "phone");
        o.addProperty("phone", phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : S(u, "nickname"));
        o.addProperty("times", I(u, "listen_seconds") / 60);
        return o;
    }

    static double money(JsonObject o, String k) {
        return D(o, k);
    }
}
