package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.1's Legend (not served by any registry): a row naming each data
 * set under the chart.
 */
public class Legend extends ComponentBase {
}
