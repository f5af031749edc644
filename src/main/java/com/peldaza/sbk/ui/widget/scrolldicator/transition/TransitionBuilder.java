package com.peldaza.sbk.ui.widget.scrolldicator.transition;

import android.animation.ArgbEvaluator;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * How indicator tabs change while the pager moves: colour and text size go from the unselected to
 * the selected values as a tab becomes selected.
 */
public class TransitionBuilder {
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private boolean hasColor;
    private int selectColor;
    private int unSelectColor;
    private boolean hasSize;
    private float selectSize;
    private float unSelectSize;
    private int sizeUnit;

    public TransitionBuilder setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        hasColor = true;
        return this;
    }

    /**
     * Sizes in pixels when isPx, otherwise in sp.
     */
    public TransitionBuilder setSize(float selectSize, float unSelectSize, boolean isPx) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        sizeUnit = isPx ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP;
        hasSize = true;
        return this;
    }

    /**
     * @param selectPercent 1 for the selected tab, 0 for the others, in between while moving
     */
    public void onTransition(TextView tab, float selectPercent) {
        if (hasColor) {
            tab.setTextColor((int) argbEvaluator.evaluate(selectPercent, unSelectColor, selectColor));
        }
        if (hasSize) {
            tab.setTextSize(sizeUnit, unSelectSize + (selectSize - unSelectSize) * selectPercent);
        }
    }
}
