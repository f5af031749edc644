/*
 * Starts WeChat authorization login through one shared instance. doWxLogin checks that the WeChat
 * client is installed, stores the caller's callback and sends a SendAuth request on a background
 * thread. The result comes back later through onResult, which passes the user info to whichever
 * callback is stored at that moment. Only one callback is held, so a second login replaces the
 * first caller's listener, and removeCallback clears it so late results are dropped.
 */
package com.peldaza.sbk.wxapi;

import android.content.Context;

import com.peldaza.sbk.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.Executors;

public class WXLogin extends WXBase {

    public static WXLogin getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OnWXLoginCallback onWXLoginCallback;

    private WXLogin() {
    }

    /**
     * Returns false without storing the callback when WeChat is missing; true only means the
     * request was queued, not that login succeeded.
     */
    public boolean doWxLogin(Context context, OnWXLoginCallback onWXLoginCallback) {
        final IWXAPI api = getWxApi(context.getApplicationContext());
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return false;
        }
        this.onWXLoginCallback = onWXLoginCallback;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                api.sendReq(req);
            }
        });
        return true;
    }

    void onResult(WxUserInfo wxUserInfo) {
        // A cleared or never-set callback makes the result vanish silently.
        if (onWXLoginCallback != null) {
            onWXLoginCallback.onWXLoginSuccess(wxUserInfo);
        }
    }

    public void removeCallback() {
        onWXLoginCallback = null;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates exactly one
     * instance.
     */
    private static class SingletonHolder {
        private static final WXLogin INSTANCE = new WXLogin();
    }

    public interface OnWXLoginCallback {
        void onWXLoginSuccess(WxUserInfo wxUserInfo);
    }

}
