package com.peldaza.sbk.BO;

/**
 * Position of one section of the goods detail page. The page's script reports distance at 1x
 * density; the detail fragment turns it into a scroll offset in place.
 */
public class DetailSection {
    private int index;
    private float distance;

    public DetailSection(int index, float distance) {
        this.index = index;
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
