/*
 * Drives a reset form of phone, verification code and new password. Tapping the code button checks
 * the phone and requests a code. Once the server confirms, a countdown starts; while it runs, taps
 * are ignored and the button shows the seconds left. Tapping reset checks the three fields in
 * order, toasts the first that fails, then sends the reset and finishes on success. onDestroy
 * stops the countdown and cancels pending requests.
 */
package com.peldaza.sbk.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.CountdownHelper;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

/**
 * 忘记密码: resets the login password with a code sent to the phone. Subclasses reuse the form for
 * another password through the hooks below (see ModifyPayPwdActivity). A successful reset returns
 * RESULT_OK.
 */
public class ForgetPasswordActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Protected so subclasses can issue their own requests; onDestroy cancels whatever this
     * requester has pending.
     */
    protected LoginModel presenter = new LoginModel();
    protected EditText phoneEdit;
    protected EditText passwordEdit;
    protected TextView resetButton;
    private EditText verifyEdit;
    private TextView getVerifyButton;
    /**
     * While running, the button shows the seconds left; when stopped, the original label comes
     * back.
     */
    private CountdownHelper countDown = new CountdownHelper(new CountdownHelper.OnCountdownListener() {
        @Override
        public void onCountdown(boolean running, int seconds) {
            if (running) {
                getVerifyButton.setText(getString(R.string.verify_count_down, String.valueOf(seconds)));
            } else {
                getVerifyButton.setText(R.string.get_validate);
            }
        }
    });

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        setTitleText("重置密码");
        phoneEdit = findViewById(R.id.phone_edit);
        verifyEdit = findViewById(R.id.verify_edit);
        passwordEdit = findViewById(R.id.password_edit);
        getVerifyButton = findViewById(R.id.get_verify);
        resetButton = findViewById(R.id.reset_btn);
        getVerifyButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        countDown.stop();
        presenter.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                // Taps during the countdown do nothing.
                if (countDown.isRunning()) {
                    return;
                }
                String phone = phoneEdit.getText().toString().trim();
                // The phone is trimmed before the check; an invalid number stops here with a toast
                // and sends no request.
                if (StringValidator.isInvalidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(getString(R.string.no_phone));
                    return;
                }
                sendVerifyCode(phone);
                break;
            case R.id.reset_btn:
                submit();
                break;
        }
    }

    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = verifyEdit.getText().toString().trim();
        // Unlike phone and code, the password is not trimmed, so surrounding spaces stay part of
        // it and a password of only spaces passes the empty check.
        String password = passwordEdit.getText().toString();
        // Checks run in field order, and only the first failure is toasted.
        if (StringValidator.isInvalidPhoneNumber(phone)) {
            ToastUtil.showLongToast(getString(R.string.no_phone));
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showLongToast(getString(R.string.no_validate));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showLongToast(getNoPasswordMessage());
        } else {
            resetPassword(phone, code, password, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                @Override
                public void onSuccess(LoginInfo data) {
                    ToastUtil.showLongToast(getResetSuccessMessage());
                    // Lets the caller tell a completed reset apart from backing out of the page.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    protected void sendVerifyCode(String phone) {
        presenter.sendVerifyCode(phone, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo data) {
                onVerifyCodeSent();
            }
        });
    }

    /**
     * The countdown starts only once the server has sent the code.
     */
    protected void onVerifyCodeSent() {
        ToastUtil.showToast(getString(R.string.post_verify));
        countDown.start();
    }

    /**
     * Subclasses may route the same fields to another request; the callback passed in still
     * decides the success handling in submit.
     */
    protected void resetPassword(String phone, String verifyCode, String password, IHttpCallback<LoginInfo> callback) {
        presenter.resetPassword(phone, verifyCode, password, callback);
    }

    protected String getResetSuccessMessage() {
        return getString(R.string.modify_password_ok);
    }

    /**
     * Toasted when the password field is empty; subclasses give their own text.
     */
    protected String getNoPasswordMessage() {
        return getString(R.string.no_password);
    }
}
