package com.peldaza.sbk.ui.activity.main;

import com.peldaza.sbk.BO.JewelryInfo;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.FilterKeyValue;
import com.peldaza.sbk.mvp.model.GoodListDropDown;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;
import java.util.Map;

/**
 * Requests of the filtered goods list and of its sort / filter drop-downs.
 */
public class MainSearchApi extends BaseHttpRequester {

    private static final String INDEX_LIST = Api.getIpPortUrl("/api/search/index_list");
    private static final String DROP_DOWN_LIST = Api.getIpPortUrl("/api/search/drop_down_list");

    /**
     * Each filter goes as its own form field; of two filters with one key the later one is sent.
     */
    public void getIndexList(List<FilterKeyValue> filters, String pageStart, String pageSize,
                             IHttpCallback<List<JewelryInfo>> callback) {
        Api.ParamsBuilder builder = Api.newParams();
        for (FilterKeyValue filter : filters) {
            builder.putKeyValue(filter.getKey(), filter.getValue());
        }
        Map<String, String> params = builder
                .putKeyValue("page_start", pageStart)
                .putKeyValue("page_size", pageSize)
                .build();
        post(INDEX_LIST, params, callback);
    }

    /**
     * The options of one drop-down: "synthetical", "item" or "auction" (DropDownType.type).
     */
    public void getDropDownList(String type, IHttpCallback<List<GoodListDropDown>> callback) {
        post(DROP_DOWN_LIST, Api.newParams().putType(type).build(), callback);
    }
}
