package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure: the served Umeng jar fails the JVM's bytecode verification,
 * so this analytics service is replaced by a plain class that sends nothing.
 */
public class UMConfigure {

    private static boolean logEnabled;

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
