/* Replacement (stubs/) for the app's backend server, which can't be had here: book and chapter
 * comments with replies, column ("wei") articles and their comments, find posts and their
 * comments, favourites, and the live rooms. */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.prinenix.laoweiread.stubserver.Store.A;
import static com.prinenix.laoweiread.stubserver.Store.I;
import static com.prinenix.laoweiread.stubserver.Store.L;
import static com.prinenix.laoweiread.stubserver.Store.S;
import static com.prinenix.laoweiread.stubserver.Store.now;

class SocialApi {

    static void register(StubServer s) {
        Store st = s.store;
        for (JsonObject c : st.t("book_comments")) {
            if (!c.has("create_time")) {
                c.addProperty("create_time", now() - 86400);
            }
        }
        comments(s, st, "/book", "book_id", "/book/comment/reply", "/book/reply/like", "book");
        comments(s, st, "/college/chapter", "chapter_id", "/college/chapter/reply", "/college/chapter/reply/like", "chapter");
        column(s, st);
        find(s, st);
        favourites(s, st);
        live(s, st);
    }

    static String text(StubServer.Req r, String key) throws StubServer.ApiError {
        String t = r.s(key);
        if (t.isEmpty()) {
            throw new StubServer.ApiError(10001, "内容不能为空");
        }
        return t;
    }

    static JsonObject author(Store st, JsonObject row, String key) {
        JsonObject u = st.userById(I(row, key));
        if (u == null) {
            u = new JsonObject();
            u.addProperty("nickname", "书友");
            u.addProperty("head_img", S(st.seed, "default_head"));
        }
        return u;
    }

    // ---------------------------------------------------------------- book / chapter comments

