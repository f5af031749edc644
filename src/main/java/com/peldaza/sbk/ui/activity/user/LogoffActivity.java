/*
 * Deletes the signed-in account in two server steps through one LoginModel. First a verify code is
 * requested for the typed phone number, then the typed code confirms the logoff. Only after the
 * logoff succeeds is the saved login info cleared and the login screen opened from the top.
 * onDestroy cancels whatever request the model still has running.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.ToastUtil;

/**
 * Account logoff: a verify code goes to the phone entered; once confirmed, the login is cleared and the
 * login screen opens.
 */
public class LogoffActivity extends TitleActivity {

    private final LoginModel loginModel = new LoginModel();

    public static void start(Context context) {
        context.startActivity(new Intent(context, LogoffActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logoff);
        setTitleText("注销账号");
        EditText phoneEdit = findViewById(R.id.logoff_phone_et);
        EditText codeEdit = findViewById(R.id.logoff_code_et);
        // The phone number is trimmed but not checked here, so an empty number is passed to the
        // model as is.
        findViewById(R.id.logoff_send_btn).setOnClickListener(v ->
                loginModel.sendVerifyCode(phoneEdit.getText().toString().trim(), new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        ToastUtil.showToast(R.string.post_verify);
                    }
                }));
        findViewById(R.id.logoff_confirm_btn).setOnClickListener(v -> {
            String code = codeEdit.getText().toString().trim();
            // An empty code ends the tap silently, with no request and no message.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            loginModel.logoff(code, new HttpLoadCallback<JsonObject>(getContentLayout()) {
                @Override
                public void onSuccess(JsonObject data) {
                    // The stored login is cleared before the login screen is launched, so the old
                    // session is already gone when that screen starts.
                    SpHelper.saveLoginInfo((LoginInfo) null);
                    LoginActivity2.launchLoginFromTop();
                    finish();
                }
            });
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the model's pending requests once the screen is gone.
        loginModel.cancel();
    }
}
