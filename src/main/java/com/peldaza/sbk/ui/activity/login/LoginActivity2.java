package com.peldaza.sbk.ui.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mobile.auth.gatewayauth.PhoneNumberSignIn;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.LoginBindAdapter;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.login.fragment.LoginPhoneFragment;
import com.peldaza.sbk.ui.activity.login.fragment.LoginVerifyFragment;
import com.peldaza.sbk.ui.activity.user.UserModel;
import com.peldaza.sbk.ui.base.ActivityStack;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.wxapi.WXLogin;
import com.peldaza.sbk.wxapi.WxUserInfo;

/**
 * Login screen: the phone page, then the verify code page; WeChat and one-key login start from the
 * phone page. A successful login is saved, the helpdesk chat logged in, and the screen closes.
 */
public class LoginActivity2 extends BaseActivity implements LoginView {

    private static final int REQUEST_BIND = 11;

    private final LoginModel loginModel = new LoginModel();
    private final UserModel userModel = new UserModel();
    private LoginPhoneFragment phoneFragment;
    private LoginVerifyFragment verifyFragment;
    /**
     * The number this login is for, where it is known (code and one-key login).
     */
    private String phone;

    /**
     * Opens login from the top activity; does nothing when no activity is alive. A login screen
     * already on top is reused, so several rejected requests open it once.
     */
    public static void launchLoginFromTop() {
        Activity top = ActivityStack.getTopActivity();
        if (top == null) {
            return;
        }
        Intent intent = new Intent(top, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        top.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof LoginPhoneFragment) {
                    phoneFragment = (LoginPhoneFragment) fragment;
                } else if (fragment instanceof LoginVerifyFragment) {
                    verifyFragment = (LoginVerifyFragment) fragment;
                }
            }
            if (phoneFragment != null && verifyFragment != null) {
                return;
            }
        }
        phoneFragment = new LoginPhoneFragment();
        verifyFragment = new LoginVerifyFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_login_content, phoneFragment)
                .add(R.id.fl_login_content, verifyFragment)
                .hide(verifyFragment)
                .commitNow();
    }

    @Override
    protected boolean isTranslucentStatusBar() {
        return true;
    }

    @Override
    protected void onDestroy() {
        WXLogin.getInstance().removeCallback();
        loginModel.cancel();
        super.onDestroy();
    }

    @Override
    public void sendVerifyCode(final String phone) {
        loginModel.sendVerifyCode(phone, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo data) {
                ToastUtil.showToast(getString(R.string.post_verify));
                LoginActivity2.this.phone = phone;
                verifyFragment.setPhone(phone);
                show(verifyFragment, phoneFragment);
            }
        });
    }

    @Override
    public void showPhoneLoginPage() {
        show(phoneFragment, verifyFragment);
    }

    private void show(Fragment shown, Fragment hidden) {
        getSupportFragmentManager().beginTransaction().hide(hidden).show(shown).commit();
    }

    /**
     * Saves the login as the rest of the app reads it: the auth sign, the phone, and the user's
     * info, which screens read before the "Me" tab has loaded it.
     */
    @Override
    public void onLoginSuccess(LoginInfo info) {
        SpHelper.saveLoginInfo(info);
        if (phone != null) {
            // The chat compares the phone with the stored one, so it logs in first.
            loginModel.loginChat(phone);
            SpHelper.saveUserPhone(phone);
        }
        userModel.getUserInfo(new HttpLoadCallback<UserInfo>(getContentLayout()) {
            @Override
            public void onSuccess(UserInfo user) {
                SpHelper.saveUserInfo(user);
                // A WeChat login learns the phone only from the user's info.
                if (phone == null && !TextUtils.isEmpty(user.getMobile())) {
                    loginModel.loginChat(user.getMobile());
                    SpHelper.saveUserPhone(user.getMobile());
                }
            }

            @Override
            public void onComplete(int resultCode, @NonNull UserInfo user, @NonNull String message) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * The user turned to another way of logging in: a WeChat answer or a request still on its way
     * no longer counts.
     */
    @Override
    public void onLoginCancelled() {
        WXLogin.getInstance().removeCallback();
        loginModel.cancel();
    }

    @Override
    public void startOneKeyLogin() {
        PhoneNumberSignIn.request(new PhoneNumberSignIn.Listener() {
            @Override
            public void onNumber(final String number) {
                loginModel.loginByMobile(number, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        phone = number;
                        onLoginSuccess(data);
                    }
                });
            }

            @Override
            public void onFailed(String reason) {
                ToastUtil.showLongToast(reason);
            }
        });
    }

    @Override
    public void startWxLogin() {
        WXLogin.getInstance().doWxLogin(this, new WXLogin.OnWXLoginCallback() {
            @Override
            public void onWXLoginSuccess(final WxUserInfo info) {
                phone = null;
                loginModel.loginByWx(info, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    protected boolean interceptResponseCode(int code) {
                        // 402: no account has this WeChat user yet; bind one or register.
                        boolean intercept = code == 402;
                        if (intercept) {
                            LoginBindActivity.launchForResult(LoginActivity2.this, info, LoginBindAdapter.Type.BIND_USER, REQUEST_BIND);
                        }
                        return intercept;
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND && resultCode == RESULT_OK && data != null) {
            onLoginSuccess(data.getParcelableExtra(LoginBindActivity.LOGIN_INFO));
        }
    }
}
