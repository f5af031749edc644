package com.peldaza.sbk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.peldaza.sbk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "guanfang";
    public static final int BUILD_CODE = 39;
    public static final String VERSION_NAME = "1.2.5";
    public static final int VERSION_CODE = 51;
}
