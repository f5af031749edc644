/*
 * Shows the phone-number screen of the login flow and passes every user action to the hosting
 * activity through the LoginView interface. onAttach keeps the host as the listener only when it
 * implements LoginView, and each later call on it is guarded for null, so without such a host the
 * screen still checks input but starts nothing. onViewCreated wires the clicks and a text watcher
 * that enables the button by input length. onClick dispatches by view id to closing the activity,
 * submitting the number, one-key login or the Wx login.
 */
package com.peldaza.sbk.ui.activity.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peldaza.sbk.R;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginView;
import com.peldaza.sbk.ui.base.BaseFragment;
import com.peldaza.sbk.util.ScreenUtils;
import com.peldaza.sbk.util.StringValidator;
import com.peldaza.sbk.util.ToastUtil;

public class LoginPhoneFragment extends BaseFragment<LoginActivity2> implements View.OnClickListener {

    /**
     * Stays null when the attached context does not implement LoginView.
     */
    private LoginView loginListener;

    private EditText phoneEdit;
    private TextView loginButton;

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
        ViewGroup viewGroup = view.findViewById(R.id.cl_login_phone);
        // Pushes the content down by the status bar height.
        viewGroup.setPadding(0, ScreenUtils.getStatusBarHeight(view.getContext()), 0, 0);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        loginButton = view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.iv_login_phone).setOnClickListener(this);
        view.findViewById(R.id.iv_login_wx).setOnClickListener(this);
        phoneEdit = view.findViewById(R.id.et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int nextPosition) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling needs more than five characters, so 6 characters enable the button and
                // 5 disable it; whether the text is a valid number is checked only in submitPhone.
                int length = s.length();
                loginButton.setEnabled(length > 5);
                // Fires on every edit that leaves two or more characters, so the host receives
                // onLoginCancelled repeatedly while the user types.
                if (length > 1 && loginListener != null) {
                    loginListener.onLoginCancelled();
                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_login_phone, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finishActivity();
                break;
            case R.id.login_btn:
                submitPhone();
                break;
            case R.id.iv_login_phone:
                if (loginListener != null) {
                    loginListener.startOneKeyLogin();
                }
                break;
            case R.id.iv_login_wx:
                // The host is told the current login was cancelled before the Wx login starts.
                if (loginListener != null) {
                    loginListener.onLoginCancelled();
                }
                startWxLogin();
                break;
        }
    }

    private void finishActivity() {
        Activity context = getActivity();
        // getActivity returns null once the fragment is detached, and then the click does nothing.
        if (context != null)
            context.finish();
    }

    /**
     * An invalid number shows a toast and leaves the text in place. A valid number clears the
     * field before it is forwarded, so the field is empty when the user comes back to this page.
     */
    private void submitPhone() {
        String phone = phoneEdit.getText().toString();
        if (StringValidator.isInvalidPhoneNumber(phone)) {
            ToastUtil.showLongToast(getString(R.string.no_phone));
            return;
        }
        phoneEdit.setText("");
        if (loginListener != null) {
            loginListener.sendVerifyCode(phone);
        }
    }

    private void startWxLogin() {
        if (loginListener != null) {
            loginListener.startWxLogin();
        }
    }
}
