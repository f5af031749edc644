package com.peldaza.sbk.d;

import com.peldaza.sbk.util.Logger;

/**
 * Log helper under its shortened name.
 */
public class i {

    public static void a(String tag, String message) {
        Logger.info(tag, message);
    }
}
