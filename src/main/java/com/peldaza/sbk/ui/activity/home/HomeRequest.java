package com.peldaza.sbk.ui.activity.home;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BO.AuctionRecord;
import com.peldaza.sbk.BO.JewelryDetail;
import com.peldaza.sbk.BO.Pagination;
import com.peldaza.sbk.BO.websocket.UserMsg;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.peldaza.sbk.ui.widget.LoadingContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the goods detail page: the detail, collecting and liking, the goods password, the
 * auction room (entry check, history, bid records, the won order) and comments with replies.
 */
public class HomeRequest extends BaseHttpRequester {

    private static final String JEWELRY_DETAIL = Api.getIpPortUrl("/api/goods/detail");
    private static final String DEFAULT_DETAIL = Api.getIpPortUrl("/api/goods/default_detail");
    private static final String COLLECT = Api.getIpPortUrl("/api/goods/collect");
    private static final String VOTE = Api.getIpPortUrl("/api/goods/vote");
    private static final String VOTE_CANCEL = Api.getIpPortUrl("/api/goods/vote_cancel");
    private static final String CHECK_PASSWORD = Api.getIpPortUrl("/api/goods/check_pwd");
    private static final String CHECK_AUCTION = Api.getIpPortUrl("/api/auction/check_user");
    private static final String AUCTION_LOG = Api.getIpPortUrl("/api/auction/log");
    private static final String AUCTION_PRICE_LIST = Api.getIpPortUrl("/api/auction/price_list");
    private static final String AUCTION_ORDER = Api.getIpPortUrl("/api/auction/order");
    private static final String COMMENT_LIST = Api.getIpPortUrl("/api/comment/list");
    private static final String COMMENT_REPLY = Api.getIpPortUrl("/api/comment/reply");

    /**
     * The answer of checkUserAuctionWithLoading.
     */
    public interface AuctionCheckListener {
        void onAllowed();

        /**
         * Any code of 400 and above; no message is shown.
         */
        void onDenied(int code);
    }

    /**
     * The full detail for the user, fresh from the server; shopId is the shop the page came from.
     */
    public void jewelryDetail(String goodsId, String shopId, IHttpCallback<JewelryDetail> callback) {
        postNoCache(JEWELRY_DETAIL, Api.newParams().putId(goodsId).putKeyValue("store_id", shopId).build(), callback);
    }

    /**
     * The goods' own fields only (title, cover, prices, kind), as an order page shows them.
     */
    public void loadDefaultJewelryDetail(String goodsId, IHttpCallback<JewelryDetail> callback) {
        post(DEFAULT_DETAIL, Api.newParams().putId(goodsId).build(), callback);
    }

    public void collectGoods(String goodsId, String storeId, IHttpCallback<Object> callback) {
        postNoCache(COLLECT, Api.newParams().putId(goodsId).putKeyValue("store_id", storeId).build(), callback);
    }

    /**
     * The same request as the collect list's cancel.
     */
    public void cancelCollect(String goodsId, IHttpCallback<Object> callback) {
        postNoCache(Api.USER_COLLECT_CANCEL, Api.newParams().putId(goodsId).build(), callback);
    }

    public void voteGoods(String goodsId, IHttpCallback<Object> callback) {
        postNoCache(VOTE, Api.newParams().putId(goodsId).build(), callback);
    }

    public void deleteGoodsVote(String goodsId, IHttpCallback<Object> callback) {
        postNoCache(VOTE_CANCEL, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * Success unlocks the password-protected auction for the user; a wrong password answers 400.
     */
    public void checkGoodsPassword(String goodsId, String pwd, IHttpCallback<JsonObject> callback) {
        postNoCache(CHECK_PASSWORD, Api.newParams().putId(goodsId).putKeyValue("pwd", pwd).build(), callback);
    }

    /**
     * Success when the user may enter the auction room; 400 carries the reason.
     */
    public void checkUserAuction(String goodsId, IHttpCallback<Object> callback) {
        postNoCache(CHECK_AUCTION, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * checkUserAuction with the loading view (may be null) shown meanwhile.
     */
    public void checkUserAuctionWithLoading(String goodsId, LoadingContainer loading, final AuctionCheckListener listener) {
        checkUserAuction(goodsId, new HttpLoadCallback<Object>(loading) {
            @Override
            protected boolean interceptResponseCode(int responseCode) {
                if (responseCode >= 400) {
                    listener.onDenied(responseCode);
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(Object result) {
                listener.onAllowed();
            }
        });
    }

    /**
     * The auction room's messages so far, oldest first.
     */
    public void auctionLog(String goodsId, IHttpCallback<Pagination<UserMsg<Object>>> callback) {
        postNoCache(AUCTION_LOG, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * The bids of the auction, oldest first.
     */
    public void auctionSetPriceList(String goodsId, IHttpCallback<Pagination<AuctionRecord>> callback) {
        postNoCache(AUCTION_PRICE_LIST, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * The order the user won the auction with: "id".
     */
    public void auctionOrder(String goodsId, IHttpCallback<HashMap<String, String>> callback) {
        postNoCache(AUCTION_ORDER, Api.newParams().putId(goodsId).build(), callback);
    }

    /**
     * One page of the goods' comments (type "1") or evaluations (type "2"), from offset pageStart.
     */
    public void goodsComments(String goodsId, String type, int pageStart, int pageSize,
                              HttpLoadCallback<Pagination<JsonObject>> callback) {
        Map<String, String> params = Api.newParams()
                .putId(goodsId)
                .putType(type)
                .putKeyValue("page_start", String.valueOf(pageStart))
                .putKeyValue("page_size", String.valueOf(pageSize))
                .build();
        postNoCache(COMMENT_LIST, params, callback);
    }

    /**
     * A reply to the comment or reply targetId of the goods.
     */
    public void replyToGoods(String goodsId, String content, String targetId, IHttpCallback<Object> callback) {
        Map<String, String> params = Api.newParams()
                .putId(goodsId)
                .putKeyValue("content", content)
                .putKeyValue("target_id", targetId)
                .build();
        postNoCache(COMMENT_REPLY, params, callback);
    }

    public void release() {
        cancel();
    }
}
