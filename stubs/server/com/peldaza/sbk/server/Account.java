// Stand-in for the app's own server (stubs/server): the endpoints of UserAddressApi (addresses), SupplierApi (suppliers),
// UserLevelApi (VIP levels), UserCollectApi (collected goods) and UserModel (profile, notices, file upload).
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Server.page;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

/**
 * The district tree and the notices come from the "account" object of the seed's config. The
 * multipart upload does not fit the form handlers: Server.dispatch hands POSTs to {@link #UPLOAD}
 * to {@link #upload} and GETs under {@link #FILES} to {@link #file}.
 */
final class Account {

    /**
     * FILES is also the prefix of every path that upload stores, so the URL it answers is served
     * back by file.
     */
    static final String UPLOAD = "/api/upload/file";
    static final String FILES = "/uploads/";

    private final Store store;
    private final JsonArray districts;
    private final JsonArray notices;
    /** uid → ids of the notices the user has listed. */
    private final Map<String, Set<String>> readNotices = new HashMap<>();
    /** path → bytes of the uploaded files. */
    private final Map<String, byte[]> files = new HashMap<>();

    /**
     * The seed config must hold an "account" object; Gson's getAsJsonObject gives null for an
     * absent member, so without it this constructor throws a NullPointerException.
     */
    Account(Store store) {
        this.store = store;
        JsonObject seed = store.config.getAsJsonObject("account");
        districts = seed.getAsJsonArray("districts");
        notices = seed.getAsJsonArray("notices");
    }

