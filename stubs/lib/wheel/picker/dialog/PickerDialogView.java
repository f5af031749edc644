/*
 * Stacks a white bar of cancel, title and submit texts above the given wheels view; the title
 * stretches between the other two, and each text has 14 dp of padding.
 */
package lib.wheel.picker.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the wheel picker's PickerDialogView (lib.wheel.picker, not served by any
 * registry): a bar with cancel, title and submit above the picker's wheels.
 */
public class PickerDialogView extends LinearLayout {
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView submitView;

    public PickerDialogView(Context context, View wheels) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        int padding = (int) (getResources().getDisplayMetrics().density * 14);
        cancelView = text(context, android.R.string.cancel, padding);
        titleView = text(context, 0, padding);
        submitView = text(context, android.R.string.ok, padding);
        bar.addView(cancelView);
        bar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submitView);
        addView(bar);
        addView(wheels);
    }

    private static TextView text(Context context, int text, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        if (text != 0) {
            view.setText(text);
        }
        return view;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getCancelView() {
        return cancelView;
    }

    public View getSubmitView() {
        return submitView;
    }
}
