/*
 * Bind page for a WeChat user who already has an account. The user enters a phone and verify code,
 * and bindWx links the WeChat info held by LoginBindActivity to that account. The verify-code
 * button sends a code and starts a countdown that relabels the button and ignores further taps
 * until it ends. BindRegisterFragment extends this class and reuses its fields, model and
 * requestVerifyCode.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginBindActivity;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.ui.widget.CountdownHelper;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.wxapi.WxUserInfo;

public class BindUserFragment extends BaseFragment<LoginBindActivity> implements View.OnClickListener {

    /**
     * There is one model per fragment instance, and cancelAll is called on it in onDestroyView.
     */
    protected LoginModel loginModel = new LoginModel();

    protected EditText phoneEdit;
    protected TextView verifyButton;
    protected EditText verifyEdit;
    /**
     * While running, the listener writes the remaining count into the button label; when it
     * finishes, it restores the default label. verifyButton must therefore be bound before start
     * is called.
     */
    private CountdownHelper countDown = new CountdownHelper(new CountdownHelper.OnCountdownListener() {
        @Override
        public void onCountdown(boolean isCountdown, int counter) {
            if (isCountdown) {
                verifyButton.setText(getString(R.string.verify_count_down, String.valueOf(counter)));
            } else {
                verifyButton.setText(R.string.get_validate);
            }
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                requestVerifyCode();
                break;
            case R.id.go_register:
                // An empty string opens the register page with no phone filled in.
                getBaseActivity().showRegisterPage("");
                break;
            case R.id.bind_btn:
                final String phone = getPhone();
                String verifyCode = getVerifyCode();

                // The phone must pass StringValidator and the code must be non-empty; the code's
                // length is not checked here.
                if (StringValidator.isInvalidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(getString(R.string.no_phone));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showLongToast(getString(R.string.no_validate));
                    return;
                }

                WxUserInfo info = getBaseActivity().getWxUserInfo();
                loginModel.bindWx(info, phone, verifyCode, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        getBaseActivity().finishWithLoginInfo(data);
                    }

                    @Override
                    protected boolean interceptResponseCode(int code) {
                        // A 405 reply opens the register page with the typed phone filled in and
                        // is reported as handled.
                        boolean intercept = code == 405;
                        if (intercept) {
                            getBaseActivity().showRegisterPage(phone);
                        }
                        return intercept;
                    }
                });
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bind_user, container, false);
    }

    @Override
    public void onDestroyView() {
        // The countdown is stopped and the model's calls cancelled before the view goes, because
        // the countdown listener writes to verifyButton.
        countDown.stop();
        loginModel.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        verifyButton = (TextView) view.findViewById(R.id.get_verify);
        verifyEdit = (EditText) view.findViewById(R.id.verify_edit);

        view.findViewById(R.id.go_register).setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        view.findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    protected String getPhone() {
        return phoneEdit.getText().toString();
    }

    protected String getVerifyCode() {
        return verifyEdit.getText().toString();
    }

    protected void requestVerifyCode() {
        // Taps while the countdown is running are ignored.
        if (countDown.isRunning()) {
            return;
        }
        final String phone = getPhone();
        if (StringValidator.isInvalidPhoneNumber(phone)) {
            ToastUtil.showLongToast(getString(R.string.no_phone));
            return;
        }
        loginModel.sendVerifyCode(phone, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo data) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button free for another try.
                ToastUtil.showToast(getString(R.string.post_verify));
                countDown.start();
            }
        });
    }
}
