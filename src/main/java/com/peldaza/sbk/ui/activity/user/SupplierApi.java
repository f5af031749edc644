package com.peldaza.sbk.ui.activity.user;

import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.SupplierInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of "my goods": the goods the user supplies.
 */
public class SupplierApi extends BaseHttpRequester {

    private static final String SUPPLIER_LIST = Api.getIpPortUrl("/api/user/supplier_list");

    /**
     * offset and limit are the page_start / page_size of the list.
     */
    public void getSupplierList(String offset, String limit, IHttpCallback<List<SupplierInfo>> callback) {
        postNoCache(SUPPLIER_LIST, Api.newParams().putKeyValue("page_start", offset)
                .putKeyValue("page_size", limit).build(), callback);
    }
}
