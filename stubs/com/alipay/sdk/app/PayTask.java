package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the Alipay SDK's PayTask (a payment service that is not rebuilt here). The
 * Alipay app is never there to pay in: every payment answers resultStatus 6001 (the user left the
 * payment), unless a test's own call has set the answer with {@link #setAnswer}.
 */
public class PayTask {

    private static Answer answer;

    /** What the Alipay app does with an order: pays it or not, and answers a result status. */
    public interface Answer {
        String resultStatus(String orderInfo);
    }

    /** What a test does in place of the Alipay app and its user; null takes it out again. */
    public static void setAnswer(Answer answer) {
        PayTask.answer = answer;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the order (the server's request string) and answers as the Alipay SDK does. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Answer given = answer;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", given == null ? "6001" : given.resultStatus(orderInfo));
        return result;
    }
}
