package com.peldaza.sbk.ui.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.peldaza.sbk.ui.base.ActivityStack;
import com.peldaza.sbk.ui.base.BaseActivity;

/**
 * Login screen.
 */
public class LoginActivity2 extends BaseActivity {

    /**
     * Opens login from the top activity; does nothing when no activity is alive. A login screen
     * already on top is reused, so several rejected requests open it once.
     */
    public static void launchLoginFromTop() {
        Activity top = ActivityStack.getTopActivity();
        if (top == null) {
            return;
        }
        Intent intent = new Intent(top, LoginActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        top.startActivity(intent);
    }
}
