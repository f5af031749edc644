package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

/**
 * Stand-in for Tencent X5's WebChromeClient (see QbSdk): the callbacks that WebView hands on.
 */
public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
