/*
 * Contract the HTTP worker drives: onPreExecute before sending, onProgress during downloads,
 * onRawData off the main thread to build the result, then dispatchResponse on the main thread.
 */
package com.peldaza.sbk.http;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

public interface IHttpCallback<T> {

    void onPreExecute();

    void onProgress(int progress);

    T onRawData(JsonObject jsonObject);

    void onSuccess(T response);

    void onFailure(String errorInfo);

    void onComplete(int responseCode, @NonNull T response, @NonNull String info);

    void setCancel(boolean cancel);

    boolean isCanceled();

    void dispatchResponse(int responseCode, T response, String info);
}
