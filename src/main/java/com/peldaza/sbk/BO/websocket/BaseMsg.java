package com.peldaza.sbk.BO.websocket;

/**
 * One auction websocket message: {"type", "content", "data", "datetime"}. mine is set by the app
 * for its own messages and is transient, so it never goes on the wire.
 */
public class BaseMsg<T> {
    private String type;
    private String content;
    private T data;
    private String datetime;
    private transient boolean mine;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }
}
