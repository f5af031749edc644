/*
 * Keeps POST requests in one shared list so they can be sent again later. Callers add or remove
 * Request objects. requestAll posts each request whose callback is still reachable and not
 * canceled, using the worker built by HttpWorkerFactory in the private constructor. Every request
 * it visited is then dropped, whether it was sent or skipped. A Request holds its callback through
 * a SoftReference, so once the callback is collected the request is skipped and discarded.
 */
package com.peldaza.sbk.http;

import com.peldaza.sbk.util.Logger;

import java.lang.ref.SoftReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * description: 请求缓存池 ，单例.
 */
public class HttpCache {
    private IHttpWorker iHttpWorker;
    private final List<Request> save;

    private HttpCache() {
        save = new LinkedList<>();
        iHttpWorker = HttpWorkerFactory.create();
    }

    public static HttpCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void add(Request request) {
        if (request != null) {
            save.add(request);
        }
    }

    public void remove(Request request) {
        if (request != null) {
            save.remove(request);
        }
    }

    /**
     * 立即重新请求列表中的全部数据.
     */
    void requestAll() {
        Logger.info("HttpCache", "requestAll save size = " + save.size());
        // Visited requests are gathered here and removed after the loop, because removing from
        // save inside the for-each would throw ConcurrentModificationException.
        LinkedList<Request> list = new LinkedList<>();
        for (Request request : save) {
            String url = request.getUrl();
            Map<String, String> params = request.getParams();
            IHttpCallback<?> callback = request.getCallback();
            list.add(request);
            if (callback != null && !callback.isCanceled()) {
                iHttpWorker.doPost(url, params, callback);
            } else {
                Logger.info("HttpCache", "callback == null -> url = " + url);
            }
        }
        // Request does not override equals, so removeAll matches by identity and leaves requests
        // added during the loop in place.
        save.removeAll(list);
    }


    /**
     * 清空列表.
     */
    public void release() {
        save.clear();
    }


    public static final class Request {
        private final String url;
        private final Map<String, String> params;
        /**
         * get() returns null once the callback has been collected, and requestAll treats that like
         * a missing callback.
         */
        private final SoftReference<IHttpCallback<?>> callbackWeakReference;

        public Request(String url, Map<String, String> params, IHttpCallback<?> callback) {
            this.url = url;
            this.params = params;
            this.callbackWeakReference = new SoftReference<>(callback);
        }

        public String getUrl() {
            return url;
        }

        public Map<String, String> getParams() {
            return params;
        }

        public IHttpCallback<?> getCallback() {
            return callbackWeakReference.get();
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the cache and its worker
     * are created lazily and only once by the class loader.
     */
    private static final class SingletonHolder {
        private static final HttpCache INSTANCE = new HttpCache();
    }

}
