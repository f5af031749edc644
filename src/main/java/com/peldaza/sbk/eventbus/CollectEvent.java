package com.peldaza.sbk.eventbus;

/**
 * Posted when the goods with this id was collected (true) or uncollected (false).
 */
public class CollectEvent {
    private final String id;
    private final boolean collect;

    public CollectEvent(String id, boolean collect) {
        this.id = id;
        this.collect = collect;
    }

    public String getId() {
        return id;
    }

    public boolean isCollect() {
        return collect;
    }
}
