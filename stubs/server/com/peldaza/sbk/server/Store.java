// Stand-in for the app's own server (stubs/server): the in-memory state, seeded from stubs/server/seed.json.
package com.peldaza.sbk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.constant.OrderStatus;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Records are JsonObjects keyed with the field names of the app's models, so they go out as they
 * are. Callers hold the Store's lock while they read or change it.
 */
final class Store {

    // Goods status: below 25 off sale, 25 on sale / auction running, 30 sold, 31 auction passed.
    static final int GOODS_ON_SALE = 25, GOODS_SOLD = 30, GOODS_PASSED = 31;
    // Order type: bought at a fixed price, the balance of a won auction, an auction deposit.
    static final int TYPE_BUY = 1, TYPE_AUCTION = 2, TYPE_EARNEST = 5;
    // Order status: the app's numbers (constant.OrderStatus); refunded sorts below the live ones.
    static final int CANCELLED = OrderStatus.CANCELLED, WAIT_PAY = OrderStatus.STATUS_WAIT_PAY,
            WAIT_PAY_DEPOSIT = OrderStatus.WAIT_PAY_DEPOSIT, IN_AUCTION = OrderStatus.IN_AUCTION,
            WAIT_PAY_BALANCE = OrderStatus.WAIT_PAY_BALANCE, TRANSFER_PENDING = OrderStatus.STATUS_TRANSFER_PENDING,
            PAID = OrderStatus.STATUS_PAID, SHIPPED = OrderStatus.SHIPPED, RECEIVED = OrderStatus.RECEIVED,
            REFUNDED = OrderStatus.REFUNDED;

    final Gson gson = new Gson();
    final JsonObject config;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> shops = new LinkedHashMap<>();
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> levels = new LinkedHashMap<>();
    final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    final Map<String, JsonObject> bankCards = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> trades = new LinkedHashMap<>();
    final List<JsonObject> withdrawals = new ArrayList<>();
    /** VIP levels bought with the balance. */
    final List<JsonObject> vipBuys = new ArrayList<>();
    /** uid → goods id → time, newest last. */
    final Map<String, Map<String, Long>> collects = new LinkedHashMap<>();
    final Map<String, Map<String, Long>> footprints = new LinkedHashMap<>();
    /** phone → last code sent; auth sign → uid; device unique id → device id; device id → push token. */
    final Map<String, String> verifyCodes = new LinkedHashMap<>();
    final Map<String, String> sessions = new LinkedHashMap<>();
    final Map<String, String> devices = new LinkedHashMap<>();
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** registration token (CHECK_MOBILE_EXIST) → phone. */
    final Map<String, String> registerTokens = new LinkedHashMap<>();

    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();

