/*
 * Keeps one instance per class, keyed by class name. The first getRequest builds it with the
 * no-argument constructor, and later calls return that same object until clean empties the map.
 * Any construction failure becomes a RuntimeException that names the class.
 */
package com.peldaza.sbk.http;

import java.util.HashMap;

public class RequestFactory {

    private static HashMap<String, Object> requestCache = new HashMap<>();

    public static void clean() {
        requestCache.clear();
    }

    public static <T> T getRequest(Class<T> t) {
        String name = t.getName();
        try {
            Object o = requestCache.get(name);
            if (o != null) {
                return (T) o;
            }
            T instance = t.newInstance();
            requestCache.put(name, instance);
            return instance;
        } catch (Exception e) {
            throw new RuntimeException("类不能实例化:" + t);
        }
    }
}
