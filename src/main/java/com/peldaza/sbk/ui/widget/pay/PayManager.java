/*
 * Starts a payment through one of three server requests, then hands the returned parameters to the
 * Alipay or WeChat SDK chosen by the pay way's code, and reports a final boolean to the caller.
 * Each request's success stores the response's tran_no in a shared field before launchPay runs. A
 * successful SDK result is then confirmed by asking the server to check that number, while a
 * failed SDK result reports false on the UI thread.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.payment.AlipayManager;
import com.peldaza.sbk.ui.activity.user.PayModel;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.wxapi.WXPay;

/**
 * 支付管理器，负责启动对应类型的支付
 */
public class PayManager {
    /**
     * One model per manager, so release can cancel this manager's requests through cancelAll.
     */
    private PayModel payModel = new PayModel();

    /**业务订单号*/
    private String tranNo = "";

    /**
     * 调起支付
     */
    public void startPay(BaseActivity activity, PayWay payWay, long amount, PayResultCallback callback) {
        // The pay way's code selects the server channel here and, later, the SDK in dispatchPay.
        String payType = payWay.getCode();

        // The amount is sent as its decimal string; for example, 1999 becomes "1999".
        payModel.charge(payType, String.valueOf(amount),
                new HttpLoadCallback<JsonObject>(activity.getContentLayout()) {
                    // The response must contain tran_no; storing it in the shared field means a
                    // later start overwrites it, and verification uses whichever number was stored
                    // last.
                    @Override
                    public void onSuccess(JsonObject object) {
                        // 获取业务订单号
                        tranNo = object.get("tran_no").getAsString();
                        launchPay(activity, payWay, object, callback);
                    }
                });
    }
    /**
     * 调起支付
     */
    public void startPayWithParams(BaseActivity activity, PayWay payWay, String amount,
                                   long balance, PayResultCallback callback) {
        String payType = payWay.getCode();
        // A balance of zero or less sends an empty deal total; for example, 1500 is sent as "1500"
        // and 0 as "".
        String dealTotal = balance <= 0 ? "" : String.valueOf(balance);

        payModel.payOrderByChannel(payType,
                amount,
                dealTotal,
                "",
                new HttpLoadCallback<JsonObject>(activity.getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject object) {
                        // 获取业务订单号
                        tranNo = object.get("tran_no").getAsString();
                        launchPay(activity, payWay, object, callback);
                    }
                });
    }

    /**按订单号调起支付*/
    public void startPayWithOrderNo(BaseActivity activity, PayWay payWay, String orderNo, PayResultCallback callback) {
        String payType = payWay.getCode();

        // Pays an existing order identified by orderNo rather than by an amount.
        payModel.buyVip(orderNo, payType, "",
                new HttpLoadCallback<JsonObject>(activity.getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject object) {
                        // 获取业务订单号
                        tranNo = object.get("tran_no").getAsString();
                        launchPay(activity, payWay, object, callback);
                    }
                });
    }

    /**
     * Wraps the SDK outcome so that only the server check, not the SDK alone, decides a successful
     * result.
     */
    private void launchPay(BaseActivity activity, PayWay payWay, JsonObject object, PayResultCallback callback) {
        dispatchPay(activity, payWay, object, new PayOutcomeListener() {
            @Override
            public void onSuccess2() {
                // 向服务器二次验证
                payModel.checkTranNo(tranNo, new HttpLoadCallback<JsonObject>(activity.getContentLayout()) {
                    @Override
                    public void onSuccess(JsonObject object) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
            }

            @Override
            public void onFailure2() {
                // The failure result is posted to the activity's UI thread before it reaches the
                // caller.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
            }
        });
    }

    private void dispatchPay(Activity activity, PayWay payWay, JsonObject object, PayOutcomeListener listener) {
        String payType = payWay.getCode();

        // Only "alipay" and "wx" start a payment; any other code does nothing, and the result
        // callback is never called.
        switch (payType) {
            case "alipay":
                payAlipay(activity, object, listener);
                break;
            case "wx":
                payWeChat(activity, object, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 微信支付
     */
    private void payWeChat(Context activity, JsonObject object, PayOutcomeListener listener) {
        WXPay.getInstance().doPay(activity, object, new WXPay.OnWXPayCallback() {
            @Override
            public void onPayResult(boolean isSuccess) {
                // A null listener drops the SDK result.
                if (listener == null) {
                    return;
                }
                if (isSuccess) {
                    listener.onSuccess2();
                } else {
                    listener.onFailure2();
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void payAlipay(Activity activity, JsonObject object, PayOutcomeListener listener) {
        AlipayManager.getInstance().pay(activity, object, new AlipayManager.PayCallback() {
            @Override
            public void onPayResult(boolean isSuccess) {
                if (listener == null) {
                    return;
                }
                if (isSuccess) {
                    listener.onSuccess2();
                } else {
                    listener.onFailure2();
                }
            }
        });
    }

    /**
     * 移除支付回调并取消请求
     */
    public void release() {
        // The SDK singletons hold callbacks that capture the activity and the result callback;
        // these are cleared here, and pending requests are cancelled.
        WXPay.getInstance().removeCallback();

        AlipayManager.getInstance().clearCallback();

        payModel.cancelAll();
    }

    public interface PayResultCallback {
        void onResult(boolean isSuccess);
    }

    /**
     * Internal bridge between the SDK callbacks and launchPay.
     */
    public interface PayOutcomeListener {
        void onFailure2();

        void onSuccess2();
    }
}
