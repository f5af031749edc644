/*
 * Builds request parameter maps for the account endpoints and hands them to the inherited post
 * methods, with each result going to the caller's IHttpCallback; the methods keep no state of
 * their own between calls. Several flows share Api.LOGIN and differ only in their login-type value
 * and the fields they send, and every password goes through encrypt before it is put in the map.
 * The class also drives the chat client: loginChat logs in, and a 204 error leads to registerChat
 * and one retried login. checkAndSendVerify chains two requests so that a verify code is sent only
 * after the mobile check succeeds.
 */
package com.peldaza.sbk.ui.activity.login;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.peldaza.sbk.BaoKuApplication;
import com.peldaza.sbk.SpHelper;
import com.peldaza.sbk.constant.AppConstants;
import com.peldaza.sbk.dialog.ConfirmMessageDialog;
import com.peldaza.sbk.http.Api;
import com.peldaza.sbk.http.HttpLoadCallback;
import com.peldaza.sbk.http.IHttpCallback;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.RegisterInfo;
import com.peldaza.sbk.ui.base.BaseActivity;
import com.peldaza.sbk.ui.base.BaseHttpRequester;
import com.peldaza.sbk.util.Logger;
import com.peldaza.sbk.util.SystemUtil;
import com.peldaza.sbk.wxapi.WxUserInfo;

import java.util.Map;

public class LoginModel extends BaseHttpRequester {

    private static final String TAG = "LoginModel";

    /**
     * 验证码登录
     */
    public void loginByVerifyCode(String phone, String code, String ck, IHttpCallback<LoginInfo> callback) {
        // Sends the phone, code and ck with login type "3"; ck is passed through unchanged.
        Map<String, String> params = Api.newParams().putLoginUser(phone)
                .putLoginVerify(code)
                .putLoginType("3")
                .putLoginCK(ck)
                .build();
        post(Api.LOGIN, params, callback);
    }

    /**
     * 密码登录
     */
    public void loginByPassword(String phone, String password, IHttpCallback<LoginInfo> callback) {
        // Unlike loginByVerifyCode, no verify code or ck is sent here, only the user and the
        // encrypted password with type "1".
        Map<String, String> params = Api.newParams().putLoginUser(phone)
                .putLoginPass(encrypt(password))
                .putLoginType("1")
                .build();
        post(Api.LOGIN, params, callback);
    }

    /**
     * 发送验证码
     */
    public void sendVerifyCode(String phone, IHttpCallback<LoginInfo> callback) {
        // Only the phone is sent. BindUserFragment and checkAndSendVerify ignore the LoginInfo
        // delivered here and react only to success.
        Map<String, String> params = Api.newParams().putPhone(phone)
                .build();
        post(Api.SEND_VERIFY, params, callback);
    }

    /**
     * 修改密码
     */
    public void changePassword(String oldPassword, String password, IHttpCallback<LoginInfo> callback) {
        // Both the old and the new password are encrypted. Type "update" on Api.RESET_PASSWORD
        // separates this call from resetPassword, which uses the same endpoint.
        Map<String, String> params = Api.newParams().putLoginPassOld(encrypt(oldPassword))
                .putLoginPass(encrypt(password))
                .putType("update")
                .build();
        post(Api.RESET_PASSWORD, params, callback);
    }

    public void updateAppToken(String deviceId, String appToken, IHttpCallback<JsonObject> callback) {
        // This is the only request in this class that goes through postNoCache instead of post.
        Map<String, String> params = Api.newParams().putDeviceId(deviceId)
                .putToken(appToken)
                .build();
        postNoCache(Api.APP_TOKEN_UPDATE, params, callback);
    }

    public void createDevice(IHttpCallback<JsonObject> callback) {
        // The device id comes from SystemUtil with the application instance, so callers pass
        // nothing; it is sent under the IMEI key.
        String udid = SystemUtil.getDeviceUniqueId(BaoKuApplication.getInstance());
        Map<String, String> params = Api.newParams().putIMEI(udid)
                .build();
        post(Api.CREATE_DEVICE, params, callback);
    }

