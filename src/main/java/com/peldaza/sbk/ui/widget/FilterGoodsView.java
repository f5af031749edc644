/*
 * Lays out option TextViews in a grid of equal-width cells and keeps at most one of them styled as
 * selected. Callers build each option with createItemView and register it with addItemView, which
 * stores its FilterKeyValue as the tag. A selection then comes from a tap or from selectByValue.
 * Every selection change goes through select, which shares selectedView with the click handler and
 * removeAllViews. expand and collapse change shownCount, which onMeasure and onLayout both read,
 * so the measured height and the placed children always agree.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.peldaza.sbk.R;
import com.peldaza.sbk.mvp.model.FilterKeyValue;

/**
 * The options of one filter group in a grid of three columns, one of them selectable at a time.
 * Collapsed, only the first row shows.
 */
public class FilterGoodsView extends ViewGroup {
    /**
     * Sets the cell width, the row and column index of each child, and how many children show
     * while collapsed.
     */
    private static final int COLUMNS = 3;
    /**
     * Gap in pixels between columns and between rows; the padding is added on top of it.
     */
    private final int spacing;
    private boolean expanded;
    /**
     * The only child drawn as selected, or null; it must be a current child, which is why
     * removeAllViews resets it.
     */
    private TextView selectedView;
    private FilterItemClickListener itemClick;

    public FilterGoodsView(Context context) {
        this(context, null);
    }

    public FilterGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = getResources().getDimensionPixelOffset(R.dimen.dim20);
    }

    /**
     * The view is not added here; pass it to addItemView. It is single-line and ellipsized because
     * onMeasure forces its width to the cell width.
     */
    public TextView createItemView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dim44));
        int padding = getResources().getDimensionPixelOffset(R.dimen.dim20);
        textView.setPadding(padding, padding, padding, padding);
        showSelected(textView, false);
        return textView;
    }

    /**
     * Adds an option; the view's tag holds its value. Tapping the selected option clears the
     * selection, and the listener then gets null.
     */
    public void addItemView(final TextView itemView, FilterKeyValue keyValue) {
        itemView.setTag(keyValue);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is by identity, so tapping the selected view passes null and
                // select then clears its style.
                select(selectedView == itemView ? null : itemView);
                if (itemClick != null) {
                    // Reads selectedView after select has run, so the listener gets the new state;
                    // the cast relies on the tag set above.
                    itemClick.onItemClick(selectedView == null ? null : (FilterKeyValue) selectedView.getTag());
                }
            }
        });
        addView(itemView);
    }

    @Override
    public void removeAllViews() {
        // Cleared before the views go, so a later select never restyles a view that is no longer a
        // child.
        selectedView = null;
        super.removeAllViews();
    }

    public void setItemClick(FilterItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    public void clearSelection() {
        select(null);
    }

    /**
     * Selects the option with this value and returns it, or clears the selection and returns null
     * when none has it. The listener is not called.
     */
    public FilterKeyValue selectByValue(String value) {
        for (int i = 0; i < getChildCount(); i++) {
            FilterKeyValue keyValue = (FilterKeyValue) getChildAt(i).getTag();
            if (keyValue != null && TextUtils.equals(keyValue.getValue(), value)) {
                // With duplicate values the first child in order wins.
                select((TextView) getChildAt(i));
                return keyValue;
            }
        }
        select(null);
        return null;
    }

    public void expand() {
        expanded = true;
        // The row count used in onMeasure changes, so a new measure pass is needed.
        requestLayout();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
    }

    /**
     * Unstyling the previous view first keeps a single styled child; passing the current view just
     * restyles it.
     */
    private void select(@Nullable TextView view) {
        if (selectedView != null) {
            showSelected(selectedView, false);
        }
        selectedView = view;
        if (view != null) {
            showSelected(view, true);
        }
    }

    /**
     * Each call builds a new background; only the selected state adds the dim6 accent stroke, and
     * the text colour and the view's selected flag follow the same flag.
     */
    private void showSelected(TextView view, boolean selected) {
        int accent = ContextCompat.getColor(getContext(), R.color.home_primary_yellow);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(getResources().getDimension(R.dimen.dim12));
        background.setColor(ContextCompat.getColor(getContext(), R.color.default_background));
        if (selected) {
            background.setStroke(getResources().getDimensionPixelOffset(R.dimen.dim6), accent);
        }
        view.setBackground(background);
        view.setTextColor(selected ? accent : ContextCompat.getColor(getContext(), R.color.black_333333));
        view.setSelected(selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 1000, padding 20 on each side, spacing 20 gives (1000 - 40 - 40) / 3 =
        // 306; max(0, …) keeps a narrow width from going negative.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (COLUMNS - 1)) / COLUMNS);
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hidden children are measured too, so every row takes the height of the tallest child
            // overall.
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Rounds up: with 7 children expanded, (7 + 2) / 3 = 3 rows; collapsed, only 3 show, which
        // is 1 row.
        int rows = shownCount() == 0 ? 0 : (shownCount() + COLUMNS - 1) / COLUMNS;
        // Example: 3 rows of 100 with spacing 20 and no padding gives 340.
        int height = getPaddingTop() + getPaddingBottom() + rows * rowHeight + Math.max(0, rows - 1) * spacing;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int shown = shownCount();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i >= shown) {
                // Children beyond the shown count get empty bounds so they do not draw at an old
                // position.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // The measured width equals the cell width, so child 4 lands in column 1 of row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (width + spacing);
            int top = getPaddingTop() + (i / COLUMNS) * (height + spacing);
            child.layout(left, top, left + width, top + height);
        }
    }

    private int shownCount() {
        return expanded ? getChildCount() : Math.min(COLUMNS, getChildCount());
    }

    public interface FilterItemClickListener {
        void onItemClick(FilterKeyValue keyValue);
    }
}
