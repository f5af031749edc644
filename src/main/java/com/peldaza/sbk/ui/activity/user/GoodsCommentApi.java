package com.peldaza.sbk.ui.activity.user;

import com.peldaza.sbk.BO.ReplyDetail;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.peldaza.sbk.util.SystemUtil;
import com.peldaza.sbk.util.ToastUtil;

import java.util.Map;

/**
 * Requests of the reply detail of a goods comment or evaluation.
 */
public class GoodsCommentApi extends BaseHttpRequester {
    private static final String REPLY_DETAIL = Api.getIpPortUrl("/api/comment/reply_detail");

    /**
     * Tells the user when there is no network, since the page will stay empty.
     */
    public void checkNoNetwork() {
        if (!SystemUtil.isNetworkAvailable(BaoKuApplication.getInstance())) {
            ToastUtil.showLongToast("网络不可用，请检查网络设置");
        }
    }

    /**
     * The comment targetId with the page of its replies that starts at pageStart.
     */
    public void replyDetail(String targetId, int pageStart, int pageSize, IHttpCallback<ReplyDetail> callback) {
        Map<String, String> params = Api.newParams()
                .putId(targetId)
                .putKeyValue("page_start", String.valueOf(pageStart))
                .putKeyValue("page_size", String.valueOf(pageSize))
                .build();
        postNoCache(REPLY_DETAIL, params, callback);
    }
}
