/*
 * Builds, styles and shows a time picker dialog from the wheel picker library. The picker is
 * created with the caller's type and selection listener and set to initTime. Its buttons, title,
 * cancel and submit views are recoloured, and show is called last.
 */
package com.peldaza.sbk.util;

import android.content.Context;
import android.widget.TextView;

import com.peldaza.sbk.R;

import androidx.core.content.ContextCompat;

import lib.wheel.picker.dialog.PickerDialogView;
import lib.wheel.picker.view.TimePickerView;
import lib.wheel.picker.widget.ButtonDecoration;
import lib.wheel.picker.widget.CenterButton;

public class ValidateDialogHelper {
    public static void showValidateDialog(Context context, String title, int textPickerType, long initTime, TimePickerView.OnTimeSelectListener listener) {
        TimePickerView pvTime = new TimePickerView.Builder(context, textPickerType, listener).build();
        pvTime.setTime(initTime);
        // Each center button gets the two app colors and its own ButtonDecoration line, sized from
        // the dim1 dimension.
        for (CenterButton centerButton : pvTime.getCenterButtons()) {
            centerButton.setTextColors(ContextCompat.getColor(context, R.color.dialog_validate_btn), ContextCompat.getColor(context, R.color.gray_999999));
            ButtonDecoration decoration = new ButtonDecoration(context);
            decoration.setLineWidth(context.getResources().getDimensionPixelOffset(R.dimen.dim1));
            decoration.setLineColor(ContextCompat.getColor(context, R.color.dialog_validate_btn_50));
            centerButton.setCenterDecoration(decoration);
        }
        // The cast requires the picker's dialog view to be a PickerDialogView, otherwise a
        // ClassCastException is thrown.
        PickerDialogView pickerMainView = (PickerDialogView) pvTime.getDialogView();
        TextView tvTitle = pickerMainView.getTitleView();
        tvTitle.setText(title);
        tvTitle.setTextColor(ContextCompat.getColor(context, R.color.black_333333));
        ((TextView) pickerMainView.getCancelView()).setTextColor(ContextCompat.getColor(context, R.color.black_333333));
        ((TextView) pickerMainView.getSubmitView()).setTextColor(ContextCompat.getColor(context, R.color.black_333333));
        pvTime.show();
    }
}
