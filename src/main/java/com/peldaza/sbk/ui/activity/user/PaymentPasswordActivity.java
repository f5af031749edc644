/*
 * Shows a transparent password panel that other screens open for a result to get the user's
 * verified pay password. On start it checks with the server whether the user has a pay password,
 * and if not opens ModifyPayPwdActivity to set one; if that ends without RESULT_OK this screen
 * closes. When PasswordEditLayout reports a complete entry, the password is checked by
 * PayModel.checkPayPass, and only on success is it returned to the caller with RESULT_OK and
 * broadcast as a PasswordEvent. Every close, whether by back, outside tap or dialog dismissal,
 * goes through finish, which plays the slide-down animation.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.eventbus.PasswordEvent;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.widget.pay.NumberLayout;
import com.peldaza.sbk.ui.widget.pay.PasswordEditLayout;

import org.greenrobot.eventbus.EventBus;

public class PaymentPasswordActivity extends BaseActivity
        implements View.OnClickListener, DialogInterface.OnDismissListener,
        PasswordEditLayout.OnPasswordCompleteListener {

    public static final String EXTRA_PASSWORD = "KEY_PASSWORD";
    public static final String EXTRA_PASSWORD_CHECK_RESULT = "KEY_PASSWORD_CHECK_RESULT";
    private static final int REQUEST_SET_PAY_PASS = 2;

    private UserModel userModel = new UserModel();
    private PayModel payModel = new PayModel();

    /**
     * Overridden so the panel leaves with the same dialog animation however it is closed.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.dialog_down_up, R.anim.dialog_up_down);
    }

    /**
     * Must be started for a result, since the password comes back only through setResult; the
     * animation is applied to the caller's transition.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(
                new Intent(activity, PaymentPasswordActivity.class), requestCode);
        activity.overridePendingTransition(R.anim.dialog_down_up, R.anim.dialog_up_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SET_PAY_PASS == requestCode) {
            if (RESULT_OK == resultCode) {
                // After a pay password has been set the check runs again, so the user stays on
                // this panel to enter the new password.
                checkHasPayPass();
            } else {
                finish();
            }
        }
    }

    private void verifyPassword(String password) {
        payModel.checkPayPass(password, new HttpLoadCallback<JsonObject>(getContentLayout()) {
            @Override
            public void onSuccess(JsonObject data) {

                // Posted besides the activity result, so subscribers on the event bus also learn
                // the verified password.
                EventBus.getDefault().post(new PasswordEvent(password));

                Intent intent = new Intent();
                intent.putExtra(EXTRA_PASSWORD, password);
                intent.putExtra(EXTRA_PASSWORD_CHECK_RESULT, true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void checkHasPayPass() {
        userModel.getUserInfo(new HttpLoadCallback<UserInfo>(getContentLayout()) {
            @Override
            public void onSuccess(UserInfo data) {
                // Only a missing password leads away; a user who already has one simply stays on
                // the entry panel.
                if (!data.hasPayPass()) {
                    ModifyPayPwdActivity.startForResult(PaymentPasswordActivity.this,
                            REQUEST_SET_PAY_PASS);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the back button or the outer content view closes the panel without setting a
            // result; password_layer is registered too but has no case here, so its clicks do
            // nothing.
            case R.id.back_btn:
            case R.id.content_view:
                finish();
                break;
            case R.id.forget_password_txt:
                ModifyPayPwdActivity.start(v.getContext());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_password);

        findViewById(R.id.content_view).setOnClickListener(this);
        findViewById(R.id.password_layer).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.forget_password_txt).setOnClickListener(this);

        PasswordEditLayout editLayout = findViewById(R.id.edit_layer);
        NumberLayout numberLayout = findViewById(R.id.number_layout);
        editLayout.bind(numberLayout, this);

        checkHasPayPass();
        overridePendingTransition(R.anim.dialog_down_up, R.anim.dialog_up_down);
    }

    @Override
    protected void onDestroy() {
        userModel.cancelAll();
        payModel.cancelAll();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void onComplete(String password) {
        verifyPassword(password);
    }
}
