package com.telrirex.viewer.widget;

import android.content.Context;

/**
 * Stand-in for the image viewer's page under the shortened name its pager adapter and newer
 * listeners use (not served by any registry): the same page as c.
 */
public class c_2 extends c {
    public c_2(Context context) {
        super(context);
    }
}
