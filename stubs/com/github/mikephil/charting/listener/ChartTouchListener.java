package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.View;

/**
 * Stand-in for MPAndroidChart 3.1's ChartTouchListener (not served by any registry).
 */
public abstract class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
}
