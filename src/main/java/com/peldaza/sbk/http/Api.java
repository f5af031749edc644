/*
 * Builds every server address from one host and port fixed at class load: REST endpoints and H5
 * pages over http, and the auction room socket over ws. getIpPortUrl turns server-relative paths,
 * or relative image sources inside HTML, into absolute URLs, and getGlideUrl reuses it for image
 * loading. Request fields go through ParamsBuilder, whose chained put calls fill one ordered map.
 * Nulls are stored as empty strings and objects as JSON, and build returns that map.
 */
package com.peldaza.sbk.http;

import android.text.TextUtils;

import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.util.JsonUtil;
import com.peldaza.sbk.wxapi.WxUserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server addresses and the form-parameter builder. Every API call is a POST to one of the
 * absolute URLs below.
 */
public class Api {

    // The server runs on this machine; its port comes from the system property sbk.server.port (default 8686).
    private static final String HOST = "127.0.0.1:" + Integer.getInteger("sbk.server.port", 8686);
    /**
     * HOST is fixed once when the class loads, so setting the property later changes nothing.
     * Integer.getInteger also falls back to 8686 when the property is not a valid integer.
     * BASE_URL has no trailing slash.
     */
    private static final String BASE_URL = "http://" + HOST;

    public static final String LOGIN = BASE_URL + "/api/login";
    public static final String REGISTER = BASE_URL + "/api/register";
    public static final String SEND_VERIFY = BASE_URL + "/api/send_verify";
    public static final String RESET_PASSWORD = BASE_URL + "/api/reset_password";
    public static final String APP_TOKEN_UPDATE = BASE_URL + "/api/app_token_update";
    public static final String CREATE_DEVICE = BASE_URL + "/api/create_device";
    public static final String CHECK_MOBILE_EXIST = BASE_URL + "/api/check_mobile_exist";
    public static final String CHECK_MOBILE_EXIST_NOVERIFY = BASE_URL + "/api/check_mobile_exist_noverify";
    public static final String USER_MOBILE_EDIT = BASE_URL + "/api/user/mobile_edit";
    public static final String LOGOFF = BASE_URL + "/api/user/logoff";
    public static final String SET_PAY_PASS = BASE_URL + "/api/user/set_pay_pass";
    public static final String USER_TREASURE_COLLECT_LIST = BASE_URL + "/api/user/collect_list";
    public static final String USER_COLLECT_CANCEL = BASE_URL + "/api/user/collect_cancel";
    public static final String USER_BUY_GOODS_LIST = BASE_URL + "/api/user/buy_goods_list";
    public static final String USER_FOOTPRINT_LIST = BASE_URL + "/api/user/footprint_list";
    public static final String USER_FOOTPRINT_DEL = BASE_URL + "/api/user/footprint_del";
    public static final String PAY_CHANNEL_LIST = BASE_URL + "/api/pay/channel_list";
    public static final String WITH_DRAW = BASE_URL + "/api/pay/withdraw";
    public static final String ORDER_PAY = BASE_URL + "/api/pay/order_pay";
    public static final String GET_ROUND_RESPONSE = BASE_URL + "/api/pay/round_response";
    public static final String CHARGE = BASE_URL + "/api/pay/charge";
    public static final String CHECK_TRAN_NO = BASE_URL + "/api/pay/check_tran_no";
    public static final String CHECK_PAY_PASS = BASE_URL + "/api/pay/check_pay_pass";
    public static final String BUY_VIP = BASE_URL + "/api/pay/buy_vip";
    public static final String GENERATE_ORDER_ID = BASE_URL + "/api/order/generate";

    public static final String H5_LOGIN_PROTOCOL_URL = BASE_URL + "/h5/login_protocol";
    public static final String H5_AGREEMENT_URL = BASE_URL + "/h5/agreement";
    public static final String H5_PRIVACY_URL = BASE_URL + "/h5/privacy";
    public static final String H5_ABOUT = BASE_URL + "/h5/about";
    /**
     * Callers append "?level=N".
     */
    public static final String H5_VIP_URL = BASE_URL + "/h5/vip";
    public static final String H5_LOGOFF = BASE_URL + "/h5/logoff";
    public static final String H5_CASH_PROTOCOL_URL = BASE_URL + "/h5/cash_protocol";
    public static final String H5_BANK_LIMIT_URL = BASE_URL + "/h5/bank_limit";
    public static final String H5_OPEN_SHOP_GUIDE = BASE_URL + "/h5/open_shop_guide";
    public static final String H5_PROXY_RULE = BASE_URL + "/h5/proxy_rule";
    public static final String RULE_URL = BASE_URL + "/h5/auction_rule";
    /**
     * The next five end with "id=", callers append the id.
     */
    public static final String BAIKE_TYPE_URL = BASE_URL + "/h5/baike/type?id=";
    public static final String BAIKE_BRAND_URL = BASE_URL + "/h5/baike/brand?id=";
    public static final String CERTIFICATE_URL = BASE_URL + "/h5/certificate?id=";
    public static final String GOODS_DETAIL = BASE_URL + "/h5/goods?id=";
    public static final String SHOP_DETAIL = BASE_URL + "/h5/shop?id=";

    /**
     * Each call gives a fresh, empty builder, so fields never carry over between requests.
     */
    public static ParamsBuilder newParams() {
        return new ParamsBuilder();
    }

