package com.peldaza.sbk.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.login.fragment.LoginFragment;
import com.peldaza.sbk.ui.activity.login.fragment.RegisterBaseFragment;
import com.peldaza.sbk.ui.activity.login.fragment.RegisterFragment;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.base.BaseActivity;

/**
 * Password login, code login and registration, one page at a time. Once logged in it closes with
 * RESULT_OK.
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_INVITE = 10;
    private static final int REQUEST_BIND = 11;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        createContentLayout();
    }

    /**
     * The page for the login state: the password page, or, once logged in, the end of this screen.
     */
    public void createContentLayout() {
        if (SpHelper.hasAuthSign()) {
            // The user's info, phone and chat login are kept as LoginActivity2 keeps them: screens
            // read them before the "Me" tab has loaded them.
            new UserModel().getUserInfo(new HttpLoadCallback<UserInfo>(getContentLayout()) {
                @Override
                public void onSuccess(UserInfo user) {
                    SpHelper.saveUserInfo(user);
                    if (!TextUtils.isEmpty(user.getMobile())) {
                        new LoginModel().loginChat(user.getMobile());
                        SpHelper.saveUserPhone(user.getMobile());
                    }
                }

                @Override
                public void onComplete(int resultCode, @NonNull UserInfo user, @NonNull String message) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            showLoginPage();
        }
    }

    public void showLoginPage() {
        show(new LoginFragment());
    }

    public void showRegisterPage() {
        show(new RegisterFragment());
    }

    public void showValidatePage() {
        show(new RegisterBaseFragment());
    }

    private void show(Fragment page) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_content, page).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_BIND && data != null) {
            SpHelper.saveLoginInfo((LoginInfo) data.getParcelableExtra(LoginBindActivity.LOGIN_INFO));
        }
        if (requestCode == REQUEST_INVITE || requestCode == REQUEST_BIND) {
            createContentLayout();
        }
    }
}
