// Stand-in for the app's own server (stubs/server): the endpoints of ui/activity/shop/ShopRepository: shop apply, shop detail and info, categories, shop goods, shop orders, settlements and reports.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.constant.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

/**
 * The seller side. A user's shop is the store.shops record with its uid; its goods are the goods
 * with that sid, its orders the orders with that store_id (deposits aside). A shop may also sell
 * other shops' goods on commission ("take" them); an order sold that way names the selling shop in
 * commerce_store_id. Amounts are cents; the platform keeps plat_service_fee of the goods amount and
 * the selling shop earns the goods' commission_percentage of it. An order counts as settled once
 * received (status 50 and above) and as waiting for settlement from paid (30) until then.
 * Applications (shop, supplier), info changes and saved goods (status 20) wait for a review that
 * has no endpoint here; goods that pass it (status 25) show in the feeds and lists as seeded ones do.
 */
final class Shop {

    private static final int PAGE_SIZE = 20;
    // Goods: 15 draft, 16 rejected, 20 in review, 25 on sale, 30 sold, 31 passed, 35 sold out, 40 taken down.
    private static final int GOODS_TAKEN_DOWN = 40;
    // Settle statuses of ShopRepository.getSettledCount / getSettledList.
    private static final String SETTLE_PENDING = "0", SETTLED = "5";
    // Review statuses as the user page reads them (UserInfo store_status / supplier_status).
    static final int APPROVED = 0, IN_REVIEW = 1, REJECTED = 3;

    private final Store store;
    private final JsonObject seed;
    /** shop id → goods id → 1 sold on commission, 0 cancelled (still listed until deleted). */
    private final Map<String, Map<String, Integer>> takes = new LinkedHashMap<>();
    /** order id → the shop that sold it on commission, for orders other areas seed. */
    private final Map<String, String> commerceOrders = new LinkedHashMap<>();
    /** uid → the user's supplier application; uid → the user's shop application. */
    private final Map<String, JsonObject> supplierApplies = new LinkedHashMap<>();
    private final Map<String, JsonObject> storeApplies = new LinkedHashMap<>();

