package com.peldaza.sbk.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.ui.activity.home.GoodsDetailActivity;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;

/**
 * 广告. link_type uses the LinkType keys: SHOW_DETAIL opens the goods whose id is data, any other
 * ad with data opens data as a page.
 */
public class ADInfo {
    private String title;
    private String pic_url;
    private String link_type;
    private JsonElement data; // 跳转数据，字符串或对象

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getLink_type() {
        return link_type;
    }

    /**
     * data as text: a string value as is, an object as its JSON, "" when absent.
     */
    public String getStringData() {
        if (data == null || data.isJsonNull()) {
            return "";
        }
        return data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }

    public void onClick(Context context) {
        String target = getStringData();
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (TextUtils.equals(link_type, LinkType.SHOW_DETAIL.key)) {
            GoodsDetailActivity.start(context, target, "");
        } else {
            WebViewActivity.start(context, Api.getIpPortUrl(target), title);
        }
    }
}
