/*
 * Gives each order-related endpoint a method that builds its parameters with Api.newParams and
 * sends them through BaseHttpRequester. The parsed result goes to the caller's IHttpCallback.
 * Every call uses postNoCache except the delivery-mode list, which uses post. Two methods only
 * forward to another: getExpressMethods to getDistributionModes, and getLogistics to
 * getExpressDetail. Owners such as LogisticsFragment stop pending requests through the inherited
 * cancel.
 */
package com.peldaza.sbk.ui.activity.order;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.LogisticsBean;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.DistributionModeInfo;
import com.peldaza.sbk.mvp.model.ExpressBondInfo;
import com.peldaza.sbk.mvp.model.OrderDetailInfo;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.OrderSaveInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of the buyer's orders: the list, a row's and the full detail, saving and cancelling,
 * delivery modes and logistics, and the bank transfer steps.
 */
public class OrderModel extends BaseHttpRequester {

    /**
     * Static finals, so each URL string is built once, when the class is initialised, from
     * Api.getIpPortUrl and the path.
     */
    private static final String ORDER_LIST = Api.getIpPortUrl("/api/order/list");
    private static final String ORDER_INFO = Api.getIpPortUrl("/api/order/info");
    private static final String ORDER_DETAIL = Api.getIpPortUrl("/api/order/detail");
    private static final String ORDER_SAVE = Api.getIpPortUrl("/api/order/save");
    private static final String ORDER_ADDRESS = Api.getIpPortUrl("/api/order/address");
    private static final String ORDER_CANCEL = Api.getIpPortUrl("/api/order/cancel");
    private static final String ORDER_REMIND = Api.getIpPortUrl("/api/order/remind");
    private static final String EXPRESS_MODES = Api.getIpPortUrl("/api/express/modes");
    private static final String EXPRESS_BOND = Api.getIpPortUrl("/api/express/bond");
    private static final String EXPRESS_DETAIL = Api.getIpPortUrl("/api/express/detail");
    private static final String BANK_PAY_TIP = Api.getIpPortUrl("/api/order/bank_pay_tip");
    private static final String BANK_CONFIRM = Api.getIpPortUrl("/api/order/bank_confirm");

    /**
     * status follows constant.Constants: "0" all, "1" in progress, "2" completed; page is an item
     * offset.
     */
    public void getOrderList(String status, String page, String size, IHttpCallback<List<OrderDetailInfo>> callback) {
        // The values are sent exactly as given, as strings; nothing here checks the status code or
        // the numbers.
        postNoCache(ORDER_LIST, Api.newParams().putKeyValue("status", status).putKeyValue("page", page)
                .putKeyValue("size", size).build(), callback);
    }

    /**
     * One order as a list row shows it.
     */
    public void getOrderDetail(String orderId, IHttpCallback<? super OrderDetailInfo> callback) {
        // Same id-only parameter set as getOrderDetails, but a different endpoint and result type.
        postNoCache(ORDER_INFO, Api.newParams().putId(orderId).build(), callback);
    }

    public void getOrderDetails(String orderId, IHttpCallback<OrderDetailsInfo> callback) {
        postNoCache(ORDER_DETAIL, Api.newParams().putId(orderId).build(), callback);
    }

    public void saveOrder(String orderId, String expressId, String charityId, String addressId,
                          IHttpCallback<OrderSaveInfo> callback) {
        // The server's names differ from the parameter names: charityId is sent as charitable_id
        // and addressId as addr_id.
        postNoCache(ORDER_SAVE, Api.newParams().putId(orderId).putKeyValue("express_id", expressId)
                .putKeyValue("charitable_id", charityId).putKeyValue("addr_id", addressId).build(), callback);
    }

    /**
     * Sets the delivery address of an order.
     */
    public void saveOrderDetail(String orderId, String addressId, IHttpCallback<JsonObject> callback) {
        // Despite the method name, this posts to the address endpoint, not the detail endpoint.
        postNoCache(ORDER_ADDRESS, Api.newParams().putId(orderId).putKeyValue("addr_id", addressId).build(), callback);
    }

    public void cancelOrder(String orderId, IHttpCallback<Object> callback) {
        // The callback takes Object, so the response body is not mapped to any model type.
        postNoCache(ORDER_CANCEL, Api.newParams().putId(orderId).build(), callback);
    }

    public void remindAuction(String orderId, IHttpCallback<Object> callback) {
        postNoCache(ORDER_REMIND, Api.newParams().putId(orderId).build(), callback);
    }

    public void getDistributionModes(IHttpCallback<List<DistributionModeInfo>> callback) {
        // The only request through post instead of postNoCache. No parameters are added beyond
        // what Api.newParams supplies.
        post(EXPRESS_MODES, Api.newParams().build(), callback);
    }

    public void getExpressMethods(IHttpCallback<List<DistributionModeInfo>> callback) {
        // Forwards unchanged, so both names reach the same endpoint and take the same callback
        // type.
        getDistributionModes(callback);
    }

    public void getExpressBond(String goodsId, String addressId, IHttpCallback<ExpressBondInfo> callback) {
        // Here the id parameter carries a goods id, not an order id, together with the delivery
        // address.
        postNoCache(EXPRESS_BOND, Api.newParams().putId(goodsId).putKeyValue("addr_id", addressId).build(), callback);
    }

    public void getExpressDetail(String orderId, IHttpCallback<LogisticsBean> callback) {
        // LogisticsFragment uses this call and intercepts its 400 response as "no record yet".
        postNoCache(EXPRESS_DETAIL, Api.newParams().putId(orderId).build(), callback);
    }

    public void getLogistics(String orderId, IHttpCallback<LogisticsBean> callback) {
        // Forwards unchanged to getExpressDetail.
        getExpressDetail(orderId, callback);
    }

    public void getBankPayTip(String orderId, IHttpCallback<JsonObject> callback) {
        // The two bank transfer calls take only the order id and hand back the raw JsonObject for
        // the caller to read.
        postNoCache(BANK_PAY_TIP, Api.newParams().putId(orderId).build(), callback);
    }

    public void confirmBankTransfer(String orderId, IHttpCallback<JsonObject> callback) {
        postNoCache(BANK_CONFIRM, Api.newParams().putId(orderId).build(), callback);
    }
}
