/*
 * Runs the second step of phone login: the host passes in the number through setPhone, and the
 * user enters the received code and an optional invite code. Each time the fragment becomes
 * visible, setVisible calls checkMobileExistNoVerify; a successful check shows the invite-code
 * group, and any response code that reaches the intercept hook hides it. The login click checks
 * the number and the code, then calls loginByVerifyCode, and a successful result goes to the host
 * through onLoginSuccess. The back button clears both fields and asks the host to show the phone
 * page again. setPhone has to be called before the fragment becomes visible, or no check is made.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.content.Context;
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
import androidx.constraintlayout.widget.Group;

import com.peldaza.sbk.R;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.RequestFactory;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.RegisterInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.activity.login.LoginView;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

public class LoginVerifyFragment extends BaseFragment<LoginActivity2> implements View.OnClickListener {

    /**
     * Comes only from setPhone. It is never read from a view, so a stale or null value is rejected
     * by the validator when login is clicked.
     */
    private String phone;
    private LoginView loginListener;

    private EditText validateEdit;
    private EditText inviteEdit;
    private TextView loginButton;
    private Group inviteGroup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginView) {
            loginListener = (LoginView) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup viewGroup = view.findViewById(R.id.cl_login_verity);
        viewGroup.setPadding(0, ScreenUtils.getStatusBarHeight(view.getContext()), 0, 0);
        inviteEdit = view.findViewById(R.id.et_invite);
        inviteGroup = view.findViewById(R.id.group_invite);
        validateEdit = view.findViewById(R.id.et_validate);
        // The watcher uses loginButton, which is assigned further down. This works because the
        // watcher only receives user edits, and those arrive after onViewCreated has finished.
        validateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables the button, and its length is not checked.
                loginButton.setEnabled(s.length() > 0);
            }
        });
        loginButton = view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_login_verity_phone, container, false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.login_btn) {
            if (StringValidator.isInvalidPhoneNumber(phone)) {
                ToastUtil.showLongToast(getString(R.string.no_phone));
                return;
            }
            // Trimming makes a code of only whitespace count as empty.
            String verify = validateEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verify)) {
                ToastUtil.showLongToast(getString(R.string.input_validate));
                return;
            }
            // The invite code is optional and is sent even when it is empty.
            String invite = inviteEdit.getText().toString().trim();
            RequestFactory.getRequest(LoginModel.class).loginByVerifyCode(phone, verify, invite, new HttpLoadCallback<LoginInfo>(getContentLayout()) {
                @Override
                protected boolean interceptResponseCode(int code) {
                    // CODE_BAD_REQUEST is claimed here rather than passed to the base class;
                    // onComplete below shows its message as a toast.
                    if (code == AppConstants.CODE_BAD_REQUEST) return true;
                    return super.interceptResponseCode(code);
                }

                @Override
                public void onSuccess(LoginInfo data) {
                    handleLogin(data);
                }

                @Override
                public void onComplete(int resultCode, @NonNull LoginInfo data, @NonNull String message) {
                    // A bad-request result with no message stays silent.
                    if (resultCode == AppConstants.CODE_BAD_REQUEST && !TextUtils.isEmpty(message)) {
                        ToastUtil.showLongToast(message);
                    }
                }
            });
        } else if (view.getId() == R.id.iv_back) {
            // The fields are cleared only when a host is attached, so without one the back button
            // does nothing.
            if (loginListener != null) {
                validateEdit.setText("");
                inviteEdit.setText("");
                loginListener.showPhoneLoginPage();
            }
        }
    }

    private void handleLogin(LoginInfo response) {
        if (loginListener != null) {
            loginListener.onLoginSuccess(response);
        }
    }

    /**
     * The check is repeated every time the base class reports the fragment as visible, using
     * whatever number was last set.
     */
    @Override
    protected void setVisible() {
        super.setVisible();
        requestValidateCode();
    }

    private void requestValidateCode() {
        if (!TextUtils.isEmpty(phone)) {
            RequestFactory.getRequest(LoginModel.class).checkMobileExistNoVerify(phone, new HttpLoadCallback<RegisterInfo>(getContentLayout()) {

                @Override
                public void onSuccess(RegisterInfo data) {
                    inviteGroup.setVisibility(View.VISIBLE);
                }

                @Override
                protected boolean interceptResponseCode(int code) {
                    // Every code that reaches this hook hides the group first. Then
                    // CODE_BAD_REQUEST is claimed and every other code is passed to the base
                    // class.
                    inviteGroup.setVisibility(View.GONE);
                    if (code == AppConstants.CODE_BAD_REQUEST) {
                        return true;
                    }
                    return super.interceptResponseCode(code);
                }
            });
        }
    }

    /**
     * Must be called before the fragment becomes visible so that requestValidateCode has a number
     * to check.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
