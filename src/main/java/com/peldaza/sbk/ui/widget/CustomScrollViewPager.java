/*
 * Provides a ViewPager whose swiping is controlled by one flag: touch handling, key paging and
 * canScrollHorizontally all return false unless canScroll is true.
 */
package com.peldaza.sbk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * 禁止viewpager滑动
 */
public class CustomScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so paging by user input stays off until setCanScroll(true).
     * setCurrentItem is not overridden and still changes pages.
     */
    private boolean canScroll;


    public CustomScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScroll && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean executeKeyEvent(@NonNull KeyEvent event) {
        return canScroll && super.executeKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before the superclass sees the event, so ViewPager's drag tracking never
        // starts while paging is disabled.
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
