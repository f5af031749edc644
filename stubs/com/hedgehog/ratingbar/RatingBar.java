package com.hedgehog.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the hedgehog RatingBar (com.hedgehog.ratingbar, not served by any registry): a row
 * of starCount stars of starImageSize, drawn from starFill, starHalf and starEmpty.
 */
public class RatingBar extends LinearLayout {
    private final Drawable starFill;
    private final Drawable starHalf;
    private final Drawable starEmpty;

    /**
     * Builds the stars from the layout attributes only and sets no touch handling, so tapping a
     * star never changes the rating in this stub, unlike the library's bar with clickable set,
     * which rates on a tap.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        starFill = drawable(attrs, "starFill");
        starHalf = drawable(attrs, "starHalf");
        starEmpty = drawable(attrs, "starEmpty");
        TypedValue count = attr(attrs, "starCount");
        TypedValue size = attr(attrs, "starImageSize");
        TypedValue padding = attr(attrs, "starPadding");
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        for (int i = 0; i < (count == null ? 5 : count.data); i++) {
            ImageView star = new ImageView(context);
            int side = size == null ? LayoutParams.WRAP_CONTENT : (int) size.getDimension(metrics);
            LayoutParams params = new LayoutParams(side, side);
            params.rightMargin = padding == null ? 0 : (int) padding.getDimension(metrics);
            addView(star, params);
        }
        setStar(0f);
    }

    private TypedValue attr(AttributeSet attrs, String name) {
        int attr = getResources().getIdentifier(name, "attr", getContext().getPackageName());
        if (attr == 0) {
            return null;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, new int[]{attr});
        TypedValue value = array.hasValue(0) ? new TypedValue() : null;
        if (value != null) {
            array.getValue(0, value);
        }
        array.recycle();
        return value;
    }

    private Drawable drawable(AttributeSet attrs, String name) {
        TypedValue value = attr(attrs, name);
        return value == null ? null : getContext().getDrawable(value.resourceId);
    }

    /** Fills the first whole stars, then half a star for a fraction of at least one half. */
    public void setStar(float starCount) {
        int whole = (int) starCount;
        boolean half = starCount - whole >= 0.5f;
        for (int i = 0; i < getChildCount(); i++) {
            Drawable star = i < whole ? starFill : i == whole && half ? starHalf : starEmpty;
            ((ImageView) getChildAt(i)).setImageDrawable(star == null ? null : star.getConstantState().newDrawable().mutate());
        }
    }
}
