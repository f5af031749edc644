package com.peldaza.sbk.ui.activity.user;

import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.DistrictInfo;
import com.peldaza.sbk.mvp.model.UserAddressInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;

import java.util.List;

/**
 * Requests of the user's shipping addresses and of the province / city / district picker.
 */
public class UserAddressApi extends BaseHttpRequester {

    private static final String ADDRESS_LIST = Api.getIpPortUrl("/api/address/list");
    private static final String ADDRESS_SAVE = Api.getIpPortUrl("/api/address/save");
    private static final String ADDRESS_DEL = Api.getIpPortUrl("/api/address/del");
    private static final String DISTRICT = Api.getIpPortUrl("/api/address/district");

    /**
     * The default address ("status" 1) comes first.
     */
    public void getAddressList(IHttpCallback<List<UserAddressInfo>> callback) {
        postNoCache(ADDRESS_LIST, Api.newParams().build(), callback);
    }

    public void loadAddressList(IHttpCallback<List<UserAddressInfo>> callback) {
        getAddressList(callback);
    }

    /**
     * A new address when the id is empty, else an update; answers the saved address.
     */
    public void saveAddress(String id, String name, String mobile, String district, String addr, String status,
                            IHttpCallback<UserAddressInfo> callback) {
        postNoCache(ADDRESS_SAVE, Api.newParams().putId(id).putKeyValue("name", name).putMobile(mobile)
                .putKeyValue("district", district).putKeyValue("addr", addr).putKeyValue("status", status).build(), callback);
    }

    public void deleteAddress(String id, IHttpCallback<Object> callback) {
        postNoCache(ADDRESS_DEL, Api.newParams().putId(id).build(), callback);
    }

    /**
     * The children of the district with this adcode; null gives the provinces.
     */
    public void getDistrict(String parentId, IHttpCallback<List<DistrictInfo>> callback) {
        post(DISTRICT, Api.newParams().putKeyValue("parent_id", parentId).build(), callback);
    }

    public void release() {
        cancel();
    }
}
