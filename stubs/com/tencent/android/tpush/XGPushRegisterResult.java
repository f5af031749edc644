package com.tencent.android.tpush;

/**
 * Stand-in for Tencent XG push's XGPushRegisterResult (served by no registry): the device token.
 */
public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
