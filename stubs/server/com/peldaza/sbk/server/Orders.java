// Stand-in for the app's own server (stubs/server): the endpoints of ui/activity/order/OrderModel: order list, detail, confirm, cancel, remind, express, bond, logistics;
// and of ui/activity/home/CharityRequest: the charity projects, a supplier with its goods, a buyer with the projects sponsored.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.constant.OrderStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

final class Orders {

    /** An unpaid order is kept this long after it was placed. */
    private static final long PAY_WINDOW_MILLIS = 30 * 60 * 1000L;
    private static final long AUTO_RECEIVE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    private final Store store;
    /** Charity projects an order can sponsor, by id. */
    private final Map<String, JsonObject> charities = new LinkedHashMap<>();

    Orders(Store store) {
        this.store = store;
        JsonObject seed = store.config.getAsJsonObject("orders");
        for (JsonElement e : seed.getAsJsonArray("charities")) {
            charities.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        // Orders placed before start-up; their times are given in minutes before it.
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("list")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("addtime", Store.time(now - o.remove("placed_minutes_ago").getAsLong() * 60000));
            // A seeded order that is paid was paid as it was placed.
            if (num(o, "status") >= Store.PAID) o.addProperty("pay_time", str(o, "addtime"));
            if (o.has("shipped_minutes_ago")) {
                o.addProperty("ship_time", Store.time(now - o.remove("shipped_minutes_ago").getAsLong() * 60000));
            }
            store.orders.put(str(o, "id"), o);
        }
    }

    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        secured.put("/api/order/list", this::list);
        secured.put("/api/order/info", req -> {
            JsonObject o = own(req);
            return o == null ? fail(400, "订单不存在") : ok(row(o));
        });
        secured.put("/api/order/detail", req -> {
            JsonObject o = own(req);
            return o == null ? fail(400, "订单不存在") : ok(detail(o));
        });
        secured.put("/api/order/save", this::save);
        secured.put("/api/order/address", this::address);
        secured.put("/api/order/cancel", this::cancel);
        secured.put("/api/order/remind", req -> {
            JsonObject o = own(req);
            if (o == null) return fail(400, "订单不存在");
            if (num(o, "type") != Store.TYPE_EARNEST) return fail(400, "该订单不能设置开拍提醒");
            o.addProperty("remind", 1);
            return ok(new JsonObject(), "已设置开拍提醒");
        });
        secured.put("/api/order/bank_pay_tip", req -> {
            JsonObject o = own(req);
            if (o == null) return fail(400, "订单不存在");
            o.addProperty("bank_pay_tip", 1);
            return ok(obj("bank_pay_tip", 1));
        });
        secured.put("/api/order/bank_confirm", req -> {
            JsonObject o = own(req);
            if (o == null) return fail(400, "订单不存在");
            if (num(o, "status") != Store.TRANSFER_PENDING) return fail(400, "订单不是待转账状态");
            o.addProperty("status", OrderStatus.STATUS_TRANSFER_CONFIRMING);
            o.addProperty("bank_pay_tip", 1);
            return ok(obj("id", str(o, "id"), "status", num(o, "status")), "已提交，等待平台确认到账");
        });
        open.put("/api/express/modes", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : store.config.getAsJsonArray("express_methods")) {
                JsonObject m = e.getAsJsonObject();
                list.add(obj("id", num(m, "id"), "title", str(m, "title")));
            }
            return ok(obj("list", list));
        });
        secured.put("/api/express/bond", req -> {
            JsonObject g = store.goods.get(req.get("id"));
            if (g == null) {
                // The balance of an auction is confirmed by order id.
                JsonObject o = own(req);
                g = o == null ? null : store.goods.get(str(o, "goods_id"));
            }
            if (g == null) return fail(400, "商品不存在");
            if (ownAddress(req, req.get("addr_id")) == null) return fail(400, "请选择收货地址");
            return ok(obj("express_amount", expressFee(OrderStatus.EXPRESS_METHOD_WITH_FEE),
                    "express_bond_amount", num(g, "express_bond_amount")));
        });
        secured.put("/api/express/detail", this::expressDetail);
        open.put("/api/charity/list", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : charities.values()) list.add(obj("id", str(c, "id"), "title", str(c, "title")));
            return ok(obj("list", list));
        });
        open.put("/api/supplier/detail", req -> {
            JsonObject shop = store.shops.get(req.get("id"));
            if (shop == null) return fail(400, "供应商不存在");
            return ok(obj("avatar", str(shop, "logo"), "s_name", str(shop, "title"), "note", str(shop, "description")));
        });
        open.put("/api/supplier/goods_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject g : store.goods.values()) {
                if (str(g, "sid").equals(req.get("id")) && num(g, "status") >= Store.GOODS_ON_SALE) {
                    JsonObject row = store.goodsRow(g, req.user == null ? null : req.uid());
                    row.addProperty("cover_c", str(g, "cover"));
                    rows.add(row);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : Server.page(rows, req)) list.add(row);
            return ok(obj("num", rows.size(), "list", list));
        });
        open.put("/api/buyer/detail", req -> {
            JsonObject user = store.users.get(req.get("id"));
            if (user == null) return fail(400, "买手不存在");
            return ok(obj("avatar", str(user, "avatar"), "nickname", str(user, "nickname")));
        });
        open.put("/api/buyer/charity_list", req -> {
            Map<String, JsonObject> sponsored = new LinkedHashMap<>();
            for (JsonObject o : store.orders.values()) {
                JsonObject c = charities.get(str(o, "charitable_id"));
                if (c != null && str(o, "uid").equals(req.get("id")) && num(o, "status") >= Store.PAID) {
                    sponsored.put(str(c, "id"), c);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : sponsored.values()) list.add(c.deepCopy());
            return ok(obj("list", list));
        });
    }

    /** The order named by "id" when it is the user's, else null. */
    private JsonObject own(Server.Req req) {
        JsonObject o = store.orders.get(req.get("id"));
        return o != null && str(o, "uid").equals(req.uid()) && autoReceive(o) >= 0 ? o : null;
    }

    /**
     * The app has no receipt step: a shipped order counts as received, and completed, a week after
     * shipping. Returns the order's status.
     */
    static long autoReceive(JsonObject o) {
        long shipped = Store.millis(str(o, "ship_time"));
        if (num(o, "status") == Store.SHIPPED && System.currentTimeMillis() - shipped > AUTO_RECEIVE_MILLIS) {
            o.addProperty("status", OrderStatus.COMPLETED);
            o.addProperty("receive_time", Store.time(shipped + AUTO_RECEIVE_MILLIS));
        }
        return num(o, "status");
    }

    private JsonObject ownAddress(Server.Req req, String id) {
        JsonObject a = store.addresses.get(id);
        return a != null && str(a, "uid").equals(req.uid()) ? a : null;
    }

    private long expressFee(String method) {
        for (JsonElement e : store.config.getAsJsonArray("express_methods")) {
            if (str(e.getAsJsonObject(), "id").equals(method)) return num(e.getAsJsonObject(), "fee");
        }
        return 0;
    }

    private static boolean unpaid(long status) {
        return status == Store.WAIT_PAY_DEPOSIT || status == Store.WAIT_PAY_BALANCE;
    }

    /** status "0" all, "1" in progress (waiting for the auction up to delivered), "2" completed (received and later). */
    private Server.Reply list(Server.Req req) {
        String status = req.get("status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (!str(o, "uid").equals(req.uid())) continue;
            long s = autoReceive(o);
            boolean match = "1".equals(status) ? s >= OrderStatus.WAIT_AUCTION && s < Store.RECEIVED
                    : "2".equals(status) ? s >= Store.RECEIVED : true;
            if (match) rows.add(o);
        }
        rows.sort((a, b) -> Long.compare(Store.millis(str(b, "addtime")), Store.millis(str(a, "addtime"))));
        int start = (int) Math.min(rows.size(), Math.max(0, req.cents("page")));
        int size = req.get("size").isEmpty() ? 10 : (int) req.cents("size");
        JsonArray list = new JsonArray();
        for (JsonObject o : rows.subList(start, Math.min(rows.size(), start + size))) list.add(row(o));
        return ok(obj("num", rows.size(), "list", list));
    }

    static String statusText(JsonObject o) {
        switch ((int) num(o, "status")) {
            case OrderStatus.CANCELLED: return "已取消";
            case OrderStatus.CLOSED: return "已关闭";
            case OrderStatus.REFUNDED: return "已退款";
            case OrderStatus.WAIT_AUCTION: return "待开拍";
            case OrderStatus.IN_AUCTION: return "竞拍中";
            case OrderStatus.WAIT_PAY_DEPOSIT: return num(o, "type") == Store.TYPE_EARNEST ? "待付保证金" : "待付款";
            case OrderStatus.WAIT_PAY_BALANCE: return "待付尾款";
            case OrderStatus.STATUS_TRANSFER_PENDING: return "待转账";
            case OrderStatus.STATUS_TRANSFER_CONFIRMING: return "转账确认中";
            case OrderStatus.WAIT_SHIP: return "待发货";
            case OrderStatus.SHIPPED: return "已发货";
            case OrderStatus.RECEIVED: return "已收货";
            case OrderStatus.COMPLETED: return "已完成";
            case OrderStatus.STATUS_SETTLED: return "已结算";
            case OrderStatus.COMMENTED: return "已评价";
            default: return "";
        }
    }

    /** The order's goods as SettleListData.OrderItemBean reads them. */
    private JsonArray items(JsonObject o) {
        JsonObject g = store.goods.get(str(o, "goods_id"));
        JsonArray stored = o.getAsJsonArray("order_item");
        long number = stored == null || stored.size() == 0 ? 1 : Math.max(1, num(stored.get(0).getAsJsonObject(), "number"));
        JsonObject item = new JsonObject();
        item.addProperty("goods_id", str(o, "goods_id"));
        if (g != null) {
            for (String k : new String[]{"title", "cover", "nature", "label", "type", "sale_method", "commodity_code",
                    "start_time", "end_time", "charitable_id"}) {
                item.addProperty(k, str(g, k));
            }
            item.addProperty("tran_price", num(g, "tran_price"));
            item.addProperty("goods_price", num(g, "price"));
            item.addProperty("goods_amount", num(g, "price") * number);
            item.addProperty("goods_earnest", num(g, "earnest"));
            item.addProperty("auction_begin_price", num(g, "auction_begin_price"));
        } else if (stored != null && stored.size() > 0) {
            // No goods record (goods_id ""): the order's own item is all there is.
            JsonObject own = stored.get(0).getAsJsonObject();
            for (String k : new String[]{"title", "cover", "label", "sale_method"}) item.addProperty(k, str(own, k));
            item.addProperty("goods_price", num(own, "price"));
            item.addProperty("goods_amount", num(own, "price") * number);
        }
        item.addProperty("goods_num", String.valueOf(number));
        JsonArray items = new JsonArray();
        items.add(item);
        return items;
    }

    /** One order as a list row (mvp.model.OrderDetailInfo). */
    private JsonObject row(JsonObject o) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "order_no", "type", "status", "amount", "pay_amount",
                "order_per_pay_min_amount", "addtime"}) {
            row.add(k, o.get(k));
        }
        // What is due less the express fee and bond, which the app adds to it (ConfirmOrderActivity).
        long due = num(o, "surplus_amount");
        row.addProperty("surplus_amount", due > 0 ? due - num(o, "express_amount") - num(o, "express_bond_amount") : 0);
        row.addProperty("status_text", statusText(o));
        // The seconds left to pay; the list adds them to its clock.
        long left = (Store.millis(str(o, "addtime")) + PAY_WINDOW_MILLIS - System.currentTimeMillis()) / 1000;
        row.addProperty("predict_cancel_sec", Math.max(0, left));
        JsonObject g = store.goods.get(str(o, "goods_id"));
        row.addProperty("level", g == null ? 0 : num(g, "level"));
        row.addProperty("bank_pay_tip", "1".equals(str(o, "bank_pay_tip")) ? 1 : 0);
        row.addProperty("express_method", str(o, "express_method").isEmpty() ? OrderStatus.EXPRESS_METHOD_UNSET : str(o, "express_method"));
        long s = num(o, "status");
        row.addProperty("is_comment", s >= OrderStatus.COMPLETED && s < OrderStatus.COMMENTED ? 1 : 0);
        row.add("order_item", items(o));
        return row;
    }

    /** The full order (mvp.model.OrderDetailsInfo). */
    private JsonObject detail(JsonObject o) {
        JsonObject d = row(o);
        String method = str(d, "express_method");
        d.addProperty("express_method_text", store.express("title", method));
        d.addProperty("express_method_tel", store.express("tel", method));
        d.addProperty("express_amount", num(o, "express_amount"));
        d.addProperty("express_bond_amount", num(o, "express_bond_amount"));
        d.addProperty("express_no", str(o, "express_no"));
        d.addProperty("addr_id", num(o, "addr_id"));
        for (String k : new String[]{"accept_name", "accept_mobile", "accept_district", "accept_addr", "store_id"}) {
            d.addProperty(k, str(o, k));
        }
        d.addProperty("remind", num(o, "remind"));
        d.addProperty("charitable_id", str(o, "charitable_id"));
        JsonObject c = charities.get(str(o, "charitable_id"));
        d.addProperty("charitable_text", c == null ? "" : str(c, "title"));
        JsonObject shop = store.shops.get(str(o, "store_id"));
        if (shop != null) d.add("store_info", obj("title", str(shop, "title")));
        JsonArray stages = o.getAsJsonArray("order_stage");
        d.add("order_stage", stages == null ? new JsonArray() : stages.deepCopy());
        return d;
    }

    /**
     * Sets the delivery of an unpaid order (mode, address, sponsored project); the express fee and
     * bond of the mode join the amount due, which is returned.
     */
    private Server.Reply save(Server.Req req) {
        JsonObject o = own(req);
        if (o == null) return fail(400, "订单不存在");
        if (!unpaid(num(o, "status"))) return fail(407, "订单状态已变更");
        String method = req.get("express_id");
        if (store.express("title", method).isEmpty()) return fail(400, "请选择配送方式");
        if (num(o, "addr_id") <= 0) {
            JsonObject a = ownAddress(req, req.get("addr_id"));
            if (a == null) return fail(400, "请选择收货地址");
            setAddress(o, a);
        }
        String charity = req.get("charitable_id");
        if (charities.containsKey(charity)) o.addProperty("charitable_id", charity);
        JsonObject g = store.goods.get(str(o, "goods_id"));
        boolean withFee = method.equals(OrderStatus.EXPRESS_METHOD_WITH_FEE);
        long express = withFee ? expressFee(method) : 0;
        long bond = withFee && g != null ? num(g, "express_bond_amount") : 0;
        long delta = express + bond - num(o, "express_amount") - num(o, "express_bond_amount");
        o.addProperty("express_method", method);
        o.addProperty("express_amount", express);
        o.addProperty("express_bond_amount", bond);
        Store.add(o, "amount", delta);
        Store.add(o, "surplus_amount", delta);
        return ok(obj("amount", num(o, "surplus_amount")));
    }

    private static void setAddress(JsonObject o, JsonObject a) {
        o.addProperty("addr_id", str(a, "id"));
        for (String k : new String[]{"name", "mobile", "district", "addr"}) o.addProperty("accept_" + k, str(a, k));
    }

    /** An order without an address gets one, until it is shipped. */
    private Server.Reply address(Server.Req req) {
        JsonObject o = own(req);
        if (o == null) return fail(400, "订单不存在");
        if (num(o, "addr_id") > 0) return fail(400, "订单已有收货地址");
        if (num(o, "status") >= Store.SHIPPED || num(o, "status") <= Store.REFUNDED) return fail(407, "订单状态已变更");
        JsonObject a = ownAddress(req, req.get("addr_id"));
        if (a == null) return fail(400, "请选择收货地址");
        setAddress(o, a);
        return ok(obj("addr_id", str(a, "id")), "收货地址已设置");
    }

    /** Only an order nothing was paid on can be cancelled; bought stock goes back on sale. */
    private Server.Reply cancel(Server.Req req) {
        JsonObject o = own(req);
        if (o == null) return fail(400, "订单不存在");
        if (!unpaid(num(o, "status")) || num(o, "pay_amount") > 0) return fail(407, "订单状态已变更");
        o.addProperty("status", Store.CANCELLED);
        JsonObject g = store.goods.get(str(o, "goods_id"));
        if (g != null && num(o, "type") == Store.TYPE_BUY) {
            JsonArray items = o.getAsJsonArray("order_item");
            long number = items == null || items.size() == 0 ? 1 : Math.max(1, num(items.get(0).getAsJsonObject(), "number"));
            Store.add(g, "sale_number", -number);
        }
        return ok(new JsonObject(), "订单已取消");
    }

    /**
     * The express trace of a shipped order, newest first: picked up at shipping, in transit a
     * while after, signed for once received. 400 while there is no waybill. Its buyer and its shop
     * may ask.
     */
    private Server.Reply expressDetail(Server.Req req) {
        JsonObject o = own(req);
        if (o == null && store.orders.containsKey(req.get("id"))) {
            JsonObject shop = store.shops.get(str(store.orders.get(req.get("id")), "store_id"));
            if (shop != null && str(shop, "uid").equals(req.uid())) o = store.orders.get(req.get("id"));
        }
        if (o == null) return fail(400, "订单不存在");
        if (num(o, "status") < Store.SHIPPED || str(o, "express_no").isEmpty()) return fail(400, "暂无物流信息");
        long shipped = Store.millis(str(o, "ship_time"));
        long now = System.currentTimeMillis();
        List<JsonObject> steps = new ArrayList<>();
        steps.add(obj("context", "快件已揽收，运单号 " + str(o, "express_no"), "time", Store.time(shipped)));
        if (now - shipped > 60 * 60 * 1000L) {
            steps.add(obj("context", "快件运输中，发往 " + str(o, "accept_district"), "time", Store.time(shipped + 60 * 60 * 1000L)));
        }
        if (num(o, "status") >= Store.RECEIVED) {
            String received = str(o, "receive_time").isEmpty() ? Store.time(now) : str(o, "receive_time");
            steps.add(obj("context", "快件已签收，签收人 " + str(o, "accept_name"), "time", received));
        }
        JsonArray data = new JsonArray();
        for (int i = steps.size() - 1; i >= 0; i--) data.add(steps.get(i));
        return ok(obj("express_id", str(o, "express_no"),
                "flow", obj("lastResult", obj("data", data))));
    }
}
