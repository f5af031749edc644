/*
 * Changes the login password from an old, a new and a confirmation field. On confirm, local checks
 * run in a fixed order and the first one that fails shows its own toast; only when all pass is
 * changePassword sent. A successful change opens the login screen and closes this one. onDestroy
 * cancels any pending request.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

public class ModifyPwdActivity extends TitleActivity implements View.OnClickListener {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    private LoginModel requestModel = new LoginModel();

    public static void start(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Only the confirm button is handled; the activity registers no other view with this
        // listener.
        switch (v.getId()) {
            case R.id.confirm_btn:
                String oldPassword = getOldPassword();
                String newPassword = getNewPassword();
                String confirmPassword = getConfirmPassword();
                // Order matters: the old password is checked first, then the new one's length,
                // then the match, so one toast names the earliest problem.
                if (StringValidator.isTooShort(oldPassword)) {
                    ToastUtil.showLongToast(getString(R.string.error_old_password));
                } else if (StringValidator.isTooShort(newPassword)) {
                    ToastUtil.showLongToast(getString(R.string.error_new_password));
                } else if (!TextUtils.equals(newPassword, confirmPassword)) {
                    ToastUtil.showLongToast(getString(R.string.error_confirm_password));
                } else {
                    requestModel.changePassword(oldPassword, newPassword,
                            new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                        @Override
                        public void onSuccess(LoginInfo info) {
                            ToastUtil.showLongToast(getString(R.string.modify_password_ok));
                            // Unlike the phone change, other activities are not closed first;
                            // login is launched from the top and this screen finishes.
                            LoginActivity2.launchLoginFromTop();
                            finish();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        oldPasswordEdit = findViewById(R.id.old_password);
        newPasswordEdit = findViewById(R.id.new_password);
        confirmPasswordEdit = findViewById(R.id.confirm_password);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here keeps the success callback from running after the activity is destroyed.
        requestModel.cancel();
        super.onDestroy();
    }

    protected String getConfirmPassword() {
        return confirmPasswordEdit.getText().toString();
    }

    protected String getNewPassword() {
        return newPasswordEdit.getText().toString();
    }

    protected String getOldPassword() {
        return oldPasswordEdit.getText().toString();
    }
}
