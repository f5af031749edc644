/*
 * Static facade over one private SharedPreferences file named shanbap, holding flags for shown
 * guides and agreements, plain strings and numbers, and model objects stored as JSON. Each getter
 * turns an empty or missing entry into a default, such as a new model object, an empty string or
 * false, and each model setter stores an empty string for null, so a later read yields a fresh
 * default object. Most writes use apply, while login info, the agreement flag, the clean-login
 * flag and the phone use commit.
 */
package com.peldaza.sbk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dueeeke.videoplayer.player.PlayerConfig;
import com.peldaza.sbk.mvp.model.AccountInfo;
import com.peldaza.sbk.mvp.model.LoginInfo;
import com.peldaza.sbk.mvp.model.MyShopDetailInfo;
import com.peldaza.sbk.mvp.model.UpdateInfo;
import com.peldaza.sbk.mvp.model.UserInfo;
import com.peldaza.sbk.util.JsonUtil;

public class SpHelper {

    private static final String RIPPLE_KEY = "ripple";
    private static final String SERVICE_AGREEMENT_KEY = "Service_agreement_2";
    private static final String GUIDE_UP_KEY = "guide_up";
    private static final String GUIDE_RIGHT_KEY = "guide_right";
    private static final String GUIDE_LEFT_KEY = "guide_left";
    private static final String EASEMOB_CLEAN_LOGIN_KEY = "easemob_clean_login";
    private static final String PUSH_TOKEN_KEY = "KEY_PUSH_TOKEN";
    private static final String PROXY_ID_KEY = "PROXY_ID";
    private static final String PROXY_PRICE_KEY = "PROXY_PRICE";
    private static final String GUIDE_INFO_KEY = "KEY_GUIDE_INFO";
    private static final String UPDATE_TIME_KEY = "KEY_UPDATE_TIME";
    private static final String DEVICE_ID_KEY = "KEY_DEVICE_ID";
    private static final String ACCOUNT_INFO_KEY = "KEY_ACCOUNT_INFO";
    private static final String USER_DETAIL_INFO_KEY = "KEY_USER_DETAIL_INFO";
    private static final String MY_SHOP_INFO_KEY = "MY_SHOP_INFO";
    private static final String LOGIN_INFO_KEY = "KEY_LOGIN_INFO";
    private static final String UPDATE_INFO_KEY = "KEY_UPDATE_INFO";
    private static final String USER_PHONE_KEY = "userPhone";

    /**
     * Created during class initialization from BaoKuApplication.getInstance(), so SpHelper must
     * not be touched before the application's onCreate has set the instance; otherwise
     * initialization fails with a NullPointerException.
     */
    private static final SharedPreferences preferences = BaoKuApplication.getInstance().getSharedPreferences
            ("shanbap", Context.MODE_PRIVATE);

    /**
     * Every call opens a separate editor, so each setter writes only its own key.
     */
    private static SharedPreferences.Editor getEditor() {
        return preferences.edit();
    }

    public static LoginInfo getLoginInfo() {
        String loginInfoJson = preferences.getString(LOGIN_INFO_KEY, "");
        LoginInfo loginInfo;
        // An empty string is both the missing-key default and what saveLoginInfo writes for null,
        // so either case returns a new LoginInfo instead of parsing.
        if (TextUtils.isEmpty(loginInfoJson)) {
            loginInfo = new LoginInfo();
        } else {
            loginInfo = JsonUtil.fromJsonSafe(loginInfoJson, LoginInfo.class);
        }
        return loginInfo;
    }

    public static MyShopDetailInfo getMyShopInfo() {
        String myShopInfoJson = preferences.getString(MY_SHOP_INFO_KEY, "");
        MyShopDetailInfo myShopDetailInfo;
        if (TextUtils.isEmpty(myShopInfoJson)) {
            myShopDetailInfo = new MyShopDetailInfo();
        } else {
            myShopDetailInfo = JsonUtil.fromJsonSafe(myShopInfoJson, MyShopDetailInfo.class);
        }
        return myShopDetailInfo;
    }