    /**
     * 绑定手机号
     */
    public void editMobile(String phone, String vCode, IHttpCallback<LoginInfo> callback) {
        // Uses the mobile and verify keys rather than the login user and login verify keys used by
        // the login calls.
        Map<String, String> params = Api.newParams()
                .putMobile(phone)
                .putVerify(vCode)
                .build();
        post(Api.USER_MOBILE_EDIT, params, callback);
    }

    /**
     * 微信登录
     */
    public void loginByWx(WxUserInfo info, IHttpCallback<LoginInfo> callback) {
        // No phone is sent, only the WeChat union id and the user-info JSON from WxUserInfo.
        // LoginFragment opens LoginBindActivity when this call returns 402.
        Map<String, String> params = Api.newParams()
                .putLoginType("4")
                .putUnionId(info.getUnionid())
                .putWxInfo(info.getJsUserInfo())
                .build();
        post(Api.LOGIN, params, callback);
    }

    public void registerChatUser(String phone) {
        // Registers the chat account without logging in afterwards. BindRegisterFragment calls
        // this after a successful registration.
        registerChat(phone, false);
    }

    public void loginByMobile(String phone, IHttpCallback<LoginInfo> callback) {
        // Only the phone and login type "6" are sent, with no password or code.
        Map<String, String> params = Api.newParams()
                .putLoginUser(phone)
                .putLoginType("6")
                .build();
        post(Api.LOGIN, params, callback);
    }

    /**
     * 注销账号
     */
    public void logoff(String vCode, IHttpCallback<JsonObject> callback) {
        // Sends only the verify code, under a literal key name.
        Map<String, String> params = Api.newParams()
                .putKeyValue("login_verify", vCode)
                .build();
        post(Api.LOGOFF, params, callback);
    }

    /**
     * 设置支付密码
     */
    public void setPayPassword(String phone, String password, String vCode, IHttpCallback<LoginInfo> callback) {
        Map<String, String> params = Api.newParams()
                .putMobile(phone)
                .putPayPass(encrypt(password))
                .putVerify(vCode)
                .build();
        post(Api.SET_PAY_PASS, params, callback);
    }

    public void bindWx(WxUserInfo info, String phone, String vCode, IHttpCallback<LoginInfo> callback) {
        // Sends the same WeChat fields as loginByWx plus the phone and verify code, with type "5".
        // BindUserFragment switches to the register page when this returns 405.
        Map<String, String> params = Api.newParams()
                .putLoginType("5")
                .putLoginUser(phone)
                .putLoginVerify(vCode)
                .putUnionId(info.getUnionid())
                .putWxInfo(info.getJsUserInfo())
                .build();
        post(Api.LOGIN, params, callback);
    }

    public void loginChat(String phone) {
        // Passing true allows one register-and-retry if the chat account turns out to be missing.
        loginChatClient(phone, true);
    }

