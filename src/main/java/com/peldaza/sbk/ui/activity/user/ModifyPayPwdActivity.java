/*
 * Reuses the forgotten-password screen from ForgetPasswordActivity to set a payment password
 * instead of a login password. It overrides that class's hooks to send the code and submit the new
 * password through the presenter's pay-password request. onCreate relabels the screen, limits the
 * password field to six digits, and fills the phone field from stored user data.
 */
package com.peldaza.sbk.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.ForgetPasswordActivity;

public class ModifyPayPwdActivity extends ForgetPasswordActivity {
    @Override
    protected void sendVerifyCode(String phone) {
        presenter.sendVerifyCode(phone, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo data) {
                // Only a successful send reaches onVerifyCodeSent; a failed request is left to
                // HttpLoadCallback's default handling.
                onVerifyCodeSent();
            }
        });
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.password_txt);
        title.setText(R.string.pay_password);
        resetButton.setText(R.string.set_pay_password);
        // Combining the number class with the password variation gives a numeric keypad and masked
        // input.
        passwordEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces any filters already on the field, so the six-character cap is the
        // only one left.
        passwordEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        passwordEdit.setHint(R.string.input_pay_password);
        String phone = SpHelper.getUserPhone();
        phoneEdit.setText(phone);
        // The field is locked, so the code always goes to the stored phone rather than one the
        // user types.
        phoneEdit.setEnabled(false);
    }

    @Override
    protected String getResetSuccessMessage() {
        return getString(R.string.pay_password_ok);
    }

    @Override
    protected String getNoPasswordMessage() {
        return getString(R.string.input_pay_password);
    }

    @Override
    protected void resetPassword(String phone, String verifyCode, String password, IHttpCallback<LoginInfo> callback) {
        // The presenter takes the password before the verify code, the reverse of this method's
        // parameter order.
        presenter.setPayPassword(phone, password, verifyCode, callback);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPayPwdActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ModifyPayPwdActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
