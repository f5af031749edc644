/*
 * Shows centred toasts through one shared Toast: each call cancels the previous toast and builds a
 * new one from the application context, so rapid calls replace each other instead of queueing. The
 * resource-id overloads resolve the string and delegate to the String versions.
 */
package com.peldaza.sbk.util;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.peldaza.sbk.BaoKuApplication;

/**
 * Description: 显示toast的工具类<br>
 */

public class ToastUtil {

    private static Toast toast;

    /**
     * 显示toast
     */
    public static void showToast(@StringRes int message) {
        showToast(BaoKuApplication.getInstance().getString(message));
    }

    public static void showLongToast(@StringRes int message) {
        showLongToast(BaoKuApplication.getInstance().getString(message));
    }

    public static void showToast(String message) {
        resetToast();
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 显示toast有一定时长
     */
    public static void showLongToast(String message) {
        resetToast();
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @SuppressLint("ShowToast")
    private static void resetToast() {
        if (toast != null) {
            toast.cancel();
        }
        // Toast.makeText needs a thread with a Looper, so these methods are meant for the main
        // thread.
        toast = Toast.makeText(BaoKuApplication.getInstance(), "", Toast.LENGTH_SHORT);
    }
}
