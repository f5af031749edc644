// Stand-in for the app's own server (stubs/server): the endpoints of the wallet and payment screens: trades of PayModel, bank cards, withdrawals, payment and login passwords.
package com.peldaza.sbk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.peldaza.sbk.server.Server.fail;
import static com.peldaza.sbk.server.Server.obj;
import static com.peldaza.sbk.server.Server.ok;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

/**
 * Trades of PayModel are served by Server itself (createAmountTrade posts to /api/pay/charge,
 * createParamTrade to /api/pay/order_pay, createOrderTrade to /api/pay/buy_vip). Here: the user's
 * bank cards, the account with its records and the detail of one (a withdrawal, a VIP level, a charge or an order payment), and the check of
 * a company card by the small transfer the platform sent to it.
 */
final class Wallet {

    /** Bank cards of company accounts carry these until they are verified; they never go out. */
    private static final String VERIFY_AMOUNT = "verify_amount", VERIFY_COMMAND = "verify_command";

    private final Store store;

    Wallet(Store store) {
        this.store = store;
        // Seed key "wallet": {"bank_cards": [...]}, company cards waiting for verification.
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/server/seed.json"), StandardCharsets.UTF_8)) {
            JsonObject wallet = store.gson.fromJson(reader, JsonObject.class).getAsJsonObject("wallet");
            if (wallet != null) {
                for (JsonElement e : wallet.getAsJsonArray("bank_cards")) {
                    store.bankCards.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void routes(Map<String, Server.Handler> open, Map<String, Server.Handler> secured) {
        secured.put("/api/user/bank_card_list", this::bankCards);
        secured.put("/api/user/profit_detail", this::profitDetail);
        secured.put("/api/user/verify_company_bank", this::verifyCompanyBank);
        secured.put("/api/user/account_info", req -> ok(obj("id", req.uid(), "type", str(req.user, "type"), "status", 1,
                "balance", num(req.user, "balance"), "frozen_balance", frozen(req.uid()))));
        secured.put("/api/user/profit_list", this::profitList);
        secured.put("/api/user/bank_card_save", this::saveBankCard);
        secured.put("/api/user/bank_card_del", req -> {
            JsonObject card = store.bankCards.get(req.get("id"));
            if (card == null || !str(card, "uid").equals(req.uid())) return fail(400, "银行卡不存在");
            store.bankCards.remove(req.get("id"));
            return ok(new JsonObject(), "已删除");
        });
    }

    /** Deposits held while their auctions run. */
    private long frozen(String uid) {
        long sum = 0;
        for (JsonObject o : store.orders.values()) {
            if (str(o, "uid").equals(uid) && num(o, "type") == Store.TYPE_EARNEST && num(o, "status") == Store.IN_AUCTION) {
                sum += num(o, "pay_amount");
            }
        }
        return sum;
    }

    /** What moved the balance, newest first: balance payments, deposits, refunded deposits, withdrawals, VIP levels, charges. */
    private Server.Reply profitList(Server.Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (!str(o, "uid").equals(req.uid())) continue;
            boolean deposit = num(o, "type") == Store.TYPE_EARNEST;
            for (JsonElement e : o.getAsJsonArray("order_stage")) {
                JsonObject stage = e.getAsJsonObject();
                if (!"ht".equals(str(stage, "channel"))) continue;
                String time = str(stage, "addtime").isEmpty() ? str(o, "addtime") : str(stage, "addtime");
                rows.add(record(str(o, "id"), deposit ? 2 : 1, deposit ? "保证金" : "订单支付", 0, num(stage, "pay_amount"), time));
            }
            if (deposit && num(o, "status") == Store.REFUNDED) {
                rows.add(record(str(o, "id"), 3, "保证金退还", num(o, "pay_amount"), 0, str(o, "addtime")));
            }
        }
        for (JsonObject w : store.withdrawals) {
            if (str(w, "uid").equals(req.uid())) rows.add(record(str(w, "id"), 4, "提现", 0, num(w, "amount"), str(w, "addtime")));
        }
        for (JsonObject v : store.vipBuys) {
            if (str(v, "uid").equals(req.uid())) rows.add(record(str(v, "id"), 6, "购买会员", 0, num(v, "amount"), str(v, "addtime")));
        }
        for (JsonObject t : store.trades.values()) {
            if (str(t, "uid").equals(req.uid()) && "charge".equals(str(t, "kind")) && t.get("paid").getAsBoolean()) {
                rows.add(record(str(t, "id"), 5, "充值", num(t, "amount"), 0, str(t, "addtime")));
            }
        }
        rows.sort((a, b) -> str(b, "uptime").compareTo(str(a, "uptime")));
        JsonArray list = new JsonArray();
        for (JsonObject row : Server.page(rows, req)) list.add(row);
        return ok(obj("list", list));
    }

    private static JsonObject record(String id, int ftype, String text, long income, long expenditure, String time) {
        return obj("id", id, "ftype", ftype, "ftype_text", text, "income", income, "expenditure", expenditure, "uptime", time);
    }

    /** A new card, or a card not yet open changed; a company card (card_type "2") waits for the platform's small transfer. */
    private Server.Reply saveBankCard(Server.Req req) {
        JsonObject card = req.get("id").isEmpty() ? null : store.bankCards.get(req.get("id"));
        if (!req.get("id").isEmpty() && (card == null || !str(card, "uid").equals(req.uid()) || "1".equals(str(card, "is_open")))) {
            return fail(400, "银行卡不可修改");
        }
        String number = req.get("card_no").replace(" ", "");
        if (req.get("name").isEmpty()) return fail(400, "请输入持卡人姓名");
        if (!number.matches("\\d{12,19}")) return fail(400, "请输入正确的银行卡号");
        if (req.get("bank_name").isEmpty()) return fail(400, "请输入开户银行");
        if (card == null) {
            card = obj("id", store.nextId(), "uid", req.uid(), "bank_ico", "");
            store.bankCards.put(str(card, "id"), card);
        }
        boolean company = "2".equals(req.get("card_type"));
        card.addProperty("name", req.get("name"));
        card.addProperty("bank_name", req.get("bank_name"));
        card.addProperty("card_type", company ? "2" : "1");
        card.addProperty("card_tail", number.substring(number.length() - 4));
        card.addProperty("is_open", company ? "0" : "1");
        card.addProperty("addtime", Store.time(System.currentTimeMillis()));
        if (company) {
            card.addProperty(VERIFY_AMOUNT, 1 + Long.parseLong(store.randomDigits(2)));
            card.addProperty(VERIFY_COMMAND, "SBK" + store.randomDigits(3));
            System.out.println("[server] company card " + str(card, "id") + ": sent " + num(card, VERIFY_AMOUNT)
                    + " cents with command " + str(card, VERIFY_COMMAND));
        }
        return ok(obj("id", str(card, "id"), "card_type", str(card, "card_type")), "保存成功");
    }

    private Server.Reply bankCards(Server.Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject card : store.bankCards.values()) {
            if (!str(card, "uid").equals(req.uid())) continue;
            JsonObject row = card.deepCopy();
            row.remove("uid");
            row.remove(VERIFY_AMOUNT);
            row.remove(VERIFY_COMMAND);
            list.add(row);
        }
        return ok(obj("list", list));
    }

    /** The lines of one record: a withdrawal, else an order the user paid (id of either). */
    private Server.Reply profitDetail(Server.Req req) {
        String id = req.get("id");
        JsonArray items = new JsonArray();
        for (JsonObject t : store.trades.values()) {
            if (!str(t, "id").equals(id) || !str(t, "uid").equals(req.uid())) continue;
            items.add(item("类型", "充值"));
            items.add(item("金额", Store.money(num(t, "amount"))));
            items.add(item("交易号", str(t, "tran_no")));
            return ok(obj("items", items));
        }
        for (JsonObject v : store.vipBuys) {
            if (!str(v, "id").equals(id) || !str(v, "uid").equals(req.uid())) continue;
            items.add(item("类型", "购买会员"));
            items.add(item("会员等级", str(v, "title")));
            items.add(item("金额", Store.money(num(v, "amount"))));
            items.add(item("时间", str(v, "addtime")));
            return ok(obj("items", items));
        }
        for (JsonObject w : store.withdrawals) {
            if (!str(w, "id").equals(id) || !str(w, "uid").equals(req.uid())) continue;
            JsonObject card = store.bankCards.get(str(w, "card_id"));
            items.add(item("类型", "提现"));
            items.add(item("金额", Store.money(num(w, "amount"))));
            items.add(item("到账银行卡", card == null ? "" : str(card, "bank_name") + " 尾号" + str(card, "card_tail")));
            items.add(item("状态", "0".equals(str(w, "status")) ? "处理中" : "已到账"));
            items.add(item("申请时间", str(w, "addtime")));
            return ok(obj("items", items));
        }
        JsonObject o = store.orders.get(id);
        if (o == null || !str(o, "uid").equals(req.uid())) return fail(400, "记录不存在");
        items.add(item("类型", num(o, "type") == Store.TYPE_EARNEST ? "保证金" : "订单支付"));
        items.add(item("订单号", str(o, "order_no")));
        for (JsonElement e : o.getAsJsonArray("order_stage")) {
            JsonObject stage = e.getAsJsonObject();
            items.add(item(str(stage, "channel_text"), (Store.money(num(stage, "pay_amount")) + "  " + str(stage, "addtime")).trim()));
        }
        items.add(item("已付金额", Store.money(num(o, "pay_amount"))));
        items.add(item("待付金额", Store.money(num(o, "surplus_amount"))));
        items.add(item("下单时间", str(o, "addtime")));
        return ok(obj("items", items));
    }

    private static JsonObject item(String label, String value) {
        return obj("lbl", label, "val", value);
    }

    /** amount in cents and the command of the platform's small transfer open the company card. */
    private Server.Reply verifyCompanyBank(Server.Req req) {
        JsonObject card = store.bankCards.get(req.get("id"));
        if (card == null || !str(card, "uid").equals(req.uid())) return fail(400, "银行卡不存在");
        if ("1".equals(str(card, "is_open"))) return fail(400, "该银行卡已验证");
        if (req.get("amount").isEmpty() || !req.get("amount").matches("\\d+")
                || req.cents("amount") != num(card, VERIFY_AMOUNT)
                || !req.get("command").equalsIgnoreCase(str(card, VERIFY_COMMAND))) {
            return fail(400, "金额或验证口令不正确");
        }
        card.addProperty("is_open", "1");
        card.remove(VERIFY_AMOUNT);
        card.remove(VERIFY_COMMAND);
        return ok(obj("id", str(card, "id")), "银行卡验证成功");
    }
}
