/*
 * Posts the collected-goods page request and the cancel-collect request through the inherited
 * requester, and release() cancels whatever is pending.
 */
package com.peldaza.sbk.ui.activity.user;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of the collected goods list: one flat page of goods, newest collected first.
 */
public class UserCollectApi extends BaseHttpRequester {

    private static final String COLLECT_GOODS_LIST = Api.getIpPortUrl("/api/user/collect_goods");

    /**
     * offset and limit are sent unchanged as the page_start and page_size strings.
     */
    public void getCollectList(String offset, String limit, IHttpCallback<List<JewelryInfo>> callback) {
        postNoCache(COLLECT_GOODS_LIST, Api.newParams().putKeyValue("page_start", offset)
                .putKeyValue("page_size", limit).build(), callback);
    }

    public void cancelCollect(String id, IHttpCallback<Object> callback) {
        // Uses the shared Api.USER_COLLECT_CANCEL address rather than one declared in this class.
        postNoCache(Api.USER_COLLECT_CANCEL, Api.newParams().putId(id).build(), callback);
    }

    public void release() {
        cancel();
    }
}
