/*
 * Shows a loading container while a request runs and hides it before the response is routed, so
 * the success and failure handlers find it already hidden.
 */
package com.peldaza.sbk.http;

import com.peldaza.sbk.ui.widget.LoadingContainer;

public abstract class HttpLoadCallback<T> extends HttpCallback<T> {

    /**
     * May be null, in which case both loading calls are skipped.
     */
    public LoadingContainer contentView;

    public HttpLoadCallback(LoadingContainer view) {
        this.contentView = view;
    }

    @Override
    public void dispatchResponse(int responseCode, T response, String info) {
        if (contentView != null) {
            contentView.hideLoading();
        }
        super.dispatchResponse(responseCode, response, info);
    }

    @Override
    public void onPreExecute() {
        if (contentView != null) {
            contentView.showLoading();
        }
    }
}