    static void comments(StubServer s, Store st, String prefix, String ref, String replyPath, String replyLikePath, String kind) {
        String table = "book_comments";
        s.route(prefix + "/comment", r -> {
            JsonObject u = r.needUser();
            int target = r.i("id", 0);
            if ("book_id".equals(ref)) {
                st.need("books", "id", target, "图书");
            } else {
                HomeApi.chapter(st, target);
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty(ref, target);
            c.addProperty("user_id", I(u, "id"));
            c.addProperty("content", text(r, "content"));
            c.addProperty("parent_id", 0);
            c.addProperty("top_id", 0);
            c.addProperty("create_time", now());
            st.t(table).add(0, c);
            return commentView(r, st, c, kind);
        });
        s.route(prefix + "/comment/list", r -> {
            int target = r.i("id", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t(table)) {
                if (I(c, ref) == target && I(c, "top_id") == 0) {
                    JsonObject v = commentView(r, st, c, kind);
                    int n = 0;
                    JsonArray replies = new JsonArray();
                    for (JsonObject x : st.t(table)) {
                        if (I(x, "top_id") == I(c, "id")) {
                            n++;
                            if (replies.size() < 3) {
                                replies.add(replyView(r, st, x, kind));
                            }
                        }
                    }
                    v.addProperty("reply_comments_count", n);
                    v.add("reply_comments", replies);
                    list.add(v);
                }
            }
            JsonObject d = Store.page(r, list, "comments", 10);
            d.addProperty("id", target);
            return d;
        });
        s.route(prefix + "/comment/detail", r -> {
            JsonObject top = topComment(st, r.i("id", 0), ref);
            JsonObject d = commentView(r, st, top, kind);
            List<JsonElement> replies = new ArrayList<>();
            for (JsonObject x : st.t(table)) {
                if (I(x, "top_id") == I(top, "id")) {
                    replies.add(replyView(r, st, x, kind));
                }
            }
            JsonObject p = Store.page(r, replies, "reply_comments", 5);
            d.add("reply_comments", p.get("reply_comments"));
            d.add("page", p.get("page"));
            return d;
        });
        s.route(prefix + "/comment/like", r -> {
            int id = topComment(st, r.i("id", 0), ref).get("id").getAsInt();
            return Store.status(st.toggle(kind + "_comment_like", I(r.needUser(), "id"), id));
        });
        s.route(replyLikePath, r -> {
            JsonObject x = st.find(table, "id", r.i("id", 0));
            if (x == null || I(x, "top_id") == 0) {
                throw new StubServer.ApiError(10001, "回复不存在");
            }
            return Store.status(st.toggle(kind + "_comment_like", I(r.needUser(), "id"), I(x, "id")));
        });
        s.route(replyPath, r -> {
            JsonObject u = r.needUser();
            JsonObject top = topComment(st, r.i("id", 0), ref);
            int parentId = r.i("parent_id", I(top, "id"));
            JsonObject parent = st.find(table, "id", parentId);
            if (parent == null || parentId != I(top, "id") && I(parent, "top_id") != I(top, "id")) {
                parent = top;
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty(ref, I(top, ref));
            c.addProperty("user_id", I(u, "id"));
            c.addProperty("content", text(r, "content"));
            c.addProperty("parent_id", I(parent, "id"));
            c.addProperty("top_id", I(top, "id"));
            c.addProperty("create_time", now());
            st.t(table).add(c);
            return replyView(r, st, c, kind);
        });
    }

    static JsonObject topComment(Store st, int id, String ref) throws StubServer.ApiError {
        JsonObject c = st.find("book_comments", "id", id);
        if (c == null || I(c, "top_id") != 0 || I(c, ref) == 0) {
            throw new StubServer.ApiError(10001, "评论不存在");
        }
        return c;
    }

    static JsonObject commentView(StubServer.Req r, Store st, JsonObject c, String kind) {
        JsonObject u = author(st, c, "user_id");
        JsonObject me = r.user();
        JsonObject v = new JsonObject();
        v.addProperty("id", I(c, "id"));
        v.addProperty("uid", I(c, "user_id"));
        v.addProperty("content", S(c, "content"));
        v.addProperty("create_time", Store.dateTime(L(c, "create_time")));
        v.addProperty("like_count", st.count(kind + "_comment_like", I(c, "id")));
        v.addProperty("user_name", S(u, "nickname"));
        v.addProperty("head_img", r.abs(S(u, "head_img")));
        v.addProperty("like_status", me != null && st.on(kind + "_comment_like", I(me, "id"), I(c, "id")) ? 1 : 0);
        return v;
    }

    static JsonObject replyView(StubServer.Req r, Store st, JsonObject x, String kind) {
        JsonObject v = commentView(r, st, x, kind);
        v.addProperty("reply_name", v.get("user_name").getAsString());
        JsonObject parent = st.find("book_comments", "id", I(x, "parent_id"));
        v.addProperty("parent_uid", I(parent, "user_id"));
        v.addProperty("re_reply_name", parent == null || I(parent, "top_id") == 0 ? "" : S(author(st, parent, "user_id"), "nickname"));
        return v;
    }

    // ---------------------------------------------------------------- column ("wei")

    static void column(StubServer s, Store st) {
        s.route("/wei/category", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : st.t("wei_categories")) {
                JsonObject o = c.deepCopy();
                o.addProperty("templet", "");
                a.add(o);
            }
            return a;
        });
        s.route("/wei/lists", r -> {
            int cte = r.i("cte_id", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : st.t("wei_articles")) {
                if (I(a, "cte_id") == cte) {
                    list.add(articleItem(st, a));
                }
            }
            return Store.page(r, list, "list", 50);
        });
        s.route("/wei/list_search", r -> {
            String kw = r.s("keyword");
            if (kw.isEmpty()) {
                throw new StubServer.ApiError(10001, "请输入关键字");
            }
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : st.t("wei_articles")) {
                if (S(a, "title").contains(kw) || S(a, "describe").contains(kw)) {
                    list.add(articleItem(st, a));
                }
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/wei/details", r -> {
            JsonObject a = st.need("wei_articles", "msg_id", r.i("article_id", 0), "文章");
            a.addProperty("views", I(a, "views") + 1);
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            int replyLimit = r.i("reply_limit", 3);
            List<JsonElement> cs = new ArrayList<>();
            for (JsonObject c : st.t("wei_comments")) {
                if (I(c, "article_id") == I(a, "msg_id")) {
                    cs.add(weiComment(r, st, c, replyLimit));
                }
            }
            JsonObject p = Store.page(r, cs, "wei_comment", 10);
            JsonObject l = new JsonObject();
            l.addProperty("msg_id", I(a, "msg_id"));
            l.addProperty("title", S(a, "title"));
            l.addProperty("describe", S(a, "describe"));
            l.addProperty("comment_num", cs.size());
            l.addProperty("like", st.count("wei_like", I(a, "msg_id")));
            l.addProperty("i_like", st.on("wei_like", uid, I(a, "msg_id")) ? 1 : 0);
            l.addProperty("i_collect", me != null && st.collectRow(3, uid, I(a, "msg_id")) != null ? 1 : 0);
            l.addProperty("url", r.abs(S(a, "url")));
            l.add("wei_comment", p.get("wei_comment"));
            JsonObject d = new JsonObject();
            d.add("list", l);
            d.add("page", p.get("page"));
            return d;
        });
        s.route("/wei/like", r -> {
            int id = I(st.need("wei_articles", "msg_id", r.i("article_id", 0), "文章"), "msg_id");
            return Store.status(st.toggle("wei_like", I(r.needUser(), "id"), id));
        });
        s.route("/wei/collect", r -> {
            int id = I(st.need("wei_articles", "msg_id", r.i("article_id", 0), "文章"), "msg_id");
            return Store.status(st.toggleCollect(3, I(r.needUser(), "id"), id));
        });
        s.route("/wei/comment", r -> {
            JsonObject u = r.needUser();
            int id = I(st.need("wei_articles", "msg_id", r.i("article_id", 0), "文章"), "msg_id");
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", st.nextId());
            c.addProperty("article_id", id);
            c.addProperty("user_id", I(u, "id"));
            c.addProperty("comment_content", text(r, "comment_content"));
            c.addProperty("create_time", now());
            st.t("wei_comments").add(0, c);
            return weiComment(r, st, c, 3);
        });
        s.route("/wei/comment/like", r -> {
            int id = I(st.need("wei_comments", "comment_id", r.i("comment_id", 0), "评论"), "comment_id");
            return Store.status(st.toggle("wei_comment_like", I(r.needUser(), "id"), id));
        });
        s.route("/wei/reply/like", r -> {
            int id = I(st.need("wei_replies", "id", r.i("like_reply_id", 0), "回复"), "id");
            return Store.status(st.toggle("wei_reply_like", I(r.needUser(), "id"), id));
        });
        s.route("/wei/comment/reply", r -> {
            JsonObject u = r.needUser();
            JsonObject c = st.need("wei_comments", "comment_id", r.i("comment_id", 0), "评论");
            JsonObject parent = st.find("wei_replies", "id", r.i("reply_id", 0));
            if (parent != null && I(parent, "comment_id") != I(c, "comment_id")) {
                parent = null;
            }
            JsonObject x = new JsonObject();
            x.addProperty("id", st.nextId());
            x.addProperty("comment_id", I(c, "comment_id"));
            x.addProperty("user_id", I(u, "id"));
            x.addProperty("pid", parent == null ? 0 : I(parent, "id"));
            x.addProperty("reply_content", text(r, "reply_content"));
            x.addProperty("create_time", now());
            st.t("wei_replies").add(x);
            JsonObject d = new JsonObject();
            d.addProperty("reply_id", I(x, "id"));
            d.addProperty("reply_content", S(x, "reply_content"));
            d.addProperty("comment_id", I(c, "comment_id"));
            d.addProperty("user_id", I(u, "id"));
            JsonObject nn = new JsonObject();
            nn.addProperty("nickname", S(u, "nickname"));
            d.add("user", nn);
            return d;
        });
        s.route("/wei/reply/lists", r -> {
            JsonObject c = st.need("wei_comments", "comment_id", r.i("comment_id", 0), "评论");
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            List<JsonElement> replies = new ArrayList<>();
            for (JsonObject x : st.t("wei_replies")) {
                if (I(x, "comment_id") != I(c, "comment_id")) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("id", I(x, "id"));
                v.addProperty("pid", I(x, "pid"));
                v.addProperty("user_id", I(x, "user_id"));
                v.addProperty("reply_content", S(x, "reply_content"));
                v.addProperty("like_num", st.count("wei_reply_like", I(x, "id")));
                v.addProperty("create_time", Store.dateTime(L(x, "create_time")));
                v.addProperty("comment_id", I(c, "comment_id"));
                v.addProperty("i_like", st.on("wei_reply_like", uid, I(x, "id")) ? 1 : 0);
                v.add("user", Store.userBrief(r, author(st, x, "user_id")));
                JsonObject parent = st.find("wei_replies", "id", I(x, "pid"));
                if (parent != null) {
                    JsonObject pn = new JsonObject();
                    pn.addProperty("nickname", S(author(st, parent, "user_id"), "nickname"));
                    v.add("pid_user", pn);
                    v.addProperty("pid_name", I(parent, "user_id"));
                }
                replies.add(v);
            }
            JsonObject p = Store.page(r, replies, "reply", 5);
            JsonObject l = new JsonObject();
            l.addProperty("comment_id", I(c, "comment_id"));
            l.addProperty("user_id", I(c, "user_id"));
            l.addProperty("comment_content", S(c, "comment_content"));
            l.addProperty("like_num", st.count("wei_comment_like", I(c, "comment_id")));
            l.addProperty("create_time", Store.dateTime(L(c, "create_time")));
            l.addProperty("reply_num", replies.size());
            l.addProperty("i_like", st.on("wei_comment_like", uid, I(c, "comment_id")) ? 1 : 0);
            l.add("user", Store.userBrief(r, author(st, c, "user_id")));
            l.add("reply", p.get("reply"));
            JsonObject d = new JsonObject();
            d.add("list", l);
            d.add("page", p.get("page"));
            return d;
        });
    }

