package com.mobile.auth.gatewayauth;

/**
 * Plain stand-in for the carrier's one-key number sign-in (the gatewayauth SDK, a sign-in service
 * that is not rebuilt here). This machine is a phone without a carrier number: every request is
 * refused, unless a test's own call has handed it a number with {@link #setNumber}.
 */
public final class PhoneNumberSignIn {

    private static String number;

    public interface Listener {
        void onNumber(String phone);

        void onFailed(String reason);
    }

    /** What a test does in place of a SIM card the carrier knows; null takes it out again. */
    public static void setNumber(String phone) {
        number = phone;
    }

    /** Asks the carrier for this phone's number. */
    public static void request(Listener listener) {
        if (number == null) {
            listener.onFailed("本机号码获取失败，请使用验证码登录");
        } else {
            listener.onNumber(number);
        }
    }
}
