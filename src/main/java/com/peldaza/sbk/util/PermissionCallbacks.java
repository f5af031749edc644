package com.peldaza.sbk.util;

/**
 * No-op handler for a finished permission request.
 */
public final class PermissionCallbacks {

    /**
     * Ignore callback.
     */
    public static void ignore(PermissionHelper.PermissionCallback callback) {

    }
}
