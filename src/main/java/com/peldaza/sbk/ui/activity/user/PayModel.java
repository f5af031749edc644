/*
 * Declares the server requests for payments: listing pay channels, recharging, withdrawing, paying
 * orders, generating orders, checking transaction numbers and pay passwords, and buying a VIP
 * level. Each method builds a string map with the Api params builder and posts it to one Api
 * endpoint through the inherited post, passing the caller's callback through unchanged. Every
 * method that takes a pay password passes it through the inherited encrypt before it goes into the
 * params. The class holds no state of its own, so calls may come in any order.
 */
package com.peldaza.sbk.ui.activity.user;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.GenerateOrder;
import com.peldaza.sbk.BO.PlaceOrder;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.PayInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.ArrayList;
import java.util.Map;

/**
 * 该类是订单支付相关
 */

public class PayModel extends BaseHttpRequester {

    /**
     * Maps each kind of payment to the type value sent when listing channels; PAY sends an empty
     * string rather than omitting the value.
     */
    public enum PayType {
        /**
         * 账户充值
         */
        CHARGE("charge"),
        /**
         * 付款
         */
        PAY(""),
        /**
         * 会员
         */
        VIP("vip"),
        /**
         * 定金
         */
        EARNEST("earnest");

        private String type;

        PayType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 获取支付渠道
     * charge|充值<p>
     * vip|会员<p>
     * earnest|定金<p>
     * 空|付款
     */
    public void getPayChannels(PayType type, IHttpCallback<PayInfo> callback) {
        // The enum's string is sent as the type, so PayType.VIP asks for channels with type "vip"
        // and PayType.PAY sends "".
        Map<String, String> params = Api.newParams()
                .putType(type.getType())
                .build();
        post(Api.PAY_CHANNEL_LIST, params, callback);
    }

    /**
     * 申请提现
     */
    void withdraw(String accountId, String amount,
                  String password,
                  IHttpCallback<JsonObject> callback) {
        Map<String, String> params = Api.newParams()
                .putId(accountId)
                .putPayAmount(amount)
                .putPayPass(encrypt(password))
                .build();
        post(Api.WITH_DRAW, params, callback);
    }

    /**
     * Posts to the same ORDER_PAY endpoint as payOrderByChannel but with tran type "2" and only
     * the transaction number as id, with no channel, amount or password.
     */
    void payOrder(String tranNo, IHttpCallback<JsonObject> callback) {
        Map<String, String> map = Api.newParams().putId(tranNo).putTranType("2").build();
        post(Api.ORDER_PAY, map, callback);
    }

    private void fetchRoundResponse(String type, String orderId, String tranNo,
                                    HttpLoadCallback<JsonObject> callback) {
        // The type is always sent, while order_id and tran_no are added only when non-empty;
        // TextUtils.isEmpty treats null as empty, so a null id is simply left out of the request.
        Api.ParamsBuilder builder = Api.newParams().putType(type);
        if (!TextUtils.isEmpty(orderId)) {
            builder.putKeyValue("order_id", orderId);
        }
        if (!TextUtils.isEmpty(tranNo)) {
            builder.putKeyValue("tran_no", tranNo);
        }
        post(Api.GET_ROUND_RESPONSE, builder.build(), callback);
    }

    /**
     * 账户充值
     */
    public void charge(String channel, String amount, IHttpCallback<JsonObject> callback) {
        Map<String, String> map = Api.newParams().putChannel(channel).putPayAmount(amount).build();
        post(Api.CHARGE, map, callback);
    }

    /**
     * 检查交易号
     *
     * @param no       交易号
     * @param callback 回调
     */
    public void checkTranNo(String no, IHttpCallback<JsonObject> callback) {
        Map<String, String> map = Api.newParams().putTranNo(no).build();
        post(Api.CHECK_TRAN_NO, map, callback);
    }

    /**
     * 验证支付密码
     *
     * @param password 需要验证的密码
     * @param callback 回调
     */
    void checkPayPass(String password, IHttpCallback<JsonObject> callback) {
        Map<String, String> map = Api.newParams().putPayPass(encrypt(password)).build();
        post(Api.CHECK_PAY_PASS, map, callback);
    }

    public void generateOrder(String addrId, String expressMethod,
                              ArrayList<PlaceOrder> data, IHttpCallback<GenerateOrder> callback) {
        // addr_id and the order item list are always sent; express_method is added only when the
        // caller gives a non-empty value.
        Api.ParamsBuilder builder = Api.newParams()
                .putKeyValue("addr_id", addrId)
                .putKeyValue("data", data);
        if (!TextUtils.isEmpty(expressMethod)) {
            builder.putKeyValue("express_method", expressMethod);
        }
        Map<String, String> map = builder.build();
        post(Api.GENERATE_ORDER_ID, map, callback);
    }

    /**
     * 支付订单
     *
     * @param channel  渠道
     * @param orderId  订单ID
     * @param amount   支付金额
     * @param password 支付密码
     * @param callback 设置回调
     */
    public void payOrderByChannel(String channel, String orderId, String amount,
                                  String password, IHttpCallback<JsonObject> callback) {
        // The same amount string goes out both as the pay amount and as the custom amount, and
        // tran type "1" tells this request apart from payOrder's "2" on the shared endpoint.
        Map<String, String> params = Api.newParams()
                .putChannel(channel)
                .putId(orderId)
                .putPayAmount(amount)
                .putCustomAmount(amount)
                .putPayPass(encrypt(password))
                .putTranType("1")
                .build();
        post(Api.ORDER_PAY, params, callback);
    }

    public void buyVip(String levelId, String channel,
                       String password, IHttpCallback<JsonObject> callback) {

        // The level id is sent as the id, with module fixed to "level" so the server knows what
        // the id refers to.
        Map<String, String> params = Api.newParams()
                .putId(levelId)
                .putKeyValue("module", "level")
                .putChannel(channel)
                .putPayPass(encrypt(password))
                .build();
        post(Api.BUY_VIP, params, callback);
    }
}
