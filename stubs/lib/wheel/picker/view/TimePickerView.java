/*
 * Builds one CenterButton for each bit set in type, in order from year to minute, and keeps one
 * Calendar as the date that all the wheels edit. A wheel change or a submit reads the wheels back
 * into the calendar, cutting the day down to the month's length. Each wheel's range and value are
 * then reset from the calendar, showing months as 1 to 12 against Calendar's 0 to 11. Submit
 * closes the dialog before it tells the listener.
 */
package lib.wheel.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lib.wheel.picker.dialog.PickerDialogView;
import lib.wheel.picker.widget.CenterButton;

/**
 * Stand-in for the wheel picker's TimePickerView (lib.wheel.picker, not served by any registry):
 * a bottom dialog with one wheel per field of type (1 year, 2 month, 4 day, 8 hour, 16 minute,
 * added up) that hands the chosen date to its listener on submit.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};
    private static final String[] SUFFIXES = {"年", "月", "日", "时", "分"};

    private final Calendar calendar = Calendar.getInstance();
    private final CenterButton[] wheels = new CenterButton[FIELDS.length];
    private final List<CenterButton> centerButtons = new ArrayList<>();
    private final PickerDialogView dialogView;
    private final Dialog dialog;

    private TimePickerView(Builder builder) {
        Context context = builder.context;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < FIELDS.length; i++) {
            if ((builder.type & (1 << i)) != 0) {
                wheels[i] = new CenterButton(context, SUFFIXES[i]);
                wheels[i].setOnChanged(this::readWheels);
                centerButtons.add(wheels[i]);
                row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        dialogView = new PickerDialogView(context, row);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialogView.getCancelView().setOnClickListener(v -> dialog.dismiss());
        dialogView.getSubmitView().setOnClickListener(v -> {
            readWheels();
            dialog.dismiss();
            builder.listener.onTimeSelect(this, calendar.getTime());
        });
        setTime(System.currentTimeMillis());
    }

    public void setTime(long time) {
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        showWheels();
    }

    /** Takes the wheels' values into the date, then fits the wheels' ranges to it. */
    private void readWheels() {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                calendar.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : 1;
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        showWheels();
    }

    private void showWheels() {
        int year = calendar.get(Calendar.YEAR);
        int[][] ranges = {{year - 100, year + 100}, {1, 12}, {1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                wheels[i].setRange(ranges[i][0], ranges[i][1]);
                wheels[i].setValue(calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
    }

    public List<CenterButton> getCenterButtons() {
        return centerButtons;
    }

    public View getDialogView() {
        return dialogView;
    }

    public void show() {
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePickerView picker, Date date);
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