    /**
     * Prefixes a server-relative path with the server address; absolute URLs pass unchanged. HTML
     * (a goods description) gets its server-relative src attributes prefixed instead.
     */
    public static String getIpPortUrl(String path) {
        // Null and empty paths come back as they are, as does anything starting with "http", which
        // covers both http and https URLs.
        if (TextUtils.isEmpty(path) || path.startsWith("http")) {
            return path;
        }
        if (path.contains("<")) {
            return path.replace("src=\"/", "src=\"" + BASE_URL + "/");
        }
        // The ternary avoids a doubled or missing slash: "img/a.png" and "/img/a.png" both become
        // BASE_URL + "/img/a.png".
        return BASE_URL + (path.startsWith("/") ? "" : "/") + path;
    }

    /**
     * The model for Glide loads: a String, so HuaTianGlideModule's SizedUrlLoader handles it.
     */
    public static String getGlideUrl(String path) {
        // Returns the same String as getIpPortUrl, so null or empty paths pass through to Glide
        // unchanged.
        return getIpPortUrl(path);
    }

    /**
     * The auction room of one goods; the stored auth sign tells the server who is bidding.
     */
    public static String getSocketUrl(String goodsId) {
        String authSign = SpHelper.getLoginInfo().getAuthSign();
        return "ws://" + HOST + "/ws?act_id=" + goodsId + "&auth_sign=" + (authSign == null ? "" : authSign);
    }

    /**
     * Form fields of one request. A null value is sent as an empty string.
     */
    public static class ParamsBuilder {
        /**
         * LinkedHashMap keeps fields in the order they were first put. Putting a key again
         * replaces its value but keeps its original place.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public ParamsBuilder putKeyValue(String key, String value) {
            // Mapping null to "" means the map never holds a null value.
            params.put(key, value == null ? "" : value);
            return this;
        }

        /**
         * Objects and lists are sent as JSON.
         */
        public ParamsBuilder putKeyValue(String key, Object value) {
            // A String argument picks the other overload. Anything else is converted by
            // JsonUtil.toJson and then passes through the String overload, so a null JSON result
            // is also stored as an empty string.
            return putKeyValue(key, JsonUtil.toJson(value));
        }

        /**
         * This and the helpers below only fix a form key and delegate to putKeyValue. Each returns
         * the same builder for chaining and turns null into an empty string.
         */
        public ParamsBuilder putLoginUser(String phone) {
            return putKeyValue("login_user", phone);
        }

        public ParamsBuilder putLoginPass(String password) {
            return putKeyValue("login_pass", password);
        }

        public ParamsBuilder putLoginPassOld(String password) {
            return putKeyValue("login_pass_old", password);
        }

        public ParamsBuilder putLoginType(String type) {
            return putKeyValue("login_type", type);
        }

        public ParamsBuilder putLoginVerify(String code) {
            return putKeyValue("login_verify", code);
        }

        public ParamsBuilder putLoginCK(String inviteCode) {
            return putKeyValue("login_ck", inviteCode);
        }

        public ParamsBuilder putLoginNickname(String nickname) {
            return putKeyValue("login_nickname", nickname);
        }

        public ParamsBuilder putUnionId(String unionId) {
            return putKeyValue("unionid", unionId);
        }

        public ParamsBuilder putWxInfo(WxUserInfo.JsonUserInfo info) {
            // The cast to Object selects the JSON overload, so wx_info is sent as one JSON string.
            return putKeyValue("wx_info", (Object) info);
        }

        public ParamsBuilder putPhone(String phone) {
            return putKeyValue("phone", phone);
        }

        public ParamsBuilder putMobile(String mobile) {
            return putKeyValue("mobile", mobile);
        }

        public ParamsBuilder putVerify(String code) {
            return putKeyValue("verify", code);
        }

        public ParamsBuilder putType(String type) {
            return putKeyValue("type", type);
        }

        public ParamsBuilder putDeviceId(String deviceId) {
            return putKeyValue("device_id", deviceId);
        }

        public ParamsBuilder putToken(String token) {
            return putKeyValue("token", token);
        }

        public ParamsBuilder putIMEI(String imei) {
            return putKeyValue("imei", imei);
        }

        public ParamsBuilder putPayPass(String password) {
            return putKeyValue("pay_pass", password);
        }

        public ParamsBuilder putId(String id) {
            return putKeyValue("id", id);
        }

        /**
         * Amounts go in as already-formatted strings, and this builder does no conversion.
         */
        public ParamsBuilder putPayAmount(String amount) {
            return putKeyValue("pay_amount", amount);
        }

        public ParamsBuilder putCustomAmount(String amount) {
            return putKeyValue("custom_amount", amount);
        }

        public ParamsBuilder putChannel(String channel) {
            return putKeyValue("channel", channel);
        }

        public ParamsBuilder putTranType(String tranType) {
            return putKeyValue("tran_type", tranType);
        }

        public ParamsBuilder putTranNo(String tranNo) {
            return putKeyValue("tran_no", tranNo);
        }

        /**
         * Returns the builder's own map, not a copy, so a put after build also changes the map
         * already handed out.
         */
        public Map<String, String> build() {
            return params;
        }
    }
}
