// Stand-in for the app's own server (stubs/server): the H5 pages the app opens from http/Api; pages that
// hand on to the app call its JS bridge (BO/JsFunction, object "sbk").
package com.peldaza.sbk.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static com.peldaza.sbk.server.Store.money;
import static com.peldaza.sbk.server.Store.num;
import static com.peldaza.sbk.server.Store.str;

final class Pages {

    private Pages() {
    }

    /** The page at the path, or null when there is none. */
    static String page(Store store, String path, Map<String, String> query) {
        String id = query.containsKey("id") ? query.get("id") : "";
        if (path.equals("/h5/vip")) return vip(store, query.get("level"));
        if (path.equals("/h5/logoff")) {
            return html("注销账号", "<p>注销后账号的资料、订单与余额将无法找回；有未完成订单时不能注销。</p>"
                    + "<button onclick=\"sbk.appLogoff()\">申请注销</button>");
        }
        if (path.equals("/h5/baike/type")) return article(store, "baike_type", id);
        if (path.equals("/h5/baike/brand")) return article(store, "baike_brand", id);
        if (path.equals("/h5/certificate")) return article(store, "certificate", id);
        if (path.equals("/h5/goods")) {
            JsonObject g = store.goods.get(id);
            return g == null ? null : html(str(g, "title"), "<img src=\"" + str(g, "cover") + "\" width=\"100%\">"
                    + "<p>" + money(num(g, "price") > 0 ? num(g, "price") : num(g, "auction_begin_price")) + "</p>");
        }
        if (path.equals("/h5/shop")) {
            JsonObject shop = store.shops.get(id);
            return shop == null ? null : html(str(shop, "title"), "<img src=\"" + str(shop, "logo") + "\" width=\"100%\">"
                    + "<p>" + str(shop, "description") + "</p>");
        }
        String[][] texts = {
                {"/h5/login_protocol", "注册协议"}, {"/h5/agreement", "服务协议"},
                {"/h5/privacy", "隐私政策"}, {"/h5/about", "关于我们"},
                {"/h5/cash_protocol", "保证金协议"}, {"/h5/bank_limit", "银行卡限额"},
                {"/h5/open_shop_guide", "开店快速入门"}, {"/h5/proxy_rule", "代理出价规则"},
                {"/h5/auction_rule", "拍卖规则"}};
        for (String[] t : texts) {
            if (path.equals(t[0])) {
                return html(t[1], "<p>" + str(store.config.getAsJsonObject("texts"), t[0].substring(4)) + "</p>");
            }
        }
        return null;
    }

    private static String vip(Store store, String level) {
        StringBuilder body = new StringBuilder();
        for (JsonObject l : store.levels.values()) {
            boolean chosen = str(l, "lv").equals(level);
            body.append("<div").append(chosen ? " style=\"border:2px solid #e2a\"" : "").append("><h3>")
                    .append(str(l, "title")).append("</h3><p>").append(str(l, "intro")).append("</p><p>")
                    .append(money(num(l, "price"))).append("</p><button onclick=\"sbk.vipPay('")
                    .append(str(l, "id")).append("')\">开通</button></div>");
        }
        return html("会员中心", body.toString());
    }

    private static String article(Store store, String kind, String id) {
        for (JsonElement e : store.config.getAsJsonObject("articles").getAsJsonArray(kind)) {
            JsonObject a = e.getAsJsonObject();
            if (str(a, "id").equals(id)) return html(str(a, "title"), "<p>" + str(a, "content") + "</p>");
        }
        return null;
    }


    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
    }
}
