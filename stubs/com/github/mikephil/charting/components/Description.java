package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.1's Description (not served by any registry): text in the
 * chart's lower right corner.
 */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }
}
