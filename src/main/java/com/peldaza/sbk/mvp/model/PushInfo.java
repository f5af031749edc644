/*
 * Plain holder for one push message: a custom data id, a numeric message type, a link type string,
 * a type text and a send timestamp, each reached through getter and setter pairs. It is not
 * Parcelable.
 */
package com.peldaza.sbk.mvp.model;

public class PushInfo {

    /**
     * 格式自定义
     */
    private String dataid;
    /**
     * 消息类型：1物流包提成,2订单,3保证金,4身份认证,5平台会员,6闪电快递,7平台通知
     */
    private int type;
    /**
     * 自定义，1(打开app)
     */
    private String link_type;
    /**
     * 消息类型:您有新的消息
     */
    private String type_text;
    /**
     * 消息发送时间
     */
    private long timestamp;

    public String getDataid() {
        return dataid;
    }

    public String getLink_type() {
        return link_type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns the same type_text field as getType_text, so both names read one value.
     */
    public String getTypeText(){
        return type_text;
    }

    public String getType_text() {
        return type_text;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setType_text(String type_text) {
        this.type_text = type_text;
    }
}