    Store(Path seedFile) throws IOException {
        JsonObject seed;
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, JsonObject.class);
        }
        config = seed.getAsJsonObject("config");
        long now = System.currentTimeMillis();
        for (String table : new String[]{"users", "categories", "shops", "goods", "levels", "addresses", "bank_cards"}) {
            Map<String, JsonObject> map = table(table);
            for (JsonElement e : seed.getAsJsonArray(table)) {
                map.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
            }
        }
        for (JsonObject g : goods.values()) {
            // Auction times are given in minutes from start-up.
            if (g.has("start_in_minutes")) {
                g.addProperty("start_time", time(now + g.remove("start_in_minutes").getAsLong() * 60000));
                g.addProperty("end_time", time(now + g.remove("end_in_minutes").getAsLong() * 60000));
            }
        }
        for (JsonObject u : users.values()) {
            for (String list : new String[]{"collects", "footprints"}) {
                JsonArray ids = (JsonArray) u.remove(list);
                if (ids == null) continue;
                for (JsonElement id : ids) {
                    marks(list.equals("collects") ? collects : footprints, str(u, "id")).put(id.getAsString(), now);
                }
            }
        }
        for (Map<String, Long> m : collects.values()) {
            for (String gid : m.keySet()) add(goods.get(gid), "collect_num", 1);
        }
    }

    private Map<String, JsonObject> table(String name) {
        switch (name) {
            case "users": return users;
            case "categories": return categories;
            case "shops": return shops;
            case "goods": return goods;
            case "levels": return levels;
            case "addresses": return addresses;
            default: return bankCards;
        }
    }

    String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String time(long millis) {
        return format().format(new Date(millis));
    }

    static long millis(String time) {
        try {
            return format().parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Times as the app reads them: GMT+8 wall clock (DateUtil). */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    static String money(long cents) {
        return String.format("¥%d.%02d", cents / 100, cents % 100);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    static void add(JsonObject o, String key, long delta) {
        o.addProperty(key, num(o, key) + delta);
    }

    static Map<String, Long> marks(Map<String, Map<String, Long>> all, String uid) {
        return all.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** A field of the express mode: its title, or its tel, the phone the logistics screen shows. */
    String express(String key, String method) {
        for (JsonElement e : config.getAsJsonArray("express_methods")) {
            if (str(e.getAsJsonObject(), "id").equals(method)) return str(e.getAsJsonObject(), key);
        }
        return "";
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (str(u, "mobile").equals(mobile)) return u;
        }
        return null;
    }

    JsonObject userByUnionId(String unionId) {
        for (JsonObject u : users.values()) {
            if (!unionId.isEmpty() && str(u, "unionid").equals(unionId)) return u;
        }
        return null;
    }

    JsonObject newUser(String mobile, String nickname, String password, String inviteCode) {
        JsonObject u = new JsonObject();
        String id = nextId();
        u.addProperty("id", id);
        u.addProperty("mobile", mobile);
        u.addProperty("nickname", nickname == null || nickname.isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickname);
        u.addProperty("password", password == null ? "" : password);
        u.addProperty("pay_pass", "");
        u.addProperty("balance", 0);
        u.addProperty("level", 0);
        u.addProperty("type", "1");
        u.addProperty("ck", randomDigits(6));
        u.addProperty("invited_by", inviteCode == null ? "" : inviteCode);
        users.put(id, u);
        return u;
    }

    /** A new login token for the user. */
    String login(JsonObject user) {
        String sign = java.util.UUID.randomUUID().toString().replace("-", "");
        sessions.put(sign, str(user, "id"));
        return sign;
    }

    /** The code sent to the phone, if it matches, is used up. */
    boolean checkVerify(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(verifyCodes.get(phone))) return false;
        verifyCodes.remove(phone);
        return true;
    }

    /** A goods record as a list row for the user: with its collect flag. */
    JsonObject goodsRow(JsonObject g, String uid) {
        JsonObject row = g.deepCopy();
        row.addProperty("collect", uid != null && marks(collects, uid).containsKey(str(g, "id")) ? 1 : 0);
        // An auction shows its begin price as its price, and as its current price until the first bid.
        if ("2".equals(str(g, "sale_method"))) {
            if (num(g, "price") == 0) row.addProperty("price", num(g, "auction_begin_price"));
            row.addProperty("tran_price", currentPrice(g));
        }
        return row;
    }

    /** An auction's current price: the begin price while on sale with no bid, else its last price. */
    static long currentPrice(JsonObject g) {
        return num(g, "auction_times") == 0 && num(g, "status") == GOODS_ON_SALE ? num(g, "auction_begin_price") : num(g, "tran_price");
    }

    JsonObject newOrder(String uid, JsonObject g, int type, long amount, int number) {
        JsonObject o = new JsonObject();
        String id = nextId();
        o.addProperty("id", id);
        o.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        o.addProperty("uid", uid);
        o.addProperty("store_id", str(g, "sid"));
        o.addProperty("goods_id", str(g, "id"));
        o.addProperty("type", type);
        o.addProperty("status", type == TYPE_EARNEST ? WAIT_PAY_DEPOSIT : type == TYPE_AUCTION ? WAIT_PAY_BALANCE : WAIT_PAY);
        o.addProperty("amount", amount);
        o.addProperty("pay_amount", 0);
        o.addProperty("surplus_amount", amount);
        o.addProperty("order_per_pay_min_amount", Math.min(amount, num(config, "pay_min_amount")));
        o.addProperty("addtime", time(System.currentTimeMillis()));
        JsonObject item = new JsonObject();
        for (String k : new String[]{"title", "cover", "sale_method"}) item.add(k, g.get(k));
        item.addProperty("price", num(g, "price"));
        item.addProperty("goods_id", str(g, "id"));
        item.addProperty("number", number);
        JsonArray items = new JsonArray();
        items.add(item);
        o.add("order_item", items);
        o.add("order_stage", new JsonArray());
        orders.put(id, o);
        return o;
    }

    /**
     * Books a payment on the order; a fully paid order moves on: a deposit lets the user bid, a
     * purchase waits for shipping.
     */
    void payOrder(JsonObject o, long amount, String channel) {
        if (amount > 0) {
            JsonObject stage = new JsonObject();
            stage.addProperty("status", "1");
            stage.addProperty("channel", channel);
            stage.addProperty("channel_text", channelTitle(channel));
            stage.addProperty("pay_amount", amount);
            stage.addProperty("addtime", time(System.currentTimeMillis()));
            o.getAsJsonArray("order_stage").add(stage);
        }
        add(o, "pay_amount", amount);
        add(o, "surplus_amount", -amount);
        if (num(o, "surplus_amount") <= 0) {
            boolean deposit = num(o, "type") == TYPE_EARNEST;
            o.addProperty("status", deposit ? IN_AUCTION : PAID);
            o.addProperty("pay_time", time(System.currentTimeMillis()));
            if (deposit) add(goods.get(str(o, "goods_id")), "enlist_num", 1);
        }
    }

    String channelTitle(String channel) {
        for (JsonElement c : config.getAsJsonArray("channels")) {
            if (str(c.getAsJsonObject(), "id").equals(channel)) return str(c.getAsJsonObject(), "title");
        }
        return channel;
    }

    /** The user's deposit order for an auction, if any. */
    JsonObject depositOrder(String uid, String goodsId) {
        for (JsonObject o : orders.values()) {
            if (str(o, "uid").equals(uid) && str(o, "goods_id").equals(goodsId)
                    && num(o, "type") == TYPE_EARNEST && num(o, "status") != CANCELLED) return o;
        }
        return null;
    }

    /** A trade handed to an outside payment channel; it stays unpaid until marked paid. */
    JsonObject newTrade(String uid, String channel, String kind, String target, long amount) {
        JsonObject t = new JsonObject();
        String no = "T" + nextId() + randomDigits(6);
        t.addProperty("tran_no", no);
        t.addProperty("id", nextId());
        t.addProperty("addtime", time(System.currentTimeMillis()));
        t.addProperty("uid", uid);
        t.addProperty("channel", channel);
        t.addProperty("kind", kind);
        t.addProperty("target", target);
        t.addProperty("amount", amount);
        t.addProperty("paid", false);
        trades.put(no, t);
        return t;
    }

    /** What the paid trade buys: the order payment, the charge or the VIP level. */
    void applyTrade(JsonObject t) {
        if (t.get("paid").getAsBoolean()) return;
        t.addProperty("paid", true);
        JsonObject user = users.get(str(t, "uid"));
        switch (str(t, "kind")) {
            case "order":
                JsonObject o = orders.get(str(t, "target"));
                if (o != null) payOrder(o, num(t, "amount"), str(t, "channel"));
                break;
            case "charge":
                if (user != null) add(user, "balance", num(t, "amount"));
                break;
            case "vip":
                if (user != null) user.addProperty("level", num(levels.get(str(t, "target")), "lv"));
                break;
            default:
                break;
        }
    }
}
