package com.peldaza.sbk.d;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.peldaza.sbk.util.JsonUtil;

/**
 * JSON helper under its shortened name.
 */
public class h {

    public static <T> T a(JsonObject object, Class<T> clazz) {
        return JsonUtil.fromJsonObject(object, clazz);
    }

    public static JsonArray b(String json) {
        return JsonUtil.parseArray(json);
    }
}
