package com.peldaza.sbk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * View size, padding and child helpers. Sizes are in px unless named dp/sp; dp conversions use
 * the system display density.
 */
public class ViewUtils {

    public static float dp(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp(dp));
    }

    public static float pxToSp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    /**
     * The view must already have layout params.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        setHeight(view, height);
    }

    /**
     * The view must already have layout params.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void setLayoutWidth(View view, int width) {
        setWidth(view, width);
    }

    /**
     * The view's layout params must be margin params.
     */
    public static void setMarginTop(View view, int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    /**
     * Replaces the top padding and keeps the other three.
     */
    public static void setPaddingTop(View view, int top) {
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setTopPadding(View view, int top) {
        setPaddingTop(view, top);
    }

    public static void applyTopInset(View view, int inset) {
        setPaddingTop(view, inset);
    }

    public static void applyStatusBarPadding(View view, int statusBarHeight) {
        setPaddingTop(view, statusBarHeight);
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    /**
     * Inflates layoutRes into parent, or removes its last children, until it has exactly count
     * children, so child i can be bound to item i.
     */
    public static void ensureChildCount(ViewGroup parent, int count, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        while (parent.getChildCount() < count) {
            inflater.inflate(layoutRes, parent, true);
        }
        while (parent.getChildCount() > count) {
            parent.removeViewAt(parent.getChildCount() - 1);
        }
    }

    public static void fillGrid(ViewGroup grid, int count, int layoutRes) {
        ensureChildCount(grid, count, layoutRes);
    }

    /**
     * Draws the laid-out view into a new bitmap of its size.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void hideSoftInput(Context context, EditText editText) {
        ScreenUtils.hideSoftInput(editText, context);
    }
}
