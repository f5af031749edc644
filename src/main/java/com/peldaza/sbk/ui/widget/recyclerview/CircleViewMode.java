package com.peldaza.sbk.ui.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Places the items of a horizontal list on an arc: the centred item stays in place at full size,
 * and items sink and shrink the farther they are from the centre.
 */
public class CircleViewMode {
    private static final float MIN_SCALE = 0.8f;

    public void applyToView(View child, RecyclerView parent) {
        float radius = parent.getWidth();
        if (radius <= 0) {
            return;
        }
        float halfWidth = radius / 2;
        // Offset of the item's centre from the list's centre, at most half the list's width.
        float offset = Math.min(halfWidth, Math.abs((child.getLeft() + child.getRight()) / 2f - halfWidth));
        // The arc is a circle with the list's width as radius, touching the centred item: at the
        // edge an item sinks by radius - sqrt(radius^2 - (radius / 2)^2), about 13% of it.
        float sink = radius - (float) Math.sqrt(radius * radius - offset * offset);
        float scale = 1 - (1 - MIN_SCALE) * offset / halfWidth;
        child.setTranslationY(sink);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
