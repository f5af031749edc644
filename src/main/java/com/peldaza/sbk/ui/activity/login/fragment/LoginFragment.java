/*
 * Login page for LoginActivity that offers phone-and-password login, WeChat login, registration
 * and a forgotten-password link. Both login routes end in onLoginSuccess, which saves the
 * LoginInfo and has the activity build its content. Password login also saves the phone that
 * LoginModel's chat login compares against. A 402 reply to WeChat login opens LoginBindActivity,
 * and repeated password failures bring up a dialog that can lead to the activity's validate page.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.adapter.LoginBindAdapter;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.dialog.LoginDialog;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.ui.activity.login.ForgetPasswordActivity;
import com.peldaza.sbk.ui.activity.login.LoginActivity;
import com.peldaza.sbk.ui.activity.login.LoginBindActivity;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.wxapi.WXLogin;
import com.peldaza.sbk.wxapi.WxUserInfo;

public class LoginFragment extends BaseFragment<LoginActivity> implements View.OnClickListener, BottomPositionProvider {

    protected LoginModel loginModel = new LoginModel();
    /**
     * Counts password-login failures for the life of the fragment and is only ever incremented.
     */
    private int failCount = 0;

    private void showLoginDialog() {
        // onValidate opens the validate page only if the activity is still attached; both buttons
        // dismiss the dialog.
        new LoginDialog().showLogin(getFragmentManager(), "LoginDialog", new LoginDialog.LoginListener() {
            @Override
            public void onValidate(LoginDialog dialog) {
                LoginActivity activity = getBaseActivity();
                if (activity != null) {
                    activity.showValidatePage();
                }
                dialog.dismiss();
            }

            @Override
            public void onConfirm(LoginDialog dialog) {
                dialog.dismiss();
            }
        });
    }

    protected EditText phoneEdit;
    protected EditText passwordEdit;
    protected TextView forgetPasswordView;
    protected View loginButton;
    protected View registerView;
    protected View wxView;

    /**
     * Reused by getBottomY, so each call writes into the same two-slot array instead of allocating
     * a new one.
     */
    protected int[] location = new int[2];

    @Override
    public int getBottomY() {
        // getLocationOnScreen writes the top-left corner into location, and adding the measured
        // height gives the bottom edge. For example, a top of 1200 px and a height of 144 px
        // returns 1344. Before the button is measured its height is 0, so only the top is
        // returned.
        loginButton.getLocationOnScreen(location);
        return location[1] + loginButton.getMeasuredHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String phone = getPhone();
                String password = getPassword();
                if (StringValidator.isInvalidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(getString(R.string.no_phone));
                    return;
                }
                if (StringValidator.isTooShort(password)) {
                    // The toast text comes from getPasswordEmptyMessage, which is protected and
                    // can be replaced.
                    ToastUtil.showLongToast(getPasswordEmptyMessage());
                    return;
                }
                loginWithPassword(phone, password);
                break;
            case R.id.register_txt:
                LoginActivity activity = getBaseActivity();
                if (activity != null) {
                    activity.showRegisterPage();
                }
                break;
            case R.id.wx_login:
                // The returned WxUserInfo is sent to the server and, on a 402 reply, handed to
                // LoginBindActivity with type BIND_USER and request code 11.
                WXLogin.getInstance().doWxLogin(getContext(), new WXLogin.OnWXLoginCallback() {
                    @Override
                    public void onWXLoginSuccess(final WxUserInfo info) {
                        loginModel.loginByWx(info, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                            @Override
                            public void onSuccess(LoginInfo data) {
                                onLoginSuccess(data);
                            }

                            @Override
                            protected boolean interceptResponseCode(int code) {
                                boolean intercept = code == 402;
                                if (intercept) {
                                    LoginBindActivity.launchForResult(getBaseActivity(), info, LoginBindAdapter.Type.BIND_USER, 11);
                                }
                                return intercept;
                            }
                        });
                    }
                });
                break;
            case R.id.forget_password_txt:
                ForgetPasswordActivity.start(v.getContext());
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout comes from getLayoutId, so any replacement must still contain every id looked
        // up in onViewCreated.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        // Removes the WeChat callback and cancels the model's calls before the view is destroyed,
        // since both callbacks touch this fragment's views and activity.
        WXLogin.getInstance().removeCallback();
        loginModel.cancelAll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        forgetPasswordView = (TextView) view.findViewById(R.id.forget_password_txt);
        loginButton = view.findViewById(R.id.login_btn);
        registerView = view.findViewById(R.id.register_txt);
        wxView = view.findViewById(R.id.wx_login);

        forgetPasswordView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerView.setOnClickListener(this);
        wxView.setOnClickListener(this);
    }

    protected String getPassword() {
        return passwordEdit.getText().toString();
    }

    protected String getPasswordEmptyMessage() {
        return getString(R.string.no_password);
    }

    protected String getPhone() {
        return phoneEdit.getText().toString();
    }

    protected void loginWithPassword(final String phone, String password) {
        loginModel.loginByPassword(phone, password, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
            @Override
            public void onSuccess(LoginInfo data) {
                // The phone is saved before onLoginSuccess so that LoginModel.loginChatClient can
                // compare a chat user against it; WeChat login does not save it.
                SpHelper.saveUserPhone(phone);
                onLoginSuccess(data);
            }

            @Override
            protected boolean interceptResponseCode(int code, String errorMsg) {
                // A 405 reply shows the server's message as a toast, CODE_UNAUTHORIZED is consumed
                // with no message, and all other codes go to the base handling.
                if (code == 405) {
                    ToastUtil.showLongToast(errorMsg);
                    return true;
                } else if (code == AppConstants.CODE_UNAUTHORIZED) {
                    return true;
                }
                return super.interceptResponseCode(code, errorMsg);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Example: the first and second failures only increase the count; the third
                // failure and every later one show the dialog.
                failCount++;
                if (failCount >= 3) {
                    showLoginDialog();
                }
            }
        });
    }

    protected void onLoginSuccess(LoginInfo info) {
        // Both login routes end here, and the info is saved before createContentLayout runs.
        SpHelper.saveLoginInfo(info);
        getBaseActivity().createContentLayout();
    }

    protected int getLayoutId() {
        return R.layout.fragment_login;
    }
}
