/*
 * Wraps the home screen's HTTP endpoints as one method per request. Each method builds its form
 * parameters with Api.newParams and hands them, with the caller's callback, to the inherited post
 * or postNoCache. Live prices and votes use postNoCache, the variant that is never answered from
 * the cache, and the rest use post. The offset-paged lists share pageParams, so their page fields
 * are built the same way.
 */
package com.peldaza.sbk.ui.activity.main;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.ADInfo;
import com.peldaza.sbk.mvp.model.Auctioning;
import com.peldaza.sbk.mvp.model.BaikeList;
import com.peldaza.sbk.mvp.model.CategoryInfo;
import com.peldaza.sbk.mvp.model.MainHomeInfo;
import com.peldaza.sbk.mvp.model.MainHomeTabInfo;
import com.peldaza.sbk.mvp.model.SpecialShowInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;
import java.util.Map;

/**
 * Requests of the home and auction tabs, the menu pages (专场, 分类) and their ads. Lists are paged
 * by offset: page_start is the number of items already shown.
 */
public class MainHomeApi extends BaseHttpRequester {

    private static final String APP_MODULES = Api.getIpPortUrl("/api/home/app_modules");
    private static final String ADS_LIST = Api.getIpPortUrl("/api/home/ads_list");
    private static final String HOME_JEWELRY = Api.getIpPortUrl("/api/home/jewelry_list");
    private static final String GOODS_AUCTION = Api.getIpPortUrl("/api/home/goods_auction");
    private static final String GOODS_TYPE_MENU = Api.getIpPortUrl("/api/home/goods_type_menu");
    private static final String SPECIAL_SHOW_LIST = Api.getIpPortUrl("/api/special/show_list");
    private static final String SPECIAL_SALE_LIST = Api.getIpPortUrl("/api/special/sale_list");
    private static final String SPECIAL_VOTE = Api.getIpPortUrl("/api/special/vote");
    private static final String SPECIAL_VOTE_CANCEL = Api.getIpPortUrl("/api/special/vote_cancel");
    private static final String BAIKE_LIST = Api.getIpPortUrl("/api/baike/list");
    private static final String CERT_CRITERION_LIST = Api.getIpPortUrl("/api/cert/criterion_list");

    /**
     * The tabs of one module: "1" home, "5" auction.
     */
    public void getAppModules(String module, IHttpCallback<List<MainHomeTabInfo>> callback) {
        // Sent with post rather than postNoCache, unlike the live price and vote calls below.
        post(APP_MODULES, Api.newParams().putKeyValue("module", module).build(), callback);
    }

    public void getAdsList(String position, IHttpCallback<List<ADInfo>> callback) {
        post(ADS_LIST, Api.newParams().putKeyValue("position", position).build(), callback);
    }

    /**
     * Goods of a home tab type ("recommend" for a detail page's recommendations); keyword may be
     * empty.
     */
    public void getHomeJewelry(String keyword, String type, int pageStart, int pageSize,
                               IHttpCallback<MainHomeInfo> callback) {
        // The keyword is sent as given, an empty one included. pageStart is an offset: with
        // pageSize 20, the request after the first 20 items sends page_start 20.
        Map<String, String> params = Api.newParams()
                .putKeyValue("keyword", keyword)
                .putType(type)
                .putKeyValue("page_start", String.valueOf(pageStart))
                .putKeyValue("page_size", String.valueOf(pageSize))
                .build();
        post(HOME_JEWELRY, params, callback);
    }

    /**
     * Live prices of the given goods, never from the cache.
     */
    public void getGoodsAuction(List<String> ids, IHttpCallback<List<Auctioning>> callback) {
        // The ids are joined with commas, so ["3","7"] is sent as ids=3,7 and an empty list as an
        // empty value.
        postNoCache(GOODS_AUCTION, Api.newParams().putKeyValue("ids", TextUtils.join(",", ids)).build(), callback);
    }

    public void getGoodsTypeMenu(IHttpCallback<CategoryInfo> callback) {
        post(GOODS_TYPE_MENU, Api.newParams().build(), callback);
    }

    public void getSpecialShowList(int pageStart, int pageSize, IHttpCallback<SpecialShowInfo> callback) {
        post(SPECIAL_SHOW_LIST, pageParams(pageStart, pageSize), callback);
    }

    public void getSpecialSaleList(int pageStart, int pageSize, IHttpCallback<Pagination<JsonObject>> callback) {
        post(SPECIAL_SALE_LIST, pageParams(pageStart, pageSize), callback);
    }

    public void voteSpecialGoods(String id, IHttpCallback<Object> callback) {
        // Votes and vote cancellations go through postNoCache, so each call is sent rather than
        // served from an earlier stored answer.
        postNoCache(SPECIAL_VOTE, Api.newParams().putId(id).build(), callback);
    }

    public void cancelSpecialGoodsVote(String id, IHttpCallback<Object> callback) {
        postNoCache(SPECIAL_VOTE_CANCEL, Api.newParams().putId(id).build(), callback);
    }

    public void getBaikeList(IHttpCallback<BaikeList> callback) {
        post(BAIKE_LIST, Api.newParams().build(), callback);
    }

    public void getCertCriterionList(int pageStart, int pageSize, IHttpCallback<Pagination<JsonObject>> callback) {
        post(CERT_CRITERION_LIST, pageParams(pageStart, pageSize), callback);
    }

    /**
     * Shared by the paged lists; both numbers are sent as decimal strings, so pageStart 40 and
     * pageSize 20 give page_start "40" and page_size "20".
     */
    private static Map<String, String> pageParams(int pageStart, int pageSize) {
        return Api.newParams()
                .putKeyValue("page_start", String.valueOf(pageStart))
                .putKeyValue("page_size", String.valueOf(pageSize))
                .build();
    }
}