    Shop(Store store) {
        this.store = store;
        seed = store.config.getAsJsonObject("shop");
        for (JsonElement e : seed.getAsJsonArray("shops")) {
            store.shops.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        // Owners of the seeded shops are approved: merchants ("20") as shops, others as suppliers.
        for (JsonObject s : store.shops.values()) {
            JsonObject u = store.users.get(str(s, "uid"));
            if (u != null) markReview(u, "20".equals(str(u, "type")) ? "store" : "supplier", APPROVED, "已开通");
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("take_goods").entrySet()) {
            Map<String, Integer> m = takesOf(e.getKey());
            for (Map.Entry<String, JsonElement> g : e.getValue().getAsJsonObject().entrySet()) {
                m.put(g.getKey(), g.getValue().getAsInt());
            }
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("commerce_orders").entrySet()) {
            commerceOrders.put(e.getKey(), e.getValue().getAsString());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("addtime", Store.time(now - o.remove("placed_minutes_ago").getAsLong() * 60000));
            // A seeded order that is paid was paid as it was placed.
            if (num(o, "status") >= Store.PAID) o.addProperty("pay_time", str(o, "addtime"));
            if (o.has("settled_minutes_ago")) {
                o.addProperty("settled_time", Store.time(now - o.remove("settled_minutes_ago").getAsLong() * 60000));
            }
            store.orders.put(str(o, "id"), o);
        }
    }

    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        open.put("/api/store/categories", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : store.categories.values()) list.add(obj("id", str(c, "id"), "title", str(c, "title")));
            return ok(obj("list", list));
        });
        secured.put("/api/store/apply", this::applyStore);
        secured.put("/api/store/supplier_apply", this::applySupplier);
        secured.put("/api/store/supplier_apply_detail", req -> {
            JsonObject a = supplierApplies.get(req.uid());
            return ok(a != null ? a.deepCopy() : obj("id", "", "title", "", "s_name", "", "s_mobile", "",
                    "categories", "", "cancel_comment", ""));
        });
        secured.put("/api/store/detail", req -> withShop(req, this::detail));
        secured.put("/api/store/update_info", req -> withShop(req, this::updateInfo));
        secured.put("/api/store/goods_list", req -> withShop(req, this::goodsList));
        secured.put("/api/store/goods_close", req -> withShop(req, this::closeGoods));
        secured.put("/api/store/goods_down", req -> withShop(req, this::takeDownGoods));
        secured.put("/api/store/goods_top", req -> withShop(req, this::topGoods));
        secured.put("/api/store/goods_categories", req -> withShop(req, this::goodsCategories));
        secured.put("/api/store/goods_specs", req -> withShop(req, this::goodsSpecs));
        secured.put("/api/store/goods_detail", req -> withShop(req, this::goodsDetail));
        secured.put("/api/store/goods_save", req -> withShop(req, this::saveGoods));
        secured.put("/api/store/order_list", req -> withShop(req, this::orderList));
        secured.put("/api/store/order_detail", req -> withShop(req, this::orderDetail));
        secured.put("/api/store/order_deliver", req -> withShop(req, this::deliver));
        secured.put("/api/store/order_remind_pay", req -> withShop(req, this::remindPay));
        secured.put("/api/store/take_goods_list", req -> withShop(req, this::takeGoodsList));
        secured.put("/api/store/take_goods", req -> withShop(req, this::takeGoods));
        secured.put("/api/store/take_goods_cancel", req -> withShop(req, this::cancelTake));
        secured.put("/api/store/take_goods_delete", req -> withShop(req, this::deleteTake));
        secured.put("/api/store/commerce_goods_list", req -> withShop(req, this::commerceGoodsList));
        secured.put("/api/store/settled_count", req -> withShop(req, this::settledCount));
        secured.put("/api/store/settled_list", req -> withShop(req, this::settledList));
        secured.put("/api/store/sale_report", req -> withShop(req, this::saleReport));
        secured.put("/api/store/income_report", req -> withShop(req, this::incomeReport));
    }

    private interface ShopHandler {
        Server.Reply handle(Server.Req req, JsonObject shop);
    }

    private Server.Reply withShop(Server.Req req, ShopHandler handler) {
        JsonObject shop = shopOf(req.uid());
        return shop == null ? fail(400, "尚未开通店铺") : handler.handle(req, shop);
    }

    private JsonObject shopOf(String uid) {
        for (JsonObject s : store.shops.values()) {
            if (str(s, "uid").equals(uid)) return s;
        }
        return null;
    }

    private Map<String, Integer> takesOf(String shopId) {
        return takes.computeIfAbsent(shopId, k -> new LinkedHashMap<>());
    }

    /** The apply fields of UserInfo: apply_store / store_status(_text) or apply_supplier / supplier_status(_text). */
    static void markReview(JsonObject user, String kind, int status, String text) {
        user.addProperty("apply_" + kind, 1);
        user.addProperty(kind + "_status", status);
        user.addProperty(kind + "_status_text", text);
    }

    // ---- applications ----

    /** A merchant applies to open a shop: title, s_name, s_mobile. */
    private Server.Reply applyStore(Server.Req req) {
        if (shopOf(req.uid()) != null) return fail(400, "店铺已开通");
        if (num(req.user, "store_status") == IN_REVIEW && num(req.user, "apply_store") == 1) return fail(400, "申请审核中");
        if (req.get("title").isEmpty() || req.get("s_name").isEmpty() || req.get("s_mobile").isEmpty()) {
            return fail(400, "请填写完整的申请信息");
        }
        storeApplies.put(req.uid(), obj("id", store.nextId(), "uid", req.uid(), "title", req.get("title"),
                "s_name", req.get("s_name"), "s_mobile", req.get("s_mobile"), "addtime", Store.time(System.currentTimeMillis())));
        markReview(req.user, "store", IN_REVIEW, "审核中");
        return ok(new JsonObject(), "申请已提交，请等待审核");
    }

    /** An ordinary account ("1") applies as a supplier, or resubmits its application by id. */
    private Server.Reply applySupplier(Server.Req req) {
        if (shopOf(req.uid()) != null) return fail(400, "店铺已开通");
        JsonObject old = supplierApplies.get(req.uid());
        if (!req.get("id").isEmpty() && (old == null || !str(old, "id").equals(req.get("id")))) return fail(400, "申请不存在");
        if (old != null && num(req.user, "supplier_status") == IN_REVIEW) return fail(400, "申请审核中");
        for (String k : new String[]{"title", "s_name", "s_mobile", "categories"}) {
            if (req.get(k).isEmpty()) return fail(400, "请填写完整的申请信息");
        }
        for (String c : req.get("categories").split(",")) {
            if (!store.categories.containsKey(c)) return fail(400, "经营类目不存在");
        }
        JsonObject a = obj("id", old != null ? str(old, "id") : store.nextId(), "title", req.get("title"),
                "s_name", req.get("s_name"), "s_mobile", req.get("s_mobile"), "categories", req.get("categories"),
                "cancel_comment", "");
        supplierApplies.put(req.uid(), a);
        markReview(req.user, "supplier", IN_REVIEW, "审核中");
        return ok(obj("id", str(a, "id")), "申请已提交，请等待审核");
    }

    // ---- shop ----

    private Server.Reply detail(Server.Req req, JsonObject shop) {
        String sid = str(shop, "id");
        JsonObject d = new JsonObject();
        for (String k : new String[]{"id", "title", "logo", "description", "categories"}) d.addProperty(k, str(shop, k));
        d.addProperty("logo_url", str(shop, "logo"));
        d.addProperty("level", num(shop, "level"));
        d.addProperty("level_text", str(seed.getAsJsonObject("level_texts"), str(shop, "level")));
        d.addProperty("supplier_send_level", num(seed, "supplier_send_level"));
        int all = 0, waitShip = 0, finished = 0;
        for (JsonObject o : ownOrders(sid)) {
            all++;
            if (num(o, "status") == Store.PAID) waitShip++;
            if (num(o, "status") >= Store.RECEIVED) finished++;
        }
        d.add("order", obj("num", all, "sale", waitShip, "commit", finished));
        int onSale = 0, waiting = 0;
        for (JsonObject g : shopGoods(sid)) {
            if (num(g, "status") == Store.GOODS_ON_SALE) onSale++;
            else if (num(g, "status") < Store.GOODS_ON_SALE) waiting++;
        }
        d.add("goods", obj("num", onSale, "up_num", waiting));
        String today = day(System.currentTimeMillis());
        d.add("count", dayCount(sid, today));
        d.add("yestoday", dayCount(sid, day(System.currentTimeMillis() - 86400000L)));
        d.get("count").getAsJsonObject().addProperty("visit_num", visitors(sid, today));
        if (shop.has("update_log")) d.add("update_log", shop.get("update_log").deepCopy());
        return ok(d);
    }

    /** Paid sales of the shop placed that day: sale_num (cents) and order_num. */
    private JsonObject dayCount(String sid, String day) {
        long sale = 0;
        int count = 0;
        for (JsonObject o : ownOrders(sid)) {
            if (paid(o) && str(o, "addtime").startsWith(day)) {
                sale += num(o, "amount");
                count++;
            }
        }
        return obj("sale_num", sale, "order_num", String.valueOf(count), "visit_num", "0");
    }

    /** Users who viewed one of the shop's goods that day. */
    private String visitors(String sid, String day) {
        int n = 0;
        for (Map<String, Long> marks : store.footprints.values()) {
            for (Map.Entry<String, Long> m : marks.entrySet()) {
                JsonObject g = store.goods.get(m.getKey());
                if (g != null && str(g, "sid").equals(sid) && day(m.getValue()).equals(day)) {
                    n++;
                    break;
                }
            }
        }
        return String.valueOf(n);
    }

    /** Files a change of logo, title, description and categories; the review shows in update_log. */
    private Server.Reply updateInfo(Server.Req req, JsonObject shop) {
        if (shop.has("update_log") && num(shop.getAsJsonObject("update_log"), "status") == 0) return fail(400, "资料审核中，请勿重复提交");
        for (String k : new String[]{"title", "logo", "description", "categories"}) {
            if (req.get(k).isEmpty()) return fail(400, "请填写完整的店铺资料");
        }
        JsonObject info = obj("logo", req.get("logo"), "logo_url", req.get("logo"), "title", req.get("title"),
                "description", req.get("description"), "categories", req.get("categories"));
        shop.add("update_log", obj("status", 0, "reason", "", "update_info", info));
        return ok(new JsonObject(), "已提交审核");
    }

    // ---- the shop's goods ----

    private List<JsonObject> shopGoods(String sid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : store.goods.values()) {
            if (str(g, "sid").equals(sid) && num(g, "closed") == 0) list.add(g);
        }
        // Goods moved to the top come first, the latest moved first.
        list.sort((a, b) -> Long.compare(num(b, "top_time"), num(a, "top_time")));
        return list;
    }

    /** status 25: on sale and ended goods; 20: goods not on sale yet (draft, rejected, in review). */
    private Server.Reply goodsList(Server.Req req, JsonObject shop) {
        boolean onSale = req.cents("status") >= Store.GOODS_ON_SALE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : shopGoods(str(shop, "id"))) {
            if ((num(g, "status") >= Store.GOODS_ON_SALE) == onSale && matches(str(g, "title"), req.get("keyword"))) {
                rows.add(goodsRow(g, req.uid(), shop));
            }
        }
        return page(rows, req);
    }

    private JsonObject ownGoods(Server.Req req, JsonObject shop) {
        JsonObject g = store.goods.get(req.get("id"));
        return g != null && str(g, "sid").equals(str(shop, "id")) && num(g, "closed") == 0 ? g : null;
    }

    /** Removes an ended or taken-down goods from the shop's list. */
    private Server.Reply closeGoods(Server.Req req, JsonObject shop) {
        JsonObject g = ownGoods(req, shop);
        if (g == null) return fail(400, "商品不存在");
        if (num(g, "status") <= Store.GOODS_ON_SALE) return fail(400, "该商品不能关闭");
        g.addProperty("closed", 1);
        return ok(new JsonObject());
    }

    private Server.Reply takeDownGoods(Server.Req req, JsonObject shop) {
        JsonObject g = ownGoods(req, shop);
        if (g == null) return fail(400, "商品不存在");
        if (num(g, "status") != Store.GOODS_ON_SALE) return fail(400, "商品不在出售中");
        if ("2".equals(str(g, "sale_method")) && num(g, "auction_times") > 0) return fail(400, "拍卖已有出价，不能下架");
        g.addProperty("status", GOODS_TAKEN_DOWN);
        return ok(new JsonObject());
    }

    private Server.Reply topGoods(Server.Req req, JsonObject shop) {
        JsonObject g = ownGoods(req, shop);
        if (g == null || num(g, "status") != Store.GOODS_ON_SALE) return fail(400, "商品不在出售中");
        g.addProperty("top_time", System.currentTimeMillis());
        return ok(new JsonObject());
    }

    // ---- the goods editor ----

    /** The shop's categories, each with its sub-types: the category menu's options that have an id. */
    private Server.Reply goodsCategories(Server.Req req, JsonObject shop) {
        JsonArray list = new JsonArray();
        for (String cid : str(shop, "categories").split(",")) {
            JsonObject c = store.categories.get(cid);
            if (c != null) list.add(obj("id", num(c, "id"), "title", str(c, "title"), "patterns", patterns(cid)));
        }
        return ok(obj("list", list));
    }

    private JsonArray patterns(String cid) {
        JsonArray patterns = new JsonArray();
        for (JsonElement e : store.config.getAsJsonObject("browse").getAsJsonArray("category_options")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "cid").equals(cid) && !str(o, "id").isEmpty()) patterns.add(obj("id", num(o, "id"), "title", str(o, "option_text")));
        }
        return patterns;
    }

    /** The sub-type's title, or null when it is not one of the shop's category's. */
    private String patternTitle(JsonObject shop, String cid, String pattern) {
        if (!("," + str(shop, "categories") + ",").contains("," + cid + ",")) return null;
        for (JsonElement e : patterns(cid)) if (str(e.getAsJsonObject(), "id").equals(pattern)) return str(e.getAsJsonObject(), "title");
        return null;
    }

    /** The specs a goods of the category is described by, in one group named after it. */
    private Server.Reply goodsSpecs(Server.Req req, JsonObject shop) {
        if (patternTitle(shop, req.get("type"), req.get("pattern")) == null) return fail(400, "请选择商品类目");
        JsonArray groups = new JsonArray();
        groups.add(obj("type", req.get("type"), "name", str(store.categories.get(req.get("type")), "title"),
                "spec_list", seed.getAsJsonObject("goods_specs").getAsJsonArray(req.get("type")).deepCopy()));
        return ok(obj("list", groups));
    }

    /** The shop's goods as the editor loads it (ShopGoodsDetail). */
    private Server.Reply goodsDetail(Server.Req req, JsonObject shop) {
        JsonObject g = ownGoods(req, shop);
        if (g == null) return fail(400, "商品不存在");
        JsonObject d = g.deepCopy();
        d.addProperty("type", str(g, "cid"));
        d.addProperty("type_text", str(store.categories.get(str(g, "cid")), "title"));
        d.addProperty("is_open_pwd", str(g, "pwd").isEmpty() ? 0 : 1);
        if (!d.has("picture_list")) {
            JsonArray pictures = new JsonArray();
            pictures.add(obj("path", str(g, "cover"), "cover", str(g, "cover")));
            d.add("picture_list", pictures);
        }
        return ok(d);
    }

    /**
     * New goods (no id) or the shop's draft or rejected goods, sent for review (status 20). Prices
     * in cents: a fixed price, or an auction's increment, start and ceiling (auction_end_price, 0
     * for none) with its times.
     */
    private Server.Reply saveGoods(Server.Req req, JsonObject shop) {
        JsonObject g = req.get("id").isEmpty() ? null : ownGoods(req, shop);
        if (!req.get("id").isEmpty() && g == null) return fail(400, "商品不存在");
        if (g != null && num(g, "status") != 15 && num(g, "status") != 16) return fail(400, "该商品不能编辑");
        String pattern = patternTitle(shop, req.get("type"), req.get("pattern"));
        JsonArray pictures = jsonList(req.get("picture_list")), videos = jsonList(req.get("video_list"));
        boolean auction = "2".equals(req.get("sale_method"));
        if (pattern == null) return fail(400, "请选择商品类目");
        if (req.get("title").isEmpty()) return fail(400, "请输入商品名称");
        if (pictures.size() == 0) return fail(400, "请上传商品图片");
        if (pictures.size() + videos.size() > 5) return fail(400, "最多上传5个图片或视频");
        if (!auction && req.cents("price") <= 0) return fail(400, "请输入商品价格");
        if (auction) {
            long start = Store.millis(req.get("start_time")), end = Store.millis(req.get("end_time"));
            if (req.cents("auction_price") <= 0) return fail(400, "请输入加价幅度金额");
            if (req.cents("auction_end_price") > 0 && req.cents("auction_begin_price") > req.cents("auction_end_price")) {
                return fail(400, "起拍价不能高于最高价");
            }
            if (start == 0 || end <= start || end <= System.currentTimeMillis()) return fail(400, "请设置正确的拍卖时间");
            if ("1".equals(req.get("is_open_pwd")) && !req.get("pwd").matches("\\d{6}")) return fail(400, "密码须为6位数字");
        }
        if (g == null) {
            g = obj("id", store.nextId(), "sid", str(shop, "id"), "number", 1, "sale_number", 0, "level", 0,
                    "collect_num", 0, "auction_times", 0, "enlist_num", 0, "tran_price", 0);
            g.addProperty("commodity_code", "SBK" + str(g, "id"));
            store.goods.put(str(g, "id"), g);
        }
        for (String k : new String[]{"title", "nature", "charitable_id", "unit", "weight", "txt_goods_des", "start_time", "end_time"}) {
            g.addProperty(k, req.get(k));
        }
        g.addProperty("cid", req.get("type"));
        g.addProperty("type", req.get("type"));
        g.addProperty("pattern", req.get("pattern"));
        g.addProperty("pattern_text", pattern);
        g.addProperty("sale_method", auction ? "2" : "1");
        g.addProperty("label", auction ? "拍卖" : "一口价");
        g.addProperty("status", 20);
        g.addProperty("supplier_title", str(shop, "title"));
        for (String k : new String[]{"price", "earnest", "auction_price", "auction_begin_price", "auction_end_price", "exciting_price"}) {
            g.addProperty(k, req.cents(k));
        }
        g.addProperty("pwd", auction && "1".equals(req.get("is_open_pwd")) ? req.get("pwd") : "");
        g.addProperty("cover", str(pictures.get(0).getAsJsonObject(), "cover"));
        g.add("picture_list", pictures);
        g.add("video_list", videos);
        g.add("txt_goods_des_images", jsonList(req.get("txt_goods_des_images")));
        JsonArray specs = jsonList(req.get("specs")), specList = new JsonArray();
        for (JsonElement e : specs) specList.add(obj("title", str(e.getAsJsonObject(), "title"), "val", str(e.getAsJsonObject(), "val")));
        g.add("specs", specs);
        g.add("spec_list", specList);
        g.addProperty("has_certificate_pic", req.get("certificate_pic").isEmpty() ? 0 : 1);
        g.addProperty("certificate_pic", req.get("certificate_pic"));
        g.addProperty("certificate_pic_url", req.get("certificate_pic"));
        return ok(obj("id", str(g, "id")), "提交成功，等待审核");
    }

    private static JsonArray jsonList(String json) {
        JsonElement e = json.isEmpty() ? null : com.google.gson.JsonParser.parseString(json);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A goods row as the seller lists show it, with its commission and whether this shop takes it. */
    private JsonObject goodsRow(JsonObject g, String uid, JsonObject shop) {
        JsonObject row = store.goodsRow(g, uid);
        row.addProperty("s_store_id", str(g, "sid"));
        row.addProperty("status_text", goodsStatusText((int) num(g, "status")));
        row.addProperty("cover_url", str(g, "cover"));
        row.addProperty("from_store", fromStore(str(g, "sid")));
        row.addProperty("commission_percentage", commissionRate(g));
        // Auctions have no price yet: their commission is reckoned on the starting price.
        long price = num(g, "price") > 0 ? num(g, "price") : num(g, "auction_begin_price");
        row.addProperty("commission_amount", Math.round(price * commissionRate(g)));
        Integer take = takesOf(str(shop, "id")).get(str(g, "id"));
        row.addProperty("is_take_goods", take == null ? 0 : take);
        int views = 0;
        for (Map<String, Long> marks : store.footprints.values()) if (marks.containsKey(str(g, "id"))) views++;
        row.addProperty("scan_num", views);
        return row;
    }

    private String fromStore(String sid) {
        JsonObject s = store.shops.get(sid);
        return s == null ? "" : str(s, "title");
    }

    private static String goodsStatusText(int status) {
        switch (status) {
            case 15: return "待上架";
            case 16: return "被驳回";
            case 20: return "审核中";
            case 25: return "出售中";
            case 30: return "已售出";
            case 31: return "已流拍";
            case 35: return "已售罄";
            case GOODS_TAKEN_DOWN: return "已下架";
            default: return "";
        }
    }

    // ---- selling other shops' goods on commission ----

    /**
     * Goods of other shops on sale; type: sale_method (0 all); status "1"/"0" only taken / not
     * taken goods; sort "asc"/"desc" by commission.
     */
    private Server.Reply takeGoodsList(Server.Req req, JsonObject shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.goods.values()) {
            if (str(g, "sid").equals(str(shop, "id")) || num(g, "status") != Store.GOODS_ON_SALE) continue;
            if (!"0".equals(req.get("type")) && !req.get("type").isEmpty() && !req.get("type").equals(str(g, "sale_method"))) continue;
            if (!matches(str(g, "title"), req.get("keyword"))) continue;
            JsonObject row = goodsRow(g, req.uid(), shop);
            String taken = num(row, "is_take_goods") == 1 ? "1" : "0";
            if (("1".equals(req.get("status")) || "0".equals(req.get("status"))) && !taken.equals(req.get("status"))) continue;
            rows.add(row);
        }
        int dir = "asc".equals(req.get("sort")) ? 1 : -1;
        rows.sort((a, b) -> dir * Long.compare(num(a, "commission_amount"), num(b, "commission_amount")));
        return page(rows, req);
    }

    private Server.Reply takeGoods(Server.Req req, JsonObject shop) {
        JsonObject g = store.goods.get(req.get("id"));
        if (g == null || num(g, "status") != Store.GOODS_ON_SALE) return fail(400, "商品不在出售中");
        if (str(g, "sid").equals(str(shop, "id"))) return fail(400, "不能带货自己店铺的商品");
        if (Integer.valueOf(1).equals(takesOf(str(shop, "id")).get(str(g, "id")))) return fail(400, "已在带货中");
        takesOf(str(shop, "id")).put(str(g, "id"), 1);
        return ok(new JsonObject(), "带货成功");
    }

    private Server.Reply cancelTake(Server.Req req, JsonObject shop) {
        Map<String, Integer> m = takesOf(str(shop, "id"));
        if (!Integer.valueOf(1).equals(m.get(req.get("id")))) return fail(400, "未带货该商品");
        m.put(req.get("id"), 0);
        return ok(new JsonObject());
    }

    private Server.Reply deleteTake(Server.Req req, JsonObject shop) {
        Map<String, Integer> m = takesOf(str(shop, "id"));
        if (!Integer.valueOf(0).equals(m.get(req.get("id")))) return fail(400, "请先取消带货");
        m.remove(req.get("id"));
        return ok(new JsonObject());
    }

    /** The goods this shop takes; status 1 selling, 0 cancelled, -1 both. */
    private Server.Reply commerceGoodsList(Server.Req req, JsonObject shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : takesOf(str(shop, "id")).entrySet()) {
            JsonObject g = store.goods.get(e.getKey());
            if (g == null || !matches(str(g, "title"), req.get("keyword"))) continue;
            if (req.cents("status") >= 0 && e.getValue() != req.cents("status")) continue;
            rows.add(goodsRow(g, req.uid(), shop));
        }
        return page(rows, req);
    }

    // ---- orders ----

    private List<JsonObject> ownOrders(String sid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (str(o, "store_id").equals(sid) && num(o, "type") != Store.TYPE_EARNEST) list.add(o);
        }
        return list;
    }

    private List<JsonObject> commerceOrdersOf(String sid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (commerceStoreId(o).equals(sid)) list.add(o);
        }
        return list;
    }

    private String commerceStoreId(JsonObject o) {
        String id = str(o, "commerce_store_id");
        return id.isEmpty() && commerceOrders.containsKey(str(o, "id")) ? commerceOrders.get(str(o, "id")) : id;
    }

    private static boolean paid(JsonObject o) {
        return num(o, "status") >= Store.PAID;
    }

    /** Tabs: 0 all, 1 waiting for payment, 2 waiting for shipping, 3 shipped, 4 finished. */
    private static boolean inTab(JsonObject o, long tab) {
        long s = num(o, "status");
        switch ((int) tab) {
            case 1: return s == Store.WAIT_PAY || s == Store.WAIT_PAY_BALANCE || s == Store.TRANSFER_PENDING
                    || s == OrderStatus.STATUS_TRANSFER_CONFIRMING;
            case 2: return s == Store.PAID;
            case 3: return s == Store.SHIPPED;
            case 4: return s >= Store.RECEIVED;
            default: return true;
        }
    }

    /** type 1: the shop's own orders, 2: those it sold on commission; keyword: order number or goods title. */
    private Server.Reply orderList(Server.Req req, JsonObject shop) {
        String sid = str(shop, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : "2".equals(req.get("type")) ? commerceOrdersOf(sid) : ownOrders(sid)) {
            if (!inTab(o, req.cents("status"))) continue;
            JsonObject row = orderRow(o);
            String keyword = req.get("keyword");
            boolean hit = keyword.isEmpty() || str(o, "order_no").contains(keyword);
            for (JsonElement item : row.getAsJsonArray("order_item")) hit |= matches(str(item.getAsJsonObject(), "title"), keyword);
            if (hit) rows.add(row);
        }
        rows.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        return page(rows, req);
    }

    private JsonObject shopOrder(Server.Req req, JsonObject shop) {
        JsonObject o = store.orders.get(req.get("id"));
        if (o == null || num(o, "type") == Store.TYPE_EARNEST) return null;
        String sid = str(shop, "id");
        return str(o, "store_id").equals(sid) || commerceStoreId(o).equals(sid) ? o : null;
    }

    private Server.Reply orderDetail(Server.Req req, JsonObject shop) {
        JsonObject o = shopOrder(req, shop);
        return o == null ? fail(400, "订单不存在") : ok(orderRow(o));
    }

    /** Ships a paid order of the shop; the express number may be empty (no logistics). */
    private Server.Reply deliver(Server.Req req, JsonObject shop) {
        JsonObject o = shopOrder(req, shop);
        if (o == null || !str(o, "store_id").equals(str(shop, "id"))) return fail(400, "订单不存在");
        if (num(o, "status") != Store.PAID) return fail(400, "订单状态已变更");
        o.addProperty("status", Store.SHIPPED);
        o.addProperty("express_no", req.get("express_no"));
        o.addProperty("ship_time", Store.time(System.currentTimeMillis()));
        return ok(new JsonObject(), "发货成功");
    }

    private Server.Reply remindPay(Server.Req req, JsonObject shop) {
        JsonObject o = shopOrder(req, shop);
        if (o == null || !str(o, "store_id").equals(str(shop, "id"))) return fail(400, "订单不存在");
        if (!inTab(o, 1)) return fail(400, "订单无需付款");
        o.addProperty("remind_pay_time", Store.time(System.currentTimeMillis()));
        return ok(new JsonObject(), "已提醒买家付款");
    }

    /** The order as the seller screens show it: items with their amounts, fees, commission and net receipts. */
    private JsonObject orderRow(JsonObject o) {
        JsonObject row = o.deepCopy();
        row.addProperty("status_text", orderStatusText((int) num(o, "status")));
        JsonArray items = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("order_item")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            JsonObject g = store.goods.get(str(item, "goods_id"));
            if (g != null) {
                for (String k : new String[]{"title", "cover", "sale_method", "label", "nature", "commodity_code"}) {
                    if (!item.has(k) && g.has(k)) item.add(k, g.get(k));
                }
                if (!item.has("price")) item.addProperty("price", num(g, "price"));
            }
            item.addProperty("goods_price", num(item, "price"));
            item.addProperty("goods_num", String.valueOf(Math.max(1, num(item, "number"))));
            item.addProperty("goods_amount", num(item, "price") * Math.max(1, num(item, "number")));
            items.add(item);
        }
        row.add("order_item", items);
        String commerce = commerceStoreId(o);
        boolean viaCommerce = !commerce.isEmpty();
        row.addProperty("commerce_store_id", commerce);
        row.addProperty("sale_type", viaCommerce ? 2 : 1);
        row.addProperty("sale_type_text", viaCommerce ? "带货销售" : "店铺自营");
        row.addProperty("express_shipper", 1);
        row.addProperty("express_method_text", store.express("title", str(o, "express_method")));
        row.addProperty("express_method_tel", store.express("tel", str(o, "express_method")));
        row.addProperty("plat_service_fee", serviceFee());
        row.addProperty("plat_service_amount", serviceAmount(o));
        row.addProperty("commission_percentage", viaCommerce ? commissionRate(store.goods.get(str(o, "goods_id"))) : 0);
        row.addProperty("commission_amount", commission(o));
        row.addProperty("from_store_amount", netAmount(o));
        JsonObject seller = store.shops.get(viaCommerce ? commerce : str(o, "store_id"));
        // from_store: the shop the goods come from; store_info: the shop that sold them.
        row.addProperty("from_store", fromStore(str(o, "store_id")));
        if (seller != null) row.add("store_info", obj("id", str(seller, "id"), "title", str(seller, "title")));
        return row;
    }

    private static String orderStatusText(int status) {
        switch (status) {
            case OrderStatus.CANCELLED: return "已取消";
            case OrderStatus.CLOSED: return "已关闭";
            case OrderStatus.REFUNDED: return "已退款";
            case OrderStatus.WAIT_PAY_DEPOSIT: return "待付款";
            case OrderStatus.WAIT_PAY_BALANCE: return "待付尾款";
            case OrderStatus.STATUS_TRANSFER_PENDING: return "待转账";
            case OrderStatus.STATUS_TRANSFER_CONFIRMING: return "转账确认中";
            case OrderStatus.WAIT_SHIP: return "待发货";
            case OrderStatus.SHIPPED: return "待收货";
            case OrderStatus.RECEIVED: return "已收货";
            case OrderStatus.COMPLETED: return "已完成";
            case OrderStatus.STATUS_SETTLED: return "已结算";
            case OrderStatus.COMMENTED: return "已评价";
            default: return "";
        }
    }

    // ---- money ----

    private double serviceFee() {
        return seed.get("plat_service_fee").getAsDouble();
    }

    private double commissionRate(JsonObject g) {
        return g != null && g.has("commission_percentage") ? g.get("commission_percentage").getAsDouble()
                : seed.get("commission_percentage").getAsDouble();
    }

    /** The order amount without the shipping fee. */
    private static long goodsAmount(JsonObject o) {
        return num(o, "amount") - num(o, "express_amount");
    }

    private long serviceAmount(JsonObject o) {
        return Math.round(goodsAmount(o) * serviceFee());
    }

    private long commission(JsonObject o) {
        return commerceStoreId(o).isEmpty() ? 0 : Math.round(goodsAmount(o) * commissionRate(store.goods.get(str(o, "goods_id"))));
    }

    /** What the goods' own shop receives. */
    private long netAmount(JsonObject o) {
        return goodsAmount(o) - serviceAmount(o) - commission(o);
    }

    // ---- settlements ----

    private static String settleStatus(JsonObject o) {
        long s = num(o, "status");
        return s >= Store.RECEIVED ? SETTLED : s >= Store.PAID ? SETTLE_PENDING : "";
    }

    /** type "2": the commission orders of the shop, else its own orders; status "5" settled, "0" pending. */
    private List<JsonObject> settlements(JsonObject shop, String type, String status) {
        String sid = str(shop, "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : "2".equals(type) ? commerceOrdersOf(sid) : ownOrders(sid)) {
            if (!settleStatus(o).isEmpty() && (status.isEmpty() || settleStatus(o).equals(status))) list.add(o);
        }
        return list;
    }

    /** The day a settlement is booked on: its settle time, else its receive time, else when the order was placed. */
    private static String settleDay(JsonObject o) {
        return settleTime(o).substring(0, 10);
    }

    private static String settleTime(JsonObject o) {
        for (String k : new String[]{"settled_time", "receive_time"}) {
            if (!str(o, k).isEmpty()) return str(o, k);
        }
        return str(o, "addtime");
    }

    private Server.Reply settledCount(Server.Req req, JsonObject shop) {
        boolean commerce = "2".equals(req.get("type"));
        String today = day(System.currentTimeMillis());
        long amount = 0, todayAmount = 0, commission = 0, todayCommission = 0;
        for (JsonObject o : settlements(shop, req.get("type"), req.get("status"))) {
            long income = commerce ? commission(o) : netAmount(o);
            boolean isToday = settleDay(o).equals(today);
            amount += income;
            commission += commission(o);
            if (isToday) {
                todayAmount += income;
                todayCommission += commission(o);
            }
        }
        return ok(obj("amount", amount, "today_amount", todayAmount, "commission_amount", commission,
                "today_commission_amount", todayCommission,
                "commission_percentage", seed.get("commission_percentage").getAsDouble()));
    }

    private Server.Reply settledList(Server.Req req, JsonObject shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : settlements(shop, req.get("type"), req.get("status"))) {
            JsonObject row = orderRow(o);
            String keyword = req.get("keyword");
            if (!keyword.isEmpty() && !str(o, "order_no").contains(keyword)) continue;
            row.addProperty("num", row.getAsJsonArray("order_item").size() == 0 ? "0"
                    : str(row.getAsJsonArray("order_item").get(0).getAsJsonObject(), "goods_num"));
            row.addProperty("status_text", SETTLED.equals(settleStatus(o)) ? "已结算" : "待结算");
            row.addProperty("settled_time", SETTLED.equals(settleStatus(o)) ? settleTime(o) : "");
            rows.add(row);
        }
        rows.sort((a, b) -> str(b, "addtime").compareTo(str(a, "addtime")));
        return page(rows, req);
    }

    // ---- reports ----

    /** The days of the duration, oldest first: today, week (7 days), thirty_days, month (start_time..end_time). */
    private static List<String> days(Server.Req req) {
        List<String> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        if ("month".equals(req.get("duration")) && !req.get("start_time").isEmpty()) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                c.setTime(f.parse(req.get("start_time")));
                Date end = f.parse(req.get("end_time").isEmpty() ? req.get("start_time") : req.get("end_time"));
                while (!c.getTime().after(end)) {
                    days.add(f.format(c.getTime()));
                    c.add(Calendar.DAY_OF_MONTH, 1);
                }
            } catch (java.text.ParseException e) {
                return days;
            }
            return days;
        }
        int n = "week".equals(req.get("duration")) ? 7 : "thirty_days".equals(req.get("duration")) ? 30 : 1;
        c.add(Calendar.DAY_OF_MONTH, -(n - 1));
        for (int i = 0; i < n; i++) {
            days.add(day(c.getTimeInMillis()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static String chartTitle(String day, int count) {
        return count == 1 ? "今日" : day.substring(5);
    }

    /** Paid sales of the shop's goods per day: total_amount (cents), total_num, avg_amount (cents). */
    private Server.Reply saleReport(Server.Req req, JsonObject shop) {
        List<String> days = days(req);
        Map<String, Long> perDay = new LinkedHashMap<>();
        for (String d : days) perDay.put(d, 0L);
        long total = 0, count = 0;
        for (JsonObject o : ownOrders(str(shop, "id"))) {
            String d = str(o, "addtime").length() >= 10 ? str(o, "addtime").substring(0, 10) : "";
            if (!paid(o) || !perDay.containsKey(d)) continue;
            perDay.put(d, perDay.get(d) + num(o, "amount"));
            total += num(o, "amount");
            count++;
        }
        JsonArray chart = new JsonArray();
        perDay.forEach((d, v) -> chart.add(obj("title", chartTitle(d, days.size()), "value", v)));
        return ok(obj("data", obj("total_amount", total, "total_num", count, "avg_amount", count == 0 ? 0 : Math.round((double) total / count)),
                "chart_data", chart));
    }

    /** Settled income per settle day: self_value from the shop's own sales, commerce_value from commission. */
    private Server.Reply incomeReport(Server.Req req, JsonObject shop) {
        List<String> days = days(req);
        Map<String, long[]> perDay = new LinkedHashMap<>();
        for (String d : days) perDay.put(d, new long[2]);
        for (JsonObject o : settlements(shop, "1", SETTLED)) {
            long[] v = perDay.get(settleDay(o));
            if (v != null) v[0] += netAmount(o);
        }
        for (JsonObject o : settlements(shop, "2", SETTLED)) {
            long[] v = perDay.get(settleDay(o));
            if (v != null) v[1] += commission(o);
        }
        JsonArray chart = new JsonArray();
        long self = 0, commerce = 0;
        for (Map.Entry<String, long[]> e : perDay.entrySet()) {
            long[] v = e.getValue();
            self += v[0];
            commerce += v[1];
            chart.add(obj("title", chartTitle(e.getKey(), days.size()), "total_value", v[0] + v[1],
                    "self_value", v[0], "commerce_value", v[1]));
        }
        return ok(obj("data", obj("total_value", self + commerce, "self_value", self, "commerce_data", commerce),
                "chart_data", chart));
    }

    // ---- helpers ----

    private static String day(long millis) {
        return Store.time(millis).substring(0, 10);
    }

    private static boolean matches(String text, String keyword) {
        return keyword.isEmpty() || text.contains(keyword);
    }

    /** One page from the item offset "page": {num, list}. */
    private static Server.Reply page(List<JsonObject> rows, Server.Req req) {
        int start = (int) Math.min(rows.size(), Math.max(0, req.cents("page")));
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(start, Math.min(rows.size(), start + PAGE_SIZE))) list.add(row);
        return ok(obj("num", rows.size(), "list", list));
    }
}
