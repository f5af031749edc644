/*
 * Turns the inherited password login form into a login by verification code. The password field
 * becomes a numeric code field of at most six digits, and the forget-password link becomes a
 * get-code button with a 60-second countdown. The button's tag holds a Boolean that says whether
 * it may send a code: sendValidateCode reads it, and once the server confirms the send,
 * updateCountdown ticks once a second on the main-thread handler and keeps the tag false until the
 * count runs out. Login goes through loginByVerifyCode with an empty invite code.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

public class RegisterBaseFragment extends LoginFragment {

    /**
     * Seconds left in the countdown. It is shared by every view passed to updateCountdown and is
     * reset to 60 when the count ends.
     */
    private int countdown = 60;
    /**
     * Bound to the main looper so that delayed ticks update views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        forgetPasswordView.setText(R.string.get_validate);
        // sendValidateCode unboxes this tag, so any view passed to it must already carry a Boolean
        // tag.
        forgetPasswordView.setTag(true);
        passwordEdit.setHint(R.string.input_validate);
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    @Override
    protected String getPasswordEmptyMessage() {
        return getString(R.string.no_validate);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.forget_password_txt) {
            sendValidateCode(forgetPasswordView);
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing every pending tick stops updateCountdown from touching a view that has been
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    private void updateCountdown(final TextView textView) {
        // Trace from 60: the first tick shows 59 and the sixtieth shows 0. The next tick, 60
        // seconds after the first, takes the count to -1, which restores the label, sets the tag
        // to true and resets the count to 60.
        countdown--;
        if (countdown <= -1) {
            textView.setText(R.string.get_validate);
            textView.setTag(true);
            countdown = 60;
        } else {
            textView.setText(getString(R.string.verify_count_down, String.valueOf(countdown)));
            textView.setTag(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCountdown(textView);
                }
            }, 1000);
        }
    }

    protected void sendValidateCode(final TextView textView) {
        // While a countdown runs, the tag is false and clicks are ignored.
        boolean enable = (boolean) textView.getTag();
        if (enable) {
            String phoneStr = getPhone();
            if (StringValidator.isInvalidPhoneNumber(phoneStr)) {
                ToastUtil.showLongToast(getString(R.string.no_phone));
                return;
            }

            loginModel.sendVerifyCode(phoneStr, new HttpLoadCallback<LoginInfo>(getContentLayout()) {

                @Override
                public void onSuccess(LoginInfo data) {
                    ToastUtil.showToast(getString(R.string.post_verify));
                    // The countdown starts only after the server confirms, so a failed send leaves
                    // the button enabled. A countdown already running is not started again.
                    if ((boolean) textView.getTag()) {
                        updateCountdown(textView);
                    }
                }
            });
        }
    }

    @Override
    protected void loginWithPassword(String phone, String verifyCode) {
        // A code that fails isInvalidCode is rejected with a toast before any request is sent.
        if (StringValidator.isInvalidCode(verifyCode)) {
            ToastUtil.showLongToast(getString(R.string.no_validate));
            return;
        }

        // The invite code is always sent empty from this path.
        loginModel.loginByVerifyCode(phone, verifyCode, "", new HttpLoadCallback<LoginInfo>(getContentLayout()) {

            @Override
            public void onSuccess(LoginInfo data) {
                onLoginSuccess(data);
            }
        });
    }
}
