package com.peldaza.sbk.d;

import android.content.Context;

import com.peldaza.sbk.util.ScreenUtils;

/**
 * Screen helper under its shortened name.
 */
public class a {

    /**
     * The status bar height in pixels.
     */
    public static int a(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
