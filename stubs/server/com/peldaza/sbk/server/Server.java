// Stand-in for the app's own server (stubs/server): HTTP POST form endpoints in the {code, info, data}
// envelope, the H5 pages and the auction websocket, on 127.0.0.1.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

/**
 * Start with {@link #start(int)} (or {@link #main} from the project dir, port from the system
 * property sbk.server.port as the app's Api reads it). Verify codes are printed on the console.
 */
public final class Server {

    /** The key ui.base.BaseHttpRequester encrypts passwords with. */
    private static final String DES_KEY = "YOUR_DES_KEY";

    private final MockWebServer web = new MockWebServer();
    final Store store;
    final Auctions auctions;
    private final Account account;
    private final WxSignIn wx = new WxSignIn();
    private static Server running;
    /** The seed's text, whose picture paths are served, and the one placeholder picture they all show. */
    private final String seedText;
    private final byte[] picture;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> secured = new HashMap<>();

    interface Handler {
        Reply handle(Req req);
    }

    /** A form request with its logged-in user, null when the auth sign is missing or unknown. */
    static final class Req {
        final Map<String, String> params;
        final JsonObject user;

        Req(Map<String, String> params, JsonObject user) {
            this.params = params;
            this.user = user;
        }

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        long cents(String key) {
            String v = get(key);
            return v.isEmpty() ? 0 : Long.parseLong(v);
        }

        String uid() {
            return str(user, "id");
        }
    }

    static final class Reply {
        final int code;
        final String info;
        final JsonObject data;

        Reply(int code, String info, JsonObject data) {
            this.code = code;
            this.info = info;
            this.data = data;
        }
    }

    static Reply ok(JsonObject data) {
        return new Reply(200, "ok", data);
    }

    static Reply ok(JsonObject data, String info) {
        return new Reply(200, info, data);
    }

