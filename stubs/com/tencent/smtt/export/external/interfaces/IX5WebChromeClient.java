package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for Tencent X5's IX5WebChromeClient (see com.tencent.smtt.sdk.QbSdk).
 */
public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
