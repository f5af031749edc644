/*
 * Register-and-bind page for a WeChat user. It collects the phone, verify code, password, nickname
 * and an optional invite code, then creates the account through registerWx. It reuses the phone
 * and verify fields, loginModel and requestVerifyCode from BindUserFragment, but inflates its own
 * layout and binds those fields itself. Entering a code of six or more characters triggers
 * checkMobileExist, and the token from that check is stored and later sent in place of the code,
 * so registration can only go ahead after the check succeeds.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.http.HttpCallback;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.RegisterInfo;
import com.peldaza.sbk.ui.activity.login.LoginBindActivity;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;
import com.peldaza.sbk.wxapi.WxUserInfo;

public class BindRegisterFragment extends BindUserFragment implements View.OnClickListener {

    /**
     * Stays empty until checkMobileExist succeeds; while it is empty the register button does
     * nothing.
     */
    private String token = "";

    private EditText passwordEdit;
    private EditText nameEdit;
    private EditText inviteEdit;

    private String getPassword() {
        return passwordEdit.getText().toString();
    }

    private String getName() {
        return nameEdit.getText().toString();
    }

    private String getInvite() {
        return inviteEdit.getText().toString();
    }

    public void setPhone(String phone) {
        // Moves the cursor to the end of the filled-in phone so further typing appends to it.
        phoneEdit.setText(phone);
        phoneEdit.setSelection(phoneEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify:
                requestVerifyCode();
                break;
            case R.id.go_user:
                // go_user returns to the bind page through LoginBindActivity.
                getBaseActivity().showBindPage();
                break;
            case R.id.register_and_bind_btn:
                final String phone = getPhone();
                String verifyCode = getVerifyCode();
                String password = getPassword();
                String name = getName();
                String invite = getInvite();

                // The checks run in field order and stop at the first failure, each with its own
                // toast. The invite code is not checked and may be empty.
                if (StringValidator.isInvalidPhoneNumber(phone)) {
                    ToastUtil.showLongToast(getString(R.string.no_phone));
                    return;
                }
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showLongToast(getString(R.string.no_validate));
                    return;
                }
                if (StringValidator.isTooShort(password)) {
                    ToastUtil.showLongToast(getString(R.string.no_password));
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showLongToast(getString(R.string.no_nickname));
                    return;
                }

                WxUserInfo info = getBaseActivity().getWxUserInfo();

                // the token comes from checkMobileExist once the verify code is entered
                if (TextUtils.isEmpty(token)) {
                    return;
                }

                // The token goes in the verify position instead of the typed code. On success the
                // activity is first finished with the login data, and then a chat account is
                // registered for the phone without logging in.
                loginModel.registerWx(info, phone, token, password, name, invite, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                    @Override
                    public void onSuccess(LoginInfo data) {
                        getBaseActivity().finishWithLoginInfo(data);

                        loginModel.registerChatUser(phone);
                    }
                });
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_bind, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The inherited phone, verify-button and verify-code fields are assigned here from this
        // layout, because BindUserFragment.onViewCreated is not called.
        phoneEdit = (EditText) view.findViewById(R.id.phone_edit);
        verifyButton = (TextView) view.findViewById(R.id.get_verify);
        verifyEdit = (EditText) view.findViewById(R.id.verify_edit);
        passwordEdit = (EditText) view.findViewById(R.id.password_edit);
        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        inviteEdit = (EditText) view.findViewById(R.id.invite_edit);

        view.findViewById(R.id.go_user).setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        view.findViewById(R.id.register_and_bind_btn).setOnClickListener(this);

        // Every edit that leaves six or more characters fires a new check. Typing the sixth digit
        // sends one request, a seventh sends another, and each success overwrites token.
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (code.length() >= 6) {
                    final String phone = getPhone();
                    loginModel.checkMobileExist(phone, code, new HttpCallback<RegisterInfo>() {
                        @Override
                        public void onSuccess(RegisterInfo data) {
                            token = data.getToken();
                        }

                        @Override
                        protected boolean interceptResponseCode(int code, String errorMsg) {
                            // The bad-request message is shown in a dialog through the child
                            // fragment manager and consumed; token is written only in onSuccess.
                            if (code == AppConstants.CODE_BAD_REQUEST) {
                                new ConfirmMessageDialog().showContent(getChildFragmentManager(), errorMsg, "InfoDialog");
                                return true;
                            }
                            return super.interceptResponseCode(code, errorMsg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
