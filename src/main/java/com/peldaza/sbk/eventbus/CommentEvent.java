package com.peldaza.sbk.eventbus;

/**
 * Posted when the order with this id has been commented on.
 */
public class CommentEvent {
    private final String id;

    public CommentEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
