/* Replacement (stubs/) for the app's backend server, which can't be had here: SMS codes, phone and
 * WeChat sign-in (the WeChat code is taken as the identity), user profile, VIP/coin orders (never
 * paid by the server), coins, activation codes (always refused), version record, invite posters,
 * study-group members. */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.prinenix.laoweiread.stubserver.Store.D;
import static com.prinenix.laoweiread.stubserver.Store.I;
import static com.prinenix.laoweiread.stubserver.Store.L;
import static com.prinenix.laoweiread.stubserver.Store.S;
import static com.prinenix.laoweiread.stubserver.Store.now;

class AccountApi {

    static void register(StubServer s) {
        Store st = s.store;

        s.route("/sms", r -> {
            String phone = r.s("phone");
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.ApiError(10001, "请输入正确的手机号");
            }
            // No text message is sent: the code is only written to the server log, whereas a real
            // SMS verification service delivers it to the phone, so a tester must read it from the
            // log.
            String code = st.randomDigits(6);
            st.smsCodes.put(phone, code);
            StubServer.LOG.info("StubServer SMS code for " + phone + ": " + code);
            return null;
        });
        s.route("/login", r -> {
            String phone = r.s("phone", r.s("mobile"));
            checkSms(st, phone, r.s("code"));
            JsonObject u = st.userByPhone(phone);
            if (u == null) {
                u = st.newUser();
                u.addProperty("phone", phone);
                st.t("users").add(u);
            }
            r.msg = "登录成功";
            return Store.userView(r, u, st.issueToken(u));
        });
        s.route("/wechatlogin", r -> {
            // The one-time authorization code is used directly as the unionid, whereas real WeChat
            // sign-in trades that code with WeChat's servers for the user's identity, so here
            // sending the same code string again always finds the same account.
            String identity = r.s("code");
            if (identity.isEmpty()) {
                throw new StubServer.ApiError(10001, "微信授权失败");
            }
            JsonObject u = st.userByUnionid(identity);
            if (u == null) {
                String key = st.randomKey();
                st.wxPending.put(key, identity);
                r.msg = "unbind";
                JsonObject d = new JsonObject();
                d.addProperty("info_key", key);
                return d;
            }
            r.msg = "登录成功";
            return Store.userView(r, u, st.issueToken(u));
        });
        s.route("/bind_mobile", r -> {
            String phone = r.s("phone");
            String key = r.s("info_key");
            String identity = "";
            if (!key.isEmpty()) {
                identity = st.wxPending.get(key);
                if (identity == null) {
                    throw new StubServer.ApiError(10001, "授权已失效，请重新登录");
                }
            }
            checkSms(st, phone, r.s("code"));
            JsonObject u = st.userByPhone(phone);
            JsonObject me = key.isEmpty() ? r.user() : null;
            if (me != null) {
                if (u != null && u != me) {
                    throw new StubServer.ApiError(10001, "该手机号已绑定其他账号");
                }
                me.addProperty("phone", phone);
                r.msg = "绑定成功";
                return Store.userView(r, me, r.token);
            }
            if (u != null && !identity.isEmpty() && !S(u, "unionid").isEmpty() && !S(u, "unionid").equals(identity)) {
                throw new StubServer.ApiError(10001, "该手机号已绑定其他微信");
            }
            if (u == null) {
                u = st.newUser();
                u.addProperty("phone", phone);
                st.t("users").add(u);
            }
            if (!identity.isEmpty()) {
                st.wxPending.remove(key);
                u.addProperty("unionid", identity);
                u.addProperty("wx_openid", "o" + identity);
                u.addProperty("wechat", identity);
            }
            r.msg = "绑定成功";
            return Store.userView(r, u, st.issueToken(u));
        });
        s.route("/user/social/bind_wechat", r -> {
            JsonObject u = r.needUser();
            String identity = r.s("wx_code");
            if (identity.isEmpty()) {
                throw new StubServer.ApiError(10001, "微信授权失败");
            }
            JsonObject other = st.userByUnionid(identity);
            if (other != null && other != u) {
                throw new StubServer.ApiError(10001, "该微信已绑定其他账号");
            }
            u.addProperty("unionid", identity);
            u.addProperty("wx_openid", "o" + identity);
            u.addProperty("wechat", identity);
            r.msg = "绑定成功";
            return Store.userView(r, u, r.token);
        });
        s.route("/user/social/unbind_wechat", r -> {
            JsonObject u = r.needUser();
            if (!r.s("phone").equals(S(u, "phone"))) {
                throw new StubServer.ApiError(10001, "手机号不正确");
            }
            if (S(u, "unionid").isEmpty()) {
                throw new StubServer.ApiError(10001, "未绑定微信");
            }
            u.addProperty("unionid", "");
            u.addProperty("wx_openid", "");
            u.addProperty("wechat", "");
            r.msg = "解绑成功";
            return Store.userView(r, u, null);
        });
        s.route("/logout", r -> {
            r.needUser();
            st.tokens.remove(r.token);
            return null;
        });
        s.route("/user/info", r -> Store.userView(r, r.needUser(), null));
        s.route("/user/change/info", r -> {
            JsonObject u = r.needUser();
            boolean any = false;
            if (r.p.containsKey("province")) {
                u.addProperty("province", r.s("province"));
                u.addProperty("city", r.s("city"));
                u.addProperty("area", r.s("area"));
                any = true;
            }
            if (r.p.containsKey("sex")) {
                int sex = r.i("sex", -1);
                if (sex < 0 || sex > 2) {
                    throw new StubServer.ApiError(10001, "性别无效");
                }
                u.addProperty("sex", sex);
                any = true;
            }
            if (r.p.containsKey("birth")) {
                u.addProperty("birth", r.s("birth"));
                any = true;
            }
            if (r.p.containsKey("nickname")) {
                u.addProperty("nickname", r.s("nickname"));
                any = true;
            }
            if (!any) {
                throw new StubServer.ApiError(10001, "没有要修改的内容");
            }
            r.msg = "修改成功";
            return Store.userView(r, u, null);
        });
        s.route("/user/change/head", r -> {
            JsonObject u = r.needUser();
            if (!r.s("image").startsWith("file:")) {
                throw new StubServer.ApiError(10001, "请选择图片");
            }
            String name = "upload_" + I(u, "id") + "_" + st.nextId() + ".png";
            st.uploads.put(name, r.p.get("image.bytes").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            u.addProperty("head_img", "media/" + name);
            JsonObject d = new JsonObject();
            d.addProperty("head_img", r.abs(S(u, "head_img")));
            return d;
        });
        s.route("/user/statistics/medal", r -> {
            JsonObject u = r.needUser();
            JsonObject d = new JsonObject();
            d.addProperty("is_times_medal", I(u, "listen_seconds") >= 1200 * 60 ? 2 : I(u, "listen_seconds") >= 600 * 60 ? 1 : 0);
            d.addProperty("is_vip_medal", Store.isVip(u) ? 1 : 0);
            d.addProperty("is_share_medal", 0);
            return d;
        });
        s.route("/version/info", r -> {
            JsonObject v = st.seed.getAsJsonObject("version").deepCopy();
            v.addProperty("app_type", r.s("app_type", S(v, "app_type")));
            v.addProperty("app_url", r.abs(S(v, "app_url")));
            JsonObject act = new JsonObject();
            act.addProperty("status", 0);
            act.addProperty("image_url", "");
            v.add("activity", act);
            return v;
        });
        s.route("/user/activation", r -> {
            r.needUser();
            throw new StubServer.ApiError(10001, "激活码无效");
        });

        // ------------------------------------------------------------ VIP and coin orders
        s.route("/pay/submitOrder", r -> {
            JsonObject u = r.needUser();
            int buyTime = r.i("buy_time", 0);
            double money;
            try {
                money = Double.parseDouble(r.s("pay_money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (buyTime <= 0 || money <= 0) {
                throw new StubServer.ApiError(10001, "订单参数错误");
            }
            int coinType = r.i("coin_type", 0) == 1 ? 1 : 0;
            if (coinType == 0 && Math.abs(money - buyTime * vipPrice(st)) > 0.001) {
                throw new StubServer.ApiError(10001, "金额不正确");
            }
            JsonObject o = new JsonObject();
            int id = st.nextId();
            o.addProperty("order_id", id);
            o.addProperty("user_id", I(u, "id"));
            o.addProperty("buy_time", buyTime);
            o.addProperty("pay_money", r.s("pay_money"));
            o.addProperty("coin_type", coinType);
            o.addProperty("order_type", r.i("order_type", 0));
            o.addProperty("pay_channel", r.s("pay_channel"));
            o.addProperty("pay_number", "P" + now() + id);
            o.addProperty("paid", 0);
            o.addProperty("create_time", now());
            st.t("pay_orders").add(0, o);
            JsonObject d = new JsonObject();
            d.addProperty("order_id", id);
            return d;
        });
        s.route("/pay/paySubmit", r -> {
            JsonObject u = r.needUser();
            JsonObject o = st.find("pay_orders", "order_id", r.i("order_id", 0));
            if (o == null || I(o, "user_id") != I(u, "id")) {
                throw new StubServer.ApiError(10001, "订单不存在");
            }
            if (I(o, "paid") == 1) {
                throw new StubServer.ApiError(10001, "订单已支付");
            }
            return payAnswer(r, I(o, "order_id"), D(o, "pay_money"));
        });
        s.route("/coin/amount", r -> {
            JsonObject d = new JsonObject();
            d.addProperty("amount", S(st.seed, "coin_amount"));
            return d;
        });
        s.route("/coin/buy", r -> {
            JsonObject u = r.needUser();
            int years = r.i("buy_time", 0);
            if (years <= 0) {
                throw new StubServer.ApiError(10001, "参数错误");
            }
            int cost = (int) Math.round(years * vipPrice(st));
            if (I(u, "coin") < cost) {
                throw new StubServer.ApiError(2001, "余额不足，请先充值");
            }
            u.addProperty("coin", I(u, "coin") - cost);
            long from = Math.max(now(), L(u, "vip_until"));
            u.addProperty("vip_until", from + years * 365L * 86400L);
            JsonObject c = new JsonObject();
            int id = st.nextId();
            c.addProperty("id", id);
            c.addProperty("user_id", I(u, "id"));
            c.addProperty("pay_money", cost);
            c.addProperty("pay_number", "C" + now() + id);
            c.addProperty("pay_amt", cost);
            c.addProperty("add_time", now());
            c.addProperty("status", "已支付");
            c.addProperty("pay_title", "开通VIP" + years + "年");
            c.addProperty("content_id", r.s("content_id", "0"));
            st.t("coin_costs").add(0, c);
            r.msg = "开通成功";
            return Store.userView(r, u, null);
        });
        s.route("/coin/coin_logs", r -> {
            JsonObject u = r.needUser();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : st.t("pay_orders")) {
                if (I(o, "user_id") != I(u, "id") || I(o, "coin_type") != 1) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("pay_channel", S(o, "pay_channel").matches("[17]") ? "微信充值" : "支付宝充值");
                v.addProperty("pay_status", I(o, "paid") == 1 ? "已支付" : "待支付");
                v.addProperty("pay_amt", String.valueOf((int) D(o, "pay_money")));
                v.addProperty("pay_money", S(o, "pay_money"));
                v.addProperty("pay_number", S(o, "pay_number"));
                v.addProperty("pay_time", Store.dateTime(L(o, "create_time")));
                list.add(v);
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/coin/coin_cost", r -> {
            JsonObject u = r.needUser();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t("coin_costs")) {
                if (I(c, "user_id") == I(u, "id")) {
                    JsonObject v = c.deepCopy();
                    v.addProperty("add_time", Store.dateTime(L(c, "add_time")));
                    v.addProperty("pay_money", S(c, "pay_money"));
                    v.addProperty("pay_amt", S(c, "pay_amt"));
                    list.add(v);
                }
            }
            return Store.page(r, list, "list", 10);
        });
        // ------------------------------------------------------------ invite posters
        s.route("/share/poster", r -> {
            JsonObject u = r.needUser();
            JsonObject d = new JsonObject();
            String url = r.base + "media/share.html?inviter=" + S(u, "usercode");
            if (r.i("link_type", 0) != 0) {
                url += "&link_type=" + r.i("link_type", 0) + "&link_filed=" + r.i("link_filed", 0);
            }
            d.addProperty("url", url);
            d.addProperty("user_study_times", I(u, "listen_seconds"));
            // The first card is the user's own poster (the one CustomizeHb1Activity edits), then
            // one card per background.
            List<JsonObject> bgs = st.t("share_backgrounds");
            List<JsonObject> sentences = st.t("share_sentences");
            JsonArray pics = new JsonArray();
            if (!bgs.isEmpty() && !sentences.isEmpty()) {
                JsonObject bg = st.find("share_backgrounds", "image_id", I(u, "share_image_id"));
                JsonObject se = st.find("share_sentences", "dict_id", I(u, "share_dict_id"));
                pics.add(posterCard(r, bg == null ? bgs.get(0) : bg, se == null ? sentences.get(0) : se));
                for (int i = 0; i < bgs.size(); i++) {
                    pics.add(posterCard(r, bgs.get(i), sentences.get(i % sentences.size())));
                }
            }
            d.add("background_pic", pics);
            return d;
        });
        s.route("/user/share/customize", r -> {
            r.needUser();
            JsonObject d = new JsonObject();
            JsonArray bgs = new JsonArray();
            for (JsonObject b : st.t("share_backgrounds")) {
                JsonObject o = new JsonObject();
                o.addProperty("image_id", I(b, "image_id"));
                o.addProperty("image_url", r.abs(S(b, "image_url")));
                bgs.add(o);
            }
            JsonArray ses = new JsonArray();
            for (JsonObject x : st.t("share_sentences")) {
                ses.add(x.deepCopy());
            }
            d.add("customize", bgs);
            d.add("sentences", ses);
            return d;
        });
        s.route("/user/share/generate", r -> {
            JsonObject u = r.needUser();
            JsonObject bg = st.need("share_backgrounds", "image_id", r.i("image_id", 0), "背景");
            JsonObject se = st.need("share_sentences", "dict_id", r.i("dict_id", 0), "语录");
            u.addProperty("share_image_id", I(bg, "image_id"));
            u.addProperty("share_dict_id", I(se, "dict_id"));
            r.msg = "生成成功";
            return posterCard(r, bg, se);
        });

        // ------------------------------------------------------------ study group (sub-accounts)
        s.route("/user/sub_user_list", r -> {
            JsonObject u = needStudy(r);
            JsonObject d = new JsonObject();
            JsonObject extra = new JsonObject();
            extra.addProperty("errmsg", "");
            extra.addProperty("member_count", SUB_USERS_MAX);
            extra.addProperty("member_explain", "VIP用户最多可添加" + SUB_USERS_MAX + "名成员，成员共享VIP权益");
            d.add("extra", extra);
            JsonArray a = new JsonArray();
            for (JsonObject x : st.t("sub_users")) {
                if (I(x, "user_id") == I(u, "id")) {
                    a.add(subUser(x));
                }
            }
            d.add("list", a);
            return d;
        });
        s.route("/user/add_sub_user", r -> {
            JsonObject u = needStudy(r);
            String name = r.s("member_name");
            String phone = r.s("phone");
            if (name.isEmpty()) {
                throw new StubServer.ApiError(10001, "请输入成员姓名");
            }
            if (!phone.matches("1\\d{10}")) {
                throw new StubServer.ApiError(10001, "请输入正确的手机号");
            }
            if (phone.equals(S(u, "phone"))) {
                throw new StubServer.ApiError(10001, "不能添加自己");
            }
            int n = 0;
            for (JsonObject x : st.t("sub_users")) {
                if (I(x, "user_id") == I(u, "id")) {
                    n++;
                    if (phone.equals(S(x, "phone"))) {
                        throw new StubServer.ApiError(10001, "该成员已添加");
                    }
                }
            }
            if (n >= SUB_USERS_MAX) {
                throw new StubServer.ApiError(10001, "成员已满");
            }
            JsonObject x = new JsonObject();
            x.addProperty("sub_id", st.nextId());
            x.addProperty("user_id", I(u, "id"));
            x.addProperty("phone", phone);
            x.addProperty("member_name", name);
            x.addProperty("add_time", now());
            st.t("sub_users").add(x);
            r.msg = "添加成功";
            return subUser(x);
        });
        s.route("/user/remove_sub_user", r -> {
            JsonObject u = needStudy(r);
            JsonObject x = st.find("sub_users", "sub_id", r.i("sub_id", 0));
            if (x == null || I(x, "user_id") != I(u, "id")) {
                throw new StubServer.ApiError(10001, "成员不存在");
            }
            st.t("sub_users").remove(x);
            r.msg = "移除成功";
            return null;
        });
    }

    static final int SUB_USERS_MAX = 3;

    /** The user of the request, who must have the study group open (VIP). */
    static JsonObject needStudy(StubServer.Req r) throws StubServer.ApiError {
        JsonObject u = r.needUser();
        if (!Store.isVip(u) && I(u, "is_open_study") != 1) {
            throw new StubServer.ApiError(10001, "非VIP用户不能添加子账号");
        }
        return u;
    }

    static JsonObject subUser(JsonObject x) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"sub_id", "phone", "member_name", "add_time"}) {
            o.add(k, x.get(k));
        }
        return o;
    }

    static JsonObject posterCard(StubServer.Req r, JsonObject bg, JsonObject sentence) {
        JsonObject o = new JsonObject();
        o.addProperty("image_id", I(bg, "image_id"));
        o.addProperty("image_url", r.abs(S(bg, "image_url")));
        o.addProperty("dict_id", I(sentence, "dict_id"));
        o.addProperty("name", S(sentence, "name"));
        o.addProperty("source", S(sentence, "source"));
        return o;
    }

    static double vipPrice(Store st) {
        return st.seed.has("vip_price_per_year") ? st.seed.get("vip_price_per_year").getAsDouble() : 365;
    }

    static void checkSms(Store st, String phone, String code) throws StubServer.ApiError {
        String expected = st.smsCodes.get(phone);
        if (phone.isEmpty() || code.isEmpty() || expected == null || !expected.equals(code)) {
            throw new StubServer.ApiError(10001, "验证码错误");
        }
        st.smsCodes.remove(phone);
    }

    /**
     * The payment stand-in: channel 1/7 answer a WeChat H5 address, 2/8 an Alipay form page; both
     * lead to a page of this server that says the order waits for payment. Nothing is marked paid.
     */
    static Object payAnswer(StubServer.Req r, int orderId, double amount) throws StubServer.ApiError {
        int channel = r.i("pay_channel", 0);
        String page = r.base + "media/pay.html?order_id=" + orderId;
        if (channel == 1 || channel == 7) {
            JsonObject d = new JsonObject();
            d.addProperty("mweb_url", page);
            d.addProperty("order_id", orderId);
            r.msg = "待支付";
            return d;
        }
        if (channel == 2 || channel == 8) {
            r.rawType = "text/html; charset=utf-8";
            r.rawBody = "<form name=\"punchout_form\" method=\"get\" action=\"" + page + "\">"
                    + "<input type=\"hidden\" name=\"amount\" value=\"" + String.format("%.2f", amount) + "\">"
                    + "<input type=\"submit\" value=\"支付\"></form>";
            return null;
        }
        throw new StubServer.ApiError(10001, "不支持的支付方式");
    }
}
