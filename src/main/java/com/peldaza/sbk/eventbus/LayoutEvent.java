/*
 * Carries one boolean chosen at construction: true for grid layout, false otherwise.
 */
package com.peldaza.sbk.eventbus;

public class LayoutEvent {
    private boolean isGridLayout;

    public LayoutEvent(boolean isGridLayout) {
        this.isGridLayout = isGridLayout;
    }

    public boolean isGridLayout() {
        return isGridLayout;
    }
}
