/*
 * Shows a bottom-anchored, full-width information sheet with a title, two lines of text and a
 * cancel label that dismisses it. The caller fills the public text fields after newInstance and
 * before the view is created, because onCreateView reads them only once.
 */
package com.peldaza.sbk.ui.widget.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.peldaza.sbk.R;

public class BottomInformationDialog extends DialogFragment {

    public String title;
    public String firstText;
    public String secondText;
    public String cancelText;

    public static BottomInformationDialog newInstance() {
        return new BottomInformationDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        View view = inflater.inflate(R.layout.dialog_bottom_information, container, false);


        TextView titleTv = view.findViewById(R.id.dialog_information_title_tv);
        // An empty or null title falls back to the string resource, and the fallback is written
        // back into the field, so later reads see it.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.dialog_information_title);
        }
        titleTv.setText(title);


        TextView firstTv = view.findViewById(R.id.dialog_information_first_tv);
        // The two body texts have no fallback; a null value leaves that view empty.
        firstTv.setText(firstText);


        TextView secondTv = view.findViewById(R.id.dialog_information_second_tv);
        secondTv.setText(secondText);


        TextView cancelTv = view.findViewById(R.id.dialog_information_cancel_tv);
        // Same fallback rule as the title, applied to the cancel label.
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = getString(R.string.dialog_information_cancel);
        }
        cancelTv.setText(cancelText);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Same window setup as the address dialog: bottom gravity, full width and a transparent
        // background.
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
