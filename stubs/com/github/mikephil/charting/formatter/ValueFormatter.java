package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart 3.1's ValueFormatter (not served by any registry): turns an axis
 * value into its label.
 */
public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