    // 登录客户端
    private void loginChatClient(final String phone, final boolean reTry) {
        // An empty phone would give an empty chat user name, so the call only logs and stops.
        if (TextUtils.isEmpty(phone)) {
            Log.e(TAG, "loginEasemob: 用户名为空");
            return;
        }

        // 登出
        if (ChatClient.getInstance().isLoggedInBefore()) {
            // An earlier session is logged out first, so the new login does not run on top of it.
            ChatClient.getInstance().logout(true, null);
        }

        ChatClient.getInstance().login(phone, "YOUR_CHAT_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
                String currentPhone = SpHelper.getUserPhone();
                // SpHelper's saved phone is written by LoginFragment after a password login. When
                // the chat user differs from it, the local conversation for the fixed support id
                // is cleared.
                if (!TextUtils.equals(phone, currentPhone)) {
                    ChatClient.getInstance().chatManager().clearConversation("YOUR_KEFU_IM_ID");
                }
            }

            @Override
            public void onError(int code, String error) {
                Logger.logError("login onError  --> code:" + code + ",描述:" + error);
                // 204: the chat account does not exist yet, register it and log in again
                if (code == 204 && reTry) {
                    // Example: loginChatClient(p, true) fails with 204, so registerChat(p, true)
                    // runs and on success calls loginChatClient(p, false). If that also fails with
                    // 204, reTry is false and the chain stops, so there is at most one retry.
                    registerChat(phone, true);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void checkMobileExist(String phone, String code, IHttpCallback<RegisterInfo> callback) {
        // BindRegisterFragment stores the token from the RegisterInfo reply and later passes it to
        // registerWx.
        Map<String, String> params = Api.newParams()
                .putLoginUser(phone)
                .putLoginVerify(code)
                .build();
        post(Api.CHECK_MOBILE_EXIST, params, callback);
    }

    public void registerWx(WxUserInfo info, String phone, String code, String password, String name, String inviteCode, IHttpCallback<LoginInfo> callback) {
        // Login type "wx" is sent to Api.REGISTER. The code argument receives the token from
        // checkMobileExist rather than the typed code, and inviteCode goes into the ck field even
        // when it is empty.
        Map<String, String> params = Api.newParams()
                .putLoginType("wx")
                .putLoginUser(phone)
                .putLoginVerify(code)
                .putLoginPass(encrypt(password))
                .putLoginNickname(name)
                .putLoginCK(inviteCode)
                .putUnionId(info.getUnionid())
                .putWxInfo(info.getJsUserInfo())
                .build();
        post(Api.REGISTER, params, callback);
    }

    public void registerChat(final String phone, final boolean loginAfter) {
        if (TextUtils.isEmpty(phone)) {
            Log.e(TAG, "registerEasemob: 用户名为空");
            return;
        }

        // Uses the same fixed password that loginChatClient logs in with, so the new account can
        // be logged into right away.
        ChatClient.getInstance().register(phone, "YOUR_CHAT_PASSWORD", new Callback() {
            @Override
            public void onSuccess() {
                Logger.logError("注册  onSuccess:");
                if (loginAfter) {
                    // loginChatClient passes true and registerChatUser passes false. The login
                    // here uses reTry false, so a second 204 cannot loop back into this method.
                    loginChatClient(phone, false);
                }
            }

            @Override
            public void onError(int code, String error) {
                Logger.logError("register onError  --> code:" + code + ",描述:" + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }


    void register(String phone, String code, String password, String name, String inviteCode, IHttpCallback<LoginInfo> callback) {
        // Package-private. It sends the same fields as registerWx but without a login type or
        // WeChat data, and the typed code is sent as the verify value.
        Map<String, String> params = Api.newParams()
                .putLoginUser(phone)
                .putLoginVerify(code)
                .putLoginPass(encrypt(password))
                .putLoginNickname(name)
                .putLoginCK(inviteCode)
                .build();
        post(Api.REGISTER, params, callback);
    }

    /**
     * 重置密码
     */
    void resetPassword(String phone, String code, String password, IHttpCallback<LoginInfo> callback) {
        // Identifies the user by phone and verify code instead of the old password; type "reset"
        // distinguishes this call from changePassword.
        Map<String, String> params = Api.newParams().putLoginUser(phone)
                .putLoginVerify(code)
                .putLoginPass(encrypt(password))
                .putType("reset")
                .build();
        post(Api.RESET_PASSWORD, params, callback);
    }

    /**
     * 是否注册
     */
    public void checkMobileExistNoVerify(String phone, IHttpCallback<RegisterInfo> callback) {
        Map<String, String> params = Api.newParams()
                .putLoginUser(phone)
                .build();
        post(Api.CHECK_MOBILE_EXIST_NOVERIFY, params, callback);
    }

    /**
     * 此号未被注册 发送验证码
     */
    public void checkAndSendVerify(BaseActivity activity, String phone, IHttpCallback<LoginInfo> callback) {
        // The verify code is requested only from inside onSuccess, so a failed check sends
        // nothing.
        checkMobileExistNoVerify(phone, new HttpLoadCallback<RegisterInfo>(activity.getContentLayout()) {
            @Override
            public void onSuccess(RegisterInfo data) {
                sendVerifyCode(phone, callback);
            }

            @Override
            protected boolean interceptResponseCode(int code, String errorMsg) {
                // A bad-request reply is shown in a dialog with the server's message and reported
                // as handled; other codes fall through to the base handling.
                if (code == AppConstants.CODE_BAD_REQUEST) {
                    new ConfirmMessageDialog().showContent(activity.getSupportFragmentManager(), errorMsg, "InfoDialog");
                    return true;
                }
                return super.interceptResponseCode(code);
            }
        });
    }
}
