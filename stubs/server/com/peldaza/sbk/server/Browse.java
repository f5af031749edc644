// Stand-in for the app's own server (stubs/server): the browsing endpoints of ui/activity/main/MainHomeApi and
// MainSearchApi: home and auction tabs, ads, goods feeds and live prices, special sales with their likes,
// the category menu, encyclopedia and certificate lists, and the filtered goods list with its drop-downs.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Server.page;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

final class Browse {

    private final Store store;
    private final JsonObject seed;
    /** Special sales by id, their times made absolute; special id → uids who like it. */
    private final Map<String, JsonObject> specials = new LinkedHashMap<>();
    private final Map<String, Set<String>> voters = new LinkedHashMap<>();

    Browse(Store store) {
        this.store = store;
        seed = store.config.getAsJsonObject("browse");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("specials")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.addProperty("start_time", Store.time(now + s.remove("start_in_minutes").getAsLong() * 60000));
            s.addProperty("end_time", Store.time(now + s.remove("end_in_minutes").getAsLong() * 60000));
            Set<String> uids = new LinkedHashSet<>();
            for (JsonElement uid : (JsonArray) s.remove("voters")) uids.add(uid.getAsString());
            voters.put(str(s, "id"), uids);
            specials.put(str(s, "id"), s);
        }
    }

    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        open.put("/api/home/app_modules", this::appModules);
        open.put("/api/home/ads_list", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("ads")) {
                if (str(e.getAsJsonObject(), "position").equals(req.get("position"))) list.add(e.deepCopy());
            }
            return ok(obj("list", list));
        });
        open.put("/api/home/jewelry_list", req -> goodsPage(req, listed(req.get("type"), req.get("keyword")), null));
        open.put("/api/home/goods_auction", this::goodsAuction);
        open.put("/api/home/goods_type_menu", req -> categoryMenu());
        open.put("/api/special/show_list", this::specialShowList);
        open.put("/api/special/sale_list", req -> {
            List<JsonObject> rows = specialRows(req);
            JsonArray list = new JsonArray();
            for (JsonObject s : page(rows, req)) list.add(s);
            return ok(obj("num", rows.size(), "list", list));
        });
        secured.put("/api/special/vote", req -> vote(req, true));
        secured.put("/api/special/vote_cancel", req -> vote(req, false));
        open.put("/api/baike/list", req -> {
            JsonObject articles = store.config.getAsJsonObject("articles");
            return ok(obj("type_list", articleRows(articles.getAsJsonArray("baike_type")),
                    "brand_list", articleRows(articles.getAsJsonArray("baike_brand"))));
        });
        open.put("/api/cert/criterion_list", req -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : store.config.getAsJsonObject("articles").getAsJsonArray("certificate")) {
                JsonObject a = e.getAsJsonObject();
                rows.add(obj("id", str(a, "id"), "title", str(a, "title"), "cover", str(a, "cover"),
                        "abstracts", str(a, "content")));
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : page(rows, req)) list.add(a);
            return ok(obj("num", rows.size(), "list", list));
        });
        open.put("/api/search/index_list", this::indexList);
        open.put("/api/search/drop_down_list", req -> {
            JsonArray options = seed.getAsJsonObject("drop_downs").getAsJsonArray(req.get("type"));
            return options == null ? fail(400, "无此筛选项") : ok(obj("list", options.deepCopy()));
        });
    }

    /** The tabs of a module; goods tabs carry the number of their goods. */
    private Server.Reply appModules(Server.Req req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("modules")) {
            JsonObject tab = e.getAsJsonObject();
            if (!str(tab, "module").equals(req.get("module"))) continue;
            JsonObject row = tab.deepCopy();
            row.remove("module");
            int n = 0;
            if (!str(tab, "type").isEmpty()) n = matching(listed(str(tab, "type"), "")).size();
            else if ("4".equals(str(tab, "style"))) n = specials.size();
            else if ("5".equals(str(tab, "style"))) n = articles("baike_type") + articles("baike_brand");
            else if ("6".equals(str(tab, "style"))) n = articles("certificate");
            row.addProperty("num", n);
            list.add(row);
        }
        return ok(obj("list", list));
    }

    private int articles(String kind) {
        return store.config.getAsJsonObject("articles").getAsJsonArray(kind).size();
    }

    private Server.Reply goodsAuction(Server.Req req) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (String id : req.get("ids").split(",")) {
            JsonObject g = store.goods.get(id.trim());
            if (g == null) continue;
            list.add(obj("goods_id", str(g, "id"), "auction_times", num(g, "auction_times"),
                    "auctioning", running(g, now) ? 1 : 0, "tran_price", Store.currentPrice(g),
                    "delay_end_time", str(g, "delay_end_time")));
        }
        return ok(obj("list", list));
    }

    private Server.Reply categoryMenu() {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.categories.values()) {
            JsonArray options = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("category_options")) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                if (str(o, "cid").equals(str(c, "id"))) {
                    o.remove("cid");
                    options.add(o);
                }
            }
            list.add(obj("id", num(c, "id"), "option_text", str(c, "title"), "pattern_list", options));
        }
        return ok(obj("num", list.size(), "list", list));
    }

    /** Special sales newest first, paged, grouped by the day they start on. */
    private Server.Reply specialShowList(Server.Req req) {
        List<JsonObject> rows = specialRows(req);
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (JsonObject s : page(rows, req)) {
            days.computeIfAbsent(str(s, "start_time").substring(0, 10), k -> new JsonArray()).add(s);
        }
        JsonArray list = new JsonArray();
        days.forEach((day, items) -> list.add(obj("t", day, "addtime", day + " 00:00:00", "list", items)));
        return ok(obj("num", rows.size(), "list", list));
    }

    /** Each special with its counts, covers and the user's like, newest start first. */
    private List<JsonObject> specialRows(Server.Req req) {
        long now = System.currentTimeMillis();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : specials.values()) {
            JsonObject row = s.deepCopy();
            JsonArray covers = new JsonArray();
            int sold = 0, trading = 0, left = 0;
            for (JsonElement id : (JsonArray) row.remove("goods")) {
                JsonObject g = store.goods.get(id.getAsString());
                if (g == null) continue;
                covers.add(obj("cover", str(g, "cover"), "cover_s", str(g, "cover")));
                if (num(g, "status") >= Store.GOODS_SOLD) sold++;
                else if (running(g, now)) trading++;
                else if (num(g, "status") == Store.GOODS_ON_SALE) left++;
            }
            long start = Store.millis(str(s, "start_time")), end = Store.millis(str(s, "end_time"));
            Set<String> uids = voters.get(str(s, "id"));
            row.add("goods_list", covers);
            row.addProperty("goods_num", String.valueOf(covers.size()));
            row.addProperty("tran_goods", sold);
            row.addProperty("traning_goods", trading);
            row.addProperty("surplus_goods", left);
            row.addProperty("addtime", str(s, "start_time"));
            row.addProperty("end_text", now < start ? str(s, "start_time").substring(5, 16) + " 开始"
                    : now < end ? str(s, "end_time").substring(5, 16) + " 结束" : "已结束");
            row.addProperty("vote", req.user != null && uids.contains(req.uid()) ? 1 : 0);
            row.addProperty("vote_num", uids.size());
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject r) -> str(r, "start_time")).reversed());
        return rows;
    }

    private Server.Reply vote(Server.Req req, boolean like) {
        Set<String> uids = voters.get(req.get("id"));
        if (uids == null) return fail(400, "专场不存在");
        if (like ? !uids.add(req.uid()) : !uids.remove(req.uid())) return fail(400, like ? "已点赞" : "未点赞");
        return ok(obj("vote_num", uids.size()));
    }

    private static JsonArray articleRows(JsonArray articles) {
        JsonArray list = new JsonArray();
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("id", str(a, "id"), "title", str(a, "title"), "cover", str(a, "cover")));
        }
        return list;
    }

    /**
     * The goods list under the filters sent: type (category), pattern (in the title), filter
     * (auction / buy / similarity to goods_id), sale_method, special_id, price ("min_max" in cents,
     * either end open), sorted by orderby.
     */
    private Server.Reply indexList(Server.Req req) {
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        tests.add(listed("all", req.get("keyword")));
        if (!req.get("type").isEmpty()) tests.add(g -> str(g, "cid").equals(req.get("type")));
        if (!req.get("pattern").isEmpty()) tests.add(g -> str(g, "title").contains(req.get("pattern")));
        if (!req.get("sale_method").isEmpty()) tests.add(g -> str(g, "sale_method").equals(req.get("sale_method")));
        switch (req.get("filter")) {
            case "auction":
                tests.add(g -> "2".equals(str(g, "sale_method")));
                break;
            case "buy":
                tests.add(g -> "1".equals(str(g, "sale_method")));
                break;
            case "similarity":
                JsonObject like = store.goods.get(req.get("goods_id"));
                tests.add(g -> like != null && str(g, "cid").equals(str(like, "cid")) && g != like);
                break;
            default:
                break;
        }
        if (!req.get("special_id").isEmpty()) {
            JsonObject s = specials.get(req.get("special_id"));
            tests.add(g -> s != null && s.getAsJsonArray("goods").contains(g.get("id")));
        }
        if (!req.get("price").isEmpty()) {
            String[] range = (req.get("price") + " ").split("_");
            long min = range[0].trim().isEmpty() ? 0 : Long.parseLong(range[0].trim());
            long max = range.length < 2 || range[1].trim().isEmpty() ? Long.MAX_VALUE : Long.parseLong(range[1].trim());
            tests.add(g -> shownPrice(g) >= min && shownPrice(g) <= max);
        }
        Comparator<JsonObject> order;
        switch (req.get("orderby")) {
            case "new":
                order = Comparator.comparing((JsonObject g) -> Long.parseLong(str(g, "id"))).reversed();
                break;
            case "collect":
                order = Comparator.comparing((JsonObject g) -> num(g, "collect_num")).reversed();
                break;
            case "price_asc":
                order = Comparator.comparing(Browse::shownPrice);
                break;
            case "price_desc":
                order = Comparator.comparing(Browse::shownPrice).reversed();
                break;
            default:
                order = null;
        }
        return goodsPage(req, g -> tests.stream().allMatch(t -> t.test(g)), order);
    }

    /** The {num, list} page of the matching goods as rows for the user; by default on sale first. */
    private Server.Reply goodsPage(Server.Req req, Predicate<JsonObject> test, Comparator<JsonObject> order) {
        List<JsonObject> rows = matching(test);
        rows.sort(order != null ? order : Comparator.comparing((JsonObject g) -> num(g, "status") != Store.GOODS_ON_SALE));
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject g : page(rows, req)) {
            JsonObject row = store.goodsRow(g, req.user == null ? null : req.uid());
            row.addProperty("auctioning", running(g, now) ? 1 : 0);
            row.addProperty("s_store_id", str(g, "sid"));
            if (!row.has("picture_list")) {
                JsonArray pictures = new JsonArray();
                pictures.add(obj("path", str(g, "cover"), "cover", str(g, "cover")));
                row.add("picture_list", pictures);
            }
            list.add(row);
        }
        return ok(obj("num", rows.size(), "list", list));
    }

    private List<JsonObject> matching(Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.goods.values()) {
            if (test.test(g)) rows.add(g);
        }
        return rows;
    }

    /**
     * Goods on show (status 25 and up) of a tab type: all / recommend, auction, buy, auctioning,
     * preview, finished, or a GoodsType (best, nomal, nature); keyword narrows by title.
     */
    private Predicate<JsonObject> listed(String type, String keyword) {
        long now = System.currentTimeMillis();
        Predicate<JsonObject> shown = g -> num(g, "status") >= Store.GOODS_ON_SALE && str(g, "title").contains(keyword);
        switch (type) {
            case "auction": return shown.and(Browse::isAuction);
            case "buy": return shown.and(g -> "1".equals(str(g, "sale_method")));
            case "auctioning": return shown.and(g -> running(g, now));
            case "preview": return shown.and(g -> isAuction(g) && num(g, "status") == Store.GOODS_ON_SALE
                    && now < Store.millis(str(g, "start_time")));
            case "finished": return shown.and(g -> isAuction(g) && num(g, "status") >= Store.GOODS_SOLD);
            case "best": return shown.and(g -> num(g, "level") >= 1);
            case "nomal": return shown.and(g -> "0".equals(str(g, "nature")));
            case "nature": return shown.and(g -> "1".equals(str(g, "nature")));
            default: return shown;
        }
    }

    private static boolean isAuction(JsonObject g) {
        return "2".equals(str(g, "sale_method"));
    }

    /** An auction on sale between its start and its (possibly delayed) end. */
    private static boolean running(JsonObject g, long now) {
        long end = Math.max(Store.millis(str(g, "end_time")), Store.millis(str(g, "delay_end_time")));
        return isAuction(g) && num(g, "status") == Store.GOODS_ON_SALE
                && Store.millis(str(g, "start_time")) <= now && now < end;
    }

    /** The price a list row shows: the fixed price, else the auction's begin price (Store.goodsRow). */
    private static long shownPrice(JsonObject g) {
        return num(g, "price") > 0 ? num(g, "price") : num(g, "auction_begin_price");
    }
}
