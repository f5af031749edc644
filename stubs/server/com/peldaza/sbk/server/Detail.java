// Stand-in for the app's own server (stubs/server): the endpoints of ui/activity/home/HomeRequest: goods
// detail, collect, likes, goods password, auction-room entry, history, bid records and won order,
// comments / evaluations with their replies, adding them, and the reply detail of one.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peldaza.sbk.constant.OrderStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Server.page;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

final class Detail {

    private final Store store;
    private final Auctions auctions;
    /** Comments (type "1") and evaluations (type "2"); replies, whose target is a comment or a reply. */
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> replies = new ArrayList<>();
    /** goods id → uids who like it; goods id → uids who entered its password. */
    private final Map<String, Set<String>> voters = new LinkedHashMap<>();
    private final Map<String, Set<String>> unlocked = new LinkedHashMap<>();

    Detail(Store store, Auctions auctions) {
        this.store = store;
        this.auctions = auctions;
        JsonObject seed = store.config.getAsJsonObject("detail");
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("replies")) replies.add(e.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("votes").entrySet()) {
            for (JsonElement uid : e.getValue().getAsJsonArray()) uids(voters, e.getKey()).add(uid.getAsString());
            store.goods.get(e.getKey()).addProperty("vote_num", voters.get(e.getKey()).size());
        }
    }

    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        open.put("/api/goods/detail", this::detail);
        open.put("/api/goods/default_detail", req -> {
            JsonObject g = store.goods.get(req.get("id"));
            if (g == null) return fail(400, "商品不存在");
            JsonObject d = store.goodsRow(g, uid(req));
            d.remove("pwd");
            d.addProperty("type_text", typeText(g));
            return ok(d);
        });
        secured.put("/api/goods/collect", req -> {
            JsonObject g = store.goods.get(req.get("id"));
            if (g == null) return fail(400, "商品不存在");
            Map<String, Long> marks = Store.marks(store.collects, req.uid());
            if (marks.containsKey(req.get("id"))) return fail(400, "已收藏该商品");
            marks.put(req.get("id"), System.currentTimeMillis());
            Store.add(g, "collect_num", 1);
            return ok(new JsonObject());
        });
        secured.put("/api/goods/vote", req -> vote(req, true));
        secured.put("/api/goods/vote_cancel", req -> vote(req, false));
        secured.put("/api/goods/check_pwd", req -> {
            JsonObject g = store.goods.get(req.get("id"));
            if (g == null) return fail(400, "商品不存在");
            if (!str(g, "pwd").isEmpty() && !str(g, "pwd").equals(req.get("pwd"))) return fail(400, "密码错误");
            uids(unlocked, req.get("id")).add(req.uid());
            return ok(new JsonObject());
        });
        secured.put("/api/auction/check_user", this::checkUser);
        open.put("/api/auction/log", req -> roomList(req, false));
        open.put("/api/auction/price_list", req -> roomList(req, true));
        secured.put("/api/auction/order", req -> {
            for (JsonObject o : store.orders.values()) {
                if (str(o, "uid").equals(req.uid()) && str(o, "goods_id").equals(req.get("id"))
                        && num(o, "type") == Store.TYPE_AUCTION) return ok(obj("id", str(o, "id")));
            }
            return fail(400, "未拍得该拍品");
        });
        open.put("/api/comment/list", this::commentList);
        secured.put("/api/comment/reply", this::reply);
        secured.put("/api/comment/add", this::addComment);
        open.put("/api/comment/reply_detail", this::replyDetail);
    }

    private static Set<String> uids(Map<String, Set<String>> all, String goodsId) {
        return all.computeIfAbsent(goodsId, k -> new LinkedHashSet<>());
    }

    private static String uid(Server.Req req) {
        return req.user == null ? null : req.uid();
    }

    private String typeText(JsonObject g) {
        JsonObject c = store.categories.get(str(g, "cid"));
        return c == null ? "" : str(c, "title");
    }

    /**
     * The goods for the user, with its likes, password and deposit state, first comments and
     * evaluations and the first page of recommendations; a logged-in view leaves a footprint.
     */
    private Server.Reply detail(Server.Req req) {
        JsonObject g = store.goods.get(req.get("id"));
        if (g == null) return fail(400, "商品不存在");
        String uid = uid(req);
        long now = System.currentTimeMillis();
        Store.add(g, "scan_num", 1);
        if (uid != null) Store.marks(store.footprints, uid).put(str(g, "id"), now);
        JsonObject d = store.goodsRow(g, uid);
        JsonObject shop = store.shops.get(str(g, "sid"));
        if (shop == null || !str(shop, "uid").equals(uid)) d.remove("pwd");
        d.addProperty("is_open_pwd", str(g, "pwd").isEmpty() ? 0 : 1);
        d.addProperty("input_pwd", uids(unlocked, str(g, "id")).contains(uid) ? 1 : 0);
        d.addProperty("vote", uids(voters, str(g, "id")).contains(uid) ? 1 : 0);
        d.addProperty("vote_num", uids(voters, str(g, "id")).size());
        d.addProperty("type_text", typeText(g));
        long end = Math.max(Store.millis(str(g, "end_time")), Store.millis(str(g, "delay_end_time")));
        d.addProperty("auctioning", "2".equals(str(g, "sale_method")) && num(g, "status") == Store.GOODS_ON_SALE
                && Store.millis(str(g, "start_time")) <= now && now < end ? 1 : 0);
        // The deposit order of an auction, else an order of the goods that the user received.
        JsonObject deposit = uid == null ? null : store.depositOrder(uid, str(g, "id"));
        for (JsonObject o : store.orders.values()) {
            if (deposit == null && str(o, "uid").equals(uid) && str(o, "goods_id").equals(str(g, "id"))
                    && Orders.autoReceive(o) >= Store.RECEIVED) deposit = o;
        }
        d.addProperty("order_id", deposit == null ? 0 : num(deposit, "id"));
        if (!d.has("picture_list")) {
            JsonArray pictures = new JsonArray();
            pictures.add(obj("path", str(g, "cover"), "cover", str(g, "cover")));
            d.add("picture_list", pictures);
        }
        List<JsonObject> commentRows = sorted(str(g, "id"), "1");
        List<JsonObject> evaluateRows = sorted(str(g, "id"), "2");
        d.add("comment_list", rows(commentRows.subList(0, Math.min(3, commentRows.size()))));
        d.addProperty("comment_num", commentRows.size());
        d.add("comment_top_list", rows(evaluateRows.subList(0, Math.min(1, evaluateRows.size()))));
        d.addProperty("comment_top_num", evaluateRows.size());
        // The first page of the "recommend" feed (MainHomeApi.getHomeJewelry loads the next ones).
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject o : store.goods.values()) {
            if (num(o, "status") >= Store.GOODS_ON_SALE) shown.add(o);
        }
        shown.sort(Comparator.comparing((JsonObject o) -> num(o, "status") != Store.GOODS_ON_SALE));
        JsonArray list = new JsonArray();
        for (JsonObject o : shown.subList(0, Math.min(20, shown.size()))) list.add(store.goodsRow(o, uid));
        d.add("goods_list", obj("num", shown.size(), "list", list));
        return ok(d);
    }

    private Server.Reply vote(Server.Req req, boolean like) {
        JsonObject g = store.goods.get(req.get("id"));
        if (g == null) return fail(400, "商品不存在");
        Set<String> uids = uids(voters, req.get("id"));
        if (like ? !uids.add(req.uid()) : !uids.remove(req.uid())) return fail(400, like ? "已点赞" : "未点赞");
        g.addProperty("vote_num", uids.size());
        return ok(obj("vote_num", uids.size()));
    }

    /** Staff always; others when their level suffices and the password, if any, was entered. */
    private Server.Reply checkUser(Server.Req req) {
        JsonObject g = store.goods.get(req.get("id"));
        if (g == null || !"2".equals(str(g, "sale_method"))) return fail(400, "该商品不是拍品");
        if ("0".equals(str(req.user, "type"))) return ok(new JsonObject());
        if (num(req.user, "level") < num(g, "level")) return fail(400, "会员等级不足，不能进入拍场");
        if (!str(g, "pwd").isEmpty() && !uids(unlocked, str(g, "id")).contains(req.uid())) {
            return fail(400, "请先输入拍品密码");
        }
        return ok(new JsonObject());
    }

    /** The room's messages or its bids, oldest first; empty before the room opens. */
    private Server.Reply roomList(Server.Req req, boolean bids) {
        if (!store.goods.containsKey(req.get("id"))) return fail(400, "商品不存在");
        Auctions.Room room = auctions.rooms.get(req.get("id"));
        JsonArray list = new JsonArray();
        if (room != null) {
            for (JsonObject m : bids ? room.bids : room.log) list.add(m.deepCopy());
        }
        return ok(obj("num", list.size(), "list", list));
    }

    /** The goods' comments of a type, top ones first, then newest first. */
    private List<JsonObject> sorted(String goodsId, String type) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : comments) {
            if (str(c, "goods_id").equals(goodsId) && str(c, "type").equals(type)) rows.add(c);
        }
        rows.sort(Comparator.comparing((JsonObject c) -> num(c, "top")).reversed()
                .thenComparing(Comparator.comparing((JsonObject c) -> str(c, "addtime")).reversed()));
        return rows;
    }

    private Server.Reply commentList(Server.Req req) {
        List<JsonObject> rows = sorted(req.get("id"), req.get("type"));
        return ok(obj("num", rows.size(), "list", rows(page(rows, req))));
    }

    /** Comments as the app reads them: author, goods summary and the first two direct replies. */
    private JsonArray rows(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject c : list) {
            JsonObject row = withGoods(c);
            JsonArray thread = replyRows(str(c, "id"));
            JsonArray first = new JsonArray();
            for (int i = 0; i < Math.min(2, thread.size()); i++) first.add(thread.get(i));
            row.add("reply_list", obj("num", thread.size(), "list", first));
            out.add(row);
        }
        return out;
    }

    /** The replies to a comment or reply, oldest first, each with its own replies. */
    private JsonArray replyRows(String targetId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : replies) {
            if (!str(r, "target_id").equals(targetId)) continue;
            JsonObject row = withAuthor(r);
            row.add("reply_list", replyRows(str(r, "id")));
            out.add(row);
        }
        return out;
    }

    /** With its author and the summary of its goods. */
    private JsonObject withGoods(JsonObject record) {
        JsonObject row = withAuthor(record);
        JsonObject g = store.goods.get(str(record, "goods_id"));
        row.addProperty("cover", str(g, "cover"));
        row.addProperty("title", str(g, "title"));
        row.addProperty("pattern_text", str(g, "pattern_text"));
        row.addProperty("type_text", typeText(g));
        return row;
    }

    private JsonObject withAuthor(JsonObject record) {
        JsonObject row = record.deepCopy();
        JsonObject user = store.users.get(str(record, "uid"));
        row.addProperty("nickname", user == null ? "" : str(user, "nickname"));
        row.addProperty("avatar", user == null ? "" : str(user, "avatar"));
        return row;
    }

    /** A reply to someone else's comment or reply; staff and the goods' shop owner reply officially. */
    private Server.Reply reply(Server.Req req) {
        String content = req.get("content");
        if (content.isEmpty()) return fail(400, "请输入回复内容");
        JsonObject target = null;
        for (List<JsonObject> records : List.of(comments, replies)) {
            for (JsonObject r : records) {
                if (str(r, "id").equals(req.get("target_id"))) target = r;
            }
        }
        if (target == null) return fail(400, "评论不存在");
        if (str(target, "uid").equals(req.uid())) return fail(400, "不能回复自己");
        JsonObject g = store.goods.get(str(target, "goods_id"));
        JsonObject shop = g == null ? null : store.shops.get(str(g, "sid"));
        boolean official = "0".equals(str(req.user, "type")) || (shop != null && str(shop, "uid").equals(req.uid()));
        replies.add(obj("id", store.nextId(), "target_id", str(target, "id"), "goods_id", str(target, "goods_id"),
                "uid", req.uid(), "content", content, "back_mark", official ? "1" : "0",
                "addtime", Store.time(System.currentTimeMillis())));
        return ok(new JsonObject());
    }

    /**
     * An evaluation of goods that the user received in the order given, or a comment on a completed,
     * not yet commented order of theirs (then commented).
     */
    private Server.Reply addComment(Server.Req req) {
        String content = req.get("content");
        if (content.isEmpty()) return fail(400, "请输入内容");
        JsonObject g = store.goods.get(req.get("goods_id"));
        if (g == null) return fail(400, "商品不存在");
        boolean evaluate = "EVALUATE".equals(req.get("type"));
        JsonObject o = store.orders.get(req.get("order_id"));
        long status = o == null || !str(o, "uid").equals(req.uid()) || !str(o, "goods_id").equals(req.get("goods_id"))
                ? -1 : Orders.autoReceive(o);
        if (evaluate && status < Store.RECEIVED) return fail(400, "收货后才能评价");
        if (!evaluate && (status < OrderStatus.COMPLETED || status >= OrderStatus.COMMENTED)) return fail(400, "该订单不能评价");
        if (!evaluate) o.addProperty("status", OrderStatus.COMMENTED);
        JsonArray pics = new JsonArray();
        for (String path : req.get("pic").split(",")) {
            if (!path.isEmpty()) pics.add(obj("type", 0, "url", path, "cover", path));
        }
        comments.add(obj("id", store.nextId(), "goods_id", str(g, "id"), "uid", req.uid(), "type", evaluate ? "2" : "1",
                "content", content, "top", 0, "pic", pics, "addtime", Store.time(System.currentTimeMillis())));
        return ok(new JsonObject());
    }

    /** A comment or reply with its author and goods summary, and a page of the replies to it. */
    private Server.Reply replyDetail(Server.Req req) {
        JsonObject target = null;
        for (List<JsonObject> records : List.of(comments, replies)) {
            for (JsonObject r : records) {
                if (str(r, "id").equals(req.get("id"))) target = r;
            }
        }
        if (target == null) return fail(400, "评论不存在");
        JsonObject row = withGoods(target);
        List<JsonObject> thread = new ArrayList<>();
        for (JsonElement e : replyRows(str(target, "id"))) thread.add(e.getAsJsonObject());
        JsonArray list = new JsonArray();
        for (JsonObject r : page(thread, req)) list.add(r);
        row.addProperty("num", thread.size());
        row.add("list", list);
        return ok(row);
    }
}
