package com.tencent.smtt.sdk;

/**
 * Stand-in for Tencent X5's WebViewClient (see QbSdk): the callbacks that WebView hands on.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageFinished(WebView view, String url) {
    }
}
