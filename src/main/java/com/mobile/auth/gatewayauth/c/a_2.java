/*
 * Service whose instances come only from the native static a(Context), since the constructor is
 * private; it keeps a Context and a fixed pool of five threads, and every public method runs in
 * the native library loaded at class initialization.
 */
package com.mobile.auth.gatewayauth.c;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.UStruct;
import com.mobile.auth.gatewayauth.t;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    private volatile static a_2 a;
    private Context c;
    private ExecutorService b = Executors.newFixedThreadPool(5);

    static {
        System.loadLibrary("alicomphonenumberauthsdk-release_alijtca_plus");
    }

    private a_2(Context context) {
        this.c = context;
    }

    /**
     * Static bridges that let other classes in this package read the private context and call the
     * private natives c(String) and b(String).
     */
    static Context access$7100(a_2 service) {
        return service.c;
    }

    static void access$7200(a_2 service, String cacheToken) {
        service.c(cacheToken);
    }

    static boolean access$7300(String responseToken) {
        return b(responseToken);
    }

    public static native a_2 a(Context context);

    public native final void a(t listener);

    public native final void a(t listener, String uStruct);

    public native final void a(UStruct uStruct, String cacheToken, String count);

    public native final void a(UStruct uStruct);

    private synchronized native void c(final String cacheToken);

    private static native boolean b(String responseToken);
}
