/* Replacement (stubs/) for the app's backend server, which can't be had here: the mall (goods,
 * specs, cart, checkout, orders that stay unpaid until a test's own call, addresses, refunds,
 * evaluations, FAQ). */
package com.prinenix.laoweiread.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.prinenix.laoweiread.stubserver.Store.A;
import static com.prinenix.laoweiread.stubserver.Store.D;
import static com.prinenix.laoweiread.stubserver.Store.I;
import static com.prinenix.laoweiread.stubserver.Store.L;
import static com.prinenix.laoweiread.stubserver.Store.O;
import static com.prinenix.laoweiread.stubserver.Store.S;
import static com.prinenix.laoweiread.stubserver.Store.now;

class MallApi {

    static final long PAY_WINDOW = 30 * 60;

    static StubServer.ApiError fail(String msg) {
        return new StubServer.ApiError(10001, msg);
    }

    static void register(StubServer s) {
        Store st = s.store;
        goods(s, st);
        cart(s, st);
        orders(s, st);
        address(s, st);
        refunds(s, st);
        appraise(s, st);
    }

    // ---------------------------------------------------------------- goods

    static JsonObject goodsItem(StubServer.Req r, JsonObject g) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"goods_id", "name", "price", "exchange_price", "remark", "type", "sold_count", "stock_count", "goods_limit", "introduce", "freight"}) {
            if (g.has(k)) {
                o.add(k, g.get(k));
            }
        }
        o.addProperty("image_url", r.abs(S(g, "image_url")));
        return o;
    }

    static void goods(StubServer s, Store st) {
        s.route("/goods/lists", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject g : st.t("goods")) {
                list.add(goodsItem(r, g));
            }
            JsonObject d = Store.page(r, list, "lists", 10);
            d.add("banner", HomeApi.links(r, st.t("mall_banners")));
            return d;
        });
        s.route("/goods/detail", r -> {
            JsonObject g = st.need("goods", "goods_id", r.i("goods_id", 0), "商品");
            JsonObject d = goodsItem(r, g);
            d.addProperty("exchange_price", String.valueOf(I(g, "exchange_price")));
            d.addProperty("freight", String.valueOf(D(g, "freight")));
            d.addProperty("is_sellout", I(g, "stock_count") <= 0 ? 1 : 0);
            JsonArray imgs = new JsonArray();
            imgs.add(r.abs(S(g, "image_url")));
            d.add("img_base_url", imgs);
            int n = 0;
            JsonObject latest = null;
            for (JsonObject a : st.t("appraisals")) {
                if (I(a, "goods_id") == I(g, "goods_id")) {
                    n++;
                    if (latest == null) {
                        latest = a;
                    }
                }
            }
            d.addProperty("evaluate_count", n);
            if (latest != null) {
                JsonObject u = SocialApi.author(st, latest, "user_id");
                JsonObject ap = new JsonObject();
                ap.addProperty("appraise_id", I(latest, "appraise_id"));
                ap.addProperty("uid", I(latest, "user_id"));
                ap.addProperty("comments", S(latest, "comments"));
                ap.addProperty("count_grade", Math.round(grade(latest)));
                ap.addProperty("nickname", I(latest, "is_anonymous") == 1 ? "匿名用户" : S(u, "nickname"));
                ap.addProperty("head_img", r.abs(S(u, "head_img")));
                d.add("appraise", ap);
            } else {
                // the app reads appraise.appraise_id == null as "no evaluation yet"
                d.add("appraise", new JsonObject());
            }
            return d;
        });
        s.route("/goods_specs/spec", r -> {
            JsonObject g = st.need("goods", "goods_id", r.i("goods_id", 0), "商品");
            JsonObject d = goodsItem(r, g);
            d.addProperty("num", 1);
            JsonArray spec = new JsonArray();
            for (JsonElement e : A(g, "spec")) {
                JsonObject sp = e.getAsJsonObject().deepCopy();
                for (JsonElement x : A(sp, "spec_array")) {
                    JsonObject xo = x.getAsJsonObject();
                    xo.addProperty("image_url", r.abs(S(g, "image_url")));
                }
                spec.add(sp);
            }
            d.add("spec", spec);
            return d;
        });
        s.route("/shopping_my/help_faq", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject f : st.t("faq")) {
                a.add(f.deepCopy());
            }
            return a;
        });
        s.route("/shopping_my/personal", r -> {
            JsonObject u = r.needUser();
            int[] counts = new int[7];
            for (JsonObject o : st.t("goods_orders")) {
                if (I(o, "user_id") == I(u, "id")) {
                    counts[orderType(o)]++;
                }
            }
            int evaluate = 0;
            for (JsonObject o : st.t("goods_orders")) {
                if (I(o, "user_id") == I(u, "id") && orderType(o) == 4) {
                    for (JsonElement it : A(o, "items")) {
                        if (appraisalOf(st, I(o, "order_id"), I(it.getAsJsonObject(), "goods_id")) == null) {
                            evaluate++;
                        }
                    }
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("nickname", S(u, "nickname"));
            d.addProperty("head_img", r.abs(S(u, "head_img")));
            d.addProperty("topay", counts[1]);
            d.addProperty("ship", counts[2]);
            d.addProperty("receipt", counts[3]);
            d.addProperty("evaluate", evaluate);
            d.addProperty("refund", counts[5]);
            d.addProperty("count_points", I(u, "points"));
            return d;
        });
    }

    /** Spec ids chosen for the goods: one per spec group, each known. */
    static JsonArray checkSpec(JsonObject g, JsonElement given) throws StubServer.ApiError {
        JsonArray ids = new JsonArray();
        if (given != null && given.isJsonArray()) {
            ids = given.getAsJsonArray();
        }
        JsonArray groups = A(g, "spec");
        if (ids.size() != groups.size()) {
            throw fail("请选择商品规格");
        }
        for (int i = 0; i < groups.size(); i++) {
            boolean found = false;
            for (JsonElement x : A(groups.get(i).getAsJsonObject(), "spec_array")) {
                if (I(x.getAsJsonObject(), "spec_id") == ids.get(i).getAsInt()) {
                    found = true;
                }
            }
            if (!found) {
                throw fail("规格不存在");
            }
        }
        return ids;
    }

    static String specStr(JsonObject g, JsonArray ids) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement gr : A(g, "spec")) {
            for (JsonElement x : A(gr.getAsJsonObject(), "spec_array")) {
                for (JsonElement id : ids) {
                    if (I(x.getAsJsonObject(), "spec_id") == id.getAsInt()) {
                        sb.append(sb.length() > 0 ? ";" : "").append(S(x.getAsJsonObject(), "name"));
                    }
                }
            }
        }
        return sb.toString();
    }

    static JsonElement parse(String s) {
        try {
            return JsonParser.parseString(s.isEmpty() ? "[]" : s);
        } catch (Exception e) {
            return new JsonArray();
        }
    }

    static List<Integer> idList(String s) {
        List<Integer> ids = new ArrayList<>();
        JsonElement e = parse(s.startsWith("[") ? s : "[" + s + "]");
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                try {
                    ids.add(x.isJsonObject() ? I(x.getAsJsonObject(), "cart_id") : x.getAsInt());
                } catch (Exception ignored) {
                    // not an id
                }
            }
        }
        return ids;
    }

    static void checkLimit(JsonObject g, int num) throws StubServer.ApiError {
        if (num <= 0) {
            throw fail("数量无效");
        }
        if (num > I(g, "goods_limit") && I(g, "goods_limit") > 0) {
            throw fail("抱歉，每件商品限购" + I(g, "goods_limit") + "个");
        }
        if (num > I(g, "stock_count")) {
            throw fail("库存不足");
        }
    }

    // ---------------------------------------------------------------- cart

    static int cartCount(Store st, int uid) {
        int n = 0;
        for (JsonObject c : st.t("cart")) {
            if (I(c, "user_id") == uid) {
                n += I(c, "num");
            }
        }
        return n;
    }

    static JsonObject cartRow(Store st, int uid, int cartId) throws StubServer.ApiError {
        JsonObject c = st.find("cart", "cart_id", cartId);
        if (c == null || I(c, "user_id") != uid) {
            throw fail("购物车商品不存在");
        }
        return c;
    }

    static void cart(StubServer s, Store st) {
        s.route("/cart/operation", r -> {
            JsonObject u = r.needUser();
            JsonObject g = st.need("goods", "goods_id", r.i("goods_id", 0), "商品");
            JsonArray spec = checkSpec(g, parse(r.s("spec")));
            int num = r.i("num", 1);
            JsonObject row = null;
            for (JsonObject c : st.t("cart")) {
                if (I(c, "user_id") == I(u, "id") && I(c, "goods_id") == I(g, "goods_id") && c.get("spec").equals(spec)) {
                    row = c;
                }
            }
            int total = num + (row == null ? 0 : I(row, "num"));
            checkLimit(g, total);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("cart_id", st.nextId());
                row.addProperty("user_id", I(u, "id"));
                row.addProperty("goods_id", I(g, "goods_id"));
                row.add("spec", spec);
                row.addProperty("select", 1);
                st.t("cart").add(0, row);
            }
            row.addProperty("num", total);
            JsonObject d = new JsonObject();
            // the count added: the goods page adds it to the cart count it shows
            d.addProperty("num", num);
            d.addProperty("cart_id", I(row, "cart_id"));
            return d;
        });
        s.route("/cart/num", r -> cartCount(st, I(r.needUser(), "id")));
        s.route("/cart/lists", r -> {
            JsonObject u = r.needUser();
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject c : st.t("cart")) {
                if (I(c, "user_id") != I(u, "id")) {
                    continue;
                }
                JsonObject g = st.find("goods", "goods_id", I(c, "goods_id"));
                JsonObject o = goodsItem(r, g);
                o.addProperty("cart_id", I(c, "cart_id"));
                o.addProperty("select", I(c, "select"));
                o.addProperty("num", I(c, "num"));
                o.add("spec", c.get("spec"));
                o.addProperty("spec_str", specStr(g, c.getAsJsonArray("spec")));
                list.add(o);
            }
            if (list.isEmpty()) {
                throw new StubServer.ApiError(201, "购物车是空的");
            }
            return Store.page(r, list, "lists", 500);
        });
        s.route("/cart/update", r -> {
            JsonObject u = r.needUser();
            JsonObject c = cartRow(st, I(u, "id"), r.i("cart_id", 0));
            int num = r.i("num", 0);
            checkLimit(st.find("goods", "goods_id", I(c, "goods_id")), num);
            c.addProperty("num", num);
            JsonObject d = new JsonObject();
            d.addProperty("num", num);
            return d;
        });
        s.route("/cart/select", r -> {
            JsonObject u = r.needUser();
            int sel = r.i("select", 1) == 0 ? 0 : 1;
            for (int id : idList(r.s("cart_ids"))) {
                cartRow(st, I(u, "id"), id).addProperty("select", sel);
            }
            return null;
        });
        s.route("/cart/delete", r -> {
            JsonObject u = r.needUser();
            List<Integer> ids = idList(r.s("cart_ids"));
            if (ids.isEmpty()) {
                throw fail("请选择商品");
            }
            for (int id : ids) {
                st.t("cart").remove(cartRow(st, I(u, "id"), id));
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- checkout and orders

    /** The lines of a checkout: from cart ids (cart) or from the goods list (buy now). */
    static List<JsonObject> lines(Store st, JsonObject u, StubServer.Req r) throws StubServer.ApiError {
        List<JsonObject> lines = new ArrayList<>();
        for (int id : idList(r.s("cart_ids"))) {
            JsonObject c = cartRow(st, I(u, "id"), id);
            lines.add(line(st, I(c, "goods_id"), I(c, "num"), c.getAsJsonArray("spec"), id));
        }
        if (lines.isEmpty()) {
            JsonElement g = parse(r.s("goods"));
            if (g.isJsonArray()) {
                for (JsonElement e : g.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    int num = o.has("goods_num") ? I(o, "goods_num") : I(o, "num");
                    JsonObject goods = st.need("goods", "goods_id", I(o, "goods_id"), "商品");
                    lines.add(line(st, I(goods, "goods_id"), num, checkSpec(goods, o.get("spec")), 0));
                }
            }
        }
        if (lines.isEmpty()) {
            throw fail("请选择商品");
        }
        return lines;
    }

    static JsonObject line(Store st, int goodsId, int num, JsonArray spec, int cartId) throws StubServer.ApiError {
        JsonObject g = st.need("goods", "goods_id", goodsId, "商品");
        checkLimit(g, num);
        JsonObject l = new JsonObject();
        l.addProperty("goods_id", goodsId);
        l.addProperty("cart_id", cartId);
        l.addProperty("goods_num", num);
        l.add("spec", spec);
        l.addProperty("spec_str", specStr(g, spec));
        l.addProperty("price", D(g, "price"));
        l.addProperty("goods_price", D(g, "price"));
        l.addProperty("exchange_price", I(g, "exchange_price"));
        l.addProperty("sub_exchange_price", I(g, "exchange_price") * num);
        l.addProperty("xiaoji", Math.round(D(g, "price") * num * 100) / 100.0);
        l.addProperty("type", I(g, "type"));
        l.addProperty("remark", S(g, "remark"));
        l.addProperty("name", S(g, "name"));
        l.addProperty("image_url", S(g, "image_url"));
        l.addProperty("introduce", S(g, "introduce"));
        l.addProperty("freight", D(g, "freight"));
        return l;
    }

    static double freight(List<JsonObject> lines) {
        double f = 0;
        for (JsonObject l : lines) {
            f = Math.max(f, D(l, "freight"));
        }
        return f;
    }

    static JsonObject lineView(StubServer.Req r, JsonObject l) {
        JsonObject o = l.deepCopy();
        o.addProperty("image_url", r.abs(S(l, "image_url")));
        o.remove("freight");
        return o;
    }

    static JsonObject addressOf(Store st, int uid, int addrId) {
        JsonObject def = null;
        for (JsonObject a : st.t("addresses")) {
            if (I(a, "user_id") != uid) {
                continue;
            }
            if (I(a, "addr_id") == addrId) {
                return a;
            }
            if (def == null || I(a, "is_default") == 1 && I(def, "is_default") == 0) {
                def = a;
            }
        }
        return addrId > 0 ? null : def;
    }

    /** 1 to pay, 2 to ship, 3 shipped, 4 received, 5 after-sale, 6 closed. */
    static int orderType(JsonObject o) {
        if (I(o, "cancelled") == 1) {
            return 6;
        }
        if (I(o, "is_pay") == 0) {
            return L(o, "expire_time") < now() ? 6 : 1;
        }
        if (I(o, "refund_id") > 0) {
            return 5;
        }
        if (L(o, "receipt_time") > 0) {
            return 4;
        }
        return L(o, "ship_time") > 0 ? 3 : 2;
    }

    static JsonObject ownOrder(Store st, JsonObject u, int id) throws StubServer.ApiError {
        JsonObject o = st.find("goods_orders", "order_id", id);
        if (o == null || I(o, "user_id") != I(u, "id")) {
            throw fail("订单不存在");
        }
        return o;
    }

    static JsonObject appraisalOf(Store st, int orderId, int goodsId) {
        for (JsonObject a : st.t("appraisals")) {
            if (I(a, "order_id") == orderId && I(a, "goods_id") == goodsId) {
                return a;
            }
        }
        return null;
    }

    static JsonArray details(StubServer.Req r, Store st, JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : A(o, "items")) {
            JsonObject v = lineView(r, e.getAsJsonObject());
            v.addProperty("is_evaluate", appraisalOf(st, I(o, "order_id"), I(v, "goods_id")) != null ? 1 : 0);
            a.add(v);
        }
        return a;
    }

    static JsonObject orderView(StubServer.Req r, Store st, JsonObject o) {
        JsonObject v = new JsonObject();
        int type = orderType(o);
        for (String k : new String[]{"order_id", "order_number", "is_pay", "orders_amount", "freight", "pay_price", "create_time", "remark", "exchange_price_count", "pay_time", "ship_time", "receipt_time", "expire_time"}) {
            v.add(k, o.get(k));
        }
        v.addProperty("order_type", type);
        v.addProperty("status", type);
        v.addProperty("time", now());
        v.addProperty("surplus_time", type == 1 ? Math.max(0, L(o, "expire_time") - now()) : 0);
        v.add("details", details(r, st, o));
        boolean allEval = true;
        for (JsonElement d : v.getAsJsonArray("details")) {
            allEval &= I(d.getAsJsonObject(), "is_evaluate") == 1;
        }
        v.addProperty("eval", allEval ? 1 : 0);
        JsonObject refund = st.find("refunds", "refund_id", I(o, "refund_id"));
        v.addProperty("refund_status", refund == null ? 0 : I(refund, "status"));
        v.addProperty("not_apply", type == 2 || type == 3 || type == 4 ? 0 : 1);
        v.addProperty("reason_rejection", refund == null ? "" : S(refund, "reason_rejection"));
        v.addProperty("refuse", refund != null && I(refund, "status") == 3 ? 1 : 0);
        v.addProperty("ship_code", L(o, "ship_time") > 0 ? "SF" + I(o, "order_id") : "");
        v.addProperty("is_ship", L(o, "ship_time") > 0 ? 1 : 0);
        v.addProperty("is_receipt", L(o, "receipt_time") > 0 ? 1 : 0);
        v.add("address", O(o, "address"));
        return v;
    }

    static void orders(StubServer s, Store st) {
        s.route("/shopping/check", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> lines = lines(st, u, r);
            JsonObject d = new JsonObject();
            JsonObject addr = addressOf(st, I(u, "id"), r.i("addr_id", 0));
            if (addr != null) {
                JsonObject a = addressView(addr);
                a.addProperty("is_default", String.valueOf(I(addr, "is_default")));
                d.add("address", a);
            }
            JsonArray goods = new JsonArray();
            double total = 0;
            int points = 0;
            for (JsonObject l : lines) {
                goods.add(lineView(r, l));
                total += D(l, "xiaoji");
                points += I(l, "sub_exchange_price");
            }
            d.add("goods", goods);
            d.addProperty("count_points", I(u, "points"));
            d.addProperty("total_amount", Math.round(total * 100) / 100.0);
            d.addProperty("total_exchange_price", points);
            d.addProperty("freight", freight(lines));
            d.addProperty("is_freight", freight(lines) > 0 ? 1 : 0);
            return d;
        });
        s.route("/goods_orders/add", r -> {
            JsonObject u = r.needUser();
            List<JsonObject> lines = lines(st, u, r);
            JsonObject addr = addressOf(st, I(u, "id"), r.i("addr_id", 0));
            if (addr == null || r.i("addr_id", 0) <= 0) {
                throw fail("请选择收货地址");
            }
            int isPoints = r.i("is_points", 1) == 2 ? 2 : 1;
            double amount = 0;
            int points = 0;
            JsonArray items = new JsonArray();
            for (JsonObject l : lines) {
                amount += D(l, "xiaoji");
                points += I(l, "sub_exchange_price");
                items.add(l);
            }
            double freight = freight(lines);
            JsonObject o = new JsonObject();
            int id = st.nextId();
            o.addProperty("order_id", id);
            o.addProperty("order_number", "M" + now() + id);
            o.addProperty("user_id", I(u, "id"));
            o.addProperty("is_points", isPoints);
            o.add("items", items);
            o.add("address", addressView(addr));
            o.addProperty("remark", r.s("remark"));
            o.addProperty("orders_amount", Math.round(amount * 100) / 100.0);
            o.addProperty("freight", freight);
            o.addProperty("pay_price", isPoints == 2 ? freight : Math.round((amount + freight) * 100) / 100.0);
            o.addProperty("exchange_price_count", isPoints == 2 ? points : 0);
            o.addProperty("is_pay", 0);
            o.addProperty("create_time", now());
            o.addProperty("expire_time", now() + PAY_WINDOW);
            o.addProperty("pay_time", 0);
            o.addProperty("ship_time", 0);
            o.addProperty("receipt_time", 0);
            st.t("goods_orders").add(0, o);
            for (JsonObject l : lines) {
                if (I(l, "cart_id") > 0) {
                    st.t("cart").removeIf(c -> I(c, "cart_id") == I(l, "cart_id"));
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("order_id", id);
            return d;
        });
        s.route("/shopping/pay", r -> {
            JsonObject u = r.needUser();
            JsonObject o = ownOrder(st, u, r.i("order_id", 0));
            if (orderType(o) != 1) {
                throw fail("订单状态不可支付");
            }
            int channel = r.i("pay_channel", 0);
            boolean pointsOrder = I(o, "is_points") == 2;
            if (channel == 6) {
                if (!pointsOrder || D(o, "pay_price") > 0) {
                    throw fail("该订单不能只用积分支付");
                }
                if (I(u, "points") < I(o, "exchange_price_count")) {
                    throw fail("积分不足");
                }
                u.addProperty("points", I(u, "points") - I(o, "exchange_price_count"));
                o.addProperty("points_paid", 1);
                st.markPaid(I(o, "order_id"));
                r.msg = "支付成功";
                return null;
            }
            if (pointsOrder != (channel == 7 || channel == 8)) {
                throw fail("支付方式不正确");
            }
            if (pointsOrder && I(u, "points") < I(o, "exchange_price_count")) {
                throw fail("积分不足");
            }
            return AccountApi.payAnswer(r, I(o, "order_id"), D(o, "pay_price"));
        });
        s.route("/goods_orders/detail", r -> orderView(r, st, ownOrder(st, r.needUser(), r.i("order_id", 0))));
        s.route("/goods_orders/lists", r -> {
            JsonObject u = r.needUser();
            int want = r.i("order_type", 0);
            String kw = r.s("keyword");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : st.t("goods_orders")) {
                if (I(o, "user_id") != I(u, "id") || want != 0 && orderType(o) != want) {
                    continue;
                }
                if (!kw.isEmpty()) {
                    boolean hit = S(o, "order_number").contains(kw);
                    for (JsonElement it : A(o, "items")) {
                        hit |= S(it.getAsJsonObject(), "name").contains(kw);
                    }
                    if (!hit) {
                        continue;
                    }
                }
                list.add(orderView(r, st, o));
            }
            if (list.isEmpty()) {
                throw new StubServer.ApiError(201, "暂无订单");
            }
            return Store.page(r, list, "lists", 15);
        });
        s.route("/goods_orders/cancel_order", r -> {
            JsonObject o = ownOrder(st, r.needUser(), r.i("order_id", 0));
            if (orderType(o) != 1) {
                throw fail("订单不能取消");
            }
            o.addProperty("cancelled", 1);
            return null;
        });
        s.route("/goods_orders/another_order", r -> {
            JsonObject u = r.needUser();
            JsonObject o = ownOrder(st, u, r.i("order_id", 0));
            for (JsonElement e : A(o, "items")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject g = st.find("goods", "goods_id", I(l, "goods_id"));
                if (g == null) {
                    continue;
                }
                JsonObject row = null;
                for (JsonObject c : st.t("cart")) {
                    if (I(c, "user_id") == I(u, "id") && I(c, "goods_id") == I(l, "goods_id") && c.get("spec").equals(l.get("spec"))) {
                        row = c;
                    }
                }
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("cart_id", st.nextId());
                    row.addProperty("user_id", I(u, "id"));
                    row.addProperty("goods_id", I(l, "goods_id"));
                    row.add("spec", l.get("spec"));
                    row.addProperty("select", 1);
                    row.addProperty("num", 0);
                    st.t("cart").add(0, row);
                }
                row.addProperty("num", Math.min(I(row, "num") + I(l, "goods_num"), Math.max(1, I(g, "goods_limit"))));
            }
            JsonObject d = new JsonObject();
            d.addProperty("num", cartCount(st, I(u, "id")));
            return d;
        });
        s.route("/shopping/ship", r -> {
            JsonObject o = ownOrder(st, r.needUser(), r.i("order_id", 0));
            if (orderType(o) != 3) {
                throw fail("订单尚未发货");
            }
            o.addProperty("receipt_time", now());
            r.msg = "已确认收货";
            return null;
        });
        s.route("/shopping/express", r -> {
            JsonObject o = ownOrder(st, r.needUser(), r.i("order_id", 0));
            JsonObject ex = new JsonObject();
            JsonArray steps = new JsonArray();
            if (L(o, "ship_time") > 0) {
                ex.addProperty("no", "SF" + I(o, "order_id"));
                ex.addProperty("brand", "顺丰速运");
                ex.addProperty("status", L(o, "receipt_time") > 0 ? "已签收" : "运输中");
                if (L(o, "receipt_time") > 0) {
                    steps.add(step(L(o, "receipt_time"), "已签收", "3"));
                }
                steps.add(step(L(o, "ship_time"), "商家已发货", "1"));
            } else {
                ex.addProperty("no", "");
                ex.addProperty("brand", "");
                ex.addProperty("status", "未发货");
            }
            ex.add("data", steps);
            JsonObject d = new JsonObject();
            d.add("express", ex);
            JsonArray items = A(o, "items");
            d.addProperty("image_url", items.size() > 0 ? r.abs(S(items.get(0).getAsJsonObject(), "image_url")) : "");
            return d;
        });
    }

    static JsonObject step(long time, String text, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("time", Store.dateTime(time));
        o.addProperty("context", text);
        o.addProperty("status", status);
        return o;
    }

    // ---------------------------------------------------------------- addresses

    static JsonObject addressView(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("user_id");
        return v;
    }

    static String regionName(Store st, String code) {
        for (JsonObject r : st.t("regions")) {
            if (S(r, "district_id").equals(code) || S(r, "area_number").equals(code)) {
                return S(r, "name");
            }
        }
        return code;
    }

    static void fillAddress(Store st, StubServer.Req r, JsonObject a) throws StubServer.ApiError {
        for (String k : new String[]{"name", "mobile", "address"}) {
            if (r.s(k).isEmpty()) {
                throw fail("请填写完整的收货信息");
            }
            a.addProperty(k, r.s(k));
        }
        if (!r.s("mobile").matches("1\\d{10}")) {
            throw fail("请输入正确的手机号");
        }
        for (String k : new String[]{"province", "city", "area"}) {
            a.addProperty(k + "_code", r.s(k));
            a.addProperty(k, regionName(st, r.s(k)));
        }
        a.addProperty("number", r.s("number"));
        a.addProperty("is_default", r.i("is_default", 0) == 1 ? 1 : 0);
        if (I(a, "is_default") == 1) {
            for (JsonObject o : st.t("addresses")) {
                if (I(o, "user_id") == I(a, "user_id") && o != a) {
                    o.addProperty("is_default", 0);
                }
            }
        }
    }

    static JsonObject ownAddress(Store st, JsonObject u, int id) throws StubServer.ApiError {
        JsonObject a = st.find("addresses", "addr_id", id);
        if (a == null || I(a, "user_id") != I(u, "id")) {
            throw fail("地址不存在");
        }
        return a;
    }

    static void address(StubServer s, Store st) {
        s.route("/address/lists", r -> {
            JsonObject u = r.needUser();
            JsonArray a = new JsonArray();
            for (JsonObject o : st.t("addresses")) {
                if (I(o, "user_id") == I(u, "id")) {
                    a.add(addressView(o));
                }
            }
            return a;
        });
        s.route("/address/detail", r -> addressView(ownAddress(st, r.needUser(), r.i("addr_id", 0))));
        s.route("/address/add", r -> {
            JsonObject u = r.needUser();
            JsonObject a = new JsonObject();
            a.addProperty("addr_id", st.nextId());
            a.addProperty("user_id", I(u, "id"));
            a.addProperty("create_time", now());
            fillAddress(st, r, a);
            boolean first = addressOf(st, I(u, "id"), 0) == null;
            if (first) {
                a.addProperty("is_default", 1);
            }
            st.t("addresses").add(a);
            return I(a, "addr_id");
        });
        s.route("/address/edit", r -> {
            JsonObject a = ownAddress(st, r.needUser(), r.i("addr_id", 0));
            fillAddress(st, r, a);
            return I(a, "addr_id");
        });
        s.route("/address/delete", r -> {
            JsonObject a = ownAddress(st, r.needUser(), r.i("addr_id", 0));
            st.t("addresses").remove(a);
            if (I(a, "is_default") == 1) {
                JsonObject next = addressOf(st, I(a, "user_id"), 0);
                if (next != null) {
                    next.addProperty("is_default", 1);
                }
            }
            return null;
        });
        s.route("/address/linkage", r -> {
            int parent = r.i("city_id", 0) != 0 ? r.i("city_id", 0) : r.i("province_id", 0);
            JsonArray a = new JsonArray();
            for (JsonObject o : st.t("regions")) {
                if (I(o, "parent") == parent) {
                    JsonObject v = new JsonObject();
                    v.addProperty("district_id", I(o, "district_id"));
                    v.addProperty("name", S(o, "name"));
                    v.addProperty("area_number", S(o, "area_number"));
                    a.add(v);
                }
            }
            return a;
        });
        s.route("/address/district", r -> {
            // the cities (regions under a province), paged; the hot cities are the first page's
            List<JsonElement> cities = new ArrayList<>();
            for (JsonObject o : st.t("regions")) {
                JsonObject up = st.find("regions", "district_id", I(o, "parent"));
                if (up != null && I(up, "parent") == 0) {
                    JsonObject v = new JsonObject();
                    v.addProperty("district_id", I(o, "district_id"));
                    v.addProperty("name", S(o, "name"));
                    v.addProperty("area_number", S(o, "area_number"));
                    cities.add(v);
                }
            }
            JsonObject d = Store.page(r, cities, "lists", 10);
            d.add("hot_city", d.get("lists").deepCopy());
            return d;
        });
    }

    // ---------------------------------------------------------------- refunds

    static JsonObject refundView(StubServer.Req r, Store st, JsonObject f, String goodsKey) {
        JsonObject o = st.find("goods_orders", "order_id", I(f, "order_id"));
        JsonObject v = f.deepCopy();
        v.remove("user_id");
        v.addProperty("freight", D(o, "freight"));
        v.addProperty("exchange_price_count", I(o, "exchange_price_count"));
        JsonArray goods = new JsonArray();
        for (JsonElement e : A(o, "items")) {
            goods.add(lineView(r, e.getAsJsonObject()));
        }
        v.add(goodsKey, goods);
        int n = 0;
        for (JsonObject x : st.t("refunds")) {
            if (I(x, "order_id") == I(f, "order_id")) {
                n++;
            }
        }
        v.addProperty("refund_count", n);
        return v;
    }

    static JsonObject ownRefund(Store st, JsonObject u, int id) throws StubServer.ApiError {
        JsonObject f = st.find("refunds", "refund_id", id);
        if (f == null || I(f, "user_id") != I(u, "id")) {
            throw fail("售后申请不存在");
        }
        return f;
    }

    static void refunds(StubServer s, Store st) {
        s.route("/goods_refund/add", r -> {
            JsonObject u = r.needUser();
            JsonObject o = ownOrder(st, u, r.i("order_id", 0));
            int type = orderType(o);
            if (type < 2 || type > 4) {
                throw fail("该订单不能申请售后");
            }
            if (r.s("reason").isEmpty()) {
                throw fail("请选择退款原因");
            }
            JsonObject f = new JsonObject();
            int id = st.nextId();
            f.addProperty("refund_id", id);
            f.addProperty("refund_no", "R" + now() + id);
            f.addProperty("order_id", I(o, "order_id"));
            f.addProperty("user_id", I(u, "id"));
            f.addProperty("create_time", now());
            f.addProperty("op_time", now());
            f.addProperty("method", r.i("method", 1) == 2 ? "退货退款" : "仅退款");
            // the app sends the code of the reason it offers (AftersaleActivity's dialog)
            String[] reasons = {"", "未按约定时间发货", "拍错/多拍/不喜欢", "协商一致退款", "其他"};
            int rc = r.i("reason", 0);
            f.addProperty("reason", rc > 0 && rc < reasons.length ? reasons[rc] : r.s("reason"));
            f.addProperty("description", r.s("description"));
            f.addProperty("mobile", r.s("mobile"));
            f.addProperty("status", 1);
            f.addProperty("refund_amount", D(o, "pay_price"));
            f.addProperty("reason_rejection", "");
            st.t("refunds").add(0, f);
            o.addProperty("refund_id", id);
            return id;
        });
        s.route("/goods_refund/lists", r -> {
            JsonObject u = r.needUser();
            String kw = r.s("keyword");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject f : st.t("refunds")) {
                if (I(f, "user_id") != I(u, "id")) {
                    continue;
                }
                JsonObject v = refundView(r, st, f, "details");
                if (!kw.isEmpty() && !v.toString().contains(kw)) {
                    continue;
                }
                list.add(v);
            }
            if (list.isEmpty()) {
                throw new StubServer.ApiError(201, "暂无售后");
            }
            return Store.page(r, list, "lists", 10);
        });
        s.route("/goods_refund/detail", r -> refundView(r, st, ownRefund(st, r.needUser(), r.i("refund_id", 0)), "goods"));
        s.route("/goods_refund/progress", r -> {
            // the order's screens send only order_id: its current refund, else its latest one
            JsonObject u = r.needUser();
            int id = r.i("refund_id", 0);
            if (id == 0) {
                JsonObject o = ownOrder(st, u, r.i("order_id", 0));
                id = I(o, "refund_id");
                for (JsonObject x : st.t("refunds")) {
                    if (id == 0 && I(x, "order_id") == I(o, "order_id")) {
                        id = I(x, "refund_id");
                    }
                }
            }
            return refundView(r, st, ownRefund(st, u, id), "goods");
        });
        s.route("/goods_refund/cancel", r -> {
            JsonObject f = ownRefund(st, r.needUser(), r.i("refund_id", 0));
            if (I(f, "status") != 1) {
                throw fail("商家已处理，不能撤销");
            }
            f.addProperty("status", 6);
            f.addProperty("op_time", now());
            JsonObject o = st.find("goods_orders", "order_id", I(f, "order_id"));
            o.addProperty("refund_id", 0);
            return null;
        });
        s.route("/goods_refund/history", r -> {
            JsonObject u = r.needUser();
            JsonObject o = ownOrder(st, u, r.i("order_id", 0));
            JsonArray a = new JsonArray();
            for (JsonObject f : st.t("refunds")) {
                if (I(f, "order_id") == I(o, "order_id")) {
                    JsonObject v = new JsonObject();
                    v.addProperty("refund_id", I(f, "refund_id"));
                    v.addProperty("reason_rejection", S(f, "reason_rejection"));
                    v.addProperty("status", I(f, "status"));
                    v.addProperty("create_time", L(f, "create_time"));
                    a.add(v);
                }
            }
            return a;
        });
    }

    // ---------------------------------------------------------------- evaluations

    static float grade(JsonObject a) {
        return (I(a, "goods_grade") + I(a, "business_grade") + I(a, "express_grade")) / 3f;
    }

    static JsonObject appraisalView(StubServer.Req r, Store st, JsonObject a, int uid) {
        JsonObject v = new JsonObject();
        int id = I(a, "appraise_id");
        v.addProperty("appraise_id", String.valueOf(id));
        v.addProperty("uid", I(a, "user_id"));
        v.addProperty("goods_id", I(a, "goods_id"));
        v.addProperty("is_anonymous", I(a, "is_anonymous"));
        v.addProperty("create_time", Store.dateTime(L(a, "create_time")));
        v.addProperty("comments", S(a, "comments"));
        v.add("pic_url", a.get("pic_url"));
        int coms = 0;
        for (JsonObject c : st.t("appraise_comments")) {
            if (I(c, "appraise_id") == id) {
                coms++;
            }
        }
        v.addProperty("coms", coms);
        v.addProperty("likes", st.count("appraise_like", id));
        v.addProperty("i_like", st.on("appraise_like", uid, id) ? 1 : 0);
        JsonObject user = Store.userBrief(r, SocialApi.author(st, a, "user_id"));
        if (I(a, "is_anonymous") == 1) {
            user.addProperty("nickname", "匿名用户");
        }
        v.add("user", user);
        v.addProperty("count_grade", Math.round(grade(a)));
        return v;
    }

    static void appraise(StubServer s, Store st) {
        s.route("/goods_orders/evaluate_goods", r -> {
            JsonObject u = r.needUser();
            int only = r.i("order_id", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject o : st.t("goods_orders")) {
                if (I(o, "user_id") != I(u, "id") || orderType(o) != 4 || only != 0 && I(o, "order_id") != only) {
                    continue;
                }
                for (JsonElement e : A(o, "items")) {
                    JsonObject l = e.getAsJsonObject();
                    if (appraisalOf(st, I(o, "order_id"), I(l, "goods_id")) != null) {
                        continue;
                    }
                    JsonObject v = lineView(r, l);
                    v.addProperty("order_id", I(o, "order_id"));
                    v.addProperty("is_points", I(o, "is_points"));
                    v.addProperty("create_time", L(o, "create_time"));
                    list.add(v);
                }
            }
            return Store.page(r, list, "lists", 15);
        });
        s.route("/qiniu/uptokens", r -> {
            r.needUser();
            // the form of an upload token the SDK reads: key:sign:base64(policy with scope and deadline)
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "appraise");
            policy.addProperty("deadline", now() + 3600);
            // Signs nothing: the middle part is a random key from the store, where a Qiniu upload
            // token holds the access key and the HMAC-SHA1 signature of the encoded policy, so
            // this token works only against this server's /qiniu/upload.
            String token = "stub:" + st.randomKey() + ":" + java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JsonObject row = new JsonObject();
            row.addProperty("token", token);
            st.t("upload_tokens").add(row);
            JsonObject d = new JsonObject();
            d.addProperty("token", token);
            return d;
        });
        s.route("/qiniu/upload", r -> {
            // Qiniu's form upload (multipart: token, key, file): a token this server gave and a file
            JsonObject d = new JsonObject();
            boolean known = false;
            for (JsonObject t : st.t("upload_tokens")) {
                known |= S(t, "token").equals(r.s("token"));
            }
            // Qiniu verifies the token's signature and refuses a token past its policy deadline.
            // This stub does neither: it accepts any token string it has issued, however old, and
            // checks only that the file field starts with "file:".
            if (!known || !r.s("file").startsWith("file:")) {
                r.msg = "bad";
                d.addProperty("error", known ? "file is empty" : "bad token");
                return d;
            }
            r.msg = "ok";
            d.addProperty("key", r.s("key"));
            // Qiniu returns the stored content's etag as the hash. Here the hash is "h" plus the
            // file field's text after "file:", so it depends on that text and not on any uploaded
            // bytes.
            d.addProperty("hash", "h" + r.s("file").substring(5));
            return d;
        });
        s.route("/appraise/add", r -> {
            JsonObject u = r.needUser();
            JsonObject o = ownOrder(st, u, r.i("order_id", 0));
            int goodsId = r.i("goods_id", 0);
            boolean has = false;
            for (JsonElement e : A(o, "items")) {
                has |= I(e.getAsJsonObject(), "goods_id") == goodsId;
            }
            if (!has || orderType(o) != 4) {
                throw fail("该商品不能评价");
            }
            if (appraisalOf(st, I(o, "order_id"), goodsId) != null) {
                throw fail("已评价过了");
            }
            JsonObject a = new JsonObject();
            a.addProperty("appraise_id", st.nextId());
            a.addProperty("order_id", I(o, "order_id"));
            a.addProperty("goods_id", goodsId);
            a.addProperty("user_id", I(u, "id"));
            a.addProperty("comments", SocialApi.text(r, "comments"));
            JsonElement pics = parse(r.s("pic_url"));
            a.add("pic_url", pics.isJsonArray() ? pics : new JsonArray());
            a.addProperty("is_anonymous", r.i("is_anonymous", 0) == 1 ? 1 : 0);
            for (String k : new String[]{"goods_grade", "business_grade", "express_grade"}) {
                a.addProperty(k, Math.max(1, Math.min(5, r.i(k, 5))));
            }
            a.addProperty("create_time", now());
            st.t("appraisals").add(0, a);
            JsonObject d = new JsonObject();
            d.addProperty("appraise_id", I(a, "appraise_id"));
            return d;
        });
        s.route("/appraise/list", r -> {
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            int goodsId = r.i("goods_id", 0);
            JsonObject g = st.need("goods", "goods_id", goodsId, "商品");
            List<JsonElement> list = new ArrayList<>();
            for (JsonObject a : st.t("appraisals")) {
                if (I(a, "goods_id") == goodsId) {
                    JsonObject v = appraisalView(r, st, a, uid);
                    JsonObject gi = new JsonObject();
                    gi.addProperty("goods_id", goodsId);
                    gi.addProperty("name", S(g, "name"));
                    v.add("goods", gi);
                    list.add(v);
                }
            }
            return Store.page(r, list, "list", 10);
        });
        s.route("/appraise/like", r -> {
            int id = I(st.need("appraisals", "appraise_id", r.i("appraise_id", 0), "评价"), "appraise_id");
            return Store.status(st.toggle("appraise_like", I(r.needUser(), "id"), id));
        });
        s.route("/appraise/comment/list", r -> {
            JsonObject me = r.user();
            int uid = me == null ? 0 : I(me, "id");
            JsonObject a = st.need("appraisals", "appraise_id", r.i("appraise_id", 0), "评价");
            JsonObject g = st.find("goods", "goods_id", I(a, "goods_id"));
            List<JsonElement> cs = new ArrayList<>();
            for (JsonObject c : st.t("appraise_comments")) {
                if (I(c, "appraise_id") != I(a, "appraise_id")) {
                    continue;
                }
                JsonObject v = new JsonObject();
                v.addProperty("uid", String.valueOf(I(c, "user_id")));
                v.addProperty("comments", S(c, "comments"));
                v.addProperty("appraise_id", String.valueOf(I(a, "appraise_id")));
                v.addProperty("comment_id", String.valueOf(I(c, "comment_id")));
                v.addProperty("reply_uid", String.valueOf(I(c, "reply_uid")));
                v.addProperty("pic_url", "");
                v.addProperty("create_time", Store.dateTime(L(c, "create_time")));
                v.addProperty("i_like", st.on("appraise_comment_like", uid, I(c, "comment_id")) ? 1 : 0);
                v.add("user", Store.userBrief(r, SocialApi.author(st, c, "user_id")));
                if (I(c, "reply_uid") > 0) {
                    JsonObject ru = new JsonObject();
                    ru.addProperty("nickname", S(SocialApi.author(st, c, "reply_uid"), "nickname"));
                    v.add("reply_user", ru);
                }
                cs.add(v);
            }
            JsonObject p = Store.page(r, cs, "all_comments", 10);
            JsonObject l = appraisalView(r, st, a, uid);
            l.addProperty("goods_id", String.valueOf(I(a, "goods_id")));
            l.addProperty("uid", String.valueOf(I(a, "user_id")));
            l.addProperty("count_grade", grade(a));
            JsonObject gi = new JsonObject();
            gi.addProperty("goods_id", String.valueOf(I(g, "goods_id")));
            gi.addProperty("name", S(g, "name"));
            gi.addProperty("image_url", r.abs(S(g, "image_url")));
            gi.add("price", g.get("price"));
            l.add("goods", gi);
            l.add("all_comments", p.get("all_comments"));
            JsonObject d = new JsonObject();
            d.add("list", l);
            d.add("page", p.get("page"));
            return d;
        });
        s.route("/appraise/comment/add", r -> {
            JsonObject u = r.needUser();
            JsonObject a = st.need("appraisals", "appraise_id", r.i("appraise_id", 0), "评价");
            return addAppraiseComment(st, u, I(a, "appraise_id"), 0, SocialApi.text(r, "appraise_comment"));
        });
        s.route("/appraise/comment/reply", r -> {
            JsonObject u = r.needUser();
            JsonObject c = st.need("appraise_comments", "comment_id", r.i("reply_id", 0), "评论");
            return addAppraiseComment(st, u, I(c, "appraise_id"), I(c, "user_id"), SocialApi.text(r, "appraise_comment"));
        });
        s.route("/appraise/comment/like", r -> {
            int id = I(st.need("appraise_comments", "comment_id", r.i("comment_id", 0), "评论"), "comment_id");
            return Store.status(st.toggle("appraise_comment_like", I(r.needUser(), "id"), id));
        });
    }

    static JsonObject addAppraiseComment(Store st, JsonObject u, int appraiseId, int replyUid, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", st.nextId());
        c.addProperty("appraise_id", appraiseId);
        c.addProperty("user_id", I(u, "id"));
        c.addProperty("reply_uid", replyUid);
        c.addProperty("comments", text);
        c.addProperty("create_time", now());
        st.t("appraise_comments").add(c);
        JsonObject d = new JsonObject();
        d.addProperty("comment_id", I(c, "comment_id"));
        return d;
    }
}
