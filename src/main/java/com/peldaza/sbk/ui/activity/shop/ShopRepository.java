/*
 * Wraps each seller-side endpoint in one method that builds its parameters with Api.newParams and
 * passes them, with the callback, to BaseHttpRequester. Endpoint URLs are built once, when the
 * class loads, from Api.getIpPortUrl and a fixed path. Every request goes through postNoCache
 * except getCategories, which uses post. Several methods only forward to another method, so pairs
 * such as setExpressNumber and confirmDeliver reach the same endpoint. Screens such as
 * AddGoodsSpecActivity hold their own instance and cancel it in onDestroy.
 */
package com.peldaza.sbk.ui.activity.shop;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.BO.Picture;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.CategoryData;
import com.peldaza.sbk.mvp.model.IncomeReportData;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.mvp.model.OrderDetailsInfo;
import com.peldaza.sbk.mvp.model.OrdinaryApplyInfo;
import com.peldaza.sbk.mvp.model.SaleReportData;
import com.peldaza.sbk.mvp.model.SettleCountData;
import com.peldaza.sbk.mvp.model.SettleListData;
import com.peldaza.sbk.mvp.model.ShopCategoryData;
import com.peldaza.sbk.mvp.model.ShopGoodsDetail;
import com.peldaza.sbk.mvp.model.ShopSpecList;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of the seller side: the user's shop and its info, the supplier application, the shop's
 * goods and orders (shipping, payment reminders), commission goods and orders, settlements and the
 * sale and income reports. List pages start at an item offset.
 */
public class ShopRepository extends BaseHttpRequester {

    /**
     * Fixed when the class loads; every URL below is built the same way.
     */
    private static final String SHOP_DETAIL = Api.getIpPortUrl("/api/store/detail");
    private static final String CATEGORIES = Api.getIpPortUrl("/api/store/categories");
    private static final String UPDATE_INFO = Api.getIpPortUrl("/api/store/update_info");
    private static final String SUPPLIER_APPLY_DETAIL = Api.getIpPortUrl("/api/store/supplier_apply_detail");
    private static final String SUPPLIER_APPLY = Api.getIpPortUrl("/api/store/supplier_apply");
    /**
     * Goods endpoints: the list, the close, take-down and top actions, and the editor's
     * categories, specs, detail and save.
     */
    private static final String GOODS_LIST = Api.getIpPortUrl("/api/store/goods_list");
    private static final String GOODS_CLOSE = Api.getIpPortUrl("/api/store/goods_close");
    private static final String GOODS_DOWN = Api.getIpPortUrl("/api/store/goods_down");
    private static final String GOODS_TOP = Api.getIpPortUrl("/api/store/goods_top");
    private static final String GOODS_CATEGORIES = Api.getIpPortUrl("/api/store/goods_categories");
    private static final String GOODS_SPECS = Api.getIpPortUrl("/api/store/goods_specs");
    private static final String GOODS_DETAIL = Api.getIpPortUrl("/api/store/goods_detail");
    private static final String GOODS_SAVE = Api.getIpPortUrl("/api/store/goods_save");
    /**
     * Order endpoints shared by the shop's own orders and its commission orders.
     */
    private static final String ORDER_LIST = Api.getIpPortUrl("/api/store/order_list");
    private static final String ORDER_DETAIL = Api.getIpPortUrl("/api/store/order_detail");
    private static final String ORDER_DELIVER = Api.getIpPortUrl("/api/store/order_deliver");
    private static final String ORDER_REMIND_PAY = Api.getIpPortUrl("/api/store/order_remind_pay");
    /**
     * Commission goods endpoints: browsing, taking, cancelling and deleting.
     */
    private static final String TAKE_GOODS_LIST = Api.getIpPortUrl("/api/store/take_goods_list");
    private static final String TAKE_GOODS = Api.getIpPortUrl("/api/store/take_goods");
    private static final String TAKE_GOODS_CANCEL = Api.getIpPortUrl("/api/store/take_goods_cancel");
    private static final String TAKE_GOODS_DELETE = Api.getIpPortUrl("/api/store/take_goods_delete");
    private static final String COMMERCE_GOODS_LIST = Api.getIpPortUrl("/api/store/commerce_goods_list");
    /**
     * Settlement and report endpoints for the data center screens.
     */
    private static final String SETTLED_COUNT = Api.getIpPortUrl("/api/store/settled_count");
    private static final String SETTLED_LIST = Api.getIpPortUrl("/api/store/settled_list");
    private static final String SALE_REPORT = Api.getIpPortUrl("/api/store/sale_report");
    private static final String INCOME_REPORT = Api.getIpPortUrl("/api/store/income_report");

