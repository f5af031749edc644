package com.peldaza.sbk.eventbus;

/**
 * Posted when the order with this id changed on the server, so lists reload that order.
 */
public class OrderNotifyEvent {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