    public static PlayerConfig getPlayerConfig() {
        // Builds a new config on each call; none of its options come from the stored preferences.
        PlayerConfig playerConfig = new PlayerConfig.Builder()
                .enableCache() // 启用边播边缓存功能
                .setLooping() // 循环播放
                .addToPlayerManager() // 保存到PlayerManager中
                .savingProgress() // 记录播放进度
                .build();
        return playerConfig;
    }

    public static String getProxyId() {
        return preferences.getString(PROXY_ID_KEY, "");
    }

    public static long getProxyPrice() {
        // -1 marks a price that was never saved.
        return preferences.getLong(PROXY_PRICE_KEY, -1);
    }

    public static String getPushToken() {
        return preferences.getString(PUSH_TOKEN_KEY, "");
    }

    public static UpdateInfo getUpdateInfo() {
        String updateInfoJson = preferences.getString(UPDATE_INFO_KEY, "");
        UpdateInfo updateInfo;
        if (TextUtils.isEmpty(updateInfoJson)) {
            updateInfo = new UpdateInfo();
        } else {
            updateInfo = JsonUtil.fromJsonSafe(updateInfoJson, UpdateInfo.class);
        }
        return updateInfo;
    }

    public static UserInfo getUserInfo() {
        String userInfoJson = preferences.getString(USER_DETAIL_INFO_KEY, "");
        UserInfo userInfo;
        if (TextUtils.isEmpty(userInfoJson)) {
            userInfo = new UserInfo();
        } else {
            userInfo = JsonUtil.fromJsonSafe(userInfoJson, UserInfo.class);
        }
        return userInfo;
    }

    public static String getUserPhone() {
        return preferences.getString(USER_PHONE_KEY, "");
    }

    public static String getDeviceId() {
        return preferences.getString(DEVICE_ID_KEY, "");
    }

    /**
     * Login state depends only on a stored device id, not on the saved LoginInfo or its auth sign.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getDeviceId());
    }

    /**
     * All guide and ripple flags default to false, so each reads as unshown until its mark method
     * writes true; nothing here clears them.
     */
    public static boolean isGuideShown() {
        return preferences.getBoolean(GUIDE_INFO_KEY, false);
    }

    public static boolean isGuideLeftShown() {
        return preferences.getBoolean(GUIDE_LEFT_KEY, false);
    }

    public static boolean isGuideRightShown() {
        return preferences.getBoolean(GUIDE_RIGHT_KEY, false);
    }

    public static boolean isGuideUpShown() {
        return preferences.getBoolean(GUIDE_UP_KEY, false);
    }

    public static boolean isRippleShown() {
        return preferences.getBoolean(RIPPLE_KEY, false);
    }

    public static boolean isEasemobCleanLogin() {
        return preferences.getBoolean(EASEMOB_CLEAN_LOGIN_KEY, false);
    }

    public static boolean hasAuthSign() {
        LoginInfo loginInfo = getLoginInfo();
        // Parses the stored login JSON on each call; true only when the auth sign is a non-empty
        // string.
        return !TextUtils.isEmpty(loginInfo.getAuthSign());
    }

    public static boolean isServiceAgreementAgreed() {
        return preferences.getBoolean(SERVICE_AGREEMENT_KEY, false);
    }

    public static void markGuideShown() {
        getEditor().putBoolean(GUIDE_INFO_KEY, true).apply();
    }

    public static void markGuideLeftShown() {
        getEditor().putBoolean(GUIDE_LEFT_KEY, true).apply();
    }

    public static void markGuideRightShown() {
        getEditor().putBoolean(GUIDE_RIGHT_KEY, true).apply();
    }

    public static void markGuideUpShown() {
        getEditor().putBoolean(GUIDE_UP_KEY, true).apply();
    }

    public static void markRippleShown() {
        getEditor().putBoolean(RIPPLE_KEY, true).apply();
    }

