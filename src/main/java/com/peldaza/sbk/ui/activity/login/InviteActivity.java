/*
 * Registration closes here: a caller opens the screen with start, passing the phone and token as
 * extras, and onClick reads both back from the intent on every tap. The password and nickname are
 * checked before anything is sent. The register request carries the trimmed invite code, and on
 * success the login info and phone are stored and RESULT_OK goes back to the caller. onDestroy
 * cancels the model before the activity is torn down.
 */
package com.peldaza.sbk.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

/**
 * Last step of registration: the password, the nickname and an optional invite code for the phone
 * that checkMobileExist gave the token for. Registered and logged in, it returns RESULT_OK.
 */
public class InviteActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Keys for the extras that start writes and onClick reads back.
     */
    private static final String PHONE = "phone";
    private static final String TOKEN = "token";

    /**
     * Held for the activity's lifetime so that onDestroy can cancel it.
     */
    private final LoginModel loginModel = new LoginModel();
    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText inviteEdit;

    /**
     * Uses startActivityForResult so the caller's onActivityResult gets RESULT_OK with the
     * requestCode it chose.
     */
    public static void start(Activity activity, String phone, String token, int requestCode) {
        Intent intent = new Intent(activity, InviteActivity.class);
        intent.putExtra(PHONE, phone);
        intent.putExtra(TOKEN, token);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        setTitleText("完善信息");
        passwordEdit = findViewById(R.id.password_edit);
        nameEdit = findViewById(R.id.name_edit);
        inviteEdit = findViewById(R.id.invite_edit);
        findViewById(R.id.register_btn).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        loginModel.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Final because the anonymous callback reads it after the request returns.
        final String phone = getIntent().getStringExtra(PHONE);
        String password = passwordEdit.getText().toString();
        String name = nameEdit.getText().toString();
        // Password is checked before nickname, so an empty form shows only the password message;
        // each failed check shows a long toast and returns without a request.
        if (StringValidator.isTooShort(password)) {
            ToastUtil.showLongToast(getString(R.string.no_password));
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showLongToast(getString(R.string.no_nickname));
            return;
        }
        // Only the invite code is trimmed; the password and nickname are sent as typed.
        loginModel.register(phone, getIntent().getStringExtra(TOKEN), password, name, inviteEdit.getText().toString().trim(),
                new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        SpHelper.saveLoginInfo(data);
                        SpHelper.saveUserPhone(phone);
                        // The result is set before finish so the caller sees RESULT_OK rather than
                        // cancelled.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
