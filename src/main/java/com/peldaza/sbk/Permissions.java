/*
 * Groups permission name constants; the nested JPush class holds the message permission string
 * built from the application id.
 */
package com.peldaza.sbk;

public final class Permissions {

    public static final class JPush {
        /**
         * Built from the application id: "com.peldaza.sbk.permission.JPUSH_MESSAGE".
         */
        public static final String JPUSH_MESSAGE_PERMISSION = BuildConfig.APPLICATION_ID + ".permission.JPUSH_MESSAGE";
    }
}