    static JsonObject articleItem(Store st, JsonObject a) {
        JsonObject o = new JsonObject();
        int id = I(a, "msg_id");
        o.addProperty("article_id", id);
        o.addProperty("title", S(a, "title"));
        o.addProperty("describe", S(a, "describe"));
        o.addProperty("like_num", st.count("wei_like", id));
        o.addProperty("views", I(a, "views"));
        int n = 0;
        for (JsonObject c : st.t("wei_comments")) {
            if (I(c, "article_id") == id) {
                n++;
            }
        }
        o.addProperty("comment_num", n);
        return o;
    }

    static JsonObject weiComment(StubServer.Req r, Store st, JsonObject c, int replyLimit) {
        JsonObject me = r.user();
        int uid = me == null ? 0 : I(me, "id");
        JsonObject v = new JsonObject();
        int id = I(c, "comment_id");
        v.addProperty("comment_id", id);
        v.addProperty("user_id", I(c, "user_id"));
        v.addProperty("article_id", I(c, "article_id"));
        v.addProperty("comment_content", S(c, "comment_content"));
        v.addProperty("like_num", st.count("wei_comment_like", id));
        v.addProperty("create_time", Store.dateTime(L(c, "create_time")));
        v.addProperty("i_like", st.on("wei_comment_like", uid, id) ? 1 : 0);
        v.add("user", Store.userBrief(r, author(st, c, "user_id")));
        JsonArray replies = new JsonArray();
        int n = 0;
        for (JsonObject x : st.t("wei_replies")) {
            if (I(x, "comment_id") == id) {
                n++;
                if (replies.size() < replyLimit) {
                    JsonObject rv = new JsonObject();
                    rv.addProperty("reply_id", I(x, "id"));
                    rv.addProperty("reply_content", S(x, "reply_content"));
                    rv.addProperty("comment_id", id);
                    rv.addProperty("user_id", I(x, "user_id"));
                    JsonObject nn = new JsonObject();
                    nn.addProperty("nickname", S(author(st, x, "user_id"), "nickname"));
                    rv.add("user", nn);
                    replies.add(rv);
                }
            }
        }
        v.addProperty("reply_num", n);
        v.addProperty("reply_count", n);
        v.add("reply", replies);
        return v;
    }