    public void getMyShopDetail(IHttpCallback<MyShopDetailInfo> callback) {
        // Sends no parameters of its own.
        postNoCache(SHOP_DETAIL, Api.newParams().build(), callback);
    }

    public void getCategories(IHttpCallback<List<CategoryData>> callback) {
        post(CATEGORIES, Api.newParams().build(), callback);
    }

    /**
     * Files a change request; getMyShopDetail's update_log shows its review. categoryIds is a
     * comma-separated list.
     */
    public void updateShopInfo(String title, String logo, String description, String categoryIds,
                               IHttpCallback<JsonObject> callback) {
        // Example of categoryIds: "3,7" for two categories. The title, logo and description are
        // always sent, each under its own key.
        postNoCache(UPDATE_INFO, Api.newParams().putKeyValue("title", title).putKeyValue("logo", logo)
                .putKeyValue("description", description).putKeyValue("categories", categoryIds).build(), callback);
    }

    /**
     * The user's supplier application; an empty id means the latest one.
     */
    public void getSupplierApplyDetail(String applyId, IHttpCallback<OrdinaryApplyInfo> callback) {
        postNoCache(SUPPLIER_APPLY_DETAIL, Api.newParams().putId(applyId).build(), callback);
    }

    /**
     * An empty applyId files a new application, otherwise resubmits that one.
     */
    public void applySupplier(String applyId, String title, String contact, String mobile, String categoryIds,
                              IHttpCallback<JsonObject> callback) {
        // The contact and mobile values are sent as s_name and s_mobile.
        postNoCache(SUPPLIER_APPLY, Api.newParams().putId(applyId).putKeyValue("title", title)
                .putKeyValue("s_name", contact).putKeyValue("s_mobile", mobile)
                .putKeyValue("categories", categoryIds).build(), callback);
    }

    /**
     * The shop's own goods of one goods status (25 on sale, 20 waiting for sale).
     */
    public void getShopGoodsList(int page, int status, String keyword, IHttpCallback<Pagination<JsonObject>> callback) {
        // Numbers are sent as text; for example, status 25 goes out as "25".
        postNoCache(GOODS_LIST, Api.newParams().putKeyValue("page", String.valueOf(page))
                .putKeyValue("status", String.valueOf(status)).putKeyValue("keyword", keyword).build(), callback);
    }

