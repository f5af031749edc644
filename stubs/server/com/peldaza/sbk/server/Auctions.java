// Stand-in for the app's own server (stubs/server): the auction rooms behind Api.getSocketUrl(goodsId):
// bids, proxy bids, room chat, moderation and the end of each auction with its winner's order.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Store.money;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

final class Auctions {

    private final Store store;
    final Map<String, Room> rooms = new LinkedHashMap<>();
    private ScheduledExecutorService clock;
    private int fds;

    /** One auction's connections, chat log (with idx), bid records and proxies (uid → max). */
    static final class Room {
        final String goodsId;
        final List<Conn> conns = new ArrayList<>();
        final List<JsonObject> log = new ArrayList<>();
        final List<JsonObject> bids = new ArrayList<>();
        final Map<String, Long> proxies = new LinkedHashMap<>();
        int idx;

        Room(String goodsId) {
            this.goodsId = goodsId;
        }
    }

    static final class Conn {
        final JsonObject user;
        final int fd;
        WebSocket socket;

        Conn(JsonObject user, int fd) {
            this.user = user;
            this.fd = fd;
        }

        String uid() {
            return user == null ? "" : str(user, "id");
        }
    }

    Auctions(Store store) {
        this.store = store;
    }

    Room room(String goodsId) {
        return rooms.computeIfAbsent(goodsId, Room::new);
    }

    void startClock() {
        clock = Executors.newSingleThreadScheduledExecutor();
        clock.scheduleAtFixedRate(() -> {
            synchronized (store) {
                long now = System.currentTimeMillis();
                for (JsonObject g : store.goods.values()) {
                    if ("2".equals(str(g, "sale_method")) && num(g, "status") == Store.GOODS_ON_SALE
                            && now >= Store.millis(str(g, "end_time"))) {
                        finish(g);
                    }
                }
            }
        }, 500, 500, TimeUnit.MILLISECONDS);
    }

    void stopClock() {
        clock.shutdownNow();
    }

