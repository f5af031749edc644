/*
 * Registration screen built on RegisterBaseFragment, with its own layout. Its onViewCreated does
 * not call the parent's, so the parent's setup of the password and forget-password views is not
 * run here. Instead it assigns the inherited phoneEdit, the code field and the buttons, and marks
 * the code button as able to send. The register click checks the number and the code, then calls
 * checkMobileExist: success opens InviteActivity with the returned token, and a bad request shows
 * the server message in a dialog. The Wx register button opens LoginBindActivity for a result once
 * the Wx login succeeds.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.adapter.LoginBindAdapter;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.mvp.model.RegisterInfo;
import com.peldaza.sbk.ui.activity.login.InviteActivity;
import com.peldaza.sbk.ui.activity.login.LoginActivity;
import com.peldaza.sbk.ui.activity.login.LoginBindActivity;
import com.peldaza.sbk.ui.activity.user.WebViewActivity;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.wxapi.WXLogin;
import com.peldaza.sbk.wxapi.WxUserInfo;

public class RegisterFragment extends RegisterBaseFragment {

    private EditText validateEdit;
    private TextView validateButton;
    private View registerButton;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        phoneEdit = view.findViewById(R.id.phone_edit);
        validateEdit = view.findViewById(R.id.validate_edit);
        validateButton = view.findViewById(R.id.validate_txt);
        View protocolTxt = view.findViewById(R.id.register_treaty);
        registerButton = view.findViewById(R.id.register_btn);
        View goLogin = view.findViewById(R.id.login_txt);
        View wxRegister = view.findViewById(R.id.wx_register);

        protocolTxt.setOnClickListener(this);
        validateButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        goLogin.setOnClickListener(this);
        wxRegister.setOnClickListener(this);
        // sendValidateCode unboxes this tag, so it has to be set before the first click.
        validateButton.setTag(true);
    }

    @Override
    public int getBottomY() {
        // location[1] is the button's top edge on screen. Adding the measured height gives its
        // bottom edge, so a top of 1500 with a height of 120 returns 1620.
        registerButton.getLocationOnScreen(location);
        return location[1] + registerButton.getMeasuredHeight();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn:
                String phone = getPhone();
                String validateStr = getValidateCode();
                if (StringValidator.isInvalidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(getString(R.string.no_phone));
                } else if (TextUtils.isEmpty(validateStr)) {
                    ToastUtil.showLongToast(getString(R.string.no_validate));
                } else {
                    register(phone, validateStr);
                }
                break;
            case R.id.validate_txt:
                sendValidateCode(validateButton);
                break;
            case R.id.register_treaty:
                // Opens the registration protocol page in a web view with its title.
                WebViewActivity.start(getBaseActivity(), Api.H5_LOGIN_PROTOCOL_URL, getString(R.string.register_protocol_title));
                break;
            case R.id.login_txt:
                goLogin();
                break;
            case R.id.wx_register:
                //微信注册=》
                WXLogin.getInstance().doWxLogin(view.getContext(),new WXLogin.OnWXLoginCallback() {
                    @Override
                    public void onWXLoginSuccess(WxUserInfo userInfo) {
                        // This uses request code 11, while register uses 10 for InviteActivity, so
                        // the two results arrive with different codes.
                        LoginBindActivity.launchForResult(getBaseActivity(), userInfo, LoginBindAdapter.Type.BIND_REGISTER, 11);
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the Wx login callback set in onClick so that it cannot reach this fragment after
        // its view is gone.
        WXLogin.getInstance().removeCallback();
        super.onDestroyView();
    }

    private void register(String phone, String validate) {
        loginModel.checkMobileExist(phone, validate, new HttpCallback<RegisterInfo>() {
            @Override
            protected boolean interceptResponseCode(int resultCode, String message) {
                // A fragment that is no longer added cannot give a child fragment manager for the
                // dialog, so the response is claimed and dropped.
                if (!isAdded()) return true;
                if (resultCode == AppConstants.CODE_BAD_REQUEST) {
                    // The bad-request message is shown in a confirm dialog under the tag
                    // "InfoDialog" instead of going to the base class.
                    new ConfirmMessageDialog().showContent(getChildFragmentManager(), message, "InfoDialog");
                    return true;
                }
                return super.interceptResponseCode(resultCode, message);
            }

            @Override
            public void onSuccess(RegisterInfo data) {
                String token = data.getToken();
                // The phone number and the server's token go to InviteActivity, started with
                // request code 10.
                InviteActivity.start(getActivity(), phone, token, 10);
            }
        });
    }

    private String getValidateCode() {
        return validateEdit.getText().toString();
    }

    private void goLogin() {
        // Does nothing when the fragment has no activity.
        LoginActivity context = getBaseActivity();
        if (context != null)
            context.showLoginPage();
    }
}
