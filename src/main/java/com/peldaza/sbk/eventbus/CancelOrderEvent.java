package com.peldaza.sbk.eventbus;

/**
 * Posted when the order with this id has been cancelled.
 */
public class CancelOrderEvent {
    private final String id;

    public CancelOrderEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