    /**
     * Each of the three goods actions here sends only the goods id, under putId's key.
     */
    public void closeGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(GOODS_CLOSE, Api.newParams().putId(goodsId).build(), callback);
    }

    public void takeDownGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(GOODS_DOWN, Api.newParams().putId(goodsId).build(), callback);
    }

    public void topGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(GOODS_TOP, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * The shop's categories, each with its sub-types (patterns), for the goods editor.
     */
    public void getGoodsCategories(IHttpCallback<ShopCategoryData> callback) {
        postNoCache(GOODS_CATEGORIES, Api.newParams().build(), callback);
    }

    /**
     * The specs a goods of the category and sub-type is described by.
     */
    public void getSpecList(int categoryId, int subCategoryId, IHttpCallback<ShopSpecList> callback) {
        // The category id goes out as the type parameter and the sub-type as pattern. saveGoods
        // sends the same pair for the goods.
        postNoCache(GOODS_SPECS, Api.newParams().putType(String.valueOf(categoryId))
                .putKeyValue("pattern", String.valueOf(subCategoryId)).build(), callback);
    }

    /**
     * One of the shop's goods as the editor loads it.
     */
    public void getGoodsDetail(String goodsId, IHttpCallback<ShopGoodsDetail> callback) {
        postNoCache(GOODS_DETAIL, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * Publishes new goods (no id) or resubmits the shop's goods; either then waits for review.
     * Amounts are cents, times GMT+8 "yyyy-MM-dd HH:mm:ss"; certificate may be null.
     */
    public void saveGoods(ShopGoodsDetail goods, Picture certificate, IHttpCallback<JsonObject> callback) {
        // The casts to Object make the compiler choose putKeyValue's Object parameter for the four
        // lists, while numbers go through String.valueOf. Only the certificate's path is sent,
        // never its cover, and a null certificate sends an empty certificate_pic.
        postNoCache(GOODS_SAVE, Api.newParams().putId(goods.getId()).putKeyValue("title", goods.getTitle())
                .putType(String.valueOf(goods.getType())).putKeyValue("pattern", String.valueOf(goods.getPattern()))
                .putKeyValue("nature", goods.getNature()).putKeyValue("charitable_id", goods.getCharitableId())
                .putKeyValue("unit", goods.getUnit()).putKeyValue("weight", goods.getWeight())
                .putKeyValue("sale_method", goods.getSaleMethod()).putKeyValue("price", String.valueOf(goods.getPrice()))
                .putKeyValue("earnest", goods.getEarnest())
                .putKeyValue("auction_price", String.valueOf(goods.getAuctionPrice()))
                .putKeyValue("auction_begin_price", String.valueOf(goods.getAuctionBeginPrice()))
                .putKeyValue("auction_end_price", String.valueOf(goods.getAuctionEndPrice()))
                .putKeyValue("exciting_price", String.valueOf(goods.getExcitingPrice()))
                .putKeyValue("start_time", goods.getStartTime()).putKeyValue("end_time", goods.getEndTime())
                .putKeyValue("is_open_pwd", String.valueOf(goods.getIsOpenPwd())).putKeyValue("pwd", goods.getPwd())
                .putKeyValue("picture_list", (Object) goods.getPicsList())
                .putKeyValue("video_list", (Object) goods.getVideoList())
                .putKeyValue("txt_goods_des", goods.getTxtGoodsDes())
                .putKeyValue("txt_goods_des_images", (Object) goods.getTxt_goods_des_images())
                .putKeyValue("specs", (Object) goods.getSpecs())
                .putKeyValue("certificate_pic", certificate == null ? "" : certificate.getPath())
                .build(), callback);
    }

    /**
     * type 1: the shop's own orders, 2: its commission orders; status is the list's tab.
     */
    public void getShopOrderList(int page, int type, int status, String keyword,
                                 IHttpCallback<Pagination<JsonObject>> callback) {
        postNoCache(ORDER_LIST, Api.newParams().putKeyValue("page", String.valueOf(page))
                .putType(String.valueOf(type)).putKeyValue("status", String.valueOf(status))
                .putKeyValue("keyword", keyword).build(), callback);
    }

    /**
     * Both this method and getShopOrderDetail end at the same order detail endpoint.
     */
    public void getOrderDetail(String orderId, IHttpCallback<OrderDetailsInfo> callback) {
        postNoCache(ORDER_DETAIL, Api.newParams().putId(orderId).build(), callback);
    }

    /**
     * The same detail, as the commission order screen shows it.
     */
    public void getShopOrderDetail(String orderId, IHttpCallback<OrderDetailsInfo> callback) {
        getOrderDetail(orderId, callback);
    }

    /**
     * Ships the order; expressNo may be empty.
     */
    public void confirmDeliver(String orderId, String expressNo, IHttpCallback<JsonObject> callback) {
        // ExpressNumberActivity reaches this through setExpressNumber, always with a non-empty
        // number.
        postNoCache(ORDER_DELIVER, Api.newParams().putId(orderId).putKeyValue("express_no", expressNo).build(), callback);
    }

    public void setExpressNumber(String orderId, String expressNo, IHttpCallback<JsonObject> callback) {
        // Only forwards to confirmDeliver, so entering a number is itself the shipping request.
        confirmDeliver(orderId, expressNo, callback);
    }

    /**
     * Reminds the buyer to pay.
     */
    public void remindPayment(String orderId, IHttpCallback<JsonObject> callback) {
        postNoCache(ORDER_REMIND_PAY, Api.newParams().putId(orderId).build(), callback);
    }

    public void sendPayNotice(String orderId, IHttpCallback<JsonObject> callback) {
        // Only forwards to remindPayment; both names post to the same endpoint.
        remindPayment(orderId, callback);
    }

    /**
     * Goods that may be sold on commission; sort is "asc" or "desc" by commission.
     */
    public void getTakeGoodsList(int page, int type, String keyword, String sort, String status,
                                 IHttpCallback<Pagination<JsonObject>> callback) {
        // status is a String sent as given, unlike the int status of getCommerceGoodsList.
        postNoCache(TAKE_GOODS_LIST, Api.newParams().putKeyValue("page", String.valueOf(page))
                .putType(String.valueOf(type)).putKeyValue("keyword", keyword).putKeyValue("sort", sort)
                .putKeyValue("status", status).build(), callback);
    }

    /**
     * Starts selling the goods on commission.
     */
    public void takeGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(TAKE_GOODS, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * Cancel and delete both take only the goods id and differ only in endpoint.
     */
    public void cancelCommerceGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(TAKE_GOODS_CANCEL, Api.newParams().putId(goodsId).build(), callback);
    }

    public void deleteCommerceGoods(String goodsId, IHttpCallback<JsonObject> callback) {
        postNoCache(TAKE_GOODS_DELETE, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * The goods the shop sells on commission; status 1 selling, 0 cancelled, -1 all.
     */
    public void getCommerceGoodsList(int page, String keyword, String type, int status,
                                     IHttpCallback<Pagination<JsonObject>> callback) {
        // type is sent as given, with no conversion, while status is converted with
        // String.valueOf.
        postNoCache(COMMERCE_GOODS_LIST, Api.newParams().putKeyValue("page", String.valueOf(page))
                .putKeyValue("keyword", keyword).putType(type).putKeyValue("status", String.valueOf(status))
                .build(), callback);
    }

    /**
     * Settlement totals; type "2" is commission income, status "5" settled, "0" pending.
     */
    public void getSettledCount(String type, String status, IHttpCallback<SettleCountData> callback) {
        postNoCache(SETTLED_COUNT, Api.newParams().putType(type).putKeyValue("status", status).build(), callback);
    }

    public void getSettledList(int page, String type, String keyword, String status,
                               IHttpCallback<Pagination<SettleListData>> callback) {
        // Example: after 20 rows, DataListActivity calls this with page 20, type "1", an empty
        // keyword and its screen type as status.
        postNoCache(SETTLED_LIST, Api.newParams().putKeyValue("page", String.valueOf(page)).putType(type)
                .putKeyValue("keyword", keyword).putKeyValue("status", status).build(), callback);
    }

    /**
     * duration is the picked period's id ("month" uses start_time and end_time).
     */
    public void getSaleReport(String duration, String startTime, String endTime, IHttpCallback<SaleReportData> callback) {
        // start_time and end_time are always sent, even for periods other than "month".
        postNoCache(SALE_REPORT, Api.newParams().putKeyValue("duration", duration)
                .putKeyValue("start_time", startTime).putKeyValue("end_time", endTime).build(), callback);
    }

    public void getIncomeReport(String duration, String startTime, String endTime, IHttpCallback<IncomeReportData> callback) {
        // Takes the same parameters as getSaleReport; only the endpoint and the result type
        // differ.
        postNoCache(INCOME_REPORT, Api.newParams().putKeyValue("duration", duration)
                .putKeyValue("start_time", startTime).putKeyValue("end_time", endTime).build(), callback);
    }
}