    // ---------------------------------------------------------------- find

    static void find(StubServer s, Store st) {
        s.route("/find/index", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("recommend", "今日推荐");
            JsonArray cats = new JsonArray();
            for (JsonObject c : st.t("find_categories")) {
                cats.add(c.deepCopy());
            }
            d.add("category", cats);
            JsonObject hr = new JsonObject();
            JsonArray wx = new JsonArray();
            for (JsonObject w : st.t("wechatno")) {
                JsonObject o = new JsonObject();
                o.addProperty("wechatno_id", I(w, "wechatno_id"));
                o.addProperty("title", S(w, "title"));
                o.addProperty("page_url", r.abs(S(w, "page_url")));
                wx.add(o);
            }
            hr.add("home_wechatno", wx);
            JsonArray ugc = new JsonArray();
            for (JsonObject p : st.t("find_posts")) {
                if (I(p, "is_draft") == 0 && ugc.size() < 3) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ugc_id", I(p, "comment_id"));
                    o.addProperty("title", S(p, "title"));
                    ugc.add(o);
                }
            }
            hr.add("home_ugc", ugc);
            d.add("home_recommend", hr);
            JsonArray bl = new JsonArray();
            for (JsonObject b : st.t("bulletins")) {
                JsonObject o = new JsonObject();
                o.addProperty("bulletin_id", I(b, "bulletin_id"));
                o.addProperty("page_url", r.abs(S(b, "page_url")));
                o.addProperty("cover_img", r.abs(S(b, "cover_img")));
                bl.add(o);
            }
            d.add("bulletin", bl);
            JsonArray off = new JsonArray();
            for (JsonObject b : st.t("offline")) {
                JsonObject o = new JsonObject();
                o.addProperty("Offline_id", I(b, "bulletin_id"));
                o.addProperty("page_url", r.abs(S(b, "page_url")));
                o.addProperty("cover_img", r.abs(S(b, "cover_img")));
                off.add(o);
            }
            d.add("Offline", off);
            return d;
        });
        s.route("/find/lists", r -> {
            int cat = r.i("category_id", 1);
            List<JsonElement> list = new ArrayList<>();
            if (cat == 1) {
                JsonObject cur = null;
                for (JsonObject w : st.t("wechatno")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("wechatno_id", I(w, "wechatno_id"));
                    o.addProperty("title", S(w, "title"));
                    o.addProperty("cover_img", r.abs(S(w, "cover_img")));
                    o.addProperty("create_time", S(w, "create_time"));
                    o.addProperty("page_url", r.abs(S(w, "page_url")));
                    if (cur == null || !S(cur.getAsJsonObject("top"), "create_time").equals(S(w, "create_time"))) {
                        cur = new JsonObject();
                        cur.add("top", o);
                        cur.add("daylist", new JsonArray());
                        list.add(cur);
                    } else {
                        cur.getAsJsonArray("daylist").add(o);
                    }
                }
            } else {
                for (JsonObject b : st.t(cat == 3 ? "offline" : "bulletins")) {
                    JsonObject o = b.deepCopy();
                    o.addProperty("cover_img", r.abs(S(b, "cover_img")));
                    o.addProperty("page_url", r.abs(S(b, "page_url")));
                    list.add(o);
                }
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/find/comment/list", r -> {
            int cat = r.i("category_id", 5);
            int draft = r.i("is_draft", 0);
            JsonObject me = cat == 4 ? r.needUser() : r.user();
            int uid = me == null ? 0 : I(me, "id");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject p : st.t("find_posts")) {
                if (I(p, "is_draft") != draft || cat == 4 && I(p, "user_id") != uid || cat != 4 && draft == 1) {
                    continue;
                }
                list.add(postItem(r, st, p, uid));
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/find/comment/del", r -> {
            JsonObject u = r.needUser();
            JsonObject p = st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说");
            if (I(p, "user_id") != I(u, "id")) {
                throw new StubServer.ApiError(10001, "只能删除自己的说说");
            }
            st.t("find_posts").remove(p);
            st.t("collects").removeIf(c -> I(c, "type") == 4 && I(c, "target_id") == I(p, "comment_id"));
            return null;
        });
        s.route("/find/comment", r -> {
            JsonObject u = r.needUser();
            String title = r.s("comment_title");
            String content = r.s("comment_content");
            if (title.isEmpty() && content.isEmpty()) {
                throw new StubServer.ApiError(10001, "请输入标题或内容");
            }
            JsonObject p = st.find("find_posts", "comment_id", r.i("draft_id", 0));
            if (p == null || I(p, "user_id") != I(u, "id") || I(p, "is_draft") != 1) {
                p = new JsonObject();
                p.addProperty("comment_id", st.nextId());
                p.addProperty("user_id", I(u, "id"));
                st.t("find_posts").add(0, p);
            }
            p.addProperty("title", title);
            p.addProperty("find_comment", content);
            p.addProperty("is_draft", r.i("is_draft", 0) == 1 ? 1 : 0);
            p.addProperty("create_time", now());
            r.msg = I(p, "is_draft") == 1 ? "已保存草稿" : "发表成功";
            JsonObject d = new JsonObject();
            d.addProperty("comment_id", I(p, "comment_id"));
            return d;
        });
        s.route("/find/comment/like", r -> {
            int id = I(st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说"), "comment_id");
            return Store.status(st.toggle("post_like", I(r.needUser(), "id"), id));
        });
        s.route("/find/comment/collect", r -> {
            int id = I(st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说"), "comment_id");
            return Store.status(st.toggleCollect(4, I(r.needUser(), "id"), id));
        });
        s.route("/find/reply/relist", r -> {
            JsonObject c = st.need("find_comments", "id", r.i("reply_id", 0), "评论");
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            List<JsonElement> replies = new ArrayList<>();
            for (JsonObject x : st.t("find_replies")) {
                if (I(x, "comment_id") != I(c, "id")) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("seereplay_id", I(x, "seereplay_id"));
                v.addProperty("pid", I(x, "pid"));
                v.addProperty("user_id", I(x, "user_id"));
                v.addProperty("reply_content", S(x, "reply_content"));
                v.addProperty("create_time", L(x, "create_time"));
                v.addProperty("comment_id", I(c, "id"));
                v.addProperty("like", st.count("find_reply_like", I(x, "seereplay_id")));
                v.addProperty("i_like", st.on("find_reply_like", uid, I(x, "seereplay_id")) ? 1 : 0);
                v.add("user", Store.userBrief(r, author(st, x, "user_id")));
                JsonObject parent = st.find("find_replies", "seereplay_id", I(x, "pid"));
                JsonObject ru = new JsonObject();
                ru.addProperty("nickname", S(author(st, parent == null ? c : parent, "user_id"), "nickname"));
                v.add("replyuser", ru);
                replies.add(v);
            }
            JsonObject p = Store.page(r, replies, "replylist", 5);
            JsonObject l = new JsonObject();
            l.addProperty("id", I(c, "id"));
            l.addProperty("user_id", I(c, "user_id"));
            l.addProperty("comment_content", S(c, "comment_content"));
            l.addProperty("create_time", Store.dateTime(L(c, "create_time")));
            l.addProperty("like", st.count("find_comment_like", I(c, "id")));
            boolean liked = st.on("find_comment_like", uid, I(c, "id"));
            l.addProperty("i_like", liked ? "1" : "0");
            l.addProperty("check_like", liked ? 1 : 0);
            l.add("user", Store.userBrief(r, author(st, c, "user_id")));
            l.add("replylist", p.get("replylist"));
            JsonObject d = new JsonObject();
            d.add("list", l);
            d.add("page", p.get("page"));
            return d;
        });
        s.route("/find/reply/like", r -> {
            int id = I(st.need("find_comments", "id", r.i("reply_id", 0), "评论"), "id");
            return Store.status(st.toggle("find_comment_like", I(r.needUser(), "id"), id));
        });
        s.route("/find/reply/list/like", r -> {
            int id = I(st.need("find_replies", "seereplay_id", r.i("reply_id", 0), "回复"), "seereplay_id");
            return Store.status(st.toggle("find_reply_like", I(r.needUser(), "id"), id));
        });
        s.route("/find/reply", r -> {
            JsonObject u = r.needUser();
            JsonObject c = st.need("find_comments", "id", r.i("comment_id", 0), "评论");
            JsonObject parent = st.find("find_replies", "seereplay_id", r.i("reply_id", 0));
            JsonObject x = new JsonObject();
            x.addProperty("seereplay_id", st.nextId());
            x.addProperty("comment_id", I(c, "id"));
            x.addProperty("pid", parent != null && I(parent, "comment_id") == I(c, "id") ? I(parent, "seereplay_id") : 0);
            x.addProperty("user_id", I(u, "id"));
            x.addProperty("reply_content", text(r, "reply_content"));
            x.addProperty("create_time", now());
            st.t("find_replies").add(x);
            JsonObject d = new JsonObject();
            d.addProperty("seereplay_id", I(x, "seereplay_id"));
            return d;
        });
        s.route("/find/comment/msg", r -> {
            JsonObject u = r.needUser();
            JsonObject p = st.need("find_posts", "comment_id", r.i("comment_id", 0), "说说");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty("post_id", I(p, "comment_id"));
            c.addProperty("user_id", I(u, "id"));
            c.addProperty("comment_content", text(r, "comment_content"));
            c.addProperty("create_time", now());
            st.t("find_comments").add(0, c);
            JsonObject d = new JsonObject();
            d.addProperty("comment_id", I(c, "id"));
            return d;
        });
        s.route("/find/views", r -> {
            int id = r.i("comment_id", 0);
            JsonObject a = st.find("wechatno", "wechatno_id", id);
            if (a == null) {
                a = st.find("bulletins", "bulletin_id", id);
            }
            if (a == null) {
                a = st.need("offline", "bulletin_id", id, "文章");
            }
            a.addProperty("views", I(a, "views") + 1);
            JsonObject d = new JsonObject();
            d.addProperty("views", I(a, "views"));
            return d;
        });
    }

    static JsonObject postItem(StubServer.Req r, Store st, JsonObject p, int uid) {
        int id = I(p, "comment_id");
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", id);
        o.addProperty("user_id", I(p, "user_id"));
        o.addProperty("title", S(p, "title"));
        o.addProperty("find_comment", S(p, "find_comment"));
        o.addProperty("create_time", L(p, "create_time"));
        int n = 0;
        for (JsonObject c : st.t("find_comments")) {
            if (I(c, "post_id") == id) {
                n++;
            }
        }
        o.addProperty("num", n);
        o.addProperty("like", st.count("post_like", id));
        o.addProperty("i_like", st.on("post_like", uid, id) ? 1 : 0);
        o.add("user", Store.userBrief(r, author(st, p, "user_id")));
        return o;
    }

    // ---------------------------------------------------------------- favourites

    static void favourites(StubServer s, Store st) {
        s.route("/user/collect", r -> {
            JsonObject u = r.needUser();
            int type = r.i("type", 1);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t("collects")) {
                if (I(c, "user_id") != I(u, "id") || I(c, "type") != type) {
                    continue;
                }
                int target = I(c, "target_id");
                JsonObject o = new JsonObject();
                o.addProperty("collect_id", I(c, "collect_id"));
                if (type == 1) {
                    JsonObject b = st.find("books", "id", target);
                    if (b == null) {
                        continue;
                    }
                    o.addProperty("book_id", target);
                    o.addProperty("name", S(b, "name"));
                    o.addProperty("image_url", r.abs(S(b, "image_url")));
                    o.addProperty("introduce", S(b, "introduce"));
                } else if (type == 2) {
                    JsonObject ch;
                    try {
                        ch = HomeApi.chapter(st, target);
                    } catch (StubServer.ApiError e) {
                        continue;
                    }
                    o.addProperty("chapter_id", target);
                    o.addProperty("name", S(ch, "name"));
                    o.addProperty("image_url", r.abs(S(ch, "image_url")));
                    o.addProperty("total", ExtraApi.plays(st, target));
                } else if (type == 3) {
                    JsonObject a = st.find("wei_articles", "msg_id", target);
                    if (a == null) {
                        continue;
                    }
                    o.addProperty("article_id", target);
                    o.addProperty("title", S(a, "title"));
                    o.addProperty("find_comment", S(a, "describe"));
                    o.addProperty("like", st.count("wei_like", target));
                    o.addProperty("num", articleItem(st, a).get("comment_num").getAsInt());
                    o.addProperty("nickname", "");
                    o.addProperty("head_img", "");
                } else {
                    JsonObject p = st.find("find_posts", "comment_id", target);
                    if (p == null) {
                        continue;
                    }
                    JsonObject au = author(st, p, "user_id");
                    o.addProperty("article_id", target);
                    o.addProperty("title", S(p, "title"));
                    o.addProperty("find_comment", S(p, "find_comment"));
                    o.addProperty("like", st.count("post_like", target));
                    o.addProperty("num", postItem(r, st, p, 0).get("num").getAsInt());
                    o.addProperty("nickname", S(au, "nickname"));
                    o.addProperty("head_img", r.abs(S(au, "head_img")));
                }
                list.add(o);
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/user/collect/del", r -> {
            JsonObject u = r.needUser();
            int id = r.i("collect_id", 0);
            boolean removed = st.t("collects").removeIf(c -> I(c, "collect_id") == id && I(c, "user_id") == I(u, "id"));
            if (!removed) {
                throw new StubServer.ApiError(10001, "收藏不存在");
            }
            return null;
        });
    }

    static JsonObject O(JsonObject o, String k) {
        return Store.O(o, k);
    }

    // ---------------------------------------------------------------- live

    static long start(JsonObject l) {
        if (!l.has("start_time")) {
            l.addProperty("start_time", now() + L(l, "start_offset"));
        }
        return L(l, "start_time");
    }

    /** 1 upcoming, 3 live now, 2 replay. */
    static int liveType(JsonObject l) {
        long st = start(l);
        long now = now();
        return now < st ? 1 : now < st + L(l, "duration") ? 3 : 2;
    }

    static JsonObject liveItem(StubServer.Req r, Store st, JsonObject l, JsonObject me) {
        int id = I(l, "live_id");
        int type = liveType(l);
        boolean signed = me != null && st.on("live_signup", I(me, "id"), id);
        JsonObject o = new JsonObject();
        o.addProperty("live_id", id);
        o.addProperty("title", S(l, "title"));
        o.addProperty("image_url", r.abs(S(l, "image_url")));
        o.addProperty("live_time", Store.dateTime(start(l)));
        o.addProperty("type", type);
        o.addProperty("number", st.count("live_signup", id));
        o.addProperty("num", st.count("live_signup", id));
        o.addProperty("watch_num", I(l, "watch_num"));
        o.addProperty("signup", signed ? 1 : 0);
        o.addProperty("is_bind_wx", me != null && !S(me, "unionid").isEmpty() ? 1 : 0);
        o.addProperty("btn", type == 1 ? (signed ? "已预约" : "预约") : type == 3 ? "进入直播" : "观看回放");
        return o;
    }

    static void live(StubServer s, Store st) {
        s.route("/live/index", r -> {
            List<JsonObject> lives = st.t("lives");
            if (lives.isEmpty()) {
                throw new StubServer.ApiError(201, "暂无直播");
            }
            JsonObject me = r.user();
            List<JsonObject> sorted = new ArrayList<>(lives);
            sorted.sort((a, b) -> Long.compare(start(a), start(b)));
            JsonObject cover = null;
            List<JsonElement> list = new ArrayList<>();
            JsonArray notice = new JsonArray();
            for (JsonObject l : sorted) {
                int type = liveType(l);
                JsonObject item = liveItem(r, st, l, me);
                if (type != 2 && cover == null) {
                    cover = item;
                }
                if (type == 1) {
                    notice.add(item);
                }
                if (type == 2) {
                    list.add(item);
                }
            }
            if (cover == null) {
                cover = liveItem(r, st, sorted.get(sorted.size() - 1), me);
            }
            JsonObject d = Store.page(r, list, "list", 10);
            d.add("cover", cover);
            d.addProperty("notice_total", notice.size());
            d.add("notice", notice);
            return d;
        });
        s.route("/live/registration", r -> {
            JsonObject u = r.needUser();
            JsonObject l = st.need("lives", "live_id", r.i("live_id", 0), "直播");
            int status = r.i("status", 1) == 0 ? 0 : 1;
            if (status == 1 && liveType(l) != 1) {
                throw new StubServer.ApiError(10001, "直播已开始，无需预约");
            }
            st.set("live_signup", I(u, "id"), I(l, "live_id"), status == 1);
            r.msg = status == 1 ? "预约成功" : "已取消";
            JsonObject d = new JsonObject();
            d.addProperty("live_id", I(l, "live_id"));
            d.addProperty("status", status);
            return d;
        });
        s.route("/live/detail", r -> {
            JsonObject l = st.need("lives", "live_id", r.i("live_id", 0), "直播");
            JsonObject me = r.user();
            JsonObject item = liveItem(r, st, l, me);
            int type = liveType(l);
            if (type == 3) {
                l.addProperty("watch_num", I(l, "watch_num") + 1);
            }
            JsonObject d = new JsonObject();
            d.addProperty("title", S(l, "title"));
            d.addProperty("slogan", S(l, "slogan"));
            d.addProperty("outline", S(l, "outline"));
            d.addProperty("start_time", start(l));
            d.addProperty("service_time", now());
            d.addProperty("live_time", item.get("live_time").getAsString());
            d.addProperty("signup", item.get("signup").getAsInt());
            d.addProperty("share_url", r.base + "media/share.html?live_id=" + I(l, "live_id"));
            d.addProperty("image_url", r.abs(S(l, "image_url")));
            d.addProperty("small_image_url", r.abs(S(l, "image_url")));
            d.addProperty("remark", "");
            d.addProperty("interac_url", r.abs(S(l, "interac_url")));
            d.addProperty("interac_word", S(l, "interac_word"));
            d.addProperty("pull_url", r.abs(S(l, "pull_url")));
            d.addProperty("back_url", type == 2 ? r.abs(S(l, "back_url")) : "");
            d.addProperty("outline_url", "");
            d.addProperty("type", type);
            d.addProperty("num", item.get("num").getAsInt());
            d.addProperty("is_bind_wx", item.get("is_bind_wx").getAsInt());
            JsonArray sp = new JsonArray();
            for (JsonElement e : A(l, "speaker")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("image_url", r.abs(S(o, "image_url")));
                sp.add(o);
            }
            d.add("speaker", sp);
            JsonArray rec = new JsonArray();
            for (JsonElement e : A(l, "recommend")) {
                JsonObject g = st.find("goods", "goods_id", e.getAsInt());
                if (g != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("goods_id", I(g, "goods_id"));
                    o.addProperty("name", S(g, "name"));
                    o.add("price", g.get("price"));
                    o.addProperty("image_url", r.abs(S(g, "image_url")));
                    o.addProperty("introduce", S(g, "introduce"));
                    rec.add(o);
                }
            }
            d.addProperty("recommend_count", rec.size());
            d.add("recommend", rec);
            return d;
        });
        s.route("/live/announcement", r -> {
            JsonObject a = st.seed.getAsJsonObject("announcement").deepCopy();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long startSec = c.getTimeInMillis() / 1000L;
            a.addProperty("start", startSec);
            a.addProperty("end", startSec + 7 * 86400L - 1);
            List<JsonObject> week = new ArrayList<>(st.t("lives"));
            week.removeIf(l -> start(l) < startSec || start(l) >= startSec + 7 * 86400L);
            week.sort((x, y) -> Long.compare(start(x), start(y)));
            JsonArray list = new JsonArray();
            for (JsonObject l : week) {
                JsonArray sp = A(l, "speaker");
                Date at = new Date(start(l) * 1000L);
                JsonObject o = new JsonObject();
                o.addProperty("title", S(l, "title"));
                o.addProperty("subtitle", sp.size() > 0 ? S(sp.get(0).getAsJsonObject(), "name") : "");
                o.addProperty("subtitle_time", new SimpleDateFormat("HH:mm").format(at));
                o.addProperty("w", new SimpleDateFormat("EEE", Locale.CHINA).format(at));
                o.addProperty("md", new SimpleDateFormat("MM-dd").format(at));
                list.add(o);
            }
            a.add("list", list);
            return a;
        });
        s.route("/live/message", r -> {
            JsonObject u = r.needUser();
            JsonArray a = new JsonArray();
            for (JsonObject m : st.t("live_messages")) {
                if (I(m, "user_id") == I(u, "id")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("message_id", I(m, "message_id"));
                    o.addProperty("content", S(m, "content"));
                    o.addProperty("create_time", Store.dateTime(L(m, "create_time")));
                    a.add(o);
                }
            }
            return a;
        });
        s.route("/live/message/add", r -> {
            JsonObject u = r.needUser();
            JsonObject m = new JsonObject();
            m.addProperty("message_id", st.nextId());
            m.addProperty("user_id", I(u, "id"));
            m.addProperty("content", text(r, "content"));
            m.addProperty("create_time", now());
            st.t("live_messages").add(0, m);
            JsonObject d = new JsonObject();
            d.addProperty("message_id", I(m, "message_id"));
            return d;
        });
        s.route("/live/message/del", r -> {
            JsonObject u = r.needUser();
            int id = r.i("message_id", 0);
            if (!st.t("live_messages").removeIf(m -> I(m, "message_id") == id && I(m, "user_id") == I(u, "id"))) {
                throw new StubServer.ApiError(10001, "留言不存在");
            }
            return null;
        });
    }
}
