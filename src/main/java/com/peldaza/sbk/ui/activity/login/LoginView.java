package com.peldaza.sbk.ui.activity.login;

import com.peldaza.sbk.mvp.model.LoginInfo;

/**
 * What the login pages ask of the screen that hosts them.
 */
public interface LoginView {

    void sendVerifyCode(String phone);

    void showPhoneLoginPage();

    void onLoginSuccess(LoginInfo info);

    void onLoginCancelled();

    void startOneKeyLogin();

    void startWxLogin();
}
