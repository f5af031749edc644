/*
 * Shows a countdown of days, hours, minutes and seconds in zero-padded text fields. startTimer
 * runs a one-second CountDownTimer. Each tick goes through updateTime, which splits the remaining
 * milliseconds and calls showTime, and is then forwarded to an optional listener. Detaching from
 * the window cancels the timer and drops the listener, so both must be set again after
 * reattaching.
 */
package com.peldaza.sbk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;

public class CountDownView extends LinearLayout {
    private TextView dayText;
    private TextView dayGapText;
    private TextView minuteText;
    private TextView minuteGapText;
    private TextView hourText;
    private TextView hourGapText;
    private TextView secondText;

    private TextView delayAuctionText;

    /**
     * At most one timer runs, because startTimer cancels the previous one first.
     */
    private TickTimer timer;
    private CountDownListener listener;

    /**
     * Pixel size read from the first styleable attribute; zero keeps the sizes set in the layout.
     */
    private float textSize;

    public CountDownView(Context context) {
        this(context, null);
    }

    /**
     * Pads single digits: 7 becomes "07", and 12 stays "12".
     */
    private String formatNumber(long number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, shown as 01 01 01 01. Leftover
     * milliseconds below a second are dropped.
     */
    public void updateTime(long duration) {
        long day = duration / DateUtils.DAY_IN_MILLIS;
        long rest = duration % DateUtils.DAY_IN_MILLIS;
        long hour = rest / DateUtils.HOUR_IN_MILLIS;
        rest = rest % DateUtils.HOUR_IN_MILLIS;
        long minute = rest / DateUtils.MINUTE_IN_MILLIS;
        rest = rest % DateUtils.MINUTE_IN_MILLIS;
        long second = rest / DateUtils.SECOND_IN_MILLIS;
        showTime(day, hour, minute, second);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing both means no callback reaches this view after it leaves the window.
        listener = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setDelayAuctionVisibility(int visibility) {
        delayAuctionText.setVisibility(visibility);
    }

    public void setNumberBackground(@DrawableRes int id) {
        dayText.setBackgroundResource(id);
        hourText.setBackgroundResource(id);
        minuteText.setBackgroundResource(id);
        secondText.setBackgroundResource(id);
    }

    /**
     * Only the number fields change; the gap fields use setNumberGapColor.
     */
    public void setNumberColor(@ColorInt int color) {
        dayText.setTextColor(color);
        hourText.setTextColor(color);
        secondText.setTextColor(color);
        minuteText.setTextColor(color);
    }

    /**
     * There is no gap after the seconds, so only three gap fields are coloured.
     */
    public void setNumberGapColor(@ColorInt int color) {
        dayGapText.setTextColor(color);
        hourGapText.setTextColor(color);
        minuteGapText.setTextColor(color);
    }

    public void setOnCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        dayText = findViewById(R.id.tv_day);
        dayGapText = findViewById(R.id.tv_day_gap);
        hourText = findViewById(R.id.tv_hour);
        hourGapText = findViewById(R.id.tv_hour_gap);
        minuteGapText = findViewById(R.id.tv_minute_gap);
        minuteText = findViewById(R.id.tv_minute);
        secondText = findViewById(R.id.tv_second);
        delayAuctionText = findViewById(R.id.tv_delay_auction);

        // Applied to digits and gaps alike; the delay-auction text keeps its own size.
        if (textSize > 0) {
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            dayGapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hourText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            hourGapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            minuteGapText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            minuteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            secondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        // Index 0 is the first attribute of the CountDownView styleable; a missing attribute gives
        // 0.
        textSize = array.getDimensionPixelOffset(0, 0);
        array.recycle();
        // Inflation must come before initViews, which looks up the child views.
        LayoutInflater.from(context).inflate(R.layout.count_down_view, this, true);
        initViews();
    }


    public void showTime(long day, long hour, long minute, long second) {
        // A day count of zero or less hides the day field and its gap, leaving hours, minutes and
        // seconds.
        if (day <= 0) {
            dayText.setVisibility(GONE);
            dayGapText.setVisibility(GONE);
        } else {
            dayText.setVisibility(VISIBLE);
            dayGapText.setVisibility(VISIBLE);
            dayText.setText(formatNumber(day));
        }
        hourText.setText(formatNumber(hour));
        minuteText.setText(formatNumber(minute));
        secondText.setText(formatNumber(second));
    }

    public void startTimer(long duration) {
        if (timer != null) {
            timer.cancel();
        }

        // Ticks every 1000 ms until the duration has elapsed.
        timer = new TickTimer(duration, 1000);
        timer.start();
    }

    private class TickTimer extends CountDownTimer {
        TickTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * onFinish does not update the display, so it keeps whatever the last tick showed.
         */
        @Override
        public void onFinish() {
            // The listener field is read on every callback, so a listener set after startTimer
            // still receives events.
            if (listener != null) {
                listener.onFinish2();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            updateTime(millisUntilFinished);
            if (listener != null) {
                listener.onTick2(millisUntilFinished);
            }
        }
    }

    public interface CountDownListener {
        void onFinish2();

        void onTick2(long duration);
    }
}
