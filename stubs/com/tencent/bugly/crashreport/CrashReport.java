package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for Tencent Bugly's CrashReport. The served SDK reports to Tencent's servers as soon as
 * it starts; this crash-reporting service is replaced by a plain class that keeps its settings and
 * sends nothing.
 */
public class CrashReport {

    private static UserStrategy strategy;
    private static String appChannel;

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
