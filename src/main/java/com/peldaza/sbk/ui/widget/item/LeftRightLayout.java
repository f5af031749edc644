/*
 * Shows a label on the left and a value on the right, the right one a DollarTextView, with an
 * optional line along the bottom. The two-argument constructor forwards to the three-argument one,
 * which reads every styled attribute, recycles the array, inflates the children and then applies
 * each value, mostly through the public setters, in one pass. The one-argument constructor only
 * inflates, so its views keep the layout file's styling. Text sizes are pixels, and each padding
 * setter replaces all four padding sides of a single text view.
 */
package com.peldaza.sbk.ui.widget.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.widget.others.DollarTextView;

public class LeftRightLayout extends RelativeLayout {

    private LayoutInflater inflater;
    private TextView leftTextView;
    private DollarTextView rightTextView;
    private View bottomLine;
    private float leftTextSize;
    private float rightTextSize;
    private int leftTextColor;
    private int rightTextColor;
    private String leftText;
    private String rightText;
    private boolean boldRight;
    private boolean showDollar;
    private boolean bottomLineVisible;
    private float paddingLeft;
    private float paddingRight;

    /**
     * Skips attribute reading, so the fields stay at their defaults and nothing beyond inflation
     * is applied to the views.
     */
    public LeftRightLayout(Context context) {
        super(context);

        initViews(context);
    }

    /**
     * Every setter depends on the views found here, so this must run before any of them.
     */
    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.left_right_layout, this, true);
        leftTextView = findViewById(R.id.left_tv);
        rightTextView = findViewById(R.id.right_tv);
        bottomLine = findViewById(R.id.bottom_line);
    }

    public void setLeftText(String text) {
        leftTextView.setText(text);
    }

    /**
     * Pixel units, as getDimension returns; the constructor's fallback of 12 is likewise taken as
     * 12 pixels, not 12sp.
     */
    public void setLeftTextSize(float size) {
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setLeftTextColr(int color) {
        leftTextView.setTextColor(color);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextSize(float size) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setRightTextColr(int color) {
        rightTextView.setTextColor(color);
    }

    /**
     * Overwrites all four padding sides of the left text view: 16.9 gives left 16 and top, right
     * and bottom 0, discarding any padding from the layout file.
     */
    public void setPaddingLeft(float size) {
        leftTextView.setPadding((int) size, 0, 0, 0);
    }

    /**
     * Mirrors setPaddingLeft for the right edge of the right text view, zeroing its other three
     * sides.
     */
    public void setPaddingRight(float size) {
        rightTextView.setPadding(0, 0, (int) size, 0);
    }

    public LeftRightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftRightLayout);
        // Attributes are read by fixed styleable index; missing text sizes fall back to 12 pixels,
        // colours to black, flags to false and paddings to 0.
        leftTextSize = typedArray.getDimension(6, 12);
        rightTextSize = typedArray.getDimension(10, 12);

        leftTextColor = typedArray.getColor(5, Color.BLACK);
        rightTextColor = typedArray.getColor(9, Color.BLACK);

        leftText = typedArray.getString(4);
        rightText = typedArray.getString(8);

        boldRight = typedArray.getBoolean(2, false);
        showDollar = typedArray.getBoolean(3, false);
        bottomLineVisible = typedArray.getBoolean(7, false);

        paddingLeft = typedArray.getDimensionPixelSize(0, 0);
        paddingRight = typedArray.getDimensionPixelSize(1, 0);

        typedArray.recycle();

        // Inflation comes after the reads so the array can be recycled first, and before the
        // setters, which need the views.
        initViews(context);

        setBottomLineVisible(bottomLineVisible);
        setPaddingLeft(paddingLeft);
        setPaddingRight(paddingRight);
        setLeftTextColr(leftTextColor);
        setRightTextColr(rightTextColor);
        setLeftTextSize(leftTextSize);
        setRightTextSize(rightTextSize);
        setLeftText(leftText);
        setRightText(rightText);
        // The bold and dollar flags go straight to the right view's own methods rather than
        // through setters on this class.
        rightTextView.setBold(boldRight);
        rightTextView.setShowDollar(showDollar);
    }

    public void resetDollar() {
        rightTextView.resetDollar();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden line takes no space in the layout.
     */
    public void setBottomLineVisible(boolean visible) {
        if (visible) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }
}
