/* Replacement (stubs/) for the app's backend server, which can't be had here: the endpoints that
 * ApiUrl names for screens the first commit lacks (course chapter list, search and hot words, post
 * detail, messages, points flow). */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.prinenix.laoweiread.stubserver.Store.A;
import static com.prinenix.laoweiread.stubserver.Store.I;
import static com.prinenix.laoweiread.stubserver.Store.L;
import static com.prinenix.laoweiread.stubserver.Store.O;
import static com.prinenix.laoweiread.stubserver.Store.S;

class ExtraApi {

    static int courseId(StubServer.Req r) {
        return r.i("college_id", r.i("course_id", r.i("id", 0)));
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("/college/chapter/list", r -> {
            JsonObject c = st.need("colleges", "id", courseId(r), "课程");
            JsonObject u = r.user();
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : A(c, "chapters")) {
                list.add(chapterItem(r, st, c, e.getAsJsonObject(), u));
            }
            JsonObject d = Store.page(r, list, "list", 10);
            JsonObject share = new JsonObject();
            share.addProperty("share_url", r.base + "media/share.html?college_id=" + I(c, "id"));
            share.addProperty("share_name", S(c, "name"));
            share.addProperty("share_introduce", S(c, "name"));
            share.addProperty("share_poster", r.abs(S(c, "poster")));
            share.addProperty("user_study_times", u == null ? 0 : I(u, "listen_seconds"));
            d.add("share_info", share);
            return d;
        });
        s.route("/index/hotword", r -> {
            List<JsonObject> books = new ArrayList<>(st.t("books"));
            books.sort(Comparator.comparingInt((JsonObject b) -> I(b, "hot")).reversed());
            JsonArray a = new JsonArray();
            for (JsonObject b : books.subList(0, Math.min(5, books.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("data_id", I(b, "id"));
                o.addProperty("data_type", 1);
                o.addProperty("keyword", S(b, "name"));
                a.add(o);
            }
            return a;
        });
        s.route("/index/search", r -> {
            String kw = r.s("keyword", r.s("key"));
            if (kw.isEmpty()) {
                throw new StubServer.ApiError(10001, "请输入关键字");
            }
            JsonArray a = new JsonArray();
            for (JsonObject b : st.t("books")) {
                if (S(b, "name").contains(kw) || S(b, "author").contains(kw) || S(b, "introduce").contains(kw)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", I(b, "id"));
                    o.addProperty("name", S(b, "name"));
                    o.addProperty("image_url", r.abs(S(b, "image_url")));
                    o.addProperty("total", I(b, "hot"));
                    o.addProperty("charge", I(b, "charge"));
                    o.addProperty("create_time", S(b, "create_time"));
                    o.addProperty("introduce", S(b, "introduce"));
                    o.addProperty("sub_content", S(b, "introduce"));
                    a.add(o);
                }
            }
            JsonObject d = new JsonObject();
            d.add("result", a);
            return d;
        });
        StubServer.Handler postDetail = r -> {
            JsonObject p = st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说");
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            JsonObject item = SocialApi.postItem(r, st, p, uid);
            JsonObject info = new JsonObject();
            info.addProperty("user_id", I(p, "user_id"));
            info.addProperty("comment_msg_id", I(p, "comment_id"));
            info.addProperty("title", S(p, "title"));
            info.addProperty("find_comment", S(p, "find_comment"));
            info.add("num", item.get("num"));
            info.add("like", item.get("like"));
            info.add("i_like", item.get("i_like"));
            info.addProperty("create_time", Store.dateTime(L(p, "create_time")));
            info.addProperty("views", I(p, "views"));
            info.addProperty("i_collect", me != null && st.collectRow(4, uid, I(p, "comment_id")) != null ? 1 : 0);
            info.add("user", item.get("user"));
            List<JsonElement> cs = new ArrayList<>();
            for (JsonObject c : st.t("find_comments")) {
                if (I(c, "post_id") != I(p, "comment_id")) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("comment_id", I(c, "id"));
                v.addProperty("user_id", I(c, "user_id"));
                v.addProperty("comment_content", S(c, "comment_content"));
                v.addProperty("i_like", st.on("find_comment_like", uid, I(c, "id")) ? 1 : 0);
                v.addProperty("like", st.count("find_comment_like", I(c, "id")));
                v.addProperty("create_time", Store.dateTime(L(c, "create_time")));
                v.addProperty("speak_id", I(p, "comment_id"));
                JsonArray replies = new JsonArray();
                int n = 0;
                for (JsonObject x : st.t("find_replies")) {
                    if (I(x, "comment_id") == I(c, "id")) {
                        n++;
                        if (replies.size() < 3) {
                            JsonObject rv = new JsonObject();
                            rv.addProperty("reply_content", S(x, "reply_content"));
                            rv.addProperty("user_id", I(x, "user_id"));
                            JsonObject nn = new JsonObject();
                            nn.addProperty("nickname", S(SocialApi.author(st, x, "user_id"), "nickname"));
                            rv.add("user", nn);
                            replies.add(rv);
                        }
                    }
                }
                v.add("onereplylist", replies);
                v.addProperty("reply_count", n);
                v.add("user", Store.userBrief(r, SocialApi.author(st, c, "user_id")));
                cs.add(v);
            }
            JsonObject pg = Store.page(r, cs, "comment", 10);
            info.add("comment", pg.get("comment"));
            JsonObject d = new JsonObject();
            d.add("list", info);
            d.add("page", pg.get("page"));
            return d;
        };
        s.route("/find/reply/list", postDetail);
        s.route("/find/comment/views", r -> {
            JsonObject p = st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说");
            p.addProperty("views", I(p, "views") + 1);
            JsonObject d = new JsonObject();
            d.addProperty("views", I(p, "views"));
            return d;
        });
        s.route("/msg/update", r -> {
            JsonObject d = new JsonObject();
            JsonArray msgs = new JsonArray();
            for (JsonElement e : A(st.seed.getAsJsonObject("version"), "update_msg")) {
                msgs.add(e.deepCopy());
            }
            d.add("message", msgs);
            return d;
        });
        s.route("/user/integral_flow", r -> {
            JsonObject u = r.needUser();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject f : st.t("points_flow")) {
                if (I(f, "user_id") == I(u, "id")) {
                    list.add(f.deepCopy());
                }
            }
            JsonObject d = Store.page(r, list, "lists", 10);
            d.addProperty("count_points", I(u, "points"));
            return d;
        });
    }

