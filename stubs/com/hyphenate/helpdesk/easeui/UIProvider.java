package com.hyphenate.helpdesk.easeui;

import android.content.Context;

/**
 * Stand-in for the Easemob helpdesk UI kit's UIProvider (a service SDK that no registry serves).
 */
public class UIProvider {

    private static final UIProvider INSTANCE = new UIProvider();

    private Context context;

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
