/*
 * Builds five endpoint URLs and sends the charity pages' requests through the BaseHttpRequester
 * methods. charityList alone goes through post with no parameters. The other four go through
 * postNoCache with the given id added by putId. The caller owns one instance and cancels it when
 * the screen closes.
 */
package com.peldaza.sbk.ui.activity.home;

import com.peldaza.sbk.BO.BuyerCharityProject;
import com.peldaza.sbk.BO.BuyerDetail;
import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.BO.SupplierDetail;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.CharityInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of the charity pages: the projects an order can sponsor, a supplier with its goods and
 * a buyer with the projects the buyer sponsored.
 */
public class CharityRequest extends BaseHttpRequester {

    /**
     * These URLs are computed once, when the class loads, so a later change to what
     * Api.getIpPortUrl returns is not seen by these constants.
     */
    private static final String CHARITY_LIST = Api.getIpPortUrl("/api/charity/list");
    private static final String SUPPLIER_DETAIL = Api.getIpPortUrl("/api/supplier/detail");
    private static final String SUPPLIER_GOODS = Api.getIpPortUrl("/api/supplier/goods_list");
    private static final String BUYER_DETAIL = Api.getIpPortUrl("/api/buyer/detail");
    private static final String BUYER_CHARITY_LIST = Api.getIpPortUrl("/api/buyer/charity_list");

    public void charityList(IHttpCallback<List<CharityInfo>> callback) {
        post(CHARITY_LIST, Api.newParams().build(), callback);
    }

    public void supplierDetail(String sid, IHttpCallback<SupplierDetail> callback) {
        postNoCache(SUPPLIER_DETAIL, Api.newParams().putId(sid).build(), callback);
    }

    /**
     * offset and limit are the page_start / page_size of the list.
     */
    public void supplierGoods(String sid, String offset, String limit, IHttpCallback<List<JewelryInfo>> callback) {
        // The id and both paging values go through one parameter builder, so a page request
        // carries all three keys, with offset and limit passed as given.
        postNoCache(SUPPLIER_GOODS, Api.newParams().putId(sid).putKeyValue("page_start", offset)
                .putKeyValue("page_size", limit).build(), callback);
    }

    public void buyerDetail(String uid, IHttpCallback<BuyerDetail> callback) {
        postNoCache(BUYER_DETAIL, Api.newParams().putId(uid).build(), callback);
    }

    public void buyerCharityList(String uid, IHttpCallback<List<BuyerCharityProject>> callback) {
        postNoCache(BUYER_CHARITY_LIST, Api.newParams().putId(uid).build(), callback);
    }
}
