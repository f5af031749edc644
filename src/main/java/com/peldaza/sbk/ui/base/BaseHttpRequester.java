package com.peldaza.sbk.ui.base;

import android.text.TextUtils;

import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpWorkerFactory;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.http.IHttpWorker;
import com.peldaza.sbk.util.DesCipher;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Base of the request classes: posts through the shared HttpWorker with the session fields added,
 * and cancels the callbacks it handed out.
 */
public abstract class BaseHttpRequester {

    private static final String DES_KEY = "YOUR_DES_KEY";

    private final IHttpWorker worker = HttpWorkerFactory.create();
    /**
     * Weak, so finished requests drop out by themselves.
     */
    private final Set<IHttpCallback<?>> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Code-200 answers are cached and served again when the network fails.
     */
    protected <T> void post(String url, Map<String, String> params, IHttpCallback<T> callback) {
        callbacks.add(callback);
        worker.doPost(url, withSession(params), callback);
    }

    protected <T> void postNoCache(String url, Map<String, String> params, IHttpCallback<T> callback) {
        callbacks.add(callback);
        worker.doPostNoCache(url, withSession(params), callback);
    }

    /**
     * Passwords travel DES-encrypted, Base64-encoded.
     */
    protected String encrypt(String password) {
        return new DesCipher(DES_KEY).encrypt(password);
    }

    /**
     * No callback of this requester runs after this.
     */
    public void cancel() {
        for (IHttpCallback<?> callback : callbacks) {
            callback.setCancel(true);
        }
        callbacks.clear();
    }

    public void cancelAll() {
        cancel();
    }

    public void cancelRequests() {
        cancel();
    }

    /**
     * Adds the stored login token and device id, unless empty or already given.
     */
    private static Map<String, String> withSession(Map<String, String> params) {
        Map<String, String> all = new LinkedHashMap<>(params);
        String authSign = SpHelper.getLoginInfo().getAuthSign();
        if (!TextUtils.isEmpty(authSign) && !all.containsKey("auth_sign")) {
            all.put("auth_sign", authSign);
        }
        String deviceId = SpHelper.getDeviceId();
        if (!TextUtils.isEmpty(deviceId) && !all.containsKey("device_id")) {
            all.put("device_id", deviceId);
        }
        return all;
    }
}
