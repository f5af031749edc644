package com.umeng.analytics;

/**
 * Stand-in for Umeng's MobclickAgent (see UMConfigure): keeps the settings, sends nothing.
 */
public class MobclickAgent {

    private static PageMode pageMode;
    private static boolean catchUncaughtExceptions;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        catchUncaughtExceptions = enabled;
    }
}
