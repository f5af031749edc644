/*
 * Fetches the detail of one VIP level by id, posted uncached through the inherited requester.
 */
package com.peldaza.sbk.ui.activity.user;

import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.VipDetail;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

/**
 * Requests of the VIP membership levels.
 */
public class UserLevelApi extends BaseHttpRequester {

    private static final String LEVEL_DETAIL = Api.getIpPortUrl("/api/level/detail");

    public void getVipDetail(String id, IHttpCallback<VipDetail> callback) {
        // The id goes out through putId, and no other parameter is sent.
        postNoCache(LEVEL_DETAIL, Api.newParams().putId(id).build(), callback);
    }
}