    MockResponse upgrade(String goodsId, String authSign) {
        synchronized (store) {
            JsonObject g = store.goods.get(goodsId);
            if (g == null || !"2".equals(str(g, "sale_method"))) return new MockResponse().setResponseCode(404);
            String uid = store.sessions.get(authSign);
            Conn conn = new Conn(uid == null ? null : store.users.get(uid), ++fds);
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    conn.socket = webSocket;
                    synchronized (store) {
                        open(room(goodsId), conn);
                    }
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    synchronized (store) {
                        receive(room(goodsId), conn, store.gson.fromJson(text, JsonObject.class));
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(1000, null);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    synchronized (store) {
                        leave(room(goodsId), conn);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    onClosed(webSocket, 0, "");
                }
            });
        }
    }

    private JsonObject fromUser(Room room, JsonObject user, int fd) {
        return obj("fd", fd, "uid", str(user, "id"), "act_id", room.goodsId, "nickname", str(user, "nickname"),
                "avatar", str(user, "avatar"), "auction_forbidden", num(user, "auction_forbidden"));
    }

    private static JsonObject msg(String type, String content, JsonElement data, JsonObject from) {
        JsonObject m = obj("type", type, "content", content, "datetime", Store.time(System.currentTimeMillis()));
        if (data != null) m.add("data", data);
        if (from != null) m.add("from_user", from);
        return m;
    }

    private static void send(Conn conn, JsonObject m) {
        if (conn.socket != null) conn.socket.send(m.toString());
    }

    private static void broadcast(Room room, JsonObject m) {
        for (Conn c : room.conns) send(c, m);
    }

    private void sendTo(Room room, String uid, JsonObject m) {
        for (Conn c : room.conns) {
            if (c.uid().equals(uid)) send(c, m);
        }
    }

    private JsonArray online(Room room) {
        JsonArray list = new JsonArray();
        for (Conn c : room.conns) {
            if (c.user != null) list.add(fromUser(room, c.user, c.fd));
        }
        return list;
    }

    private void open(Room room, Conn conn) {
        room.conns.add(conn);
        if (conn.user != null) {
            broadcast(room, msg("login", "{@user} 进入了拍场", online(room), fromUser(room, conn.user, conn.fd)));
        }
        JsonObject g = store.goods.get(room.goodsId);
        JsonObject leader = store.users.get(str(g, "buyer_uid"));
        send(conn, msg("set_price_init", "", priceData(g), leader == null ? null : fromUser(room, leader, 0)));
    }

    private void leave(Room room, Conn conn) {
        if (!room.conns.remove(conn) || conn.user == null) return;
        broadcast(room, msg("logout", "", online(room), fromUser(room, conn.user, conn.fd)));
    }

    private static JsonObject priceData(JsonObject g) {
        return obj("now_price", num(g, "tran_price"), "times", num(g, "auction_times"), "new_end_time", str(g, "end_time"));
    }

    private void receive(Room room, Conn conn, JsonObject in) {
        JsonObject data = in.has("data") && in.get("data").isJsonObject() ? in.getAsJsonObject("data") : new JsonObject();
        String type = str(in, "type");
        if ("heart".equals(type)) return;
        if (conn.user == null) {
            send(conn, msg("error_alert", "请先登录", new JsonObject(), null));
            return;
        }
        boolean staff = "0".equals(str(conn.user, "type"));
        switch (type) {
            case "get_robot_status":
                send(conn, robotStatus(room, conn.uid()));
                break;
            case "set_price":
                String refused = bid(room, conn.user, num(data, "price"));
                if (refused != null) send(conn, msg("set_price_fail", refused, new JsonObject(), null));
                break;
            case "set_price_robot":
                proxy(room, conn, "open".equals(str(data, "status")), num(data, "max_price"));
                break;
            case "chat":
            case "image":
            case "video":
                if (!"chat".equals(type) && !staff) return;
                if (num(conn.user, "auction_forbidden") == 1) {
                    send(conn, msg("error_alert", "您已被禁言", new JsonObject(), null));
                    return;
                }
                JsonObject m = msg(type, str(in, "content"), obj("idx", String.valueOf(++room.idx)), fromUser(room, conn.user, conn.fd));
                room.log.add(m);
                broadcast(room, m);
                break;
            case "forbidden":
                if (!staff) return;
                // A ban is kept on the user, where user/info and user/info_by_id read it; the app
                // sends no unban.
                JsonObject banned = store.users.get(str(data, "uid"));
                if (banned == null) return;
                banned.addProperty("auction_forbidden", 1);
                sendTo(room, str(banned, "id"), msg("forbidden", "您已被禁言", new JsonObject(), null));
                break;
            case "delete":
                if (!staff) return;
                String idx = str(data, "idx");
                room.log.removeIf(e -> str(e.getAsJsonObject("data"), "idx").equals(idx));
                broadcast(room, msg("delete", "", obj("idx", idx, "act_id", room.goodsId), null));
                break;
            default:
                send(conn, msg("error", "未知消息", obj("type", type), null));
                break;
        }
    }

    private JsonObject robotStatus(Room room, String uid) {
        Long max = room.proxies.get(uid);
        return msg("get_robot_status", "", obj("status", max == null ? "close" : "open", "max_price", max == null ? 0 : max), null);
    }

    private long step(JsonObject g) {
        return Math.max(1, num(g, "auction_price"));
    }

    /** The lowest bid allowed now: the begin price, or one step above the current price. */
    private long minBid(JsonObject g) {
        return num(g, "auction_times") == 0 ? num(g, "auction_begin_price") : num(g, "tran_price") + step(g);
    }

    /** Why the user may not bid in this auction now, or null. */
    private String refusal(JsonObject g, JsonObject user) {
        long now = System.currentTimeMillis();
        if (num(g, "status") != Store.GOODS_ON_SALE || now >= Store.millis(str(g, "end_time"))) return "拍卖已结束";
        if (now < Store.millis(str(g, "start_time"))) return "拍卖尚未开始";
        if (num(user, "level") < num(g, "level")) return "会员等级不足，不能出价";
        JsonObject deposit = store.depositOrder(str(user, "id"), str(g, "id"));
        if (deposit == null || num(deposit, "status") != Store.IN_AUCTION) return "请先缴纳保证金";
        return null;
    }

    /** Places a bid under the auction's rules; answers why not, or null when placed. */
    private String bid(Room room, JsonObject user, long price) {
        JsonObject g = store.goods.get(room.goodsId);
        String refused = refusal(g, user);
        if (refused != null) return refused;
        if (str(g, "buyer_uid").equals(str(user, "id"))) return "您已是当前最高出价";
        long min = minBid(g), ceiling = num(g, "auction_end_price");
        if (price < min) return "出价不能低于 " + money(min);
        if ((price - min) % step(g) != 0) return "加价幅度为 " + money(step(g));
        if (ceiling > 0 && price > ceiling) return "出价不能高于 " + money(ceiling);
        long now = System.currentTimeMillis();
        Store.add(g, "auction_times", 1);
        g.addProperty("tran_price", price);
        g.addProperty("buyer_uid", str(user, "id"));
        g.addProperty("buyer_nickname", str(user, "nickname"));
        // A bid in the last delay seconds moves the end that far from now.
        long delay = num(store.config, "auction_delay_seconds") * 1000;
        if (Store.millis(str(g, "end_time")) - now < delay) {
            g.addProperty("end_time", Store.time(now + delay));
            g.addProperty("delay_end_time", Store.time(now + delay));
        }
        room.bids.add(obj("uid", str(user, "id"), "nickname", str(user, "nickname"), "price", price, "addtime", Store.time(now)));
        broadcast(room, msg("set_price", str(user, "nickname") + " 出价 " + money(price), priceData(g), fromUser(room, user, 0)));
        if (ceiling > 0 && price >= ceiling) {
            finish(g);
        } else {
            runProxies(room, g);
        }
        return null;
    }

    private void proxy(Room room, Conn conn, boolean on, long max) {
        JsonObject g = store.goods.get(room.goodsId);
        if (!on) {
            room.proxies.remove(conn.uid());
            send(conn, robotStatus(room, conn.uid()));
            return;
        }
        String refused = refusal(g, conn.user);
        if (refused == null && max < minBid(g) && !str(g, "buyer_uid").equals(conn.uid())) refused = "代理上限低于当前最低出价";
        if (refused != null) {
            send(conn, msg("error", refused, obj("type", "set_price_robot"), null));
            return;
        }
        room.proxies.put(conn.uid(), max);
        send(conn, robotStatus(room, conn.uid()));
        runProxies(room, g);
    }

    /** Proxies outbid the leader one step at a time up to their max; an exhausted proxy closes. */
    private void runProxies(Room room, JsonObject g) {
        for (Map.Entry<String, Long> p : new ArrayList<>(room.proxies.entrySet())) {
            if (num(g, "status") != Store.GOODS_ON_SALE) return;
            String uid = p.getKey();
            if (uid.equals(str(g, "buyer_uid")) || !room.proxies.containsKey(uid)) continue;
            long price = minBid(g), ceiling = num(g, "auction_end_price");
            if (ceiling > 0) price = Math.min(price, ceiling);
            if (price > p.getValue() || (ceiling > 0 && num(g, "tran_price") >= ceiling)
                    || refusal(g, store.users.get(uid)) != null) {
                room.proxies.remove(uid);
                sendTo(room, uid, msg("error", "代理出价已达上限，已关闭", obj("type", "set_price_robot"), null));
                continue;
            }
            // bid() runs the proxies again after this bid.
            bid(room, store.users.get(uid), price);
            return;
        }
    }

    /**
     * Ends the auction: the highest bidder wins and its deposit order becomes the order for the
     * rest of the price; other deposits go back to their payers' balance.
     */
    private void finish(JsonObject g) {
        Room room = room(str(g, "id"));
        String winner = str(g, "buyer_uid");
        long price = num(g, "tran_price");
        g.addProperty("status", num(g, "auction_times") > 0 ? Store.GOODS_SOLD : Store.GOODS_PASSED);
        room.proxies.clear();
        JsonObject winnerOrder = null;
        for (JsonObject o : store.orders.values()) {
            if (!str(o, "goods_id").equals(str(g, "id")) || num(o, "type") != Store.TYPE_EARNEST) continue;
            if (str(o, "uid").equals(winner)) {
                winnerOrder = o;
            } else if (num(o, "status") == Store.IN_AUCTION) {
                JsonObject payer = store.users.get(str(o, "uid"));
                if (payer != null) Store.add(payer, "balance", num(o, "pay_amount"));
                o.addProperty("status", Store.REFUNDED);
            } else {
                o.addProperty("status", Store.CANCELLED);
            }
        }
        if (winnerOrder == null) {
            broadcast(room, msg("set_price_finish_pass", "无人出价，本场流拍", new JsonObject(), null));
            return;
        }
        winnerOrder.addProperty("type", Store.TYPE_AUCTION);
        winnerOrder.addProperty("amount", price);
        winnerOrder.addProperty("surplus_amount", price - num(winnerOrder, "pay_amount"));
        winnerOrder.addProperty("status", price > num(winnerOrder, "pay_amount") ? Store.WAIT_PAY_BALANCE : Store.PAID);
        if (price <= num(winnerOrder, "pay_amount")) winnerOrder.addProperty("pay_time", Store.time(System.currentTimeMillis()));
        winnerOrder.getAsJsonArray("order_item").get(0).getAsJsonObject().addProperty("price", price);
        Store.add(g, "sale_number", 1);
        broadcast(room, msg("set_price_finish", "恭喜 " + str(g, "buyer_nickname") + " 以 " + money(price) + " 拍得",
                obj("uid", winner, "nickname", str(g, "buyer_nickname"), "price", price, "order_id", str(winnerOrder, "id")), null));
    }

}