    /**
     * Handlers put in secured use req.uid() and req.user as the caller, while those put in open,
     * such as district and level detail, read only request fields.
     */
    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        secured.put("/api/address/list", req -> ok(obj("list", addressRows(req.uid()))));
        secured.put("/api/address/save", this::saveAddress);
        secured.put("/api/address/del", this::deleteAddress);
        open.put("/api/address/district", this::district);
        secured.put("/api/user/supplier_list", this::supplierList);
        open.put("/api/level/detail", req -> {
            // deepCopy keeps the reply from sharing the stored level object.
            JsonObject level = store.levels.get(req.get("id"));
            return level == null ? fail(400, "会员等级不存在") : ok(level.deepCopy());
        });
        secured.put("/api/user/collect_goods", this::collectGoods);
        secured.put("/api/user/info", req -> ok(userInfo(req.user)));
        // Another user's profile is cut down to public fields, with no mobile, points or store
        // fields.
        secured.put("/api/user/info_by_id", req -> {
            JsonObject user = store.users.get(req.get("uid"));
            if (user == null) return fail(400, "用户不存在");
            return ok(obj("id", str(user, "id"), "nickname", str(user, "nickname"), "avatar", str(user, "avatar"),
                    "level", num(user, "level"), "level_text", levelText(user), "type", str(user, "type"),
                    "auction_forbidden", num(user, "auction_forbidden")));
        });
        secured.put("/api/user/edit_info", req -> {
            String nickname = req.get("nickname");
            // An empty nickname together with an avatar is an avatar-only change; when both are
            // given, only the nickname is saved and the avatar is ignored.
            if (nickname.isEmpty() && !req.get("avatar").isEmpty()) {
                req.user.addProperty("avatar", req.get("avatar"));
                return ok(new JsonObject(), "头像已修改");
            }
            if (nickname.isEmpty()) return fail(400, "请输入昵称");
            // length() counts UTF-16 chars, so a character outside the Basic Multilingual Plane
            // counts as two.
            if (nickname.length() > 16) return fail(400, "昵称最多16个字");
            req.user.addProperty("nickname", nickname);
            return ok(new JsonObject(), "修改成功");
        });
        secured.put("/api/user/notice_list", this::noticeList);
    }

    // ---- addresses: each user has at most one default (status "1"), the first one saved is it

    private List<JsonObject> addresses(String uid) {
        // Rows come in the iteration order of store.addresses, which addressRows and ensureDefault
        // treat as the order of adding.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : store.addresses.values()) {
            if (str(a, "uid").equals(uid)) rows.add(a);
        }
        return rows;
    }

    private static JsonObject addressRow(JsonObject a) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"id", "name", "mobile", "district", "addr", "status"}) row.addProperty(k, str(a, k));
        return row;
    }

    /** The default first, then in the order they were added. */
    private JsonArray addressRows(String uid) {
        JsonArray list = new JsonArray();
        List<JsonObject> rows = addresses(uid);
        // List.sort is stable and false sorts before true on the !isDefault key, so only the
        // default moves to the front: [A, B(default), C] becomes [B, A, C].
        rows.sort((a, b) -> Boolean.compare(!isDefault(a), !isDefault(b)));
        for (JsonObject a : rows) list.add(addressRow(a));
        return list;
    }

    private static boolean isDefault(JsonObject a) {
        return "1".equals(str(a, "status"));
    }

    /** Makes the first of the user's addresses the default when none is. */
    private void ensureDefault(String uid) {
        List<JsonObject> rows = addresses(uid);
        for (JsonObject a : rows) {
            if (isDefault(a)) return;
        }
        // With no addresses left, nothing is marked.
        if (!rows.isEmpty()) rows.get(0).addProperty("status", "1");
    }

    private Server.Reply saveAddress(Server.Req req) {
        String id = req.get("id");
        JsonObject a;
        // An empty id creates a new address owned by the caller. A given id must name one of the
        // caller's own addresses, so another user's id gets the same answer as an unknown one.
        if (id.isEmpty()) {
            a = new JsonObject();
            a.addProperty("id", store.nextId());
            a.addProperty("uid", req.uid());
        } else {
            a = store.addresses.get(id);
            if (a == null || !str(a, "uid").equals(req.uid())) return fail(400, "地址不存在");
        }
        // The checks run before anything changes, so a failing field leaves a stored address as it
        // was; a new object is dropped because it only enters the map further down.
        if (req.get("name").isEmpty()) return fail(400, "请填写收货人");
        // String.matches must match the whole value: 11 digits starting with 1, such as
        // 13800000000.
        if (!req.get("mobile").matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        if (req.get("district").isEmpty()) return fail(400, "请选择所在地区");
        if (req.get("addr").isEmpty()) return fail(400, "请填写详细地址");
        boolean makeDefault = "1".equals(req.get("status"));
        // Clearing every status first keeps at most one default; the saved address then gets "1".
        if (makeDefault) {
            for (JsonObject other : addresses(req.uid())) other.addProperty("status", "");
        }
        for (String k : new String[]{"name", "mobile", "district", "addr"}) a.addProperty(k, req.get(k));
        // Saving without status "1" clears the flag even on the current default. ensureDefault
        // then gives it to the first address in order: with A (default) and B, saving A with an
        // empty status makes A the default again if A comes first, otherwise B.
        a.addProperty("status", makeDefault ? "1" : "");
        store.addresses.put(str(a, "id"), a);
        ensureDefault(req.uid());
        return ok(addressRow(a), "保存成功");
    }

    private Server.Reply deleteAddress(Server.Req req) {
        JsonObject a = store.addresses.get(req.get("id"));
        // Deleting the default hands the flag to the first remaining address through
        // ensureDefault.
        if (a == null || !str(a, "uid").equals(req.uid())) return fail(400, "地址不存在");
        store.addresses.remove(str(a, "id"));
        ensureDefault(req.uid());
        return ok(new JsonObject(), "删除成功");
    }

    /** The provinces for an empty parent_id, else the children of the district with that adcode. */
    private Server.Reply district(Server.Req req) {
        String parent = req.get("parent_id");
        // An unknown adcode makes children return null and gives a 400; a known district with no
        // "children" member gives an empty list.
        JsonArray level = parent.isEmpty() ? districts : children(districts, parent);
        if (level == null) return fail(400, "地区不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : level) {
            list.add(obj("adcode", str(e.getAsJsonObject(), "adcode"), "name", str(e.getAsJsonObject(), "name")));
        }
        return ok(obj("list", list));
    }

    /**
     * Depth-first over the whole tree, so an adcode from any level works as parent_id. A leaf with
     * no "children" gives a null array, and the null check ends the recursion there.
     */
    private static JsonArray children(JsonArray level, String adcode) {
        if (level == null) return null;
        for (JsonElement e : level) {
            JsonObject d = e.getAsJsonObject();
            if (str(d, "adcode").equals(adcode)) return d.has("children") ? d.getAsJsonArray("children") : new JsonArray();
            JsonArray found = children(d.getAsJsonArray("children"), adcode);
            if (found != null) return found;
        }
        return null;
    }

    // ---- goods lists

    /** The goods of the shops the user owns, newest first. */
    private Server.Reply supplierList(Server.Req req) {
        // The ids of the caller's shops are collected first, then only goods whose sid is one of
        // them are kept.
        Set<String> shops = new HashSet<>();
        for (JsonObject s : store.shops.values()) {
            if (str(s, "uid").equals(req.uid())) shops.add(str(s, "id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : store.goods.values()) {
            // Inserting each match at index 0 reverses the iteration order of store.goods, so the
            // last one in that order comes first.
            if (shops.contains(str(g, "sid"))) rows.add(0, g);
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : page(rows, req)) {
            boolean auction = "2".equals(str(g, "sale_method"));
            // An auction (sale_method "2") shows its transaction price once that is above zero,
            // otherwise its starting price: tran_price 0 with auction_begin_price 500 gives 500.
            // Every other method shows price.
            long price = auction ? (num(g, "tran_price") > 0 ? num(g, "tran_price") : num(g, "auction_begin_price")) : num(g, "price");
            list.add(obj("id", str(g, "id"), "title", str(g, "title"), "label", str(g, "label"), "cover", str(g, "cover"),
                    "price", price, "sale_method_text", saleMethodText(str(g, "sale_method")),
                    "status_text", statusText(num(g, "status")),
                    "uptime", str(g, g.has("uptime") ? "uptime" : "start_time")));
        }
        // num is the count before paging, not the size of this page.
        return ok(obj("num", rows.size(), "list", list));
    }

    private static String saleMethodText(String saleMethod) {
        switch (saleMethod) {
            case "1": return "一口价";
            case "2": return "拍卖";
            case "3": return "邀约";
            default: return "";
        }
    }

    private static String statusText(long status) {
        // Statuses below GOODS_ON_SALE read as not yet on sale. Any value that none of the three
        // equality checks match, including values above them, reads as taken down.
        if (status < Store.GOODS_ON_SALE) return "未上架";
        if (status == Store.GOODS_ON_SALE) return "在售";
        if (status == Store.GOODS_SOLD) return "已售出";
        if (status == Store.GOODS_PASSED) return "已流拍";
        return "已下架";
    }

    /** The collected goods as one flat page, newest collected first. */
    private Server.Reply collectGoods(Server.Req req) {
        // The marks are kept newest last; reversed first so that equal times keep that order.
        List<Map.Entry<String, Long>> newest = new ArrayList<>();
        for (Map.Entry<String, Long> e : Store.marks(store.collects, req.uid()).entrySet()) {
            // Collected ids whose goods no longer exist are skipped, so they are left out of both
            // the list and num.
            if (store.goods.containsKey(e.getKey())) newest.add(0, e);
        }
        // Descending by time. Because the list was reversed first and the sort is stable, two
        // marks with the same time show the later-marked one first.
        newest.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : page(newest, req)) {
            JsonObject g = store.goods.get(e.getKey());
            JsonObject row = store.goodsRow(g, req.uid());
            row.addProperty("s_store_id", str(g, "sid"));
            // cover_c falls back to the plain cover whenever goodsRow has not set it.
            if (!row.has("cover_c")) row.addProperty("cover_c", str(g, "cover"));
            list.add(row);
        }
        return ok(obj("num", newest.size(), "list", list));
    }

    // ---- profile and notices

    private String levelText(JsonObject user) {
        // The user's level number is matched against each level's lv. The first match in the
        // iteration order of store.levels wins, and no match gives the fixed fallback title.
        for (JsonObject level : store.levels.values()) {
            if (num(level, "lv") == num(user, "level")) return str(level, "title");
        }
        return "普通用户";
    }

    private JsonObject userInfo(JsonObject user) {
        String uid = str(user, "id");
        boolean ownsShop = false;
        // The |= runs over every shop and is true if any shop's uid is this user.
        for (JsonObject s : store.shops.values()) ownsShop |= str(s, "uid").equals(uid);
        // new_notice is 1 while any notice meant for this user has not yet been listed. pay_pass
        // is sent only as whether one is set, not as its value.
        JsonObject info = obj("id", uid, "nickname", str(user, "nickname"), "avatar", str(user, "avatar"),
                "mobile", str(user, "mobile"),
                "ck", str(user, "ck"), "points", String.valueOf(num(user, "points")),
                "level", num(user, "level"), "level_text", levelText(user), "type", str(user, "type"),
                // Set by the shop and supplier applications when present; an owned shop counts as an open store.
                "apply_store", user.has("apply_store") ? num(user, "apply_store") : ownsShop ? 1 : 0,
                "store_status", num(user, "store_status"), "store_status_text", str(user, "store_status_text"),
                "apply_supplier", num(user, "apply_supplier"), "supplier_status", num(user, "supplier_status"),
                "supplier_status_text", str(user, "supplier_status_text"),
                "new_notice", unread(uid).isEmpty() ? 0 : 1,
                "pay_pass", str(user, "pay_pass").isEmpty() ? 0 : 1,
                "auction_forbidden", num(user, "auction_forbidden"));
        return info;
    }

    /** The notices for everyone or for this user, newest first. */
    private List<JsonObject> noticesOf(String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : notices) {
            JsonObject n = e.getAsJsonObject();
            // An empty uid marks a notice that is meant for every user.
            if (str(n, "uid").isEmpty() || str(n, "uid").equals(uid)) rows.add(n);
        }
        // created_at is compared as text, which follows time order only while every value uses one
        // fixed-width, zero-padded format.
        rows.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        return rows;
    }

    private List<JsonObject> unread(String uid) {
        List<JsonObject> rows = noticesOf(uid);
        // getOrDefault does not store the empty set, so building user info adds no entry to
        // readNotices.
        Set<String> read = readNotices.getOrDefault(uid, new HashSet<>());
        rows.removeIf(n -> read.contains(str(n, "id")));
        return rows;
    }

    /** Listing the notices marks them read. */
    private Server.Reply noticeList(Server.Req req) {
        JsonArray list = new JsonArray();
        // computeIfAbsent keeps the set in readNotices, so every notice listed here stops counting
        // toward new_notice in later user info replies.
        Set<String> read = readNotices.computeIfAbsent(req.uid(), k -> new HashSet<>());
        for (JsonObject n : noticesOf(req.uid())) {
            list.add(obj("id", str(n, "id"), "title", str(n, "title"), "content", str(n, "content"),
                    "created_at", str(n, "created_at")));
            read.add(str(n, "id"));
        }
        return ok(obj("list", list));
    }

    // ---- file upload (multipart: the form fields, then the file under "file")

    /** Keeps the file in memory; answers its server path and the URL it is served at. */
    MockResponse upload(RecordedRequest request) {
        // This handler does not go through the route tables. It finds the user itself from the
        // auth_sign form field and builds the code/info/data envelope by hand.
        Server.Reply reply;
        String type = request.getHeader("Content-Type");
        // "boundary=" is 9 chars, so b + 9 is where the boundary value starts; any quotes around
        // that value are removed.
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            reply = fail(400, "请上传文件");
        } else {
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            parts(request.getBody().readByteArray(), type.substring(b + 9).replace("\"", ""), fields, uploads);
            String uid = store.sessions.get(fields.get("auth_sign"));
            String kind = fields.getOrDefault("type", "");
            // A missing or unknown auth_sign, or a session whose user is gone, gets 403 before the
            // type or the file is checked.
            if (uid == null || !store.users.containsKey(uid)) {
                reply = fail(403, "请先登录");
            } else if (!"image".equals(kind) && !"video".equals(kind)) {
                reply = fail(400, "不支持的文件类型");
            } else if (uploads.isEmpty()) {
                reply = fail(400, "请上传文件");
            } else {
                // uploads is a LinkedHashMap, so this takes the first file part in body order;
                // parts with the same file name overwrite one another there.
                String name = uploads.keySet().iterator().next();
                int dot = name.lastIndexOf('.');
                // The stored name is a fresh id plus the lowercased extension of the client's file
                // name: "Photo.JPG" with id 42 gives /uploads/42.jpg. A name with no dot gets no
                // extension.
                String path = FILES + store.nextId() + (dot < 0 ? "" : name.substring(dot).toLowerCase());
                files.put(path, uploads.get(name));
                // The URL is built from the request's Host header, so it points at the same host
                // and port the client called.
                reply = ok(obj("url", "http://" + request.getHeader("Host") + path, "path", path));
            }
        }
        JsonObject envelope = obj("code", reply.code, "info", reply.info);
        if (reply.data != null) envelope.add("data", reply.data);
        // Errors travel in the JSON code field; the HTTP status is left at MockResponse's default.
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(envelope.toString());
    }

    /** An uploaded file, or 404. */
    MockResponse file(String path) {
        byte[] bytes = files.get(path);
        if (bytes == null) return new MockResponse().setResponseCode(404);
        // The content type is guessed from the extension; an unknown extension gives null, which
        // falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(path);
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(bytes));
    }

    /** Splits a multipart/form-data body: text fields by name, files by file name. */
    private static void parts(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> uploads) {
        // ISO-8859-1 maps every byte to one char, so offsets in the string are offsets in the bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            // A delimiter followed directly by "--" is the closing one and ends the loop.
            if (all.startsWith("--", start)) break;
            int headerEnd = all.indexOf("\r\n\r\n", start);
            // The search looks for the CRLF in front of the next delimiter, and that CRLF is left
            // out of the content. When headerEnd is -1 the search starts at 0, but the check below
            // stops the loop either way.
            int next = all.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = all.substring(start, headerEnd);
            // Encoding back with ISO-8859-1 gives exactly the original bytes, so binary file data
            // passes through unchanged.
            byte[] content = all.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (fileName != null) {
                // The file name's bytes were read as ISO-8859-1 and are decoded again as UTF-8, so
                // a non-ASCII name sent as UTF-8 comes out as it was sent.
                uploads.put(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            // next + 2 skips the CRLF, so at lands on the next delimiter.
            at = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        // OkHttp writes: form-data; name="file"; filename="a.jpg"
        String mark = " " + key + "=\"";
        int i = headers.indexOf(mark);
        if (i < 0) return null;
        int end = headers.indexOf('"', i + mark.length());
        return end < 0 ? null : headers.substring(i + mark.length(), end);
    }
}