    /**
     * Saving an empty id, or null, which removes the key, makes isLoggedIn report false.
     */
    public static void saveDeviceId(String deviceId) {
        getEditor().putString(DEVICE_ID_KEY, deviceId).apply();
    }

    /**
     * Records the time that isUpdateCheckDue measures against; after it runs, the next check waits
     * a day.
     */
    public static void saveUpdateTime() {
        getEditor().putLong(UPDATE_TIME_KEY, System.currentTimeMillis()).apply();
    }

    public static void saveLoginInfo(LoginInfo loginInfo) {
        String loginInfoJson = loginInfo == null ? "" : JsonUtil.toJson(loginInfo);
        // commit writes synchronously and returns its result, so the login info is stored before
        // the call returns, unlike the apply-based setters.
        getEditor().putString(LOGIN_INFO_KEY, loginInfoJson).commit();
    }

    public static void markServiceAgreementAgreed() {
        getEditor().putBoolean(SERVICE_AGREEMENT_KEY, true).commit();
    }

    public static void markEasemobCleanLogin() {
        getEditor().putBoolean(EASEMOB_CLEAN_LOGIN_KEY, true).commit();
    }

    public static void saveProxyId(String proxyId) {
        getEditor().putString(PROXY_ID_KEY, proxyId).apply();
    }

    public static void savePushToken(String token) {
        getEditor().putString(PUSH_TOKEN_KEY, token).apply();
    }

    public static AccountInfo getAccountInfo() {
        String accountInfoJson = preferences.getString(ACCOUNT_INFO_KEY, "");
        AccountInfo accountInfo;
        if (TextUtils.isEmpty(accountInfoJson)) {
            accountInfo = new AccountInfo();
        } else {
            accountInfo = JsonUtil.fromJsonSafe(accountInfoJson, AccountInfo.class);
        }
        return accountInfo;
    }

    public static void saveUserPhone(String phone) {
        getEditor().putString(USER_PHONE_KEY, phone).commit();
    }

    /**
     * Like the other model setters, null is stored as an empty string, which getAccountInfo maps
     * back to a new AccountInfo.
     */
    public static void saveAccountInfo(AccountInfo accountInfo) {
        String accountInfoJson = accountInfo == null ? "" : JsonUtil.toJson(accountInfo);
        getEditor().putString(ACCOUNT_INFO_KEY, accountInfoJson).apply();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        String userInfoJson = userInfo == null ? "" : JsonUtil.toJson(userInfo);
        getEditor().putString(USER_DETAIL_INFO_KEY, userInfoJson).apply();
    }

    public static void saveUpdateInfo(UpdateInfo updateInfo) {
        String updateInfoJson = updateInfo == null ? "" : JsonUtil.toJson(updateInfo);
        getEditor().putString(UPDATE_INFO_KEY, updateInfoJson).apply();
    }

    public static boolean isUpdateCheckDue() {
        long lastUpdateTime = preferences.getLong(UPDATE_TIME_KEY, 0);
        // The threshold is 86,400,000 ms, one day, which fits in an int; since the default time is
        // 0, a check is due until saveUpdateTime first runs, and a save at time t makes the next
        // one due from t + 86,400,000.
        return System.currentTimeMillis() - lastUpdateTime >= 24 * 60 * 60 * 1000;
    }

    public static void saveProxyPrice(long price) {
        getEditor().putLong(PROXY_PRICE_KEY, price).apply();
    }

    public static void saveMyShopInfo(MyShopDetailInfo myShopInfo) {
        String myShopInfoJson = myShopInfo == null ? "" : JsonUtil.toJson(myShopInfo);
        getEditor().putString(MY_SHOP_INFO_KEY, myShopInfoJson).apply();
    }

    /**
     * Returns the build's version code as text, e.g. "51", not a stored value.
     */
    public static String getVersionCode() {
        return String.valueOf(BuildConfig.VERSION_CODE);
    }
}
