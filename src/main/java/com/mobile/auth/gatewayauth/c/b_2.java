/*
 * Runnable carrying an a_2 owner, a string key and a t listener into its native run() method.
 */
package com.mobile.auth.gatewayauth.c;

import com.mobile.auth.gatewayauth.t;

final class b_2 implements Runnable {
    final a_2 c;
    final t b;
    final String a;

    static {
        System.loadLibrary("alicomphonenumberauthsdk-release_alijtca_plus");
    }

    b_2(a_2 owner, String key, t listener) {
        this.c = owner;
        this.a = key;
        this.b = listener;
    }

    @Override
    public final native void run();
}