    /** The plays of a course chapter that the app reported (history entries, play times). */
    static int plays(Store st, int chapterId) {
        int plays = 0;
        for (JsonObject h : st.t("history")) {
            if (I(h, "play_id") == chapterId && I(h, "play_type") == 2) {
                plays += Math.max(1, I(h, "play_time"));
            }
        }
        return plays;
    }

    static JsonObject chapterItem(StubServer.Req r, Store st, JsonObject c, JsonObject ch, JsonObject u) {
        JsonObject o = new JsonObject();
        int id = I(ch, "id");
        o.addProperty("id", id);
        o.addProperty("name", S(ch, "name"));
        o.addProperty("cate_id", I(c, "id"));
        o.addProperty("college_id", I(c, "id"));
        o.addProperty("level_id", 0);
        o.addProperty("image_url", r.abs(S(ch, "image_url")));
        o.addProperty("introduce", S(ch, "introduce"));
        o.addProperty("section", I(ch, "section"));
        o.addProperty("create_time", S(ch, "create_time"));
        o.addProperty("charge", I(ch, "charge"));
        o.addProperty("total", plays(st, id));
        o.addProperty("comment_count", HomeApi.commentCount(st, id, 2));
        o.addProperty("like_count", st.count("chapter_like", id));
        int time = I(O(ch, "audio"), "time");
        o.addProperty("time", time);
        o.addProperty("strtime", HomeApi.strtime(time));
        boolean free = I(ch, "charge") == 0;
        boolean ok = free || Store.isVip(u);
        o.addProperty("is_free", free ? 1 : 0);
        o.addProperty("is_buy", ok ? 1 : 0);
        o.addProperty("lock", ok ? 0 : 1);
        o.addProperty("download_url", ok ? r.abs(S(O(ch, "audio"), "file")) : "");
        JsonObject ptc = new JsonObject();
        JsonObject h = u == null ? null : HomeApi.historyRow(st, I(u, "id"), id, 2);
        ptc.addProperty("play_time", h == null ? 0 : I(h, "play_time"));
        o.add("play_time_count", ptc);
        return o;
    }
}
