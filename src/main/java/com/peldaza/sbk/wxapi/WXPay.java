/*
 * Launches a WeChat payment from a server-built JSON order and reports success or failure through
 * one stored callback. doPay checks the client is installed, keeps the callback, and on a
 * background thread copies appid, partnerid, prepayid, noncestr, timestamp, package and sign into
 * a PayReq before sending it. The outcome arrives later through setResult with WeChat's error
 * code. removeCallback drops the listener so later results are ignored.
 */
package com.peldaza.sbk.wxapi;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.peldaza.sbk.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.Executors;

public class WXPay extends WXBase {

    public static WXPay getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private OnWXPayCallback onWXPayCallback;

    private WXPay() {
    }

    /**
     * If WeChat is not installed the callback is neither stored nor called, so the caller gets no
     * result at all; a newer call replaces any earlier stored callback.
     */
    public void doPay(Context context, final JsonObject jsonObject, OnWXPayCallback onWXPayCallback) {
        final IWXAPI api = getWxApi(context.getApplicationContext());
        if (!api.isWXAppInstalled()) {
            ToastUtil.showLongToast("请先安装微信客户端");
            return;
        }
        this.onWXPayCallback = onWXPayCallback;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PayReq req = new PayReq();
                req.appId = jsonObject.get("appid").getAsString();
                req.partnerId = jsonObject.get("partnerid").getAsString();
                JsonElement prepayid = jsonObject.get("prepayid");
                // A missing key or an explicit JSON null for prepayid ends the payment at once
                // with a false result, delivered on the background thread rather than the caller's
                // thread.
                if (prepayid == null || prepayid instanceof JsonNull) {
                    if (WXPay.this.onWXPayCallback != null) {
                        WXPay.this.onWXPayCallback.onPayResult(false);
                    }
                    return;
                }
                req.prepayId = prepayid.getAsString();
                req.nonceStr = jsonObject.get("noncestr").getAsString();
                req.timeStamp = jsonObject.get("timestamp").getAsString();
                req.packageValue = jsonObject.get("package").getAsString();
                req.sign = jsonObject.get("sign").getAsString();
                api.sendReq(req);
            }
        });
    }

    public void removeCallback() {
        onWXPayCallback = null;
    }

    /**
     * Invoked from within the package once WeChat reports back; nothing happens if the callback
     * was removed.
     */
    void setResult(int errCode) {
        if (onWXPayCallback != null) {
            // Only code 0 counts as success; any other value, for example -2, maps through the
            // default branch to false.
            switch (errCode) {
                case 0:
                    onWXPayCallback.onPayResult(true);
                    break;
                default:
                    onWXPayCallback.onPayResult(false);
                    break;
            }
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates exactly one
     * instance.
     */
    private static final class SingletonHolder {
        private static final WXPay INSTANCE = new WXPay();
    }

    public interface OnWXPayCallback {
        void onPayResult(boolean result);
    }
}
