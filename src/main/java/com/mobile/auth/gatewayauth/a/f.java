/*
 * Task holding a JSON object and an outer e_2, with the listener passed to its superclass; a()
 * runs in the native library, which loads when the class initializes.
 */
package com.mobile.auth.gatewayauth.a;

import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONObject;

final class f extends com.mobile.auth.gatewayauth.utils.e_2.a_2 {
    final JSONObject a;
    final e_2 b;

    static {
        System.loadLibrary("alicomphonenumberauthsdk-release_alijtca_plus");
    }

    f(e_2 outer, TokenResultListener listener, JSONObject json) {
        super(listener);
        this.b = outer;
        this.a = json;
    }

    @Override
    protected final native void a();
}
