/*
 * Posts paged and per-item requests for a user's collected goods, bought goods and footprints
 * through the base HTTP requester.
 */
package com.peldaza.sbk.ui.activity.main.fragments;

import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.TreasureListInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.Map;

public class TreasureModel extends BaseHttpRequester {

    /**
     * COLLECT and BUY pick their own endpoints; any other value, FOOTPRINT or null, posts to the
     * footprint list. Paging values are sent as the given strings.
     */
    public void loadTreasureList(ModelType type, String pageStart, String pageSize, IHttpCallback<TreasureListInfo> callback) {
        Map<String, String> params = Api.newParams()
                .putKeyValue("page_start", pageStart)
                .putKeyValue("page_size", pageSize)
                .build();
        if (type == ModelType.COLLECT) {
            this.post(Api.USER_TREASURE_COLLECT_LIST, params, callback);
        } else if (type == ModelType.BUY) {
            this.post(Api.USER_BUY_GOODS_LIST, params, callback);
        } else {
            this.post(Api.USER_FOOTPRINT_LIST, params, callback);
        }
    }

    public void deleteFootprint(String id, IHttpCallback<Object> callback) {
        // Sends the id under the key id, while cancelCollect uses putId instead.
        Map<String, String> params = Api.newParams().putKeyValue("id", id).build();
        post(Api.USER_FOOTPRINT_DEL, params, callback);
    }

    public void cancelCollect(String id, IHttpCallback<Object> callback) {
        Map<String, String> params = Api.newParams().putId(id).build();
        post(Api.USER_COLLECT_CANCEL, params, callback);
    }

    public enum ModelType {
        /**
         * Selects which list loadTreasureList requests.
         */
        COLLECT, BUY, FOOTPRINT
    }
}
