package com.github.mikephil.charting.listener;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Stand-in for MPAndroidChart 3.1's BarLineChartTouchListener (not served by any registry):
 * drags and flings a zoomed chart sideways, taps highlight a point.
 */
public class BarLineChartTouchListener extends ChartTouchListener {
    private final LineChart chart;
    private final GestureDetector detector;
    private final OverScroller scroller;

    public BarLineChartTouchListener(LineChart chart) {
        this.chart = chart;
        detector = new GestureDetector(chart.getContext(), this);
        scroller = new OverScroller(chart.getContext());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopDeceleration();
        }
        if (chart.isDragEnabled() && event.getAction() == MotionEvent.ACTION_MOVE) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Handles single-pointer gestures only; MPAndroidChart's listener also pinch-zooms with
        // two fingers.
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (chart.isDragEnabled()) {
            chart.scrollByPixels(distanceX);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (chart.isDragEnabled()) {
            scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            chart.postInvalidateOnAnimation();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Gated on scaling here; MPAndroidChart checks whether double-tap zoom is enabled and
        // needs at least one entry.
        if (chart.isScaleEnabled()) {
            chart.zoom(1.4f, 1.4f, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        chart.highlightAt(e.getX());
        return true;
    }

    /** Moves the chart one animation frame further in a fling. */
    public void computeScroll() {
        int last = scroller.getCurrX();
        if (scroller.computeScrollOffset()) {
            chart.scrollByPixels(scroller.getCurrX() - last);
            chart.postInvalidateOnAnimation();
        }
    }

    public void stopDeceleration() {
        scroller.forceFinished(true);
    }
}
