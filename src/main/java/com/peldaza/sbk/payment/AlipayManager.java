/*
 * Runs an Alipay payment off the main thread and reports a boolean outcome back on it. pay stores
 * the callback in the shared singleton, takes the request_str string from the given JSON, and
 * calls PayTask.payV2 on a newly created single-thread executor. The result map is then posted to
 * a main-looper Handler, which reads the status through PayResult and calls the current callback.
 * clearCallback drops the callback, so a result arriving later is ignored.
 */
package com.peldaza.sbk.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.Executors;

public class AlipayManager {

    private static final int WHAT_PAY_RESULT = 0;
    private PayCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PAY_RESULT:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    if (null == callback) {
                        return true;
                    }
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" counts as success; "6001", any other code, or a missing status
                    // (TextUtils.equals treats null as unequal) yields false.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        callback.onPayResult(true);
                    } else if ("6001".equals(resultStatus)) {
                        callback.onPayResult(false);
                    } else {
                        callback.onPayResult(false);
                    }
                default:
                    break;
            }
            return true;
        }
    });


    private static final class SingletonHolder {
        private static final AlipayManager INSTANCE = new AlipayManager();
    }

    private AlipayManager() {
    }

    public static AlipayManager getInstance() {
        return SingletonHolder.INSTANCE;
    }


    public void pay(final Activity activity, JsonObject result, @NonNull PayCallback callback) {
        // Overwrites any earlier callback, so with two payments in flight only the latest caller
        // is notified.
        this.callback = callback;
        // Throws if request_str is absent, before any thread starts.
        final String requestStr = result.get("request_str").getAsString();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> payResult = payTask.payV2(requestStr, true);
                Message msg = new Message();
                msg.what = WHAT_PAY_RESULT;
                msg.obj = payResult;
                handler.sendMessage(msg);
            }
        });
    }


    public interface PayCallback {
        void onPayResult(boolean isSuccess);
    }

    public void clearCallback() {
        callback = null;
    }
}
