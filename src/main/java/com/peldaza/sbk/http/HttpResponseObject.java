/*
 * Holds a server reply as three mutable parts: an integer code, a text info and the payload kept
 * as a raw Gson JsonObject, so the envelope needs no type parameter for whatever the data holds.
 */
package com.peldaza.sbk.http;

import com.google.gson.JsonObject;

/**
 * The server's envelope {"code": .., "info": .., "data": {..}}.
 */
public class HttpResponseObject {

    private int code;
    private String info;
    private JsonObject data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }
}
