package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.1's YAxis (not served by any registry).
 */
public class YAxis extends AxisBase {
}
