package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for Tencent X5's QbSdk. The served SDK downloads its browser core from Tencent's servers
 * at start; this one loads no core, so the X5 views here run on the system WebView, as the real SDK
 * does when its core is missing.
 */
public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
