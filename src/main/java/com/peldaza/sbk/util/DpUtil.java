package com.peldaza.sbk.util;

import android.content.Context;

public class DpUtil {

    /**
     * Rounded to the nearest pixel: 8 dp at density 2 gives 16 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
