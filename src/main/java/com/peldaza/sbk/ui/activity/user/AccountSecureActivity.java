/*
 * Lists account and security actions: changing phone, login password and pay password, logging
 * out, and for some users a logoff web page. The nickname and the logoff row's visibility come
 * from the user info saved in SpHelper. Logging out first asks for confirmation, then sends the
 * device id and push token to the server. Once that call reaches onComplete, it clears the local
 * login and opens the login screen.
 */
package com.peldaza.sbk.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.peldaza.sbk.R;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.dialog.InfoBoxDialog;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.ui.activity.login.LoginActivity2;
import com.peldaza.sbk.ui.activity.login.LoginModel;
import com.peldaza.sbk.ui.base.TitleActivity;
import com.peldaza.sbk.ui.widget.item.RightItemLayout;
import com.peldaza.sbk.util.ToastUtil;

/**
 * 账号与安全
 */
public class AccountSecureActivity extends TitleActivity implements View.OnClickListener {

    /**
     * Used for the logout token call; its requests are cancelled in onDestroy.
     */
    private LoginModel loginRepository = new LoginModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_secure);
        RightItemLayout vipRect = findViewById(R.id.vip_rect);
        UserInfo currentUser = SpHelper.getUserInfo();
        // With no saved user, the row keeps its layout text.
        if (currentUser != null) {
            vipRect.setRightText(currentUser.getNickname());
        }
        findViewById(R.id.modify_phone_rect).setOnClickListener(this);
        findViewById(R.id.set_psd_rect).setOnClickListener(this);
        findViewById(R.id.set_pay_rect).setOnClickListener(this);
        findViewById(R.id.logout_btn).setOnClickListener(this);

        UserInfo userInfo = SpHelper.getUserInfo();
        // Logoff is hidden when no user is saved or the user's type is "0". The click listener is
        // attached only when the row is shown.
        if (userInfo == null || TextUtils.equals("0", userInfo.getType())) {
            findViewById(R.id.logoff).setVisibility(View.GONE);
        } else {
            findViewById(R.id.logoff).setVisibility(View.VISIBLE);
            findViewById(R.id.logoff).setOnClickListener(this);
        }
    }


    private void showLogoutDialog() {
        InfoBoxDialog.InfoBoxBuilder builder = new InfoBoxDialog.InfoBoxBuilder();
        builder.setContent("是否退出此账号!")
                .setConfirmText("确定")
                .setCancelText("取消")
                .setListener(new InfoBoxDialog.InfoBoxListener() {
                    @Override
                    public void onConfirm() {
                        String deviceId = SpHelper.getDeviceId();
                        String pushToken = SpHelper.getPushToken();
                        loginRepository.updateAppToken(deviceId, pushToken, new HttpLoadCallback<JsonObject>(getContentLayout()) {

                            @Override
                            protected boolean interceptResponseCode(int code) {
                                return true;
                            }

                            @Override
                            public void onComplete(int code, @NonNull JsonObject data, @NonNull String message) {
                                // The toast and local logout follow the base handling, so they run
                                // only after super.onComplete returns.
                                super.onComplete(code, data, message);
                                ToastUtil.showLongToast("退出成功!");
                                logout2();
                            }

                            // Left empty, because all logout work is in onComplete.
                            @Override
                            public void onSuccess(JsonObject data) {

                            }

                        });
                    }

                    @Override
                    public void onCancel() {
                        //ignore
                    }
                })
                .build()
                .showInfoBox(getSupportFragmentManager());
    }

    private void logout2() {
        // In order: sign out of the chat client, overwrite the stored login with an empty
        // LoginInfo, then open login, so the login screen starts with no saved session.
        ChatClient.getInstance().logout(true, null);
        SpHelper.saveLoginInfo(new LoginInfo());
        LoginActivity2.launchLoginFromTop();
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one action, and ids without a case do nothing.
        switch (v.getId()) {
            case R.id.modify_phone_rect:
                ModifyPhoneActivity.start((Context) this);
                break;
            case R.id.set_psd_rect:
                ModifyPwdActivity.start((Context) this);
                break;
            case R.id.set_pay_rect:
                ModifyPayPwdActivity.start((Context) this);
                break;
            case R.id.logout_btn:
                showLogoutDialog();
                break;
            case R.id.logoff:
                openLogoffPage();
                break;
        }
    }

    private void openLogoffPage() {
        // Opens the page at Api.H5_LOGOFF in a web view, with its title.
        WebViewActivity.start(this, Api.H5_LOGOFF, "注销账号");
    }


    @Override
    protected void onDestroy() {
        // Cancels loginRepository requests before the base teardown.
        this.loginRepository.cancelRequests();
        super.onDestroy();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSecureActivity.class);
        context.startActivity(intent);
    }

}
