package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.1's Entry (not served by any registry): one point.
 */
public class Entry {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
