package com.peldaza.sbk.ui.activity.main;

import com.google.gson.JsonObject;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.constant.Config;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.UpdateInfo;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.peldaza.sbk.util.ScreenUtils;

/**
 * Requests MainActivity makes at start: config values and the newest app version. Neither is
 * answered from the cache.
 */
public class MainConfigApi extends BaseHttpRequester {

    private static final String CONFIG = Api.getIpPortUrl("/api/common/config");
    private static final String UPDATE_INFO = Api.getIpPortUrl("/api/common/update_info");

    /**
     * The data object holds the value of the key under its name.
     */
    public void getConfig(Config key, IHttpCallback<JsonObject> callback) {
        postNoCache(CONFIG, Api.newParams().putKeyValue("key", key.name()).build(), callback);
    }

    public void getUpdateInfo(IHttpCallback<UpdateInfo> callback) {
        BaoKuApplication app = BaoKuApplication.getInstance();
        postNoCache(UPDATE_INFO, Api.newParams()
                .putKeyValue("version_code", String.valueOf(ScreenUtils.getVersionCode(app)))
                .putChannel(ScreenUtils.getChannel(app))
                .build(), callback);
    }
}