    static Reply fail(int code, String info) {
        return new Reply(code, info, null);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof JsonElement) o.add((String) keyValues[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) keyValues[i], (Number) v);
            else o.addProperty((String) keyValues[i], v == null ? null : v.toString());
        }
        return o;
    }

    private Server(Path seed) throws IOException {
        store = new Store(seed);
        seedText = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        picture = Files.readAllBytes(seed.resolveSibling("picture.png"));
        auctions = new Auctions(store);
        account = new Account(store);
        routes();
    }

    public static Server start(int port) throws IOException {
        Server server = new Server(Paths.get("stubs/server/seed.json"));
        server.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.dispatch(request);
            }
        });
        server.web.start(InetAddress.getByName("127.0.0.1"), port);
        server.auctions.startClock();
        running = server;
        return server;
    }

    /** The port the app's Api points at: the system property sbk.server.port, else 8686. */
    public static int apiPort() {
        return Integer.getInteger("sbk.server.port", 8686);
    }

    public static void main(String[] args) throws IOException {
        start(apiPort());
        System.out.println("[server] listening on 127.0.0.1:" + apiPort());
    }

    public void stop() throws IOException {
        auctions.stopClock();
        web.shutdown();
    }

    /** What a test does in place of the payment channel's notice: the trade counts as paid. */
    public void markTradePaid(String tranNo) {
        synchronized (store) {
            JsonObject trade = store.trades.get(tranNo);
            if (trade != null) store.applyTrade(trade);
        }
    }

    /** What a test does in place of the reviewer: the user's shop or supplier application is turned down. */
    public void rejectApply(String uid, String reason) {
        synchronized (store) {
            JsonObject user = store.users.get(uid);
            Shop.markReview(user, "20".equals(str(user, "type")) ? "store" : "supplier", Shop.REJECTED, reason);
        }
    }

    /** The number of the trade handed out last, for {@link #markTradePaid}; null before any. */
    public String lastTradeNo() {
        synchronized (store) {
            String last = null;
            for (String no : store.trades.keySet()) last = no;
            return last;
        }
    }

    /** The server started last: the one the app talks to. */
    public static Server running() {
        return running;
    }

    /** What the WeChat app does when its user agrees to sign in: a code for that WeChat user. */
    public String wxCode(String unionid, String nickname) {
        return wx.authorize(unionid, nickname);
    }

    /** The last verify code sent to the phone, as printed on the console. */
    public String verifyCode(String phone) {
        synchronized (store) {
            return store.verifyCodes.get(phone);
        }
    }

    private MockResponse dispatch(RecordedRequest request) {
        URI uri = URI.create(request.getPath());
        Map<String, String> query = form(uri.getRawQuery());
        if ("/ws".equals(uri.getPath())) {
            return auctions.upgrade(query.get("act_id"), query.get("auth_sign"));
        }
        if (Account.UPLOAD.equals(uri.getPath()) || uri.getPath().startsWith(Account.FILES)) {
            synchronized (store) {
                return "GET".equals(request.getMethod()) ? account.file(uri.getPath()) : account.upload(request);
            }
        }
        if (uri.getPath().startsWith("/sns/")) {
            return wx.answer(uri.getPath(), form(request.getBody().readUtf8()));
        }
        if ("GET".equals(request.getMethod()) && uri.getPath().startsWith("/static/")
                && Files.isRegularFile(Paths.get("stubs/server", uri.getPath()))) {
            // Files the app downloads: the new version's APK, the card-prefix list.
            try {
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new okio.Buffer().write(Files.readAllBytes(Paths.get("stubs/server", uri.getPath()))));
            } catch (IOException e) {
                return new MockResponse().setResponseCode(500);
            }
        }
        if (uri.getPath().startsWith("/static/") && seedText.contains("\"" + uri.getPath() + "\"")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(picture));
        }
        if ("GET".equals(request.getMethod())) {
            String page;
            synchronized (store) {
                page = Pages.page(store, uri.getPath(), query);
            }
            return page == null ? new MockResponse().setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page);
        }
        Map<String, String> params = form(request.getBody().readUtf8());
        Reply reply;
        synchronized (store) {
            String uid = store.sessions.get(params.get("auth_sign"));
            JsonObject user = uid == null ? null : store.users.get(uid);
            Handler handler = open.get(uri.getPath());
            if (handler == null && secured.containsKey(uri.getPath())) {
                handler = user == null ? req -> fail(403, "请先登录") : secured.get(uri.getPath());
            }
            reply = handler == null ? fail(404, "无此接口") : handler.handle(new Req(params, user));
        }
        JsonObject envelope = obj("code", reply.code, "info", reply.info);
        if (reply.data != null) envelope.add("data", reply.data);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(envelope.toString());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) return map;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** The password as the app typed it, from the DES + Base64 form it is sent in. */
    static String decrypt(String sent) {
        if (sent == null || sent.isEmpty()) return "";
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "\u0000";
        }
    }

    private void routes() {
        open.put("/api/send_verify", this::sendVerify);
        open.put("/api/login", this::login);
        open.put("/api/register", this::register);
        open.put("/api/reset_password", this::resetPassword);
        open.put("/api/check_mobile_exist", this::checkMobileExist);
        open.put("/api/check_mobile_exist_noverify", req -> store.userByMobile(req.get("login_user")) != null
                ? fail(400, "该手机号已注册") : ok(new JsonObject()));
        open.put("/api/common/config", req -> "server_time".equals(req.get("key"))
                ? ok(obj("server_time", String.valueOf(System.currentTimeMillis() / 1000)))
                : store.config.has(req.get("key")) ? ok(obj(req.get("key"), store.config.get(req.get("key"))))
                : fail(400, "没有该配置"));
        // The newest version on offer; the app compares it with its own version code.
        open.put("/api/common/update_info", req -> ok(store.config.getAsJsonObject("app_version")));
        open.put("/api/create_device", req -> ok(obj("device_id",
                store.devices.computeIfAbsent(req.get("imei"), k -> store.nextId()))));
        open.put("/api/app_token_update", req -> {
            if (!store.devices.containsValue(req.get("device_id"))) return fail(400, "设备未登记");
            store.pushTokens.put(req.get("device_id"), req.get("token"));
            return ok(new JsonObject());
        });
        secured.put("/api/user/mobile_edit", this::editMobile);
        secured.put("/api/user/logoff", this::logoff);
        secured.put("/api/user/set_pay_pass", this::setPayPass);
        secured.put("/api/user/collect_list", req -> treasures(req, store.collects.get(req.uid())));
        secured.put("/api/user/footprint_list", req -> treasures(req, store.footprints.get(req.uid())));
        secured.put("/api/user/buy_goods_list", req -> treasures(req, bought(req.uid())));
        secured.put("/api/user/collect_cancel", req -> {
            if (Store.marks(store.collects, req.uid()).remove(req.get("id")) == null) return fail(400, "未收藏该商品");
            Store.add(store.goods.get(req.get("id")), "collect_num", -1);
            return ok(new JsonObject());
        });
        secured.put("/api/user/footprint_del", req -> {
            Store.marks(store.footprints, req.uid()).remove(req.get("id"));
            return ok(new JsonObject());
        });
        secured.put("/api/pay/channel_list", this::channels);
        secured.put("/api/pay/check_pay_pass", req -> {
            Reply bad = badPayPass(req);
            return bad != null ? bad : ok(new JsonObject());
        });
        secured.put("/api/pay/withdraw", this::withdraw);
        secured.put("/api/pay/order_pay", this::orderPay);
        secured.put("/api/pay/charge", req -> req.cents("pay_amount") <= 0 ? fail(400, "请输入充值金额")
                : trade(req, "charge", "", req.cents("pay_amount")));
        secured.put("/api/pay/check_tran_no", req -> {
            JsonObject t = store.trades.get(req.get("tran_no"));
            if (t == null || !str(t, "uid").equals(req.uid())) return fail(400, "交易不存在");
            return t.get("paid").getAsBoolean() ? ok(obj("tran_no", str(t, "tran_no"))) : fail(400, "支付未完成");
        });
        secured.put("/api/pay/round_response", this::roundResponse);
        secured.put("/api/pay/buy_vip", this::buyVip);
        secured.put("/api/order/generate", this::generateOrder);
        new Browse(store).routes(open, secured);
        new Detail(store, auctions).routes(open, secured);
        new Shop(store).routes(open, secured);
        account.routes(open, secured);
        new Wallet(store).routes(open, secured);
        new Orders(store).routes(open, secured);
    }

    private Reply sendVerify(Req req) {
        String phone = req.get("phone");
        if (!phone.matches("1\\d{10}")) return fail(400, "手机号格式不正确");
        String code = store.randomDigits(6);
        store.verifyCodes.put(phone, code);
        System.out.println("[server] verify code for " + phone + ": " + code);
        return ok(new JsonObject(), "验证码已发送");
    }

    private Reply loggedIn(JsonObject user) {
        return ok(obj("auth_sign", store.login(user)), "登录成功");
    }

    private Reply login(Req req) {
        String phone = req.get("login_user");
        JsonObject user = store.userByMobile(phone);
        switch (req.get("login_type")) {
            case "1":
                if (user == null) return fail(405, "该手机号未注册");
                // A wrong password is a 400, which LoginFragment counts toward its LoginDialog.
                if (!str(user, "password").equals(decrypt(req.get("login_pass")))) return fail(400, "手机号或密码错误");
                return loggedIn(user);
            case "3":
                if (!store.checkVerify(phone, req.get("login_verify"))) return fail(400, "验证码错误");
                // A new number is registered by its first code login.
                return loggedIn(user != null ? user : store.newUser(phone, "", "", req.get("login_ck")));
            case "4":
                user = store.userByUnionId(req.get("unionid"));
                return user == null ? fail(402, "微信未绑定手机号") : loggedIn(user);
            case "5":
                if (!store.checkVerify(phone, req.get("login_verify"))) return fail(400, "验证码错误");
                if (user == null) return fail(405, "该手机号未注册");
                bindWx(user, req);
                return loggedIn(user);
            case "6":
                // The carrier vouched for the number: a new one is registered, as by code login.
                return loggedIn(user != null ? user : store.newUser(phone, "", "", ""));
            default:
                return fail(400, "不支持的登录方式");
        }
    }

    private void bindWx(JsonObject user, Req req) {
        user.addProperty("unionid", req.get("unionid"));
        JsonObject wx = store.gson.fromJson(req.get("wx_info"), JsonObject.class);
        if (wx != null && str(user, "avatar").isEmpty()) user.addProperty("avatar", str(wx, "headimgurl"));
    }

    /** A code sent to the phone, or the token CHECK_MOBILE_EXIST gave for it. */
    private boolean phoneProven(String phone, String codeOrToken) {
        if (phone.equals(store.registerTokens.get(codeOrToken))) {
            store.registerTokens.remove(codeOrToken);
            return true;
        }
        return store.checkVerify(phone, codeOrToken);
    }

    private Reply register(Req req) {
        String phone = req.get("login_user");
        if (store.userByMobile(phone) != null) return fail(400, "该手机号已注册");
        String password = decrypt(req.get("login_pass"));
        if (password.length() < 6) return fail(400, "密码至少6位");
        if (!phoneProven(phone, req.get("login_verify"))) return fail(400, "验证码错误");
        JsonObject user = store.newUser(phone, req.get("login_nickname"), password, req.get("login_ck"));
        if ("wx".equals(req.get("login_type"))) bindWx(user, req);
        return loggedIn(user);
    }

    private Reply resetPassword(Req req) {
        String password = decrypt(req.get("login_pass"));
        if (password.length() < 6) return fail(400, "密码至少6位");
        JsonObject user;
        if ("update".equals(req.get("type"))) {
            if (req.user == null) return fail(403, "请先登录");
            user = req.user;
            if (!str(user, "password").equals(decrypt(req.get("login_pass_old")))) return fail(400, "原密码错误");
        } else {
            user = store.userByMobile(req.get("login_user"));
            if (user == null) return fail(400, "该手机号未注册");
            if (!store.checkVerify(req.get("login_user"), req.get("login_verify"))) return fail(400, "验证码错误");
        }
        user.addProperty("password", password);
        return ok(new JsonObject(), "密码已修改");
    }

    private Reply checkMobileExist(Req req) {
        String phone = req.get("login_user");
        if (store.userByMobile(phone) != null) return fail(400, "该手机号已注册");
        if (!store.checkVerify(phone, req.get("login_verify"))) return fail(400, "验证码错误");
        String token = store.nextId() + store.randomDigits(8);
        store.registerTokens.put(token, phone);
        return ok(obj("token", token));
    }

    private Reply editMobile(Req req) {
        String phone = req.get("mobile");
        if (store.userByMobile(phone) != null) return fail(400, "该手机号已被使用");
        if (!store.checkVerify(phone, req.get("verify"))) return fail(400, "验证码错误");
        req.user.addProperty("mobile", phone);
        // Every session of the user ends; the app logs in again.
        store.sessions.values().removeIf(uid -> uid.equals(req.uid()));
        return ok(new JsonObject(), "手机号已修改");
    }

    private Reply logoff(Req req) {
        if (!store.checkVerify(str(req.user, "mobile"), req.get("login_verify"))) return fail(400, "验证码错误");
        for (JsonObject o : store.orders.values()) {
            long status = num(o, "status");
            if (str(o, "uid").equals(req.uid()) && status > Store.REFUNDED && status < Store.RECEIVED) {
                return fail(400, "有未完成的订单，不能注销");
            }
        }
        store.users.remove(req.uid());
        store.sessions.values().removeIf(uid -> uid.equals(req.uid()));
        return ok(new JsonObject(), "账号已注销");
    }

    private Reply setPayPass(Req req) {
        if (!str(req.user, "mobile").equals(req.get("mobile"))) return fail(400, "手机号不是当前账号的");
        String pass = decrypt(req.get("pay_pass"));
        if (!pass.matches("\\d{6}")) return fail(400, "支付密码为6位数字");
        if (!store.checkVerify(req.get("mobile"), req.get("verify"))) return fail(400, "验证码错误");
        req.user.addProperty("pay_pass", pass);
        return ok(new JsonObject(), "支付密码已设置");
    }

    /** The failure when the pay password sent is not the user's, else null. */
    private Reply badPayPass(Req req) {
        String pass = str(req.user, "pay_pass");
        if (pass.isEmpty()) return fail(400, "请先设置支付密码");
        return pass.equals(decrypt(req.get("pay_pass"))) ? null : fail(400, "支付密码错误");
    }

    private Map<String, Long> bought(String uid) {
        Map<String, Long> marks = new LinkedHashMap<>();
        for (JsonObject o : store.orders.values()) {
            long status = num(o, "status");
            if (str(o, "uid").equals(uid) && num(o, "type") != Store.TYPE_EARNEST && status >= Store.PAID) {
                marks.put(str(o, "goods_id"), Store.millis(str(o, "addtime")));
            }
        }
        return marks;
    }

    /** Goods marked by the user, newest first, paged and grouped by day. */
    private Reply treasures(Req req, Map<String, Long> marks) {
        List<Map.Entry<String, Long>> rows = new ArrayList<>(marks == null ? new HashMap<String, Long>().entrySet() : marks.entrySet());
        rows.removeIf(e -> !store.goods.containsKey(e.getKey()));
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, JsonArray> days = new TreeMap<>((a, b) -> b.compareTo(a));
        // A day goes out under the time of its newest mark, as the app labels the day from a full time.
        Map<String, String> newest = new HashMap<>();
        for (Map.Entry<String, Long> e : page(rows, req)) {
            JsonObject row = store.goodsRow(store.goods.get(e.getKey()), req.uid());
            row.addProperty("goods_id", e.getKey());
            String time = Store.time(e.getValue());
            newest.putIfAbsent(time.substring(0, 10), time);
            days.computeIfAbsent(time.substring(0, 10), k -> new JsonArray()).add(row);
        }
        JsonArray list = new JsonArray();
        days.forEach((day, goods) -> list.add(obj("addtime", newest.get(day), "list", goods)));
        return ok(obj("num", rows.size(), "list", list));
    }

    /** The page_start (offset) / page_size slice. */
    static <T> List<T> page(List<T> rows, Req req) {
        int start = (int) Math.min(rows.size(), Math.max(0, req.cents("page_start")));
        int size = req.get("page_size").isEmpty() ? 10 : (int) req.cents("page_size");
        return rows.subList(start, Math.min(rows.size(), start + size));
    }

    private Reply channels(Req req) {
        String type = req.get("type");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.config.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (!store.gson.fromJson(c.get("for"), List.class).contains(type)) continue;
            list.add(obj("id", str(c, "id"), "title", str(c, "title"), "url", str(c, "url"),
                    "balance", "ht".equals(str(c, "id")) ? num(req.user, "balance") : 0));
        }
        return ok(obj("list", list, "pay_min_amount", num(store.config, "pay_min_amount")));
    }

    private Reply withdraw(Req req) {
        JsonObject card = store.bankCards.get(req.get("id"));
        if (card == null || !str(card, "uid").equals(req.uid())) return fail(400, "请选择银行卡");
        long amount = req.cents("pay_amount");
        if (amount <= 0 || amount > num(req.user, "balance")) return fail(400, "提现金额超出余额");
        Reply bad = badPayPass(req);
        if (bad != null) return bad;
        Store.add(req.user, "balance", -amount);
        store.withdrawals.add(obj("id", store.nextId(), "uid", req.uid(), "card_id", str(card, "id"),
                "amount", amount, "status", "0", "addtime", Store.time(System.currentTimeMillis())));
        return ok(new JsonObject(), "提现申请已提交，预计1-3个工作日到账");
    }

    /** A trade for an outside channel, in the fields its SDK is started with. */
    private Reply trade(Req req, String kind, String target, long amount) {
        String channel = req.get("channel");
        if (!"wx".equals(channel) && !"alipay".equals(channel)) return fail(400, "不支持的支付方式");
        JsonObject t = store.newTrade(req.uid(), channel, kind, target, amount);
        String no = str(t, "tran_no");
        JsonObject data = obj("tran_no", no);
        if ("wx".equals(channel)) {
            String nonce = store.randomDigits(16);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            for (Object[] kv : new Object[][]{{"appid", str(store.config, "wx_app_id")}, {"partnerid", str(store.config, "wx_partner_id")},
                    {"prepayid", "wx" + no}, {"noncestr", nonce}, {"timestamp", stamp}, {"package", "Sign=WXPay"},
                    {"sign", Integer.toHexString((no + nonce + stamp).hashCode())}}) {
                data.addProperty((String) kv[0], (String) kv[1]);
            }
        } else {
            data.addProperty("request_str", "out_trade_no=" + no + "&total_amount=" + amount / 100 + "." + String.format("%02d", amount % 100));
        }
        return ok(data);
    }

    private Reply orderPay(Req req) {
        JsonObject o = store.orders.get(req.get("id"));
        if (o == null || !str(o, "uid").equals(req.uid())) return fail(400, "订单不存在");
        long status = num(o, "status");
        boolean unpaid = status == Store.WAIT_PAY || status == Store.WAIT_PAY_DEPOSIT || status == Store.WAIT_PAY_BALANCE;
        if (!unpaid && status != Store.TRANSFER_PENDING) return fail(407, "订单状态已变更");
        if ("2".equals(req.get("tran_type"))) {
            o.addProperty("status", Store.TRANSFER_PENDING);
            o.addProperty("bank_pay_tip", str(store.config, "bank_account"));
            return ok(new JsonObject(), "请线下转账至 " + str(store.config, "bank_account") + "，到账后订单自动确认");
        }
        long surplus = num(o, "surplus_amount");
        long amount = req.get("pay_amount").isEmpty() ? surplus : req.cents("pay_amount");
        if (amount <= 0 || amount > surplus) return fail(400, "支付金额不正确");
        if (amount < surplus && amount < num(o, "order_per_pay_min_amount")) return fail(400, "低于单次最低支付金额");
        switch (req.get("channel")) {
            case "ht":
                Reply bad = badPayPass(req);
                if (bad != null) return bad;
                if (num(req.user, "balance") < amount) return fail(400, "余额不足");
                Store.add(req.user, "balance", -amount);
                store.payOrder(o, amount, "ht");
                return ok(obj("id", str(o, "id"), "status", num(o, "status")), "支付成功");
            case "bank":
                o.addProperty("status", Store.TRANSFER_PENDING);
                o.addProperty("bank_pay_tip", str(store.config, "bank_account"));
                return ok(obj("id", str(o, "id"), "bank_account", str(store.config, "bank_account")));
            default:
                return trade(req, "order", str(o, "id"), amount);
        }
    }

    private Reply roundResponse(Req req) {
        JsonObject t = store.trades.get(req.get("tran_no"));
        if (t != null && str(t, "uid").equals(req.uid())) return ok(obj("paid", t.get("paid").getAsBoolean() ? 1 : 0));
        JsonObject o = store.orders.get(req.get("order_id"));
        if (o != null && str(o, "uid").equals(req.uid())) {
            return ok(obj("paid", num(o, "surplus_amount") == 0 ? 1 : 0, "status", num(o, "status")));
        }
        return fail(400, "交易不存在");
    }

    private Reply buyVip(Req req) {
        JsonObject level = store.levels.get(req.get("id"));
        if (level == null || !"level".equals(req.get("module"))) return fail(400, "会员等级不存在");
        if (num(level, "lv") <= num(req.user, "level")) return fail(400, "已是该等级会员");
        if (!"ht".equals(req.get("channel"))) return trade(req, "vip", str(level, "id"), num(level, "price"));
        Reply bad = badPayPass(req);
        if (bad != null) return bad;
        if (num(req.user, "balance") < num(level, "price")) return fail(400, "余额不足");
        Store.add(req.user, "balance", -num(level, "price"));
        req.user.addProperty("level", num(level, "lv"));
        store.vipBuys.add(obj("id", store.nextId(), "uid", req.uid(), "title", str(level, "title"),
                "amount", num(level, "price"), "addtime", Store.time(System.currentTimeMillis())));
        return ok(new JsonObject(), "开通成功");
    }

    private Reply generateOrder(Req req) {
        JsonArray data = store.gson.fromJson(req.get("data"), JsonArray.class);
        if (data == null || data.size() != 1) return fail(400, "请选择商品");
        JsonObject item = data.get(0).getAsJsonObject();
        JsonObject g = store.goods.get(str(item, "id"));
        int number = (int) Math.max(1, num(item, "number"));
        if (g == null) return fail(406, "商品已下架");
        if (num(g, "status") != Store.GOODS_ON_SALE) return fail(407, "商品状态已变更");
        boolean auction = "2".equals(str(g, "sale_method"));
        JsonObject o = null;
        for (JsonObject old : store.orders.values()) {
            long s = num(old, "status");
            boolean open = s == Store.WAIT_PAY || s == Store.WAIT_PAY_DEPOSIT || (auction && s == Store.IN_AUCTION);
            if (str(old, "uid").equals(req.uid()) && str(old, "goods_id").equals(str(g, "id")) && open) o = old;
        }
        if (o != null) return ok(generated(o, 1));
        if (auction) {
            // A user whose level reaches the goods' level_unpay signs up without a deposit.
            boolean exempt = num(g, "level_unpay") > 0 && num(req.user, "level") >= num(g, "level_unpay");
            long earnest = exempt ? 0 : num(g, "earnest");
            o = store.newOrder(req.uid(), g, Store.TYPE_EARNEST, earnest, 1);
            if (earnest == 0) store.payOrder(o, 0, "ht");
        } else {
            if (num(g, "number") - num(g, "sale_number") < number) return fail(408, "库存不足");
            JsonObject address = store.addresses.get(req.get("addr_id"));
            if (address == null || !str(address, "uid").equals(req.uid())) return fail(400, "请选择收货地址");
            long express = expressFee(req.get("express_method"));
            o = store.newOrder(req.uid(), g, Store.TYPE_BUY, num(g, "price") * number + express, number);
            o.addProperty("express_amount", express);
            o.addProperty("express_method", req.get("express_method"));
            o.addProperty("addr_id", str(address, "id"));
            for (String k : new String[]{"name", "mobile", "district", "addr"}) {
                o.addProperty("accept_" + k, str(address, k));
            }
            Store.add(g, "sale_number", number);
        }
        return ok(generated(o, 0));
    }

    private long expressFee(String method) {
        for (JsonElement e : store.config.getAsJsonArray("express_methods")) {
            if (str(e.getAsJsonObject(), "id").equals(method)) return num(e.getAsJsonObject(), "fee");
        }
        return 0;
    }

    private JsonObject generated(JsonObject o, int old) {
        JsonObject data = new JsonObject();
        for (String k : new String[]{"id", "order_no", "amount", "surplus_amount", "order_per_pay_min_amount", "type"}) {
            data.add(k, o.get(k));
        }
        data.addProperty("is_old", old);
        data.addProperty("level", num(store.goods.get(str(o, "goods_id")), "level"));
        return data;
    }
}
