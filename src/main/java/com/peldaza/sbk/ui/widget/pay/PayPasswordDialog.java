/*
 * A bottom-anchored dialog fragment for entering the six-digit payment password. It wires a back
 * button, an optional forgot-password link and a title, then binds its PasswordEditLayout to its
 * NumberLayout keypad with itself as the completion listener. Each completed password is forwarded
 * to an OnPasswordInputListener. The Builder writes settings into the instance before its views
 * exist, and onDialogCreated applies them.
 */
package com.peldaza.sbk.ui.widget.pay;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.user.ModifyPayPwdActivity;
import com.peldaza.sbk.ui.base.BaseDialogFragment;

public class PayPasswordDialog extends BaseDialogFragment implements View.OnClickListener,
        PasswordEditLayout.OnPasswordCompleteListener {

    private OnPasswordInputListener listener;

    /**
     * Null or empty keeps the title text that the layout already has.
     */
    private String title;
    private boolean forgetHidden;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                dismiss();
                break;
            case R.id.forget_password_txt:
                // Opens the pay password modification screen without closing this dialog.
                ModifyPayPwdActivity.start(v.getContext());
                break;
            default:
                break;
        }
    }

    @Override
    protected int getDialogStyle() {
        return R.style.PayDialogStyle;
    }

    @Override
    protected void adjustLayoutParams(FrameLayout.LayoutParams lp) {
        // Pins the dialog content to the bottom of the window.
        lp.gravity = Gravity.BOTTOM;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_password;
    }

    @Override
    public void onDialogCreated(Dialog dialog) {
        dialog.findViewById(R.id.back_btn).setOnClickListener(this);

        TextView forgetView = dialog.findViewById(R.id.forget_password_txt);
        forgetView.setOnClickListener(this);

        TextView titleView = dialog.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (forgetHidden) {
            forgetView.setVisibility(View.GONE);
        }

        PasswordEditLayout editLayout = dialog.findViewById(R.id.edit_layer);
        NumberLayout numberLayout = dialog.findViewById(R.id.number_layout);
        // Connects keypad presses to the password boxes; completion then arrives in onComplete.
        editLayout.bind(numberLayout, this);
    }

    @Override
    public void onComplete(String password) {
        // Each completion reported by the edit layout is passed on; without a listener it is
        // dropped.
        if (listener != null) {
            listener.onPasswordInput(password);
        }
    }

    public void showDialog(FragmentManager fm, String tag, OnPasswordInputListener listener) {
        // The listener is assigned after show, replacing any listener given to the Builder.
        super.show(fm, tag);

        this.listener = listener;
    }

    /**
     * Each Builder wraps one dialog created up front, so calling build twice returns the same
     * instance.
     */
    public static class Builder {
        private PayPasswordDialog dialog;

        public Builder() {
            dialog = new PayPasswordDialog();
        }

        public Builder setTitle(String title) {
            dialog.title = title;
            return this;
        }

        public Builder hideForgetPassword() {
            dialog.forgetHidden = true;
            return this;
        }

        public Builder setListener(OnPasswordInputListener listener) {
            dialog.listener = listener;
            return this;
        }

        public PayPasswordDialog build() {
            return dialog;
        }
    }

    public interface OnPasswordInputListener {
        void onPasswordInput(String password);
    }
}
