/*
 * Wraps one shared Gson and JsonParser to convert between JSON text, Gson tree elements and Java
 * objects. Some methods let syntax or shape errors propagate. fromJsonSafe, fromJsonArray and
 * fromJsonElement catch them, print the stack trace and return null or a partial list.
 * getStringOrEmpty relies on hasValue to decide whether a key holds something to read.
 */
package com.peldaza.sbk.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * JSON helper
 */

public class JsonUtil {
    private static final Gson GSON = new Gson();
    private static final JsonParser JSON_PARSER = new JsonParser();

    private JsonUtil() {
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static JsonObject parseObject(String data) {
        // Throws if the text is not valid JSON or its root is not an object; parseArray behaves
        // the same way for arrays.
        return JSON_PARSER.parse(data).getAsJsonObject();
    }

    public static JsonArray parseArray(String data) {
        return JSON_PARSER.parse(data).getAsJsonArray();
    }

    /**
     * Missing keys, JSON null and empty strings all return an empty string, while a value of 5
     * returns "5".
     */
    public static String getStringOrEmpty(JsonObject jsonObject, String key) {
        if (!hasValue(jsonObject, key))
            return "";
        return jsonObject.get(key).getAsString();
    }

    public static <T> T fromJsonObject(JsonObject data, Type type) {
        return GSON.fromJson(data, type);
    }

    /**
     * Only JsonSyntaxException is caught and turned into null; other Gson failures still throw.
     */
    public static <T> T fromJsonSafe(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JsonObject toJsonObject(Object data) {
        // Round-trips through text to get a tree; throws when the object serializes to something
        // other than a JSON object, such as a list.
        return JSON_PARSER.parse(toJson(data)).getAsJsonObject();
    }

    public static <T> String listToJson(List<T> data) {
        return GSON.toJson(data);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // TypeToken builds List of cls at runtime so elements become cls instances rather than
        // generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }

    /**
     * When the key is absent the three flags short-circuit to true without reading it. getAsString
     * is reached only for present values that are not an object, array or null. Example: a value
     * of "" or null gives false, while 0 gives true.
     */
    private static boolean hasValue(@NonNull JsonObject jsonObject, @NonNull String key) {
        boolean hasValue = jsonObject.has(key);
        boolean isObject = !hasValue || jsonObject.get(key).isJsonObject();
        boolean isArray = !hasValue || jsonObject.get(key).isJsonArray();
        boolean isNull = !hasValue || jsonObject.get(key).isJsonNull();
        boolean isEmptyString = hasValue
                && !isObject && !isArray && !isNull
                && TextUtils.isEmpty(jsonObject.get(key).getAsString());

        return hasValue && !isNull && !isEmptyString;
    }

    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        List<T> mList = new LinkedList<>();
        // Every array element must be an object or getAsJsonObject throws; results keep array
        // order.
        JsonArray jsonArray = parseArray(json);
        for (JsonElement jsonElement : jsonArray) {
            T t = fromJsonObject(jsonElement.getAsJsonObject(), cls);
            mList.add(t);
        }
        return mList;
    }

    public static String toJson(Object data) {
        return GSON.toJson(data);
    }

    @NonNull
    public static <T> List<T> fromJsonArray(JsonArray jsonArray, @NonNull Type type) {
        List<T> list = new ArrayList<>();

        // Null input gives an empty list; a conversion failure stops the loop and returns the
        // elements converted before it.
        if (jsonArray == null) {
            return list;
        }

        try {
            for (JsonElement jsonElement : jsonArray) {
                list.add(GSON.fromJson(jsonElement, type));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    public static <T> T fromJsonElement(JsonElement jsonElement, @NonNull Type type) {
        try {
            return GSON.fromJson(jsonElement, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
