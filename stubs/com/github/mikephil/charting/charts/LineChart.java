/*
 * Draws a LineData by mapping x linearly from a window of the axis range, and y from a rounded
 * left-axis range, into a content rectangle. That rectangle is what remains after the dp offsets,
 * the left label width, the x-label row and the legend row. The window is the x range divided by
 * zoomX, starting at lowX; NaN resets lowX to the range start, and lowX(range) clamps it inside
 * the range. zoom keeps the value under the given pixel in place. yRange aims for about five
 * intervals with a step of 1, 2, 5 or 10 times a power of ten: data from 0 to 37 gives raw 7.4,
 * step 10 and a top of 40. The animators set how many points each set shows and how high they
 * stand, and setData clears the highlight and the pan.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;

/**
 * Stand-in for MPAndroidChart 3.1's LineChart (not served by any registry): holds a LineData and
 * draws its lines with the axes, grid, legend and description; zoomed in, it drags sideways.
 * Offsets and text sizes are in dp.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is only handed out by getAxisRight and is never drawn, while MPAndroidChart
     * draws a right axis with labels unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final BarLineChartTouchListener touchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private LineData data;
    private String noDataText = "No chart data available.";
    private float extraTop, extraBottom, extraLeft, extraRight;
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private float zoomX = 1f;
    /** The smallest x value in view. */
    private float lowX = Float.NaN;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private Entry highlighted;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new BarLineChartTouchListener(this);
        setOnTouchListener(touchListener);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        lowX = Float.NaN;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public ChartTouchListener getOnTouchListener() {
        return touchListener;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        setOnTouchListener(enabled ? touchListener : null);
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    /** Multiplies the horizontal zoom by scaleX, keeping x (in pixels) in place. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // scaleY and y are ignored, so only the horizontal zoom changes, while MPAndroidChart
        // zooms both axes.
        float[] range = xRange();
        float before = valueAt(x, range);
        zoomX = Math.max(1f, zoomX * scaleX);
        lowX = before - (x - content.left) / Math.max(1f, content.width()) * visibleRange(range);
        invalidate();
    }

    /** Shows all the data again. */
    public void fitScreen() {
        zoomX = 1f;
        lowX = Float.NaN;
        invalidate();
    }

    public void resetZoom() {
        fitScreen();
    }

    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void scrollByPixels(float dx) {
        lowX += dx / Math.max(1f, content.width()) * visibleRange(xRange());
        invalidate();
    }

    /** Marks the point nearest to the tapped x of the first data set that allows it. */
    public void highlightAt(float x) {
        if (data == null) {
            return;
        }
        float value = valueAt(x, xRange());
        highlighted = null;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (Entry entry : set.getEntries()) {
                if (highlighted == null || Math.abs(entry.getX() - value) < Math.abs(highlighted.getX() - value)) {
                    highlighted = entry;
                }
            }
            break;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        touchListener.computeScroll();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** {min x, max x} of the axis. */
    private float[] xRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    min = Math.min(min, entry.getX());
                    max = Math.max(max, entry.getX());
                }
            }
        }
        if (min > max) {
            min = 0;
            max = 1;
        }
        min = xAxis.getAxisMinimum(min);
        max = Math.max(min + xAxis.getGranularity(), xAxis.getAxisMaximum(max));
        return new float[]{min, max};
    }

    private float visibleRange(float[] range) {
        return (range[1] - range[0]) / zoomX;
    }

    private float valueAt(float px, float[] range) {
        return lowX(range) + (px - content.left) / Math.max(1f, content.width()) * visibleRange(range);
    }

    private float lowX(float[] range) {
        if (Float.isNaN(lowX)) {
            lowX = range[0];
        }
        lowX = Math.max(range[0], Math.min(range[1] - visibleRange(range), lowX));
        return lowX;
    }

    /** {min, max, step} of the left axis, with a round step. */
    private float[] yRange() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                min = Math.min(min, entry.getY());
                max = Math.max(max, entry.getY());
            }
        }
        if (min > max) {
            min = 0;
            max = 0;
        }
        min = axisLeft.getAxisMinimum(min);
        max = Math.max(min + axisLeft.getGranularity(), axisLeft.getAxisMaximum(max));
        double raw = (max - min) / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        step = Math.max(step, axisLeft.getGranularity());
        return new float[]{min, (float) (Math.ceil(max / step) * step), (float) step};
    }

    private void textStyle(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setColor(axis.getTextColor());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12));
            paint.setColor(0xFFF7BD33);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] y = yRange();
        float[] x = xRange();
        textStyle(axisLeft);
        float labelWidth = axisLeft.isEnabled()
                ? paint.measureText(axisLeft.getValueFormatter().getFormattedValue(y[1])) + dp(axisLeft.getXOffset()) : 0;
        textStyle(xAxis);
        float xLabelHeight = xAxis.isEnabled() ? paint.getFontSpacing() + dp(xAxis.getYOffset()) : 0;
        float legendHeight = legend.isEnabled() ? dp(legend.getTextSize()) : 0;
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        content.set(dp(extraLeft) + labelWidth, dp(extraTop) + (bottom ? 0 : xLabelHeight),
                getWidth() - dp(extraRight), getHeight() - dp(extraBottom) - (bottom ? xLabelHeight : 0) - legendHeight);
        float low = lowX(x);
        float visible = visibleRange(x);
        float scaleX = content.width() / visible;
        float scaleY = content.height() / (y[1] - y[0]);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        for (float value = y[0]; value <= y[1] + y[2] / 2 && axisLeft.isEnabled(); value += y[2]) {
            float py = content.bottom - (value - y[0]) * scaleY;
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(axisLeft.getGridColor());
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
            textStyle(axisLeft);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(value),
                    content.left - dp(axisLeft.getXOffset()), py + paint.getTextSize() / 3, paint);
        }
        if (xAxis.isEnabled()) {
            textStyle(xAxis);
            paint.setTextAlign(Paint.Align.CENTER);
            float step = xAxis.getGranularity();
            while (step * scaleX < paint.measureText("00-00") * 1.5f) {
                step *= 2;
            }
            float labelY = bottom ? content.bottom + dp(xAxis.getYOffset()) - paint.ascent()
                    : content.top - dp(xAxis.getYOffset()) - paint.descent();
            for (float value = (float) Math.ceil(low / step) * step; value <= low + visible; value += step) {
                float px = content.left + (value - low) * scaleX;
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(xAxis.getGridColor());
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                    paint.setColor(xAxis.getTextColor());
                }
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), px, labelY, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getGridColor());
                float py = bottom ? content.bottom : content.top;
                canvas.drawLine(content.left, py, content.right, py, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xFF000000);
            canvas.drawRect(content, paint);
        }

        canvas.save();
        canvas.clipRect(content.left - dp(4), content.top - dp(4), content.right + dp(4), content.bottom + dp(4));
        for (LineDataSet set : data.getDataSets()) {
            int count = (int) Math.ceil(set.getEntries().size() * phaseX);
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntries().get(i);
                float px = content.left + (entry.getX() - low) * scaleX;
                float py = content.bottom - (entry.getY() - y[0]) * phaseY * scaleY;
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                if (set.isDrawCirclesEnabled()) {
                    canvas.drawCircle(px, py, dp(4), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(dp(9));
                    // Point values use the left axis's formatter, while MPAndroidChart formats
                    // them with the data set's own value formatter.
                    canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(entry.getY()), px, py - dp(6), paint);
                }
                if (entry == highlighted) {
                    paint.setColor(0xFFBBBBBB);
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            paint.setStrokeWidth(dp(1));
        }
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        if (legend.isEnabled()) {
            paint.setTextSize(dp(legend.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            float px = content.left;
            for (LineDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor());
                canvas.drawRect(px, getHeight() - dp(extraBottom) - paint.getTextSize(), px + paint.getTextSize(),
                        getHeight() - dp(extraBottom), paint);
                px += paint.getTextSize() * 1.5f;
                canvas.drawText(set.getLabel(), px, getHeight() - dp(extraBottom) - paint.descent(), paint);
                px += paint.measureText(set.getLabel()) + paint.getTextSize();
            }
        }
        if (description.isEnabled()) {
            paint.setTextSize(dp(8));
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right, content.bottom - dp(4), paint);
        }
    }
}
