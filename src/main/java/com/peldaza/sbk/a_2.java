package com.peldaza.sbk;

/**
 * Push registration storage under its shortened name.
 */
public class a_2 {

    /**
     * The device id the server gave this install.
     */
    public static String a() {
        return SpHelper.getDeviceId();
    }

    public static void b(String pushToken) {
        SpHelper.savePushToken(pushToken);
    }
}
