/*
 * Changes the account's phone number in two steps: request a verification code for the new number,
 * then submit the number with that code. A CountdownHelper shows the remaining seconds on the code
 * button and blocks resends while it runs. After a successful change, every activity on the
 * ActivityStack is closed and the login screen is opened. onDestroy stops the countdown and
 * cancels pending requests on the shared LoginModel.
 */
package com.peldaza.sbk.ui.activity.user;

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
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.ActivityStack;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.CountdownHelper;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

/**
 * 更换手机号码
 */
public class ModifyPhoneActivity extends TitleActivity implements View.OnClickListener {
    protected EditText phoneEdit;
    private EditText verifyEdit;
    private TextView getVerifyButton;
    protected LoginModel requestModel = new LoginModel();
    /**
     * While running, the button shows the remaining seconds; when the countdown ends, its label
     * returns to the original text.
     */
    protected CountdownHelper countDown = new CountdownHelper(new CountdownHelper.OnCountdownListener() {
        @Override
        public void onCountdown(boolean running, int seconds) {
            if (running) {
                getVerifyButton.setText(getString(R.string.verify_count_down, String.valueOf(seconds)));
            } else {
                getVerifyButton.setText(R.string.get_validate);
            }
        }
    });

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.get_verify:
                sendVerifyCode();
                break;
            case R.id.confirm_btn:
                submitPhoneChange();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        phoneEdit = findViewById(R.id.phone_edit);
        verifyEdit = findViewById(R.id.verify_edit);
        getVerifyButton = findViewById(R.id.get_verify);
        getVerifyButton.setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and cancelling requests here keeps later ticks and callbacks from
        // updating views of a destroyed activity.
        countDown.stop();
        requestModel.cancel();
        super.onDestroy();
    }

    public String getPhone() {
        return phoneEdit.getText().toString();
    }

    public String getVerifyCode() {
        return verifyEdit.getText().toString();
    }

    protected void sendVerifyCode() {
        // A tap during the countdown is ignored, so the user cannot request another code until it
        // ends.
        if (countDown.isRunning()) {
            return;
        }
        String phone = getPhone();
        // The number is checked locally first, so an invalid one shows a toast and no request is
        // sent.
        if (StringValidator.isInvalidPhoneNumber(phone)) {
            ToastUtil.showLongToast(getString(R.string.no_phone));
            return;
        }

        requestModel.checkAndSendVerify(this, phone, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo info) {
                ToastUtil.showToast(getString(R.string.post_verify));
                // The countdown starts only after the server confirms the send, so a failed
                // request leaves the button usable at once.
                countDown.start();
            }
        });
    }

    protected void submitPhoneChange() {
        String phone = getPhone();
        String code = getVerifyCode();

        // Both inputs are checked in order, phone first and then code; the first failing check
        // shows its toast and stops the submit.
        if (StringValidator.isInvalidPhoneNumber(phone)) {
            ToastUtil.showLongToast(getString(R.string.no_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showLongToast(getString(R.string.no_validate));
            return;
        }

        requestModel.editMobile(phone, code, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo info) {
                ToastUtil.showLongToast(getString(R.string.modify_phone_ok));
                // Every tracked activity is closed before login is launched, so the user comes
                // back through the login screen.
                ActivityStack.finishAll();
                LoginActivity2.launchLoginFromTop();
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPhoneActivity.class);
        context.startActivity(intent);
    }
}
