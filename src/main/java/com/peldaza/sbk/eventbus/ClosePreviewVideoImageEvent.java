/*
 * Carries a single int position fixed at construction; nothing checks its range.
 */
package com.peldaza.sbk.eventbus;

public class ClosePreviewVideoImageEvent {
    private int position;

    public ClosePreviewVideoImageEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
